/*
 * Holds process-wide state as a lazily created singleton: the feature modules, the voice, IM and
 * audio-identification SDK handles, and shared HTTP headers. init stores these and registers
 * EventBus indexes. It also registers downloader and uploader services with CentralHub and obtains
 * the repository singletons. A second phase, run directly or on a PrivacyAgreedEvent, checks the
 * network's IPv6 status off the main thread, installs the face SDK to match, and notifies a
 * listener. The getters for modules and SDKs return null until init has run.
 */
package com.evdarex.datacenter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alipay.face.api.ZIMFacade;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.IMRepository;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRecommendVideoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoServerRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SearchHistoryRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.datacenter.repository.VoiceMatchRoomRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameGuessRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.services.UploaderImpl;
import com.evdarex.datacenter.services.download.DownloaderImpl;
import com.evdarex.datacenter.utils.EventBusUtil;
import com.evdarex.datacenter.utils.Ipv6NetworkUtil;
import com.evdarex.datacenter.utils.SensitiveWordUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class DataCenter {
    /**
     * volatile lets other threads see a fully constructed instance once the reference is published
     * by the double-checked lock below.
     */
    private static volatile DataCenter sInstance;
    /**
     * A ConcurrentHashMap lets headers be put and read from different threads; like any
     * ConcurrentHashMap it throws on a null key or value.
     */
    private final Map<String, String> mHttpHeaders = new ConcurrentHashMap<>();
    private List<BaseModule> mModules;
    private IVoiceSDK mVoiceSDK;
    private IImSDK mIMSDK;

    private IAudioIdentifySDK mAudioIdentifySDK;

    private DataCenter() {

    }

    /**
     * The first check skips locking once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from each creating an instance.
     */
    public static DataCenter getInstance() {
        if (sInstance == null) {
            synchronized (DataCenter.class) {
                if (sInstance == null) {
                    sInstance = new DataCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Modules may be null or empty; then only the data center's own EventBus index is added.
     */
    public void init(List<BaseModule> modules,
                     IVoiceSDK voiceSDK,
                     IImSDK imSDK,
                     IAudioIdentifySDK audioIdentifySDK) {
        // One index instance is registered for the data center and then handed to every module's
        // addIndex.
        EventBusIndex eventBusIndex = new EventBusIndex();
        addIndex(eventBusIndex);
        mModules = modules;
        mVoiceSDK = voiceSDK;
        mIMSDK = imSDK;
        mAudioIdentifySDK = audioIdentifySDK;
        if (modules != null && modules.size() > 0) {
            for (BaseModule module : modules) {
                module.addIndex(eventBusIndex);
            }
        }

        // service
        CentralHub.registerService(IDownloader.class, DownloaderImpl.getInstance());
        CentralHub.registerService(IUploader.class, UploaderImpl.getInstance());

        // repository
        CommonRepository.getInstance();
        // The discarded getInstance results, here and in the calls around it, serve only to obtain
        // each repository singleton during init.
        IMRepository.getInstance();
        NotifyRepository.getInstance();
        SearchHistoryRepository.getInstance();
        SelfRepository.getInstance();
        UserRepository.getInstance();
        VerifyRepository.getInstance();
        VoiceMatchRepository.getInstance();
        VoiceMatchRoomRepository.getInstance();
        VoiceRepository.getInstance();
        VoiceRoomRepository.getInstance();
        VoiceRoomGameSingRepository.getInstance();
        VoiceRoomGameGuessRepository.getInstance();
        MomentsRepository.getInstance();
        AutoGreetRepository.getInstance();
        MoLiaoCallRepository.getInstance();
        MoLiaoMatchRepository.getInstance();
        MoLiaoRecommendVideoCallRepository.getInstance();
        MoLiaoServerRepository.getInstance();
        ShopRepository.getInstance();

        // These four repositories also need an explicit init, which runs only after every
        // repository above has been obtained.
        MoLiaoCallRepository.getInstance().init();
        MoLiaoMatchRepository.getInstance().init();
        MoLiaoRecommendVideoCallRepository.getInstance().init();
        MoLiaoServerRepository.getInstance().init();

        // manager
        com.evdarex.datacenter.manager.SecurityManager.getInstance();

        //util
        SensitiveWordUtil.getInstance();
    }

    /**
     * Static and set only in onPostExecute, on the main thread; nothing shown ever resets it to
     * false.
     */
    private static boolean ZIMFacadeInit = false;

    public void initThirdAfterPrivacyAgreed(InitListener initListener) {
        Log.i("初始化", "initThirdAfterPrivacyAgreed ing");
        // Once the face SDK is installed, a listener is told at once; before that, the install
        // below runs first.
        if (ZIMFacadeInit && initListener != null) {
            initListener.initFinish();
            return;
        }
        // Only one listener slot exists, so this replaces any listener stored by an earlier call.
        this.initListener = initListener;
        // The application context is the single parameter; the check itself runs on a background
        // thread.
        new Ipv6CheckTask().execute(Utils.getApp());
    }

    private InitListener initListener;

    public interface InitListener {
        void initFinish();
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread; no listener is passed, so only the
     * install matters here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(PrivacyAgreedEvent event) {
        initThirdAfterPrivacyAgreed(null);
    }

    /**
     * As an inner class it reads the enclosing initListener when it finishes, so the listener
     * stored last before completion is the one told.
     */
    private class Ipv6CheckTask extends AsyncTask<Context, Void, Boolean[]> {

        @Override
        protected Boolean[] doInBackground(Context... params) {
            // Only the first context is used; execute is called with exactly one.
            Context context = params[0];
            boolean isIpv6Network = Ipv6NetworkUtil.isIpv6Network(context);
            boolean isPureIpv6Network = Ipv6NetworkUtil.isPureIpv6Network(context);
            // Index 0 holds whether the network is IPv6 at all and index 1 whether it is
            // IPv6-only; onPostExecute reads them by those positions.
            return new Boolean[]{isIpv6Network, isPureIpv6Network};
        }

        @Override
        protected void onPostExecute(Boolean[] results) {
            // onPostExecute runs on the main thread, so the install and the flag write happen
            // there.
            super.onPostExecute(results);
            boolean isIpv6Network = results[0];
            boolean isPureIpv6Network = results[1];

            // For example, results {true, false} select installIPv6, and {false, false} select the
            // plain install.
            if (isIpv6Network) {
                ZIMFacade.installIPv6(Utils.getApp());
            } else {
                ZIMFacade.install(Utils.getApp());
            }
            // Set after the install, so a later call that passes a listener gets an immediate
            // callback instead of a new check.
            ZIMFacadeInit = true;
            if (initListener != null) {
                initListener.initFinish();
            }
        }
    }

    /**
     * The index is forwarded unchanged to EventBusUtil; init uses this same path for its own
     * index.
     */
    public void addIndex(SubscriberInfoIndex index) {
        EventBusUtil.addIndex(index);
    }

    public void putHttpHeader(String key, String value) {
        mHttpHeaders.put(key, value);
    }

    /**
     * Returns the live map rather than a copy, so later putHttpHeader calls show through to anyone
     * holding it.
     */
    public Map<String, String> getHttpHeaders() {
        return mHttpHeaders;
    }

    /**
     * Returns the list exactly as passed to init, which may be null.
     */
    public List<BaseModule> getModules() {
        return mModules;
    }

    /**
     * This getter and the two below return null until init has stored the SDK handles.
     */
    public IVoiceSDK getVoiceSDK() {
        return mVoiceSDK;
    }

    public IImSDK getIMSDK() {
        return mIMSDK;
    }

    public IAudioIdentifySDK getAudioIdentifySDK() {
        return mAudioIdentifySDK;
    }
}
