/*
 * Lets a screen registered through one of the static register methods later obtain a helper that
 * starts picture and video picking or capture for it, with results returned as RxJava Singles.
 * Registration creates a PictureSelectorUtil.LauncherWrapper for the activity or fragment and
 * stores the helper in a static map keyed by that caller. An ON_DESTROY observer removes the entry
 * again. Each public selection method checks which host was stored and passes it and the wrapper
 * to the matching PictureSelectorUtil overload.
 */
package com.evdarex.uikit.util;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCaller;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.luck.picture.lib.entity.LocalMedia;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorHelper;
import com.evdarex.core.Optional;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureSelectorHelper implements IPictureSelectorHelper {
    /**
     * Shared by every register and obtain call, keyed by the activity or fragment itself; an entry
     * lives from registration until that caller's ON_DESTROY, and a second registration for the
     * same caller replaces the stored helper.
     */
    private static final Map<ActivityResultCaller, PictureSelectorHelper> sHelperMap = new HashMap<>();

    /**
     * Exactly one of activity and fragment is non-null, fixed by whichever constructor ran; every
     * selection method relies on this to pick its PictureSelectorUtil overload.
     */
    private final Activity activity;
    private final Fragment fragment;
    /**
     * Holds the result launcher registered for this caller, so all pickers started by this helper
     * report back through the same callback.
     */
    private final PictureSelectorUtil.LauncherWrapper wrapper;
    /**
     * Read only by captureImage(boolean); registerFeedback sets it to false, and no other shown
     * path changes it.
     */
    private boolean cameraEnabled = true;

    private PictureSelectorHelper(Activity activity, PictureSelectorUtil.LauncherWrapper wrapper) {
        this.activity = activity;
        this.fragment = null;
        this.wrapper = wrapper;
    }

    private PictureSelectorHelper(Fragment fragment, PictureSelectorUtil.LauncherWrapper wrapper) {
        this.activity = null;
        this.fragment = fragment;
        this.wrapper = wrapper;
    }

    /**
     * Must run while the activity can still register for activity results (for example in
     * onCreate), because PictureSelectorUtil.register calls registerForActivityResult, which
     * AndroidX rejects once the owner is STARTED.
     */
    public static void register(ComponentActivity activity) {
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    sHelperMap.remove(activity);
                }
            }
        });
        PictureSelectorUtil.LauncherWrapper wrapper = PictureSelectorUtil.register(activity);
        PictureSelectorHelper helper = new PictureSelectorHelper(activity,
                wrapper);
        sHelperMap.put(activity, helper);
    }
    /**
     * Same as register(ComponentActivity), except the helper's camera capture is turned off; the
     * isFeedback argument is not read here.
     */
    public static void registerFeedback(ComponentActivity activity, boolean isFeedback) {
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    sHelperMap.remove(activity);
                }
            }
        });
        PictureSelectorUtil.LauncherWrapper wrapper = PictureSelectorUtil.register(activity);
        PictureSelectorHelper helper = new PictureSelectorHelper(activity,
                wrapper);
        helper.cameraEnabled = false;
        sHelperMap.put(activity, helper);
    }

    /**
     * Fragment variant of register; the entry is removed on the fragment's own ON_DESTROY, not on
     * that of its activity.
     */
    public static void register(Fragment fragment) {
        fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    sHelperMap.remove(fragment);
                }
            }
        });
        PictureSelectorUtil.LauncherWrapper wrapper = PictureSelectorUtil.register(fragment);
        PictureSelectorHelper helper = new PictureSelectorHelper(fragment,
                wrapper);
        sHelperMap.put(fragment, helper);
    }

    /**
     * Returns null if the activity was never registered or has already reached ON_DESTROY.
     */
    public static PictureSelectorHelper obtain(ComponentActivity activity) {
        return sHelperMap.get(activity);
    }

    public static PictureSelectorHelper obtain(Fragment fragment) {
        return sHelperMap.get(fragment);
    }

    @Override
    public Single<Optional<LocalMedia>> selectForAvatar() {
        // A null activity means the fragment constructor was used, so the fragment branch always
        // has a non-null host.
        if (activity != null) {
            return PictureSelectorUtil.selectForAvatar(activity, wrapper);
        } else {
            return PictureSelectorUtil.selectForAvatar(fragment, wrapper);
        }
    }

    @Override
    public Single<Optional<LocalMedia>> listForAvatar() {
        if (activity != null) {
            return PictureSelectorUtil.listForAvatar(activity, wrapper);
        } else {
            return PictureSelectorUtil.listForAvatar(fragment, wrapper);
        }
    }

    @Override
    public Single<List<LocalMedia>> selectImage(int maxCount) {
        if (activity != null) {
            return PictureSelectorUtil.selectImage(activity, wrapper, maxCount);
        } else {
            return PictureSelectorUtil.selectImage(fragment, wrapper, maxCount);
        }
    }

    @Override
    public Single<List<LocalMedia>> selectOnlyImage(int maxCount) {
        if (activity != null) {
            return PictureSelectorUtil.selectOnlyImage(activity, wrapper, maxCount);
        } else {
            return PictureSelectorUtil.selectOnlyImage(fragment, wrapper, maxCount);
        }
    }

    @Override
    public Single<Optional<LocalMedia>> selectVideo(int videoSecond) {
        if (activity != null) {
            return PictureSelectorUtil.selectVideo(activity, wrapper, videoSecond);
        } else {
            return PictureSelectorUtil.selectVideo(fragment, wrapper, videoSecond);
        }
    }

    @Override
    public Single<List<LocalMedia>> selectImageOrVideo(int maxCount, int videoSecond) {
        if (activity != null) {
            return PictureSelectorUtil.selectImageOrVideo(activity, wrapper, maxCount, videoSecond);
        } else {
            return PictureSelectorUtil.selectImageOrVideo(fragment, wrapper, maxCount, videoSecond);
        }
    }

    @Override
    public Single<List<LocalMedia>> listImageOrVideo(int maxCount, int videoSecond) {
        if (activity != null) {
            return PictureSelectorUtil.listImageOrVideo(activity, wrapper, maxCount, videoSecond);
        } else {
            return PictureSelectorUtil.listImageOrVideo(fragment, wrapper, maxCount, videoSecond);
        }
    }

    @Override
    public Single<Optional<LocalMedia>> captureImage(boolean needCompress) {
        // Camera capture is turned off for helpers registered via registerFeedback
        if(!cameraEnabled){
            // Completes at once with an empty Optional and never opens the camera, so subscribers
            // see the same result as a cancelled capture.
            return Single.just(Optional.empty());
        }
        if (activity != null) {
            return PictureSelectorUtil.captureImage(activity, wrapper);
        } else {
            return PictureSelectorUtil.captureImage(fragment, wrapper);
        }
    }
    /**
     * Delegates with needCompress set to true, so it obeys the same cameraEnabled check.
     */
    @Override
    public Single<Optional<LocalMedia>> captureImage() {
        return captureImage(true);
    }

    /**
     * Unlike captureImage, this method starts the video camera whatever cameraEnabled holds.
     */
    @Override
    public Single<Optional<LocalMedia>> captureVideo(int second) {
        if (activity != null) {
            return PictureSelectorUtil.captureVideo(activity, wrapper, second);
        } else {
            return PictureSelectorUtil.captureVideo(fragment, wrapper, second);
        }
    }

    @Override
    public Single<Optional<LocalMedia>> captureImageOrVideo(int second) {
        if (activity != null) {
            return PictureSelectorUtil.captureImageOrVideo(activity, wrapper, second);
        } else {
            return PictureSelectorUtil.captureImageOrVideo(fragment, wrapper, second);
        }
    }
}
