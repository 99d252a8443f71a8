/*
 * Hands Tencent IM callbacks on to the data layer. The constructor attaches one group listener and
 * one message listener to the SDK, and each callback is passed to every listener added through
 * addListener. Member entry, group dismissal and new messages are forwarded as they arrive, while
 * kicks are filtered to the logged-in user.
 */
package com.evdarex.sliao.sdk;

import com.evdarex.datacenter.IImSDK;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's IM SDK over Tencent IM: hands the group and message events of the IM user to the data
 * layer's listeners. A member list that holds the IM user itself means this user was kicked off.
 */
public class IMSDKTencent implements IImSDK {
    private static volatile IMSDKTencent sInstance;

    public static IMSDKTencent getInstance() {
        if (sInstance == null) {
            synchronized (IMSDKTencent.class) {
                if (sInstance == null) {
                    sInstance = new IMSDKTencent();
                }
            }
        }
        return sInstance;
    }

    /**
     * Copy-on-write, so listeners may be added from any thread while a callback iterates; each
     * loop walks a snapshot.
     */
    private final List<IMSDKEventListener> mListeners = new CopyOnWriteArrayList<>();

    /**
     * The singleton makes this run once per process, so the SDK listeners are attached once.
     */
    private IMSDKTencent() {
        V2TIMManager.getInstance().addGroupListener(new V2TIMGroupListener() {
            @Override
            public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                for (IMSDKEventListener listener : mListeners) {
                    listener.onMemberEnter(groupID, memberList);
                }
            }

            @Override
            public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                // A null login user matches no member, so no kick is reported.
                String self = V2TIMManager.getInstance().getLoginUser();
                for (V2TIMGroupMemberInfo member : memberList) {
                    if (self != null && Objects.equals(self, member.getUserID())) {
                        for (IMSDKEventListener listener : mListeners) {
                            listener.onKickOffFromGroup(groupID);
                        }
                        // Returns at the first match, so listeners hear one kick-off per callback.
                        // Kicks of other members are not forwarded.
                        return;
                    }
                }
            }

            @Override
            public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                for (IMSDKEventListener listener : mListeners) {
                    listener.onGroupDismissed(groupID, opUser);
                }
            }
        });
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                for (IMSDKEventListener listener : mListeners) {
                    listener.onMessageReceived(msg);
                }
            }
        });
    }

    @Override
    public void addListener(IMSDKEventListener listener) {
        // A listener added twice is called twice for each event.
        mListeners.add(listener);
    }
}
