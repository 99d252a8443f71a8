/*
 * Lets the user record a short voice clip by long-pressing a button, play it back, give it a name
 * and upload it, all inside one dialog. A long press first asks for microphone and storage
 * permission, then starts RecordManager and a one-minute CountDownTimer. Recording ends when the
 * finger lifts, when the timer finishes or when the dialog stops. The RecordManager result
 * listener, registered in onCreateDialog, stores the finished file path and swaps the record panel
 * for the submit panel. Submit sends that path, the trimmed name and the tick count in
 * recordSeconds (as milliseconds) to SelfRepository.uploadTone, while one lazily created
 * MediaPlayer handles playback until onStop releases it.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.zlw.main.recorderlib.RecordManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.util.Objects;

public class RecordTipsVoiceDialog extends DialogFragment {
    /**
     * Created on the first play and released by clearMediaPlayer; it is kept between taps so that
     * a second tap on the same clip toggles pause and resume instead of preparing the clip again.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Source last given to mediaPlayer; null means the player has no data source yet, which
     * decides whether voicePlay must reset the player before setDataSource.
     */
    private String oldUrl;
    private View oldView;
    /**
     * Absolute path of the last finished recording, written by the RecordManager result listener;
     * it stays null until a recording finishes, and both play and submit check it.
     */
    private String path;
    private EditText inputNameET;
    private LinearLayout recordVoiceLL;
    private ImageView startRecordIV;
    private LinearLayout submitVoiceLL;
    private LinearLayout reRecordLL;
    private LinearLayout recordPlayLL;
    private LinearLayout recordSubmitLL;
    private ImageView recordPlayIV;
    private CountDownTimer mTaskTimer;
    /**
     * Count of timer ticks (seconds) since the last startTaskTimer, reset to 0 there; it is sent with
     * the upload as the clip length, in milliseconds.
     */
    private long recordSeconds;
    /**
     * True from the long press until the finger lifts; recording starts only while it holds.
     */
    private boolean isPressing;


    public static RecordTipsVoiceDialog newInstance() {
        return new RecordTipsVoiceDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_record_tips_voice, null);
        inputNameET = view.findViewById(R.id.et_input_name);
        recordVoiceLL = view.findViewById(R.id.ll_record_voice);
        startRecordIV = view.findViewById(R.id.iv_start_record);
        submitVoiceLL = view.findViewById(R.id.ll_submit_voice);
        reRecordLL = view.findViewById(R.id.ll_re_record);
        recordPlayLL = view.findViewById(R.id.ll_record_play);
        recordSubmitLL = view.findViewById(R.id.ll_record_submit);
        recordPlayIV = view.findViewById(R.id.iv_record_play);
        // Registers the result listener before any recording can start, so the first stop already
        // delivers its file path.
        initRecord();
        // Returning false reports the long click as not consumed.
        startRecordIV.setOnLongClickListener(v -> {
            isPressing = true;
            requestRecordPermission();
            return false;
        });
        reRecordLL.setOnClickListener(v -> {
            // Only swaps the panels back; path keeps the previous clip until a new recording
            // replaces it, so play and submit still act on the old clip meanwhile.
            recordVoiceLL.setVisibility(View.VISIBLE);
            submitVoiceLL.setVisibility(View.GONE);
        });
        recordPlayLL.setOnClickListener(v -> {
            if (path != null) {
                voicePlay(path, recordPlayIV);
            }
        });
        recordSubmitLL.setOnClickListener(v -> {
            // Checks run in order: no recording first, then an empty name, and only when both pass
            // is the upload started.
            if (path == null) {
                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_room_dialog_more_operation_tips_voice_no));
            } else if (TextUtils.isEmpty(inputNameET.getText().toString().trim())) {
                CentralHub.getService(IToast.class).toastInfo(getString(R.string.app_room_dialog_more_operation_tips_voice_no_name));
            } else {
                submitTipsTime(path,inputNameET.getText().toString().trim());
            }
        });
        // Pairs with the long-click listener: the long press starts recording and this touch
        // listener stops it when the finger is released.
        startRecordIV.setOnTouchListener(this::onTouch);
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * Acts only when the press ends (ACTION_UP, or ACTION_CANCEL when another window such as the
     * permission prompt takes the touch); returning false leaves the event unconsumed so the
     * view's own long-click detection still sees the touch stream.
     */
    private boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isPressing = false;
                stopRecord();
                break;
        }
        return false;
    }

    /**
     * Requests both permissions with the true flag; when the request emits, recording starts on
     * the main thread if the finger is still down, and an error is shown as a toast. The
     * subscription is disposed at ON_DESTROY of this fragment.
     */
    private void requestRecordPermission() {
        CentralHub.getService(IPermissionApplyManager.class)
                .requestPermission(
                        new PermissionApplyInfo("MICROPHONE", true),
                        new PermissionApplyInfo("STORAGE", true)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
                ))
                .subscribe(
                        r -> {
                            if (isPressing) {
                                startRecord();
                            }
                        },
                        throwable -> {
                            CentralHub.getService(IToast.class).toastThrowable(throwable);
                        }
                );
    }
    private void initRecord() {
        // RecordManager is reached through getInstance, and this dialog sets its single result
        // listener each time it builds its views; onDestroy clears it.
        RecordManager.getInstance().setRecordResultListener(result -> {
            path = result.getAbsolutePath();
            recordVoiceLL.setVisibility(View.GONE);
            submitVoiceLL.setVisibility(View.VISIBLE);
        });
    }

    private void startRecord() {
        // Switches the button icon to the stop image before starting the recorder and the tick
        // timer.
        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_icon_record_stop, startRecordIV, null);
        RecordManager.getInstance().start();
        startTaskTimer();
    }

    private void stopRecord() {
        // Also runs from onStop and from the timer's onFinish, so it can be called when no
        // recording is in progress.
        RecordManager.getInstance().stop();
        ImageUtil.getInstance().loadImageLocal(requireContext(), R.mipmap.app_icon_record, startRecordIV, null);
        stopTaskTimer();
    }

    private void startTaskTimer() {
        // Cancels any running timer first, so repeated starts never leave two timers ticking into
        // recordSeconds.
        stopTaskTimer();
        recordSeconds = 0;
        // 1 * 60 * 1000 = 60000 ms total with 1000 ms ticks, so recording is capped at one minute
        // and recordSeconds grows by about one per elapsed second.
        long ONE_MINUTE = 1 * 60 * 1000;
        long INTERVAL_HEARTBEAT = 1 * 1000;
        mTaskTimer = new CountDownTimer(ONE_MINUTE, INTERVAL_HEARTBEAT) {
            @Override
            public void onTick(long millisUntilFinished) {
                recordSeconds++;
            }

            @Override
            public void onFinish() {
                // Reaching the one-minute cap stops recording exactly as lifting the finger does.
                stopRecord();
            }
        };
        mTaskTimer.start();
    }

    private void stopTaskTimer() {
        if (mTaskTimer != null) {
            mTaskTimer.cancel();
            mTaskTimer = null;
        }
    }
    /**
     * Uses three cases: a first source is set and prepared asynchronously; the same url toggles
     * pause and resume; a different url resets the player, loads the new source and moves the icon
     * state to the new view.
     */
    private void voicePlay(String url, View view) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Returning false from the error listener makes MediaPlayer call the completion
            // listener, which restores the play icon.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            // These listeners are attached only when the player is created, so they keep the view
            // passed on that first call.
            mediaPlayer.setOnPreparedListener(mp -> {
                mediaPlayer.start();
                view.setBackgroundResource(R.mipmap.app_icon_record_reset);
            });
            mediaPlayer.setOnCompletionListener(mp -> view.setBackgroundResource(R.mipmap.app_icon_record_play));
        }
        try {
            if (oldUrl != null) {
                if (oldUrl.equals(url)) {
                    // Same source: no preparing again, just pause or resume, with the background
                    // of oldView switched to match.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        oldView.setBackgroundResource(R.mipmap.app_icon_record_play);
                    } else {
                        mediaPlayer.start();
                        oldView.setBackgroundResource(R.mipmap.app_icon_record_reset);
                    }
                } else {
                    // A player that already has a source must be reset before setDataSource
                    // accepts a new one.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepareAsync();
                    oldUrl = url;
                    // The previous view is returned to the play icon before oldView is moved to
                    // the new view.
                    oldView.setBackgroundResource(R.mipmap.app_icon_record_play);
                    oldView = view;
                }
            } else {
                // Reached for a new player or after clearMediaPlayer, when the player has no
                // source yet and needs no reset.
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                oldUrl = url;
                oldView = view;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops only if playing, then releases, and clears all three fields so the next voicePlay
     * creates a new player and takes the first-source branch.
     */
    private void clearMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        oldUrl = null;
        oldView = null;
    }

    /**
     * Dismisses the dialog only after the upload succeeds; on failure the error is shown as a
     * toast and the dialog stays open for another try.
     */
    private void submitTipsTime(String url, String name) {
        SelfRepository
                .getInstance().uploadTone(new UploadInfoBean(url, name),recordSeconds * 1000)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        bean -> {
                            dismiss();
                        },
                        throwable -> {
                            CentralHub.getService(IToast.class).toastThrowable(throwable);
                        }
                );
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if the fragment has no dialog at this point.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Fixed width of 300 dp with wrapped height and a 0.3 dim behind the dialog.
            attributes.width = SizeUtils.dp2px(300);
            attributes.dimAmount = .3f;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen stops any recording in progress and frees the player, so nothing
        // keeps running after the dialog is hidden.
        stopRecord();
        clearMediaPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RecordManager.getInstance().setRecordResultListener(null);
    }
}
