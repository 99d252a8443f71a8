package com.evdarex.sliao.ui.room.games.eggs.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.BuyHammerBean;
import com.evdarex.datacenter.http.modules.business.voice.room.egg.beans.ExchangeBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggHammerGoodsInfoBean;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

/**
 * The golden-egg game of a screen (activity scoped): the self user's diamonds, which hammers are
 * bought with, and the calls that change them.
 */
public class RoomEggViewModel extends ViewModel {
    private final MutableLiveData<Long> mDiamond =
            new MutableLiveData<>(SelfRepository.getInstance().getSelfDiamondNum());
    private final Disposable mDiamondLoad;

    public RoomEggViewModel() {
        // The cached balance shows until the server's arrives; on failure the cached one stays.
        mDiamondLoad = SelfRepository.getInstance().getSelfCoinNum(1)
                .subscribe(r -> mDiamond.setValue(r.getNum()), e -> {
                });
    }

    /**
     * The self user's diamonds, never null.
     */
    public LiveData<Long> getDiamond() {
        return mDiamond;
    }

    public Single<VoiceRoomEggHammerGoodsInfoBean> getEggHammerGoodsInfo(int hammerType) {
        return VoiceRoomRepository.getInstance().getEggHammerGoodsInfo(hammerType);
    }

    /**
     * Buys num hammers of the type through its goods; the diamonds left are kept.
     */
    public Single<BuyHammerBean> buyEggHammer(int hammerType, long goodsId, int num) {
        return VoiceRoomRepository.getInstance().buyEggHammer(hammerType, goodsId, num)
                .map(r -> {
                    mDiamond.postValue(r.getBalance());
                    return r;
                });
    }

    /**
     * Exchanges the chosen number of a bag gift (as KnapsackGiftExchangeDialog hands it back) for
     * diamonds; the diamonds after it are kept.
     */
    public Single<ExchangeBean> exchangeKnapsackGift(KnapsackGiftExchangeBean bean) {
        return VoiceRoomRepository.getInstance().exchangeKnapsackGift(bean.getId(), bean.getExchangeNum())
                .map(r -> {
                    mDiamond.postValue(r.getBalance());
                    return r;
                });
    }

    @Override
    protected void onCleared() {
        mDiamondLoad.dispose();
    }
}
