package com.evdarex.datacenter;

import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * The IM SDK the app hands to DataCenter: the data layer listens to its group and message events.
 */
public interface IImSDK {
    void addListener(IMSDKEventListener listener);

    interface IMSDKEventListener {
        void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList);

        void onMessageReceived(V2TIMMessage msg);

        void onKickOffFromGroup(String groupID);

        void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser);
    }

    /**
     * Does nothing on each event; a listener overrides the ones it needs.
     */
    class IMSDKEventListenerAdapter implements IMSDKEventListener {
        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
        }

        @Override
        public void onMessageReceived(V2TIMMessage msg) {
        }

        @Override
        public void onKickOffFromGroup(String groupID) {
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
        }
    }
}
