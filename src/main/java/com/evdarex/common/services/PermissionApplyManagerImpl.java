/*
 * Builds a lazy chain of Singles, one step per requested group, where each step runs only if every
 * earlier step emitted true. A step first checks the current grant. If it is missing, the step
 * works on the main thread: it may show an explanation dialog, registers a one-shot result
 * launcher on the top activity's registry, starts the system request, and reads the grant state
 * again once the answer comes. Nothing happens until the returned Single is subscribed, and the
 * result is emitted from a dialog or result callback rather than returned.
 */
package com.evdarex.common.services;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.common.R;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * IPermissionApplyManager: asks for each permission group in turn through the top activity,
 * stopping at the first refused. When the info says so it first explains why (a dialog; "not now"
 * answers false), and after a refusal for good it offers the app's settings page. A group counts
 * as granted when every Android permission of it is.
 */
public class PermissionApplyManagerImpl implements IPermissionApplyManager {
    private static volatile PermissionApplyManagerImpl sInstance;

    public static PermissionApplyManagerImpl getInstance() {
        if (sInstance == null) {
            synchronized (PermissionApplyManagerImpl.class) {
                if (sInstance == null) {
                    sInstance = new PermissionApplyManagerImpl();
                }
            }
        }
        return sInstance;
    }

    /**
     * Gives each launcher its own registry key, so requests made one after another, or at the same
     * time, never share a key.
     */
    private final AtomicInteger requestSeq = new AtomicInteger();

    private PermissionApplyManagerImpl() {
    }

    @Override
    public Single<Boolean> requestPermission(PermissionApplyInfo... infos) {
        // Seeded with true so the first group is asked. With no infos at all, the Single emits
        // true at once.
        Single<Boolean> result = Single.just(true);
        for (PermissionApplyInfo info : infos) {
            // For [CAMERA, MICROPHONE], a refused CAMERA makes this step emit false, and
            // requestOne(MICROPHONE) is never subscribed, so MICROPHONE is not asked.
            result = result.flatMap(granted -> granted ? requestOne(info) : Single.just(false));
        }
        return result;
    }

    private Single<Boolean> requestOne(PermissionApplyInfo info) {
        return Single.<Boolean>create(emitter -> {
                    // An unknown name makes valueOf throw IllegalArgumentException inside create,
                    // so the Single ends in an error. Names must match the Group constants
                    // exactly, in upper case.
                    Group group = Group.valueOf(info.getPermission());
                    String[] permissions = group.permissions();
                    // If the group is already granted, no dialog or system prompt is shown.
                    if (isGranted(permissions)) {
                        emitter.onSuccess(true);
                        return;
                    }
                    Activity top = ActivityUtils.getTopActivity();
                    // The result registry needs a ComponentActivity. Having none, or one that is
                    // finishing, counts as refused rather than as an error.
                    if (!(top instanceof ComponentActivity) || top.isFinishing()) {
                        emitter.onSuccess(false);
                        return;
                    }
                    ComponentActivity activity = (ComponentActivity) top;
                    // The explanation dialog cannot be cancelled, so only its two buttons end it,
                    // and each button emits exactly once.
                    if (info.isShowApplyDialog()) {
                        new AlertDialog.Builder(activity)
                                .setTitle(group.applyTitle)
                                .setMessage(group.applyMessage)
                                .setCancelable(false)
                                .setPositiveButton(R.string.common_permission_apply_dialog_positive_btn,
                                        (d, w) -> ask(activity, group, info, emitter))
                                .setNegativeButton(R.string.common_permission_apply_dialog_negative_btn,
                                        (d, w) -> emitter.onSuccess(false))
                                .show();
                    } else {
                        ask(activity, group, info, emitter);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private void ask(ComponentActivity activity, Group group, PermissionApplyInfo info, SingleEmitter<Boolean> emitter) {
        // Registered on the activity's registry without a lifecycle, so it may be done at any
        // time; unregistered once the answer is in.
        ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        // The one-element array lets the callback reach the launcher that this same call returns.
        holder[0] = activity.getActivityResultRegistry().register(
                "permission_apply#" + requestSeq.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    // Unregisters first, so the key and callback are freed whatever the outcome.
                    holder[0].unregister();
                    // Reads the real grant state instead of the result map, so the group counts as
                    // granted only if every permission of it is granted now.
                    boolean granted = isGranted(group.permissions());
                    // The settings offer is checked only after a refusal, and only when the info
                    // allows it.
                    if (!granted && info.isShowSettingDialog() && isRefusedForGood(activity, group.permissions())) {
                        showSettingDialog(activity, group);
                    }
                    // Emitted right after the settings dialog is shown. The value does not wait
                    // for a visit to the settings, so it stays false.
                    emitter.onSuccess(granted);
                });
        // Starts the system request for all of the group's permissions in one prompt.
        holder[0].launch(group.permissions());
    }

    private static boolean isGranted(String[] permissions) {
        for (String p : permissions) {
            // Uses the application context, so the check does not depend on any activity still
            // being alive.
            if (ContextCompat.checkSelfPermission(Utils.getApp(), p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Refused with "don't ask again": the system will no longer ask.
     */
    private static boolean isRefusedForGood(Activity activity, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                // One permission refused for good is enough, even if the group's others could
                // still be asked for.
                return true;
            }
        }
        return false;
    }

    private static void showSettingDialog(Activity activity, Group group) {
        // A finishing activity cannot show a dialog, so the offer is dropped. The result was
        // already decided by the caller.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_setting_dialog_title)
                .setMessage(group.settingTip)
                .setPositiveButton(R.string.common_permission_setting_dialog_positive_btn, (d, w) ->
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(R.string.common_permission_setting_dialog_negative_btn, null)
                .show();
    }

    /**
     * The groups PermissionApplyInfo names, with their texts.
     */
    private enum Group {
        /**
         * valueOf reads these constant names, so renaming one changes which strings
         * PermissionApplyInfo accepts.
         */
        STORAGE(R.string.common_permission_apply_dialog_storage_title, R.string.common_permission_apply_dialog_storage_message,
                R.string.common_permission_setting_dialog_storage_tip),
        CAMERA(R.string.common_permission_apply_dialog_camera_title, R.string.common_permission_apply_dialog_camera_message,
                R.string.common_permission_setting_dialog_camera_tip),
        MICROPHONE(R.string.common_permission_apply_dialog_microphone_title, R.string.common_permission_apply_dialog_microphone_message,
                R.string.common_permission_setting_dialog_microphone_tip),
        PHONE(R.string.common_permission_apply_dialog_phone_title, R.string.common_permission_apply_dialog_phone_message,
                R.string.common_permission_setting_dialog_phone_tip),
        LOCATION(R.string.common_permission_apply_dialog_location_title, R.string.common_permission_apply_dialog_location_message,
                R.string.common_permission_setting_dialog_location_tip);

        /**
         * String resource ids: the explanation dialog's title and message, and the text shown when
         * offering the settings page.
         */
        final int applyTitle;
        final int applyMessage;
        final int settingTip;

        Group(int applyTitle, int applyMessage, int settingTip) {
            this.applyTitle = applyTitle;
            this.applyMessage = applyMessage;
            this.settingTip = settingTip;
        }

        /**
         * The Android permissions of the group on this system.
         */
        String[] permissions() {
            switch (this) {
                case STORAGE:
                    // On API 33 and later, storage means media reads. For example, on API 30 only
                    // READ_EXTERNAL_STORAGE is asked for, and below 29 the write permission is
                    // added.
                    if (Build.VERSION.SDK_INT >= 33) {
                        return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
                    } else if (Build.VERSION.SDK_INT >= 29) {
                        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                    }
                    return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                case CAMERA:
                    return new String[]{Manifest.permission.CAMERA};
                case MICROPHONE:
                    return new String[]{Manifest.permission.RECORD_AUDIO};
                case PHONE:
                    return new String[]{Manifest.permission.READ_PHONE_STATE};
                // Reached only by LOCATION, the one constant left, which asks for both fine and
                // coarse location.
                default:
                    return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            }
        }
    }
}
