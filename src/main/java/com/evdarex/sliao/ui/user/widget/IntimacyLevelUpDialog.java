/*
 * Plays a one-off celebration when intimacy with another user reaches a new level. On start the
 * GIF effect plays once, while the level and info texts fade in after a short delay. When the GIF
 * finishes its single loop, the content shrinks and slides toward the page title bar, and the
 * dialog dismisses itself. The level comes from the locally cached level config, and the nickname
 * comes from the in-memory user cache. The dialog listens on the user event bus only between
 * onStart and onStop to refresh that nickname. setIntimacy swaps the data and restarts the effect
 * if the dialog is showing.
 */
package com.evdarex.sliao.ui.user.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseEffectDialog;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class IntimacyLevelUpDialog extends BaseEffectDialog {
    private FrameLayout contentFL;
    private GifImageView effectGIV;
    private TextView levelTV;
    private TextView infoTV;
    /**
     * Intimacy record for the other user; its userId selects the cached user and filters
     * cache-change events.
     */
    private TUserIntimacyInfo intimacy;
    private GifDrawable effectDrawable;
    private AnimatorSet enterAnimator;
    private AnimatorSet exitAnimator;
    /**
     * Set just before the exit animation is cancelled so that its end callback can tell a cancel
     * from a natural finish. AnimatorSet.cancel also delivers onAnimationEnd.
     */
    private boolean isExitAnimationCanceled;

    public IntimacyLevelUpDialog(@NonNull Activity activity, TUserIntimacyInfo intimacy) {
        super(activity);
        this.intimacy = intimacy;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_intimacy_level_up;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        contentFL = findViewById(R.id.fl_content);
        effectGIV = findViewById(R.id.giv_effect);
        levelTV = findViewById(R.id.tv_level);
        infoTV = findViewById(R.id.tv_info);
        // With a loop count of 1 the animation listener fires after one pass. The GIF is stopped
        // and rewound here so it only begins when onStart calls startAnimation.
        Drawable drawable = effectGIV.getDrawable();
        if (drawable instanceof GifDrawable) {
            effectDrawable = (GifDrawable) drawable;
            effectDrawable.setLoopCount(1);
            effectDrawable.stop();
            effectDrawable.seekTo(0);
            // The end of the GIF's single loop is what triggers the exit animation and, in turn,
            // the dismissal.
            effectDrawable.addAnimationListener(loopNumber -> playExitAnimation());
        }
        updateIntimacy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startAnimation();
        // Registering here and unregistering in onStop limits cache-change callbacks to the time
        // the dialog is started.
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopAnimation();
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    public void setIntimacy(TUserIntimacyInfo intimacy) {
        this.intimacy = intimacy;
        updateIntimacy();
        // New data is always rendered, but the animation restarts only while the dialog is
        // visible. Otherwise onStart starts it later.
        if (isShowing()) {
            startAnimation();
        }
    }

    /**
     * Maps the raw intimacy value to a level using the local config. The result is 0 when no
     * config is cached or no level matches.
     */
    private int getIntimacyLevel() {
        LevelConfigBean config = MoLiaoRepository.getInstance().getIntimacyLevelConfigFromLocal();
        if (config != null) {
            final LevelConfigBean.LevelBean levelBean = config.getLevelByIntimacy(intimacy.getIntimacy());
            if (levelBean != null) {
                return levelBean.getLevel();
            }
        }
        return 0;
    }

    private void updateIntimacy() {
        final int intimacyLevel = getIntimacyLevel();
        levelTV.setText(String.valueOf(intimacyLevel));
        // A singleton list is requested, so index 0 is this user's cached entry. It may be null,
        // and then the info text stays as it is until a cache-change event supplies the user.
        final TUser user = UserRepository.getInstance().getUserInfosNullable(
                Collections.singletonList(intimacy.getUserId())).get(0);
        updateInfo(user, intimacyLevel);
    }

    private void updateInfo(TUser user, int intimacyLevel) {
        if (user == null) {
            return;
        }
        String nickname = user.getShowName();
        if (nickname == null) {
            nickname = "";
        }
        String nicknameShort;
        // Names over 8 characters keep their first 7 plus "...". For example, "abcdefghij" becomes
        // "abcdefg...", while an 8-character name is shown in full.
        if (nickname.length() > 8) {
            nicknameShort = nickname.substring(0, 7) + "...";
        } else {
            nicknameShort = nickname;
        }
        infoTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_intimacy_level_up_info),
                nicknameShort, intimacyLevel));
    }

    private void startAnimation() {
        // Both animations are cancelled first, so a restart from setIntimacy begins cleanly
        // instead of layering on a running one.
        stopAnimation();
        playEnterAnimation();
    }

    private void stopAnimation() {
        stopEnterAnimation();
        stopExitAnimation();
    }

    private void playEnterAnimation() {
        stopEnterAnimation();
        effectDrawable.start();

        // Restores the transforms the exit animation leaves behind, which are a translated
        // position and a scale of 0. Without this a replay would be invisible.
        contentFL.setTranslationY(0);
        contentFL.setScaleX(1);
        contentFL.setScaleY(1);

        levelTV.setAlpha(0f);
        infoTV.setAlpha(0f);
        // The set is built once and reused. Both fades start together, 200ms after start, and run
        // for 300ms.
        if (enterAnimator == null) {
            final ObjectAnimator levelAnimator =
                    ObjectAnimator.ofFloat(levelTV, "alpha", 0f, 1f)
                            .setDuration(300);
            final ObjectAnimator infoAnimator =
                    ObjectAnimator.ofFloat(infoTV, "alpha", 0f, 1f)
                            .setDuration(300);
            enterAnimator = new AnimatorSet();
            enterAnimator.play(levelAnimator).with(infoAnimator).after(200);
        }
        enterAnimator.start();
    }

    private void stopEnterAnimation() {
        effectDrawable.stop();
        // Rewinding after stopping makes the next start play the GIF from its first frame.
        effectDrawable.seekTo(0);
        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
    }

    private void playExitAnimation() {
        stopExitAnimation();
        if (exitAnimator == null) {
            // Move the content so that its centre lands on the centre of the page title bar while shrinking.
            final float top = contentFL.getTop();
            final float height = contentFL.getHeight();
            final float pageTitleBarCenter = ImmersionBar.getStatusBarHeight(mActivity) +
                    getContext().getResources().getDimensionPixelSize(com.dechuan.xc.R.dimen.page_title_height) / 2f;
            final float contentTargetTranslationY = pageTitleBarCenter - top - height / 2f;

            final ObjectAnimator translationAnimator =
                    ObjectAnimator.ofFloat(contentFL, "translationY", 0, contentTargetTranslationY)
                            .setDuration(500);
            final ObjectAnimator scaleXAnimator =
                    ObjectAnimator.ofFloat(contentFL, "scaleX", 1, 0)
                            .setDuration(500);
            final ObjectAnimator scaleYAnimator =
                    ObjectAnimator.ofFloat(contentFL, "scaleY", 1, 0)
                            .setDuration(500);
            exitAnimator = new AnimatorSet();
            exitAnimator.playTogether(translationAnimator, scaleXAnimator, scaleYAnimator);
            exitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (isExitAnimationCanceled) {
                        return;
                    }
                    // No dismissal happens once the activity is destroyed.
                    if (!mActivity.isDestroyed()) {
                        dismiss();
                    }
                }
            });
        }
        // Cleared before each start, so only an uninterrupted run reaches dismiss().
        isExitAnimationCanceled = false;
        exitAnimator.start();
    }

    private void stopExitAnimation() {
        if (exitAnimator != null) {
            // The flag is set before cancel because cancel delivers onAnimationEnd synchronously,
            // and that callback must see it.
            isExitAnimationCanceled = true;
            exitAnimator.cancel();
        }
    }

    /**
     * Runs on the main thread because it updates views. Only the record for this intimacy's user
     * is used, and the level is recomputed alongside it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent e) {
        for (TUser user : e.getData()) {
            if (user.getUserId() == intimacy.getUserId()) {
                updateInfo(user, getIntimacyLevel());
                break;
            }
        }
    }
}
