package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

/**
 * A dress the signed-in user owns: what it is, until when, and whether it is worn.
 */
public class VoiceDressBagItemBean {
    private int type;
    private long endTime;
    private boolean isInUse;
    private ConfigBean.DressBean dress;

    public void setType(int type) {
        this.type = type;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIsInUse(boolean isInUse) {
        this.isInUse = isInUse;
    }

    public ConfigBean.DressBean getDress() {
        return dress;
    }

    public void setDress(ConfigBean.DressBean dress) {
        this.dress = dress;
    }
}
