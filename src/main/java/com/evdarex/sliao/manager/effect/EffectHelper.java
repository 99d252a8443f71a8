/*
 * Shows the heartbeat gift effect as a non-cancellable dialog on the top activity. The gift is
 * looked up in the voice-room config before the dialog opens, while the animation is parsed after
 * it opens. onEnd runs when the animation finishes, or when the effect is given up: no activity, a
 * finishing activity or a config error.
 */
package com.evdarex.sliao.manager.effect;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseEffectDialog;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SVGAUtil;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Plays the app's full-screen gift effects over the screen in front.
 */
public class EffectHelper {
    /**
     * The heartbeat animation, a downloadable resource.
     */
    static final String HEARTBEAT_SVGA = "animations/heartbeat_gift.svga";

    private static volatile EffectHelper sInstance;

    public static EffectHelper getInstance() {
        if (sInstance == null) {
            synchronized (EffectHelper.class) {
                if (sInstance == null) {
                    sInstance = new EffectHelper();
                }
            }
        }
        return sInstance;
    }

    private EffectHelper() {
    }

    /**
     * Plays the heartbeat animation with the gift's picture in its middle over the screen in front,
     * then runs onEnd (may be null). Without a screen in front nothing plays and onEnd runs at once.
     */
    public void playHeartbeatEffect(long giftId, @Nullable Runnable onEnd) {
        Activity activity = ActivityUtils.getTopActivity();
        // A finishing activity cannot host a dialog, so the effect is skipped.
        if (activity == null || activity.isFinishing()) {
            end(onEnd);
            return;
        }
        // The config is delivered on the main thread, where the dialog has to be built.
        VoiceRepository.getInstance().getConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> {
                    // Checked again because the activity may have begun finishing while the config
                    // was loading.
                    if (activity.isFinishing()) {
                        end(onEnd);
                        return;
                    }
                    // A null gift from getGiftById leaves the icon view empty, and the animation
                    // still plays.
                    new HeartbeatEffectDialog(activity, config.getGiftById(giftId), onEnd).show();
                }, e -> end(onEnd));
    }

    private static void end(@Nullable Runnable onEnd) {
        if (onEnd != null) {
            onEnd.run();
        }
    }

    /**
     * Closes itself when the animation ends. The animation plays as far as it could be loaded:
     * without the resource, the player's own frames run.
     */
    private static class HeartbeatEffectDialog extends BaseEffectDialog {
        @Nullable
        private final ConfigBean.GiftBean gift;
        @Nullable
        private final Runnable onEnd;

        HeartbeatEffectDialog(@NonNull Activity activity, @Nullable ConfigBean.GiftBean gift, @Nullable Runnable onEnd) {
            super(activity);
            this.gift = gift;
            this.onEnd = onEnd;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.app_dialog_heartbeat_effect;
        }

        @Override
        protected void onViewCreated(@Nullable Bundle savedInstanceState) {
            // Back presses cannot close the dialog, so it closes through onFinished, which also
            // runs onEnd.
            setCancelable(false);
            SVGAImageView heartbeatIV = findViewById(R.id.svga_heartbeat);
            ImageView giftIV = findViewById(R.id.iv_gift_icon);
            if (gift != null) {
                ImageUtil.getInstance().loadImage(mActivity, gift.getIcon(), giftIV, 0, null);
            }
            // Only onFinished acts; the other callbacks are left empty.
            heartbeatIV.setCallback(new SVGACallback() {
                @Override
                public void onPause() {
                }

                @Override
                public void onFinished() {
                    dismiss();
                    end(onEnd);
                }

                @Override
                public void onRepeat() {
                }

                @Override
                public void onStep(int frame, double percentage) {
                }
            });
            // The callback is set before this parse, so it is in place before any playback starts.
            // On a parse error the player is still started at frame 0, without a new video item.
            SVGAUtil.parseDySVGA(HEARTBEAT_SVGA)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(videoItem -> {
                        heartbeatIV.setVideoItem(videoItem);
                        // true starts playback from the first frame.
                        heartbeatIV.stepToFrame(0, true);
                    }, e -> heartbeatIV.stepToFrame(0, true));
        }
    }
}
