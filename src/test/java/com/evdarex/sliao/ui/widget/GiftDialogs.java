package com.evdarex.sliao.ui.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoConfigChangedEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.call.model.CallRoomViewModel;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Profile;
import com.evdarex.stub.server.Store;
import com.evdarex.stub.server.Wallet;
import com.evdarex.uikit.activity.ViewModelActivity;

import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

/**
 * What the gift dialog tests share: the stand-in server with a signed-in user holding diamonds,
 * an animation for every downloadable effect, and a host screen that records the dialogs' callbacks.
 */
public final class GiftDialogs {
    public static final int DIAMOND = 1;
    public static final int COIN = 2;

    public ApiServer server;
    public Store.User self;
    public final List<Long> notEnoughMoneyFor = new ArrayList<>();
    private File svga;

    public void start(long diamonds) throws Exception {
        svga = File.createTempFile("effect", ".svga");
        svga.deleteOnExit();
        // every downloadable animation is this SVGA 2 file: 10 frames at 20 fps
        try (OutputStream out = new DeflaterOutputStream(new FileOutputStream(svga))) {
            out.write(new byte[]{0x12, 0x04, 0x18, 20, 0x20, 10});
        }
        HomeScreen home = HomeScreen.start();
        server = home.server;
        self = home.user;
        VerifyRepository.getInstance().getEventBus().register(this);
        CentralHub.registerService(IDyResourceHelper.class, path -> svga.getPath());
        Wallet.of(self).add(server.store, DIAMOND, diamonds, "test", "给测试账号充值");
        // made before the post, as it listens for the change on VerifyRepository's bus
        MoLiaoRepository.getInstance();
        VerifyRepository.getInstance().getEventBus().post(new MoLiaoConfigChangedEvent());
        HomeScreen.await(() -> MoLiaoRepository.getInstance().getConfigFromLocal().getGiftTipsLimit() != null);
    }

    /**
     * Lets the app's work in flight end before the next test: a main-thread event bus delivery
     * still queued when Robolectric resets the looper would never be made, and that bus would
     * deliver on the main thread no more.
     */
    public void stop() throws InterruptedException {
        VerifyRepository.getInstance().getEventBus().unregister(this);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The app was told the balance was too low (the user it was for). */
    @Subscribe
    public void on(NotEnoughMoneyEvent event) {
        notEnoughMoneyFor.add(event.getUserId());
    }

    /** The self user as a certified real-person woman, on the server and in the app's copy. */
    public void becomeCertifiedWoman() {
        Profile profile = Profile.of(self);
        profile.gender = 0;
        profile.isCertified = true;
        profile.isRealPerson = true;
        TUser user = new TUser(SelfRepository.getInstance().getSelfUserInfoFromLocal());
        user.setGender(0);
        user.setIsCertified(true);
        user.setIsRealPerson(true);
        SelfInfoProxy.getInstance().setUserInfo(user);
    }

    /** Another account of the server. */
    public Store.User otherUser() {
        return server.store.createUser();
    }

    /** The value of a request whose result may be delivered on the main thread. */
    public static <T> T await(Single<T> single) {
        TestObserver<T> observer = single.test();
        HomeScreen.await(observer::isTerminated);
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    public static Host host(Long callWithUserId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Host.class);
        if (callWithUserId != null) {
            intent.putExtra(CallRoomViewModel.KEY_USER_ID, callWithUserId.longValue());
        }
        return Robolectric.buildActivity(Host.class, intent).setup().get();
    }

    /** Shows the dialog over a new host screen. */
    public static Dialog show(DialogFragment fragment) {
        return show(host(null), fragment);
    }

    public static Dialog show(Host host, DialogFragment fragment) {
        fragment.show(host.getSupportFragmentManager(), "gift");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragment.requireDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The view of the gift at index of the gift pager (ten a page), once its pages are laid out. */
    public static View gift(Dialog dialog, int index) {
        ViewPager2 pager = dialog.findViewById(R.id.vp_gift);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        HomeScreen.await(() -> pages.findViewHolderForAdapterPosition(index / 10) != null
                && ((RecyclerView) pages.findViewHolderForAdapterPosition(index / 10).itemView)
                .findViewHolderForAdapterPosition(index % 10) != null);
        RecyclerView page = (RecyclerView) pages.findViewHolderForAdapterPosition(index / 10).itemView;
        return page.findViewHolderForAdapterPosition(index % 10).itemView;
    }

    /** How many gifts the pager shows, once its first gift is laid out. */
    public static int giftCount(Dialog dialog) {
        gift(dialog, 0);
        ViewPager2 pager = dialog.findViewById(R.id.vp_gift);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        int count = 0;
        for (int i = 0; i < pages.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = pages.findViewHolderForAdapterPosition(i);
            count += ((RecyclerView) holder.itemView).getAdapter().getItemCount();
        }
        return count;
    }

    /**
     * The screen the dialogs are shown over (a call room when it has a user to call with); it
     * records what they report.
     */
    public static class Host extends ViewModelActivity<CallRoomViewModel>
            implements MoLiaoSendGiftDialog.MoLiaoSendGiftDialogListener, SendGiftDialog2.RoomGiftDialogListener {
        final List<Object> reports = new ArrayList<>();

        @Override
        protected Class<CallRoomViewModel> getViewModelClass() {
            return CallRoomViewModel.class;
        }

        @Override
        protected int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void giftDialogSendSuccess(RoomGiftKnapsackListBean giftBean) {
            reports.add(giftBean);
        }

        @Override
        public void giftDialogNotEnoughMoney() {
            reports.add("not enough money");
        }

        @Override
        public void getGiftOtherListener() {
            reports.add("other");
        }
    }
}
