package com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans;

import java.util.List;

/**
 * A page of a user's show photos in their order, and how many the user has.
 */
public class ListBean {
    private List<PhotoBean> photos;
    private int total;

    public List<PhotoBean> getPhotos() {
        return photos;
    }

    public int getTotal() {
        return total;
    }

    public static class PhotoBean {
        private long photoId;
        private String url;
        private int orderNo;

        public long getPhotoId() {
            return photoId;
        }

        public String getUrl() {
            return url;
        }

        public int getOrderNo() {
            return orderNo;
        }
    }
}
