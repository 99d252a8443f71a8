/*
 * Runs a caller's action only after a chain of runtime permission requests has succeeded. Each
 * request goes through the permission service from CentralHub: storage first, then camera, then
 * microphone, with camera and microphone optional. Each result is observed on the Android main
 * thread. AutoDispose ends the subscription when the lifecycle owner reaches ON_DESTROY, so a
 * result that arrives later never reaches the action. Any denial shows an error toast and stops
 * the chain. Errors from a request are only printed. The two shorter overloads fill in defaults:
 * no microphone, camera on.
 */
package com.evdarex.common.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.uikit.manager.ToastManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class IPictureSelectorPermissionUtils {

    /**
     * 加载图片, 包含权限获取
     */
    public static void picSelector(LifecycleOwner lifecycleOwner, Runnable runnable) {
        // Delegates with needMicrophone false, and the next overload sets needCamera true, so this
        // asks for storage and camera only.
        picSelector(lifecycleOwner, false, runnable);
    }

    /**
     * 加载图片, 包含权限获取
     *
     * @param needMicrophone 是否需要获取麦克风权限
     */
    public static void picSelector(LifecycleOwner lifecycleOwner, boolean needMicrophone, Runnable runnable) {
        // Camera is always requested through this overload; needMicrophone adds a third request
        // after the camera grant.
        picSelector(lifecycleOwner, needMicrophone,true, runnable);
    }

    /**
     * 加载图片, 包含权限获取
     *
     * @param needMicrophone 是否需要获取麦克风权限
     * @param needCamera 是否需要获取相机权限
     */
    public static void picSelector(LifecycleOwner lifecycleOwner, boolean needMicrophone,boolean needCamera, Runnable runnable) {
        // Each boolean result decides whether the next request starts, so the requests run one
        // after another and never in parallel.
        CentralHub.getService(IPermissionApplyManager.class)
                .requestPermission(new PermissionApplyInfo("STORAGE", true, false))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(storageGranted -> {
                    if (storageGranted && !needCamera) {  // 是否开启摄像头权限，不需要检测
                        runnable.run();
                    } else if (storageGranted && needCamera) {
                        CentralHub.getService(IPermissionApplyManager.class)
                                .requestPermission(new PermissionApplyInfo("CAMERA", true, false))
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(cameraGranted ->{
                                    if (cameraGranted) {
                                        // needMicrophone is read only here, after a camera grant,
                                        // so when needCamera is false the microphone is never
                                        // requested.
                                        if (needMicrophone) {
                                            CentralHub.getService(IPermissionApplyManager.class)
                                                    .requestPermission(new PermissionApplyInfo("MICROPHONE", true, false))
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                                                    .subscribe(microphoneGranted ->{
                                                        if (microphoneGranted) {
                                                            runnable.run();
                                                        } else {
                                                            // A denial at any step shows this same toast and the
                                                            // runnable is not run.
                                                            ToastManager.getInstance().toastError("请赋予权限才可继续操作哦~");
                                                        }
                                                    }, Throwable::printStackTrace);
                                        } else {
                                            runnable.run();
                                        }
                                } else {
                                    ToastManager.getInstance().toastError("请赋予权限才可继续操作哦~");
                                }
                                }, Throwable::printStackTrace);

                    } else {
                        // Reached when storage is denied, whatever the flags say.
                        ToastManager.getInstance().toastError("请赋予权限才可继续操作哦~");
                    }
                }, Throwable::printStackTrace);
    }
}
