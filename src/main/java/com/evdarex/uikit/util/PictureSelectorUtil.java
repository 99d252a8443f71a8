/*
 * Wraps the PictureSelector library's gallery and camera screens in RxJava Singles that each
 * complete once a picker returns. A LauncherWrapper is registered once per activity or fragment,
 * and its launcher's result callback passes the parsed media list to whatever consumer the wrapper
 * currently holds. Each public method creates a Single whose subscribe step, run on the main
 * thread, first points that consumer at its own emitter and then builds and launches the picker.
 * Because of that order, results can reach only the most recent subscriber on a wrapper. The
 * private build methods set the shared limits, compression, camera and engine options, which
 * callers then partly override.
 */
package com.evdarex.uikit.util;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.camera.CustomCameraView;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.thread.PictureThreadUtils;
import com.evdarex.core.Optional;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

public class PictureSelectorUtil {
    /**
     * Pairs the one launcher a caller may register with the consumer of the pending request; both
     * fields are written only inside this class.
     */
    public static class LauncherWrapper {
        /**
         * Set once by register and reused for every later launch from the same wrapper.
         */
        private ActivityResultLauncher<Intent> launcher;
        /**
         * Replaced by each Single on subscribe; it stays null until the first subscription, and
         * the last assignment wins when several Singles share a wrapper.
         */
        private Consumer<List<LocalMedia>> consumer;
    }

    /**
     * Calls registerForActivityResult, so it must run before the caller reaches STARTED; the
     * returned wrapper should be kept for the caller's whole life.
     */
    public static LauncherWrapper register(ActivityResultCaller caller) {
        LauncherWrapper wrapper = new LauncherWrapper();
        wrapper.launcher = caller.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // The consumer is null if a result arrives before any Single has subscribed on
                    // this wrapper; the result is then dropped.
                    if (wrapper.consumer != null)
                        wrapper.consumer.accept(handleResult(result));
                });
        return wrapper;
    }

    /**
     * Single-image avatar picker on an activity with 1:1 cropping and crop quality 80; it emits
     * the first picked item or an empty Optional when the picker returns nothing.
     */
    public static Single<Optional<LocalMedia>> listForAvatar(Activity activity, LauncherWrapper wrapper) {
        return Single
                .create(new SingleOnSubscribe<Optional<LocalMedia>>() {
                    @Override
                    public void subscribe(SingleEmitter<Optional<LocalMedia>> emitter) throws Exception {
                        // handleResult yields an empty list on cancel, so a cancelled picker emits
                        // Optional.empty() rather than an error; with two items only the first is
                        // kept.
                        wrapper.consumer = medias -> emitter.onSuccess(medias.isEmpty() ? Optional.empty() : Optional.ofNullable(medias.get(0)));
                        // The later selectionMode(SINGLE) overrides the MULTIPLE set inside
                        // buildImageModel; together with the max count of 1, this limits picking
                        // to a single image.
                        buildImageModel(PictureSelector
                                .create(activity)
                                .openGallery(PictureMimeType.ofImage()), 1)
                                .isEnableCrop(true)
                                .isCamera(false)
                                .withAspectRatio(1, 1)
                                .cutOutQuality(80)
                                .selectionMode(PictureConfig.SINGLE)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                                .forResult(wrapper.launcher);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fragment variant of listForAvatar; it sets no cutOutQuality, so crop output uses the library
     * default.
     */
    public static Single<Optional<LocalMedia>> listForAvatar(Fragment fragment, LauncherWrapper wrapper) {
        return Single
                .create(new SingleOnSubscribe<Optional<LocalMedia>>() {
                    @Override
                    public void subscribe(SingleEmitter<Optional<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = medias -> emitter.onSuccess(medias.isEmpty() ? Optional.empty() : Optional.ofNullable(medias.get(0)));
                        buildImageModel(PictureSelector
                                .create(fragment)
                                .openGallery(PictureMimeType.ofImage()), 1)
                                .isEnableCrop(true)
                                .isCamera(false)
                                .withAspectRatio(1, 1)
                                .selectionMode(PictureConfig.SINGLE)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                                .forResult(wrapper.launcher);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Activity avatar picker; buildImageModel has already set isCamera(false), so the settings
     * match listForAvatar apart from the missing explicit camera flag.
     */
    public static Single<Optional<LocalMedia>> selectForAvatar(Activity activity, LauncherWrapper wrapper) {
        return Single
                .create(new SingleOnSubscribe<Optional<LocalMedia>>() {
                    @Override
                    public void subscribe(@NonNull SingleEmitter<Optional<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = medias -> emitter.onSuccess(medias.isEmpty() ? Optional.empty() : Optional.ofNullable(medias.get(0)));
                        buildImageModel(PictureSelector
                                .create(activity)
                                .openGallery(PictureMimeType.ofImage()), 1)
                                .isEnableCrop(true)
                                .withAspectRatio(1, 1)
                                .cutOutQuality(80)
                                .selectionMode(PictureConfig.SINGLE)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                                .forResult(wrapper.launcher);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fragment avatar picker with 1:1 crop and single selection; no crop quality is set here.
     */
    public static Single<Optional<LocalMedia>> selectForAvatar(Fragment fragment, LauncherWrapper wrapper) {
        return Single
                .create(new SingleOnSubscribe<Optional<LocalMedia>>() {
                    @Override
                    public void subscribe(@NonNull SingleEmitter<Optional<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = medias -> emitter.onSuccess(medias.isEmpty() ? Optional.empty() : Optional.ofNullable(medias.get(0)));
                        buildImageModel(PictureSelector
                                .create(fragment)
                                .openGallery(PictureMimeType.ofImage()), 1)
                                .isEnableCrop(true)
                                .withAspectRatio(1, 1)
                                .selectionMode(PictureConfig.SINGLE)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                                .forResult(wrapper.launcher);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Multi-image picker on an activity, allowing between 1 and maxCount images; it emits the
     * whole list.
     */
    public static Single<List<LocalMedia>> selectImage(Activity activity, LauncherWrapper wrapper, int maxCount) {
        return Single
                .create(new SingleOnSubscribe<List<LocalMedia>>() {
                    @Override
                    public void subscribe(@NonNull SingleEmitter<List<LocalMedia>> emitter) throws Exception {
                        // The emitter receives the list as handleResult built it, so a cancel
                        // yields an empty list, not an error.
                        wrapper.consumer = emitter::onSuccess;
                        buildImageModel(PictureSelector
                                .create(activity)
                                .openGallery(PictureMimeType.ofImage()), maxCount)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                                .forResult(wrapper.launcher);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses buildOnlyImageModel, whose settings are currently the same as buildImageModel's, so this
     * behaves like selectImage.
     */
    public static Single<List<LocalMedia>> selectOnlyImage(Activity activity, LauncherWrapper wrapper, int maxCount) {
        return Single
                .create(new SingleOnSubscribe<List<LocalMedia>>() {
                    @Override
                    public void subscribe(@NonNull SingleEmitter<List<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = emitter::onSuccess;
                        buildOnlyImageModel(PictureSelector
                                .create(activity)
                                .openGallery(PictureMimeType.ofImage()), maxCount)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                                .forResult(wrapper.launcher);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fragment variant of selectImage with the same limits.
     */
    public static Single<List<LocalMedia>> selectImage(Fragment fragment, LauncherWrapper wrapper, int maxCount) {
        return Single
                .create(new SingleOnSubscribe<List<LocalMedia>>() {
                    @Override
                    public void subscribe(@NonNull SingleEmitter<List<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = emitter::onSuccess;
                        buildImageModel(PictureSelector
                                .create(fragment)
                                .openGallery(PictureMimeType.ofImage()), maxCount)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                                .forResult(wrapper.launcher);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fragment variant of selectOnlyImage, which builds its model with buildOnlyImageModel.
     */
    public static Single<List<LocalMedia>> selectOnlyImage(Fragment fragment, LauncherWrapper wrapper, int maxCount) {
        return Single
                .create(new SingleOnSubscribe<List<LocalMedia>>() {
                    @Override
                    public void subscribe(@NonNull SingleEmitter<List<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = emitter::onSuccess;
                        buildOnlyImageModel(PictureSelector
                                .create(fragment)
                                .openGallery(PictureMimeType.ofImage()), maxCount)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                                .forResult(wrapper.launcher);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Opens the camera for one photo on an activity and emits it, or an empty Optional if the
     * capture is cancelled.
     */
    public static Single<Optional<LocalMedia>> captureImage(Activity activity, LauncherWrapper wrapper) {
        return Single
                .create(new SingleOnSubscribe<Optional<LocalMedia>>() {
                    @Override
                    public void subscribe(SingleEmitter<Optional<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = medias -> emitter.onSuccess(medias.isEmpty() ? Optional.empty() : Optional.ofNullable(medias.get(0)));
                        // The 10 reaches only recordVideoSecond inside buildCaptureModel; no
                        // maximum select count is set for this camera model.
                        buildCaptureModel(PictureSelector
                                .create(activity)
                                .openCamera(PictureMimeType.ofImage()), 10)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                                .forResult(wrapper.launcher);
                    }

                })
                .subscribeOn(AndroidSchedulers.mainThread());

    }

    public static Single<Optional<LocalMedia>> captureImage(Fragment fragment, LauncherWrapper wrapper) {
        return Single
                .create(new SingleOnSubscribe<Optional<LocalMedia>>() {
                    @Override
                    public void subscribe(SingleEmitter<Optional<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = medias -> emitter.onSuccess(medias.isEmpty() ? Optional.empty() : Optional.ofNullable(medias.get(0)));
                        buildCaptureModel(PictureSelector
                                .create(fragment)
                                .openCamera(PictureMimeType.ofImage()), 10)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_CAPTURE)
                                .forResult(wrapper.launcher);
                    }

                })
                .subscribeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Video-only gallery picker on an activity; buildVideoModel limits selection to a single video
     * whose length stays within `second`.
     */
    public static Single<Optional<LocalMedia>> selectVideo(Activity activity, LauncherWrapper wrapper, int second) {
        return Single
                .create(new SingleOnSubscribe<Optional<LocalMedia>>() {
                    @Override
                    public void subscribe(SingleEmitter<Optional<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = medias -> emitter.onSuccess(medias.isEmpty() ? Optional.empty() : Optional.ofNullable(medias.get(0)));
                        buildVideoModel(PictureSelector
                                .create(activity)
                                .openGallery(PictureMimeType.ofVideo()), second)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                                .forResult(wrapper.launcher);
                    }

                })
                .subscribeOn(AndroidSchedulers.mainThread());

    }

    public static Single<Optional<LocalMedia>> selectVideo(Fragment fragment, LauncherWrapper wrapper, int second) {
        return Single
                .create(new SingleOnSubscribe<Optional<LocalMedia>>() {
                    @Override
                    public void subscribe(SingleEmitter<Optional<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = medias -> emitter.onSuccess(medias.isEmpty() ? Optional.empty() : Optional.ofNullable(medias.get(0)));
                        buildVideoModel(PictureSelector
                                .create(fragment)
                                .openGallery(PictureMimeType.ofVideo()), second)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                                .forResult(wrapper.launcher);
                    }

                })
                .subscribeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Opens the camera to record one video on an activity; `second` becomes the record limit
     * through buildCaptureModel.
     */
    public static Single<Optional<LocalMedia>> captureVideo(Activity activity, LauncherWrapper wrapper, int second) {
        return Single
                .create(new SingleOnSubscribe<Optional<LocalMedia>>() {
                    @Override
                    public void subscribe(SingleEmitter<Optional<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = medias -> emitter.onSuccess(medias.isEmpty() ? Optional.empty() : Optional.ofNullable(medias.get(0)));
                        buildCaptureModel(PictureSelector
                                .create(activity)
                                .openCamera(PictureMimeType.ofVideo()), second)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                                .forResult(wrapper.launcher);
                    }

                })

                .subscribeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Fragment variant of captureVideo.
     */
    public static Single<Optional<LocalMedia>> captureVideo(Fragment fragment, LauncherWrapper wrapper, int second) {
        return Single
                .create(new SingleOnSubscribe<Optional<LocalMedia>>() {
                    @Override
                    public void subscribe(SingleEmitter<Optional<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = medias -> emitter.onSuccess(medias.isEmpty() ? Optional.empty() : Optional.ofNullable(medias.get(0)));
                        buildCaptureModel(PictureSelector
                                .create(fragment)
                                .openCamera(PictureMimeType.ofVideo()), second)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                                .forResult(wrapper.launcher);
                    }

                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Mixed gallery picker; buildVideoModel runs first and buildImageModel second, so later
     * settings win. With maxImageCount 9 and videoDuration 15, the result is max 9, MULTIPLE,
     * camera entry off, and video record and maximum both 15 seconds.
     */
    public static Single<List<LocalMedia>> selectImageOrVideo(Activity activity, LauncherWrapper wrapper, int maxImageCount, int videoDuration) {
        return Single
                .create(new SingleOnSubscribe<List<LocalMedia>>() {
                    @Override
                    public void subscribe(SingleEmitter<List<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = emitter::onSuccess;
                        // Reversing the two builders would leave maxSelectNum at 1, SINGLE mode
                        // and the camera entry on, because buildVideoModel's values would then
                        // win.
                        buildImageModel(buildVideoModel(PictureSelector
                                .create(activity)
                                .openGallery(PictureMimeType.ofAll()), videoDuration), maxImageCount)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_BOTH)
                                .forResult(wrapper.launcher);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fragment variant of selectImageOrVideo with the same builder order.
     */
    public static Single<List<LocalMedia>> selectImageOrVideo(Fragment fragment, LauncherWrapper wrapper, int maxImageCount, int videoDuration) {
        return Single
                .create(new SingleOnSubscribe<List<LocalMedia>>() {
                    @Override
                    public void subscribe(SingleEmitter<List<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = emitter::onSuccess;
                        buildImageModel(buildVideoModel(PictureSelector
                                .create(fragment)
                                .openGallery(PictureMimeType.ofAll()), videoDuration), maxImageCount)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_BOTH)
                                .forResult(wrapper.launcher);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same model as selectImageOrVideo, but the camera buttons are set to recording only and
     * isCamera(false) is applied again after both builders.
     */
    public static Single<List<LocalMedia>> listImageOrVideo(Activity activity, LauncherWrapper wrapper, int maxImageCount, int videoDuration) {
        return Single
                .create(new SingleOnSubscribe<List<LocalMedia>>() {
                    @Override
                    public void subscribe(SingleEmitter<List<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = emitter::onSuccess;
                        buildImageModel(buildVideoModel(PictureSelector
                                .create(activity)
                                .openGallery(PictureMimeType.ofAll()), videoDuration), maxImageCount)
                                .isCamera(false)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                                .forResult(wrapper.launcher);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fragment variant of listImageOrVideo; the camera entry is already off from buildImageModel,
     * which runs last.
     */
    public static Single<List<LocalMedia>> listImageOrVideo(Fragment fragment, LauncherWrapper wrapper, int maxImageCount, int videoDuration) {
        return Single
                .create(new SingleOnSubscribe<List<LocalMedia>>() {
                    @Override
                    public void subscribe(SingleEmitter<List<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = emitter::onSuccess;
                        buildImageModel(buildVideoModel(PictureSelector
                                .create(fragment)
                                .openGallery(PictureMimeType.ofAll()), videoDuration), maxImageCount)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_ONLY_RECORDER)
                                .forResult(wrapper.launcher);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Opens a camera that can take either a photo or a video and emits the single captured item or
     * an empty Optional.
     */
    public static Single<Optional<LocalMedia>> captureImageOrVideo(Activity activity, LauncherWrapper wrapper, int second) {
        return Single
                .create(new SingleOnSubscribe<Optional<LocalMedia>>() {
                    @Override
                    public void subscribe(SingleEmitter<Optional<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = medias -> emitter.onSuccess(medias.isEmpty() ? Optional.empty() : Optional.ofNullable(medias.get(0)));
                        buildCaptureModel(PictureSelector
                                .create(activity)
                                .openCamera(PictureMimeType.ofAll()), second)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_BOTH)
                                .forResult(wrapper.launcher);
                    }

                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fragment variant of captureImageOrVideo.
     */
    public static Single<Optional<LocalMedia>> captureImageOrVideo(Fragment fragment, LauncherWrapper wrapper, int second) {
        return Single
                .create(new SingleOnSubscribe<Optional<LocalMedia>>() {
                    @Override
                    public void subscribe(SingleEmitter<Optional<LocalMedia>> emitter) throws Exception {
                        wrapper.consumer = medias -> emitter.onSuccess(medias.isEmpty() ? Optional.empty() : Optional.ofNullable(medias.get(0)));
                        buildCaptureModel(PictureSelector
                                .create(fragment)
                                .openCamera(PictureMimeType.ofAll()), second)
                                .setButtonFeatures(CustomCameraView.BUTTON_STATE_BOTH)
                                .forResult(wrapper.launcher);
                    }

                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Applies multi-select with 1 to maxCount items, background compression, no preview, no camera
     * entry and the custom camera plus Glide engine; callers can override any of these by calling
     * the same setter afterwards.
     */
    private static PictureSelectionModel buildImageModel(PictureSelectionModel model, int maxCount) {
        model.maxSelectNum(maxCount)
                .minSelectNum(1)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCompress(true)
                .compressEngine((context, source, listener) ->
                        PictureThreadUtils.executeBySingle(new PictureThreadUtils.SimpleTask<List<LocalMedia>>() {
                            // Runs on PictureThreadUtils' single background thread, so compression
                            // does not block the UI, and jobs run one after another. ignoreBy(0)
                            // leaves Luban no size floor of its own, so the filter alone chooses
                            // which files to compress.
                            @Override
                            public List<LocalMedia> doInBackground() throws Exception {
                                // Only files over 50 KB or of unknown image type are compressed
                                return Luban.with(context).loadMediaData(source)
                                        .setCompressQuality(80)
                                        .isAutoRotating(true)
                                        .filter(s -> FileUtils.getLength(s) > 51200L || ImageUtils.getImageType(s) == ImageUtils.ImageType.TYPE_UNKNOWN)
                                        .ignoreBy(0)
                                        .get();
                            }

                            @Override
                            public void onSuccess(List<LocalMedia> result) {
                                // Passes the compressed list back to the library, which continues
                                // its result flow with it.
                                listener.onCall(result);
                            }
                        }))

                .isPreviewImage(false)
                .isCamera(false)

                .isPreviewEggs(true)
                .filterMinFileSize(5L)
                .isAndroidQTransform(true)
                .isUseCustomCamera(true)
                .imageEngine(PictureSelectorImageEngine.createGlideEngine());

        return model;
    }

    /**
     * Sets single-video selection, with the same `second` used both as the recording limit and as
     * the maximum length of a gallery video, and turns the camera entry on.
     */
    private static PictureSelectionModel buildVideoModel(PictureSelectionModel model, int second) {
        model.recordVideoSecond(second)
                .videoMaxSecond(second)
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)

                .filterMinFileSize(5L)
                .isAndroidQTransform(true)
                .isUseCustomCamera(true)
                .imageEngine(PictureSelectorImageEngine.createGlideEngine());

        return model;
    }

    /**
     * Used for every camera capture; it sets the recording limit and the same Luban compression as
     * buildImageModel but no selection counts or mode.
     */
    private static PictureSelectionModel buildCaptureModel(PictureSelectionModel model, int second) {

        model.recordVideoSecond(second)
                .isCompress(true)
                .compressEngine((context, source, listener) ->
                        PictureThreadUtils.executeBySingle(new PictureThreadUtils.SimpleTask<List<LocalMedia>>() {
                            @Override
                            public List<LocalMedia> doInBackground() throws Exception {
                                // 51200 bytes is 50 × 1024. A 40,000-byte JPEG is passed through
                                // unchanged, a 60,000-byte one is recompressed at quality 80, and
                                // a file whose type cannot be identified is sent to Luban
                                // regardless of size.
                                return Luban.with(context).loadMediaData(source)
                                        .setCompressQuality(80)
                                        .isAutoRotating(true)
                                        .filter(s -> FileUtils.getLength(s) > 51200L || ImageUtils.getImageType(s) == ImageUtils.ImageType.TYPE_UNKNOWN)
                                        .ignoreBy(0)
                                        .get();
                            }

                            @Override
                            public void onSuccess(List<LocalMedia> result) {
                                listener.onCall(result);
                            }
                        }))
                .isAndroidQTransform(true)
                .isUseCustomCamera(true)
                .imageEngine(PictureSelectorImageEngine.createGlideEngine());

        return model;
    }

    private static PictureSelectionModel buildOnlyImageModel(PictureSelectionModel model, int maxCount) {
        model.maxSelectNum(maxCount)
                .minSelectNum(1)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCompress(true)
                .compressEngine((context, source, listener) ->
                        PictureThreadUtils.executeBySingle(new PictureThreadUtils.SimpleTask<List<LocalMedia>>() {
                            @Override
                            public List<LocalMedia> doInBackground() throws Exception {
                                // Same compression step as in buildImageModel: single background
                                // thread, quality 80, auto-rotation, and the size-or-unknown-type
                                // filter.
                                return Luban.with(context).loadMediaData(source)
                                        .setCompressQuality(80)
                                        .isAutoRotating(true)
                                        .filter(s -> FileUtils.getLength(s) > 51200L || ImageUtils.getImageType(s) == ImageUtils.ImageType.TYPE_UNKNOWN)
                                        .ignoreBy(0)
                                        .get();
                            }

                            @Override
                            public void onSuccess(List<LocalMedia> result) {
                                listener.onCall(result);
                            }
                        }))

                .isPreviewImage(false)
                .isCamera(false)

                .isPreviewEggs(true)
                .filterMinFileSize(5L)
                .isAndroidQTransform(true)
                .isUseCustomCamera(true)
                .imageEngine(PictureSelectorImageEngine.createGlideEngine());

        return model;
    }

    /**
     * Applies the same settings, in the same order, as buildVideoModel.
     */
    private static PictureSelectionModel buildVideoModel1(PictureSelectionModel model, int second) {
        model.recordVideoSecond(second)
                .videoMaxSecond(second)
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .isCamera(true)
                .filterMinFileSize(5L)
                .isAndroidQTransform(true)
                .isUseCustomCamera(true)
                .imageEngine(PictureSelectorImageEngine.createGlideEngine());

        return model;
    }

    /**
     * Applies the same settings as buildCaptureModel, including its compression step.
     */
    private static PictureSelectionModel buildCaptureModel2(PictureSelectionModel model, int second) {

        model.recordVideoSecond(second)
                .isCompress(true)
                .compressEngine((context, source, listener) ->
                        PictureThreadUtils.executeBySingle(new PictureThreadUtils.SimpleTask<List<LocalMedia>>() {
                            @Override
                            public List<LocalMedia> doInBackground() throws Exception {
                                return Luban.with(context).loadMediaData(source)
                                        .setCompressQuality(80)
                                        .isAutoRotating(true)
                                        .filter(s -> FileUtils.getLength(s) > 51200L || ImageUtils.getImageType(s) == ImageUtils.ImageType.TYPE_UNKNOWN)
                                        .ignoreBy(0)
                                        .get();
                            }

                            @Override
                            public void onSuccess(List<LocalMedia> result) {
                                listener.onCall(result);
                            }
                        }))
                .isAndroidQTransform(true)
                .isUseCustomCamera(true)
                .imageEngine(PictureSelectorImageEngine.createGlideEngine());

        return model;
    }

    /**
     * Maps any activity result to a media list, so every Single above completes normally rather
     * than failing when the user backs out.
     */
    private static List<LocalMedia> handleResult(ActivityResult result) {
        // RESULT_CANCELED and any other code that is not OK give an empty list.
        if (result.getResultCode() != Activity.RESULT_OK)
            return Collections.emptyList();
        Intent data = result.getData();
        // A successful result without an Intent also gives an empty list.
        if (data == null)
            return Collections.emptyList();
        // Reads the picked items that PictureSelector stored in the result Intent.
        return PictureSelector.obtainMultipleResult(data);
    }
}
