/*
 * Shape of the box list answer: a list of BoxBean, each holding a box id, the creating user as
 * OpenLogsBean.UserBean and the gift as the hall's ConfigBean.GiftBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

import java.util.List;

/**
 * The treasure boxes created, newest first: who created each and with which gift.
 */
public class ListBean {
    private List<BoxBean> boxes;

    public List<BoxBean> getBoxes() {
        return boxes;
    }

    /**
     * getBoxId yields the id that Api.openLogs takes as boxId.
     */
    public static class BoxBean {
        private long boxId;
        private OpenLogsBean.UserBean user;
        private ConfigBean.GiftBean gift;

        public long getBoxId() {
            return boxId;
        }

        public OpenLogsBean.UserBean getUser() {
            return user;
        }

        public ConfigBean.GiftBean getGift() {
            return gift;
        }
    }
}
