/*
 * Supplies a prebuilt lookup table that tells greenrobot EventBus which methods of each datacenter
 * class receive which event types, and on which thread, so registering those classes needs no
 * annotation scan. A static initializer fills one map keyed by class through putIndex, once, when
 * this class is loaded, and after that the map is only read. When an object is registered,
 * EventBus calls getSubscriberInfo with its class. SimpleSubscriberInfo then resolves each listed
 * handler by method name and event parameter type. The table must stay in step with the subscriber
 * classes: a renamed handler or a changed parameter type has to be changed here too.
 */
package com.evdarex.datacenter;

import com.evdarex.datacenter.event.AdventureConfigChangedEvent;
import com.evdarex.datacenter.event.AlwaysServiceOpenedChangedEvent;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.event.CallNotifyOpenChangedEvent;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.event.GroupInfoChangedEvent;
import com.evdarex.datacenter.event.IMGreetLimitedEvent;
import com.evdarex.datacenter.event.IMUnreadLimitedEvent;
import com.evdarex.datacenter.event.IMVideoCallRefusedLimitedEvent;
import com.evdarex.datacenter.event.InteractiveAddedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoConfigChangedEvent;
import com.evdarex.datacenter.event.MoLiaoDicsChangedEvent;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.event.ModuleForceLogoutEvent;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.event.ReportSecurityTokenEvent;
import com.evdarex.datacenter.event.SearchHistoryChangedEvent;
import com.evdarex.datacenter.event.SelfDiamondChangedEvent;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.SelfUserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyAddedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.event.ToneAddedEvent;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.event.ToneRemovedEvent;
import com.evdarex.datacenter.event.ToneSettedEvent;
import com.evdarex.datacenter.event.ToneUpdatedEvent;
import com.evdarex.datacenter.event.UserDressInfoChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoChangedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserIntimacyInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserOnlineInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserTUserDressInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.event.VoiceConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomConfigChangedEvent;
import com.evdarex.datacenter.event.VoiceRoomLeavedEvent;
import com.evdarex.datacenter.event.VoiceRoomRefreshedEvent;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;
import com.evdarex.datacenter.utils.MusicPlayer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * EventBus reaches this table through the SubscriberInfoIndex interface. All state is static, so
 * every instance answers from the same map.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Holds one SubscriberInfo per subscriber class. A second putIndex for a class already present
     * would replace the earlier entry rather than merge the two method lists.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Must run before any putIndex call below, because putIndex writes into this field and
        // would fail on null.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry gives the subscriber class, then true for the library's shouldCheckSuperclass
        // flag, then the handlers as method name, event class and thread mode. With
        // ThreadMode.MAIN, a LogoutEvent posted from the main thread runs this handler directly
        // inside post. If it is posted from another thread, the handler is queued to the main
        // looper.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.VoiceMatchRoomRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // MoLiaoServerRepository, MoLiaoRecommendVideoCallRepository, MoLiaoCallRepository and
        // MoLiaoMatchRepository each subscribe to the state-changed events of the other three but
        // not to their own. All of these are on the main thread, so a state change posted from a
        // worker thread reaches them on the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MoLiaoServerRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MoLiaoMatchStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Most repositories and managers listed here react to LogoutEvent, and most of them switch
        // to the main thread to do it.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // This class takes ServerConfigChangedEvent on the main thread, while SensitiveWordUtil
        // and CommonRepository take the same event on the posting thread. A single post therefore
        // reaches them on different threads.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.proxy.MoLiaoQuickWordsProxy.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.UserOnlineInfoMemoryCacheManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // Entries without a ThreadMode use the library default, POSTING. The handler then runs
        // synchronously on whatever thread calls post, so these three config handlers run off the
        // main thread whenever the event is posted from a background thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.VoiceRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onVoiceConfigChanged", VoiceConfigChangedEvent.class),
            new SubscriberMethodInfo("onVoiceRoomConfigChanged", VoiceRoomConfigChangedEvent.class),
            new SubscriberMethodInfo("onAdventureConfigChanged", AdventureConfigChangedEvent.class),
        }));

        // MQTTEvent uses MAIN_ORDERED here and in VoiceRoomRepository. The event is always queued
        // to the main thread, even when posted from the main thread, so post returns before the
        // handler runs and successive MQTT events are handled in the order they were posted.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.VerifyRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTokenInvalid", TokenInvalidEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedCertify", NeedCertifyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedRealPerson", NeedRealPersonEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNeedUpgrade", NeedUpgradeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNotEnoughMoney", NotEnoughMoneyEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMUnreadLimited", IMUnreadLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMGreetLimited", IMGreetLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onIMVideoCallRefusedLimited", IMVideoCallRefusedLimitedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReportSecurityTokenEvent", ReportSecurityTokenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onModuleForceLogout", ModuleForceLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMQTTTNotify", MQTTEvent.class, ThreadMode.MAIN_ORDERED),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.UserDressInfoMemoryCacheManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserDressInfoChanged", UserDressInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // DataCenter and SecurityManager both receive PrivacyAgreedEvent on the main thread. One
        // post reaches every registered subscriber of that type, and with the default equal
        // priority this table does not fix which of the two runs first.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.DataCenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
        }));

        // GroupInfoRepository has a single handler on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.GroupInfoRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGroupInfoChanged", GroupInfoChangedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.utils.SensitiveWordUtil.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class),
        }));

        // This class handles UserInfoChangedEvent and UserExtendInfoChangedEvent on the posting
        // thread. SelfRepository and the memory cache managers take the same events on the main
        // thread. For a post from a worker thread, this handler runs immediately on the worker and
        // the others run later on the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.UserRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoChanged", UserInfoChangedEvent.class),
            new SubscriberMethodInfo("onUserExtendInfoChanged", UserExtendInfoChangedEvent.class),
            new SubscriberMethodInfo("onUserTUserDressInfoChanged", UserTUserDressInfoChangedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.NotifyRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSystemNotifyUnreadNumChanged", SystemNotifyUnreadNumChangedEvent.class),
            new SubscriberMethodInfo("onSystemNotifyAdded", SystemNotifyAddedEvent.class),
            new SubscriberMethodInfo("onCallNotifyOpenChanged", CallNotifyOpenChangedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.CommonRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onServerConfigChanged", ServerConfigChangedEvent.class),
            new SubscriberMethodInfo("onApiConfigChanged", ApiConfigChangedEvent.class),
            new SubscriberMethodInfo("onPrivilegeConfigChanged", PrivilegeConfigChangedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MoLiaoRecommendVideoCallRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MoLiaoMatchStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.UserIntimacyInfoMemoryCacheManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // SearchHistoryRepository has one posting-thread handler; its event type is listed by no
        // other subscriber.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.SearchHistoryRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSearchHistoryChanged", SearchHistoryChangedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.UserInteractionManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.proxy.VisitorProxy.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MoLiaoCallRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoMatchStateChanged", MoLiaoMatchStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MoLiaoMatchRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onMoLiaoCallStateChanged", MoLiaoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoRecommendVideoCallStateChanged", MoLiaoRecommendVideoCallStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoServerStateChanged", MoLiaoServerStateChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // SelfRepository has the longest list. Tone, VIP, diamond and self-info events run on the
        // posting thread. Login, logout, room leave and the two shared user-info events are moved
        // to the main thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.SelfRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfUserInfoChanged", SelfUserInfoChangedEvent.class),
            new SubscriberMethodInfo("onSelfUserExtendInfoChanged", SelfUserExtendInfoChangedEvent.class),
            new SubscriberMethodInfo("onSelfInfoChanged", SelfInfoChangedEvent.class),
            new SubscriberMethodInfo("onSelfFamilyIdChanged", SelfFamilyIdChangedEvent.class),
            new SubscriberMethodInfo("onSelfDiamondChanged", SelfDiamondChangedEvent.class),
            new SubscriberMethodInfo("onFirstRechargeDiscountDeadlineChanged", FirstRechargeDiscountDeadlineChangedEvent.class),
            new SubscriberMethodInfo("onVipChanged", VipChangedEvent.class),
            new SubscriberMethodInfo("onToneSetted", ToneSettedEvent.class),
            new SubscriberMethodInfo("onToneAdded", ToneAddedEvent.class),
            new SubscriberMethodInfo("onToneRemoved", ToneRemovedEvent.class),
            new SubscriberMethodInfo("onToneUpdated", ToneUpdatedEvent.class),
            new SubscriberMethodInfo("onToneOpenedChanged", ToneOpenedChangedEvent.class),
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomLeaved", VoiceRoomLeavedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoChanged", UserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoChanged", UserExtendInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // CallNotifyOpenChangedEvent reaches NotifyRepository on the posting thread and this class
        // on the main thread. ConversationTotalUnreadNumChangedEvent is subscribed only here.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.AutoGreetRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onConversationTotalUnreadNumChanged", ConversationTotalUnreadNumChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onCallNotifyOpenChanged", CallNotifyOpenChangedEvent.class, ThreadMode.MAIN),
        }));

        // MomentsRepository takes both interactive events on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MomentsRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onInteractiveUnreadNumChanged", InteractiveUnreadNumChangedEvent.class),
            new SubscriberMethodInfo("onInteractiveAdded", InteractiveAddedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.SecurityManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPrivacyAgreed", PrivacyAgreedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onReportSecurityTokenEvent", ReportSecurityTokenEvent.class, ThreadMode.MAIN),
        }));

        // MusicPlayer is named through its import instead of a qualified name, and both forms give
        // the same Class key. RoomSeatStandUpNotify comes from the notify package rather than the
        // event package. EventBus accepts any class as an event type, so it is matched the same
        // way as the others.
        putIndex(new SimpleSubscriberInfo(MusicPlayer.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSelfMusicListChanged", SelfMusicListChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRoomSeatStandUp", RoomSeatStandUpNotify.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVoiceRoomRefreshed", VoiceRoomRefreshedEvent.class, ThreadMode.MAIN),
        }));

        // This class handles LogoutEvent on the posting thread, unlike most subscribers, which
        // switch it to the main thread. A logout posted from a worker thread runs this handler on
        // that worker, and VoiceRoomRepository below does the same.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.MoLiaoRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onAlwaysServiceOpenedChanged", AlwaysServiceOpenedChangedEvent.class),
            new SubscriberMethodInfo("onIsNewGiftChanged", IsNewGiftChangedEvent.class),
            new SubscriberMethodInfo("onMoLiaoConfigChangedEvent", MoLiaoConfigChangedEvent.class),
            new SubscriberMethodInfo("onMoLiaoDicsChangedEvent", MoLiaoDicsChangedEvent.class),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class),
        }));

        // This class pairs a posting-thread logout handler with the queued main-thread MQTT
        // handler, so the two can run on different threads.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.VoiceRoomRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogout", LogoutEvent.class),
            new SubscriberMethodInfo("onMQTTTNotify", MQTTEvent.class, ThreadMode.MAIN_ORDERED),
        }));

        // This manager subscribes to login, logout, family info and the four memory cache change
        // events, all on the main thread. Updates to any of those caches therefore reach it
        // serialized on one thread.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.MoLiaoConversationManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserInfoMemoryCacheChanged", UserInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserExtendInfoMemoryCacheChanged", UserExtendInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserOnlineInfoMemoryCacheChanged", UserOnlineInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserIntimacyInfoMemoryCacheChanged", UserIntimacyInfoMemoryCacheChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMoLiaoFamilyInfoChanged", MoLiaoFamilyInfoChangedEvent.class, ThreadMode.MAIN),
        }));

        // This manager takes UserInfoChangedEvent on the main thread plus LogoutEvent.
        // UserExtendInfoMemoryCacheManager and UserDressInfoMemoryCacheManager follow the same
        // pattern with their own change event.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.UserInfoMemoryCacheManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserInfoChanged", UserInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // VoiceMatchRepository handles both login and logout on the posting thread, while every
        // other LoginEvent subscriber here uses MAIN.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.repository.VoiceMatchRepository.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.UserExtendInfoMemoryCacheManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserExtendInfoChanged", UserExtendInfoChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.manager.task.MoLiaoTaskManager.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

        // This is the last entry. Listing a class is optional, because EventBus scans unlisted
        // classes by reflection. Any entry that is added must name methods that exist with exactly
        // that event parameter type, or registering an instance throws when the method cannot be
        // resolved.
        putIndex(new SimpleSubscriberInfo(com.evdarex.datacenter.proxy.NotifyProxy.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", LogoutEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Takes the map key from the info itself, so the key always matches the class the entry
     * describes. It is called only from the static initializer, before any lookup.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this with the class being registered and may call it again for that class's
     * superclasses. Returning null for a class not in the table makes EventBus find that class's
     * handlers by reflection instead.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The lookup is by exact class. A subclass of a listed class gets no match here, even
        // though it inherits the listed handlers.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
