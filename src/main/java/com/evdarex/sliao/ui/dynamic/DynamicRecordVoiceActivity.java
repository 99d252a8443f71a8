package com.evdarex.sliao.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Button;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.home.bean.VoiceInfoBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.zlw.main.recorderlib.RecordManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Records a voice clip for a moment: the button starts a recording (once the microphone is
 * granted) and stops it. The finished clip goes back as RESULT_OK with a VoiceInfoBean under the
 * caller's result key; leaving without one answers RESULT_CANCELED.
 */
public class DynamicRecordVoiceActivity extends BaseActivity {
    private static final String EXT_RESULT_KEY = "result_key";

    private Button recordBTN;
    /**
     * Clock time (elapsedRealtime) the running recording started at, 0 while none runs.
     */
    private long startTime;

    public static Bundle createBundle(String resultKey) {
        Bundle bundle = new Bundle();
        bundle.putString(EXT_RESULT_KEY, resultKey);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_dynamic_record_voice;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        CustomActionBar actionbar = findViewById(R.id.actionbar);
        actionbar.setStyle(getString(R.string.app_dynamic_record_voice_title));
        recordBTN = findViewById(R.id.btn_record);
        recordBTN.setOnClickListener(v -> {
            if (startTime == 0) {
                startRecord();
            } else {
                RecordManager.getInstance().stop();
                // Stopped before any audio was taken there is no clip: the screen waits for another.
                startTime = 0;
                recordBTN.setText(R.string.app_dynamic_record_voice_start);
            }
        });
        RecordManager.getInstance().setRecordResultListener(result -> {
            VoiceInfoBean voice = new VoiceInfoBean(result.getAbsolutePath(), result.getName(), SystemClock.elapsedRealtime() - startTime);
            setResult(RESULT_OK, new Intent().putExtra(getIntent().getStringExtra(EXT_RESULT_KEY), voice));
            finish();
        });
    }

    private void startRecord() {
        CentralHub.getService(IPermissionApplyManager.class)
                .requestPermission(new PermissionApplyInfo("MICROPHONE", true))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(granted -> {
                    if (granted) {
                        startTime = SystemClock.elapsedRealtime();
                        RecordManager.getInstance().start();
                        recordBTN.setText(R.string.app_dynamic_record_voice_stop);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // A recording still running when the screen closes is dropped.
        RecordManager.getInstance().setRecordResultListener(null);
        RecordManager.getInstance().stop();
    }
}
