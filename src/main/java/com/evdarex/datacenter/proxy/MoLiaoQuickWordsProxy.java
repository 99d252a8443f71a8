package com.evdarex.datacenter.proxy;

import android.util.Log;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.quickwords.Api;
import com.evdarex.datacenter.repository.CommonRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Single;
import io.reactivex.internal.functions.Functions;

/**
 * The quick words offered in chat; the list is fetched again after the server config changed.
 */
public class MoLiaoQuickWordsProxy {
    private static final String TAG = "MoLiaoQuickWordsProxy";
    private static volatile MoLiaoQuickWordsProxy sInstance;

    public static MoLiaoQuickWordsProxy getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoQuickWordsProxy.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoQuickWordsProxy();
                }
            }
        }
        return sInstance;
    }

    @Nullable
    private volatile List<String> mQuickWords;
    /**
     * The user's own words as last fetched, so that one can be removed at once.
     */
    @Nullable
    private volatile List<String> mCustomWords;

    private MoLiaoQuickWordsProxy() {
        CommonRepository.getInstance().getEventBus().register(this);
    }

    /**
     * The cached words were made under the old config: they are dropped, and the next read
     * fetches them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        mQuickWords = null;
    }

    /**
     * The first num words of the catalogue, fetched once and then kept.
     */
    public Single<List<String>> getQuickWords(int num) {
        List<String> words = mQuickWords;
        if (words != null) {
            return Single.just(words);
        }
        return Api.list(num).map(r -> {
            List<String> fetched = r.getWords() != null ? r.getWords() : new ArrayList<>();
            mQuickWords = fetched;
            return fetched;
        });
    }

    /**
     * The user's own words, fetched each time (they are added elsewhere).
     */
    public Single<List<String>> getCustomQuickWords() {
        return Api.customList().map(r -> {
            List<String> fetched = new CopyOnWriteArrayList<>();
            if (r.getWords() != null) {
                fetched.addAll(r.getWords());
            }
            mCustomWords = fetched;
            return fetched;
        });
    }

    /**
     * Removes one of the user's own words; false when the words are none of them. The server is
     * told in the background.
     */
    public boolean removeCustomQuickWords(String words) {
        List<String> custom = mCustomWords;
        if (custom == null || !custom.remove(words)) {
            return false;
        }
        Api.removeCustom(words).subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "removeCustom failed", e));
        return true;
    }
}
