/*
 * Runs the golden egg smashing screen. The 1, 10 and 100 buttons go through smashEggs, which checks
 * the hammer count shown in hammerNumTV and records the run length in count and runLength. It then
 * drives the state machine in eggsState: 0 resets the reward view and rewinds the SVGA egg, 1
 * hides the buttons and plays one smash, and 2 runs when a smash finishes and either loops back or
 * restores the buttons. At frame 20 of each smash, the reward icon is revealed with a
 * scale-and-rotate animation. Every navigation action goes to the host activity through
 * RoomGoldenEggsDialogListener, which onAttach requires the host to implement.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Objects;

public class RoomGoldenEggDialog extends DialogFragment {
    /**
     * The golden egg is smashed with golden hammers.
     */
    private static final int HAMMER_TYPE_GOLDEN = 0;
    private TextView hammerNumTV;
    private LinearLayout addHammerLL;
    private ImageView eggsExplainIV, eggsRecordIV, getRewardIV, eggsJackpotIV;
    private Button onceBTN, tenBTN, hundredBTN, skipBTN;
    private LinearLayout crashEggLL;
    private SVGAImageView eggSVGA;
    private ImageView eggsTodayRankIV;
    /**
     * Smashes left in the current run; decremented in state 2 and zeroed by the skip button.
     */
    private int count;
    /**
     * Length of the run as requested, unchanged while it plays; a value above 1 enables the skip
     * button and the result popup at the end.
     */
    private int runLength;
    private RoomGoldenEggsDialogListener mListener;
    /**
     * Rewards for the current run, read in order from the front as count falls; created empty in
     * onCreateDialog.
     */
    private ArrayList<VoiceRoomEggSmashBean.EggBean> eggBeansList;

    public RoomGoldenEggDialog() {
    }

    public static RoomGoldenEggDialog newInstance() {
        return new RoomGoldenEggDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_golden_eggs, null);
        hammerNumTV = view.findViewById(R.id.tv_hammer_num);
        addHammerLL = view.findViewById(R.id.ll_add_hammer);
        eggsExplainIV = view.findViewById(R.id.iv_eggs_explain);
        eggsRecordIV = view.findViewById(R.id.iv_eggs_record);
        getRewardIV = view.findViewById(R.id.iv_get_reward);
        eggsJackpotIV = view.findViewById(R.id.iv_eggs_jackpot);
        onceBTN = view.findViewById(R.id.btn_once);
        tenBTN = view.findViewById(R.id.btn_ten);
        hundredBTN = view.findViewById(R.id.btn_hundred);
        skipBTN = view.findViewById(R.id.btn_skip);
        crashEggLL = view.findViewById(R.id.ll_crash_egg);
        eggSVGA = view.findViewById(R.id.svga_iv_egg);
        eggsTodayRankIV = view.findViewById(R.id.iv_eggs_today_rank);
        eggBeansList = new ArrayList<>();
        // Every listener call relies on mListener, which onAttach sets before onCreateDialog can
        // run.
        addHammerLL.setOnClickListener((ThrottleClickListener) v -> mListener.roomGoldenEggsDialogBuyHammer());
        eggsExplainIV.setOnClickListener((ThrottleClickListener) v -> mListener.roomGoldenEggsDialogExplain());
        eggsRecordIV.setOnClickListener((ThrottleClickListener) v -> mListener.roomGoldenEggsDialogRewardRecord());
        // Passes null rather than eggBeansList, unlike the end-of-run call in eggsState.
        eggsJackpotIV.setOnClickListener((ThrottleClickListener) v -> mListener.roomGoldenEggsDialogCrashResult(null));
        // count is zeroed first, so when state 2 next runs its decrement leaves count at or below
        // zero and the run ends instead of looping.
        skipBTN.setOnClickListener((ThrottleClickListener) v -> {
            count = 0;
            eggSVGA.stopAnimation();
        });
        eggsTodayRankIV.setOnClickListener((ThrottleClickListener) v -> mListener.roomGoldenEggsDialogTodayRank());
        onceBTN.setOnClickListener((ThrottleClickListener) v -> smashEggs(1));
        tenBTN.setOnClickListener((ThrottleClickListener) v -> smashEggs(10));
        hundredBTN.setOnClickListener((ThrottleClickListener) v -> smashEggs(100));
        refreshHammerNum();
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host context must implement the listener; a failed cast is rethrown with a
            // message naming the context.
            mListener = (RoomGoldenEggsDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RoomGoldenEggsDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.0f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops and hides the egg animation whenever the dialog leaves the screen.
        stopEggAnimation();
    }

    public void refreshHammerNum() {
        VoiceRoomRepository.getInstance().getEggHammerNum(HAMMER_TYPE_GOLDEN)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(num -> hammerNumTV.setText(String.valueOf(num)), CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void eggsState(int state) {
        switch (state) {
            // Hides the reward view and rewinds the SVGA to its first frame without playing, so
            // the next smash starts from an untouched egg.
            case 0:
                //重置
                ImageUtil.getInstance().loadImageLocal(requireContext(), 0, getRewardIV, null);
                getRewardIV.setVisibility(View.INVISIBLE);
                eggSVGA.stepToFrame(0, false);
                break;
            case 1:
                //播放动画
                crashEggLL.setVisibility(View.GONE);
                // Skip is offered only for runs of more than one smash.
                if (runLength > 1) {
                    skipBTN.setVisibility(View.VISIBLE);
                }
                playAnim();
                break;
            case 2:
                //砸完
                count--;
                if (count > 0) {
                    eggsState(0);
                    eggsState(1);
                } else {
                    crashEggLL.setVisibility(View.VISIBLE);
                    skipBTN.setVisibility(View.GONE);
                    if (runLength > 1) {
                        //弹窗
                        mListener.roomGoldenEggsDialogCrashResult(eggBeansList);
                        //重置
                        eggsState(0);
                    }
                }
                break;
        }
    }

    private void playAnim() {
        playEggAnimation(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // Each SVGA playback ends in state 2, which links one smash to the next.
                eggsState(2);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {
                // Frame 20 is the point where the reward appears. The index size minus count walks
                // the list forward: with 10 rewards, count 10 shows item 0 and count 1 shows item
                // 9. This requires the list to hold at least count entries; an empty list falls
                // back to the local image.
                if (frame == 20) {
                    if (eggBeansList.size() > 0) {
                        ImageUtil.getInstance().loadImage(requireContext(), eggBeansList.get(eggBeansList.size() - count).getGift().getGift().getIcon(), getRewardIV, 0, null);
                    } else {
                        ImageUtil.getInstance().loadImageLocal(requireContext(), 0, getRewardIV, null);
                    }
                    AnimationSet animSet = new AnimationSet(true);
                    Animation scale = AnimationUtils.loadAnimation(requireContext(), R.anim.app_dialog_gift_scale);
                    Animation rotate = AnimationUtils.loadAnimation(requireContext(), R.anim.app_dialog_gift_rotate);
                    animSet.addAnimation(scale);
                    animSet.addAnimation(rotate);
                    animSet.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The reward view becomes visible only when the scale-and-rotate set
                            // ends, and state 0 hides it again before the next smash.
                            getRewardIV.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    getRewardIV.startAnimation(animSet);
                }
            }
        });

    }

    private void playEggAnimation(SVGACallback callback) {
        eggSVGA.setVisibility(View.VISIBLE);
        eggSVGA.setCallback(callback);
        // The callback is set before playback starts so that onStep and onFinished from this run
        // reach it; true starts playing from frame 0.
        eggSVGA.stepToFrame(0, true);
    }

    private void stopEggAnimation() {
        eggSVGA.stopAnimation();
        // playEggAnimation makes the view visible again on the next smash.
        eggSVGA.setVisibility(View.GONE);
    }


    private void smashEggs(int count) {
        // The hammer count is read back from the label text; parseInt throws NumberFormatException
        // if that text is not a plain integer.
        if (Integer.parseInt(hammerNumTV.getText().toString()) < count) {
            //弹窗
            mListener.roomGoldenEggsDialogNotEnoughHammer();
        } else {
            // Both fields are set before the states run, because state 1 reads runLength and onStep
            // reads count. State 0 precedes state 1 so each run begins from a rewound egg.
            this.count = count;
            runLength = count;
            goldenEggSmash(count);
            eggsState(0);
            eggsState(1);
        }
    }

    private void goldenEggSmash(int smashType) {
        // The run's rewards replace the last run's as soon as the server answers.
        eggBeansList.clear();
        VoiceRoomRepository.getInstance().eggSmash(HAMMER_TYPE_GOLDEN, smashType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(smashBean -> {
                    eggBeansList.addAll(smashBean.getEggs());
                    hammerNumTV.setText(String.valueOf(smashBean.getHammerNum()));
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Callbacks the host activity supplies: one per navigation button, plus the result popup and
     * the not-enough-hammers prompt.
     */
    public interface RoomGoldenEggsDialogListener {
        void roomGoldenEggsDialogExplain();

        void roomGoldenEggsDialogBuyHammer();

        void roomGoldenEggsDialogRewardRecord();

        void roomGoldenEggsDialogTodayRank();

        void roomGoldenEggsDialogCrashResult(ArrayList<VoiceRoomEggSmashBean.EggBean> eggBeansList);

        void roomGoldenEggsDialogNotEnoughHammer();
    }
}
