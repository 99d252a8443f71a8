/*
 * Publishes moments of four kinds and relays interaction events. Each media variant first uploads
 * through the IUploader service from CentralHub. Then, inside flatMap, it builds the media payload
 * from the stored path plus the bean's own metadata and calls Api.create with the matching type
 * constant. An upload error ends the Single before anything is published. The two subscriber
 * methods re-post the received event object unchanged on this repository's own bus.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.InteractiveAddedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.moments.Api;
import com.evdarex.datacenter.http.modules.business.moliao.moments.beans.CreateBean;
import com.evdarex.datacenter.repository.beans.UploadInfoAudioBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Moments and their interactions; interaction changes are posted on this bus.
 */
public class MomentsRepository extends BaseRepository {
    /**
     * Double-checked locking: volatile makes the instance built under the class lock visible to
     * threads that read it without taking the lock.
     */
    private static volatile MomentsRepository sInstance;

    public static MomentsRepository getInstance() {
        if (sInstance == null) {
            synchronized (MomentsRepository.class) {
                if (sInstance == null) {
                    sInstance = new MomentsRepository();
                }
            }
        }
        return sInstance;
    }

    private MomentsRepository() {
    }

    /**
     * Without a threadMode, EventBus runs this on the posting thread, so the re-post reaches this
     * bus's subscribers on that same thread.
     */
    @Subscribe
    public void onInteractiveUnreadNumChanged(InteractiveUnreadNumChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onInteractiveAdded(InteractiveAddedEvent event) {
        getEventBus().post(event);
    }

    /**
     * Publishes a moment of text only.
     */
    public Single<CreateBean> createTextMoment(String text) {
        // Null media means the moment carries no attachment.
        return Api.create(text, Api.TYPE_TEXT, null);
    }

    /**
     * Uploads the pictures one after another, then publishes the text with their stored paths and
     * sizes, in the same order.
     */
    public Single<CreateBean> createImageMoment(String text, List<UploadInfoImageBean> images) {
        // The uploader takes a List<UploadInfoBean>, so the image beans are copied into a new list
        // of the base type; the second argument is passed as null.
        return CentralHub.getService(IUploader.class)
                .upload(new ArrayList<UploadInfoBean>(images), null)
                .flatMap(paths -> {
                    List<Map<String, Object>> media = new ArrayList<>();
                    // Paths and images are paired by index, so the uploader must return one path
                    // per image in the given order. For example, two images give two maps: their
                    // urls come from paths 0 and 1, with the width and height of images 0 and 1. A
                    // shorter path list throws inside flatMap, and the Single fails.
                    for (int i = 0; i < images.size(); i++) {
                        Map<String, Object> image = new HashMap<>();
                        image.put("url", paths.get(i));
                        image.put("width", images.get(i).getWidth());
                        image.put("height", images.get(i).getHeight());
                        media.add(image);
                    }
                    return Api.create(text, Api.TYPE_IMAGE, media);
                });
    }

    /**
     * Uploads the video, then publishes the text with its stored path, size and length.
     */
    public Single<CreateBean> createVideoMoment(String text, UploadInfoVideoBean video) {
        return CentralHub.getService(IUploader.class)
                .upload(video, null)
                .flatMap(path -> {
                    Map<String, Object> media = new HashMap<>();
                    media.put("url", path);
                    media.put("width", video.getWidth());
                    media.put("height", video.getHeight());
                    media.put("duration", video.getDuration());
                    return Api.create(text, Api.TYPE_VIDEO, media);
                });
    }

    /**
     * Uploads the voice clip, then publishes the text with its stored path, name and length.
     */
    public Single<CreateBean> createAudioMoment(String text, UploadInfoAudioBean audio) {
        return CentralHub.getService(IUploader.class)
                .upload(audio, null)
                .flatMap(path -> {
                    Map<String, Object> media = new HashMap<>();
                    media.put("url", path);
                    media.put("name", audio.getFileName());
                    media.put("duration", audio.getDuration());
                    return Api.create(text, Api.TYPE_AUDIO, media);
                });
    }
}
