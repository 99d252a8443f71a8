package com.evdarex.sliao.manager;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.notify.SysCozyNoticeNotifyWrapper;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.widget.SysCozyNoticeDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the risk and cozy notices the server answers (posted on VerifyRepository's bus, once per
 * notice of the queue) in a SysCozyNoticeDialog over the top activity.
 */
public class SysCozyNoticeManager {
    private static SysCozyNoticeManager sInstance;

    private SysCozyNoticeManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static SysCozyNoticeManager getInstance() {
        if (sInstance == null)
            sInstance = new SysCozyNoticeManager();
        return sInstance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSysCozyNotice(SysCozyNoticeNotifyWrapper notifyWrapper) {
        Activity activity = ActivityUtils.getTopActivity();
        // the dialog takes the first notice of the queue; an empty queue has nothing to show
        if (activity == null || notifyWrapper.getItems() == null || notifyWrapper.getItems().isEmpty()) {
            return;
        }
        new SysCozyNoticeDialog(activity, notifyWrapper).show();
    }
}
