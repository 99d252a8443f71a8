/*
 * Shows a bottom-anchored dialog where the user picks one gift from a horizontal list and creates
 * a room box with it. onCreateDialog wires the views, then requests the gift list and the coin
 * balance; onAttach gathers the listeners beforehand, from the host context or from fragments of
 * the activity, as the boolean argument decides. Tapping a gift stores it in giftBean, enables the
 * button and plays a shrinking icon animation. Pressing the button checks ten times the price
 * against the cached balance, then either reports too little money or calls boxCreate, dismissing
 * and notifying listeners on success.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxGiftListBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RoomBoxCreateDialog extends DialogFragment {
    /**
     * Argument key read in onAttach; true means the attaching context itself must implement the
     * listener interface, false means matching fragments are collected instead.
     */
    private static final String IS_ACTIVITY = "is_activity";
    /**
     * Cleared and refilled on every attach so listeners are not duplicated; every event loop below
     * notifies them in insertion order.
     */
    private final List<RoomBoxCreateDialogListener> mListeners = new ArrayList<>();
    private BaseQuickAdapter<VoiceRoomBoxGiftListBean.GiftBean, BaseViewHolder> giftAdapter;
    private Button encapsulationBTN;
    private RecyclerView selectGiftRV;
    /**
     * Gift currently chosen; null until an item is tapped and reset whenever the dialog is
     * rebuilt.
     */
    private VoiceRoomBoxGiftListBean.GiftBean giftBean;
    private ImageView giftIconIV;
    /**
     * Item view that last showed the selected gift, kept so the highlight can be moved to the next
     * tapped item.
     */
    private View giftView;
    /**
     * Balance cached by getUserCoin; stays 0 until the first response arrives, so an early click
     * reports not enough money for any positive price.
     */
    private long userCoin;
    private int widthPixels;
    private ImageView boxExplainIV;

    /**
     * onAttach calls requireArguments, so the dialog must be created through this factory or
     * attaching throws.
     */
    public static RoomBoxCreateDialog newInstance(boolean isActivity){
        RoomBoxCreateDialog dialog = new RoomBoxCreateDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_ACTIVITY,isActivity);
        dialog.setArguments(bundle);
        return dialog;
    }

    public interface RoomBoxCreateDialogListener {
        void roomBoxCreateDialogSuccess();

        void roomBoxCreateDialogNotEnoughMoney();

        void roomBoxCreateDialogNotice();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        widthPixels = requireContext().getResources().getDisplayMetrics().widthPixels;
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_treasure_box_created, null);
        giftIconIV = view.findViewById(R.id.iv_gift_icon);
        selectGiftRV = view.findViewById(R.id.rv_select_gift);
        encapsulationBTN = view.findViewById(R.id.btn_encapsulation);
        boxExplainIV = view.findViewById(R.id.iv_box_explain);
        giftBean = null;

        boxExplainIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                for (RoomBoxCreateDialogListener listener : mListeners) {
                    listener.roomBoxCreateDialogNotice();
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(),RecyclerView.HORIZONTAL,false);
        selectGiftRV.setLayoutManager(linearLayoutManager);
        giftAdapter = new BaseQuickAdapter<VoiceRoomBoxGiftListBean.GiftBean, BaseViewHolder>(R.layout.app_item_room_games_box_gift) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, VoiceRoomBoxGiftListBean.GiftBean giftBean) {
                ImageUtil.getInstance().loadImage(
                        requireContext(),
                        giftBean.getGift().getIcon(),
                        holder.getView(R.id.iv_gift_icon),
                        0,
                        null);
                holder.setText(R.id.tv_gift_name,giftBean.getGift().getName());
                // The price is cast to int before display, so a fractional price such as 9.9 shows
                // as 9.
                holder.setText(R.id.tv_gift_price,String.valueOf((int)giftBean.getPrice()));
                // A recycled view shows the selection of the gift it now holds, and the view of the
                // chosen gift is the one the next tap deselects.
                boolean selected = giftBean == RoomBoxCreateDialog.this.giftBean;
                holder.itemView.setSelected(selected);
                if (selected) {
                    giftView = holder.itemView;
                }
            }
        };

        giftAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            giftBean = (VoiceRoomBoxGiftListBean.GiftBean) adapter.getItem(position);
            // On the first tap giftView is still null, so it is pointed at the tapped view; the
            // deselect and reselect below then leave that same view selected.
            if (giftView == null) {
                giftView = itemView;
            }
            giftView.setSelected(false);
            itemView.setSelected(true);
            giftView = itemView;

            scaleAnimation(itemView.findViewById(R.id.iv_gift_icon));
        });

        selectGiftRV.setAdapter(giftAdapter);

        // The button starts half transparent and disabled; scaleAnimation enables it once a gift
        // has been tapped.
        encapsulationBTN.getBackground().setAlpha(127);
        encapsulationBTN.setEnabled(false);
        encapsulationBTN.setOnClickListener(view1 -> {
            if (giftBean == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_game_box_select_gift);
                return;
            }

            // Creating a box costs ten times the gift price: a price of 52 needs 520 coins, and
            // with 519 the listeners hear of the shortfall and no request is sent.
            if (giftBean.getPrice() * 10.0 > userCoin) {
                for (RoomBoxCreateDialogListener listener : mListeners) {
                    listener.roomBoxCreateDialogNotEnoughMoney();
                }
                return;
            }
            createBox(giftBean.getGift().getGiftId());
        });

        // Both requests run asynchronously; the list fills the adapter whenever it arrives, and
        // the balance is fetched again in onResume.
        getBoxGiftList();
        getUserCoin();

        return new AlertDialog
                .Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Bundle bundle = requireArguments();
        // With the flag set, the context must implement the listener; a failed cast is rethrown as
        // a ClassCastException carrying a message.
        if (bundle.getBoolean(IS_ACTIVITY)){
            try {
                mListeners.clear();
                RoomBoxCreateDialogListener listener = (RoomBoxCreateDialogListener) context;
                mListeners.add(listener);
            } catch (ClassCastException e) {
                throw new ClassCastException(context + " must implement RoomBoxCreateDialogListener");
            }
        }else {
            // Otherwise every fragment held directly by the activity's support FragmentManager
            // that implements the listener is registered; fragments nested in child managers are
            // not scanned.
            FragmentManager supportFragmentManager = requireActivity().getSupportFragmentManager();
            List<Fragment> fragments = supportFragmentManager.getFragments();
            mListeners.clear();
            for (Fragment fragment : fragments) {
                if (fragment instanceof RoomBoxCreateDialogListener){
                    RoomBoxCreateDialogListener listener = (RoomBoxCreateDialogListener) fragment;
                    mListeners.add(listener);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is non-null only once onCreateDialog has built the dialog; requireNonNull
        // throws otherwise.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window is made full width, wrap-content height, pinned to the bottom, undimmed and
        // transparent behind the inflated layout.
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.0f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume keeps the cached balance current for the price check; on the
        // first show this is a second request after the one from onCreateDialog.
        getUserCoin();
    }

    private void getUserCoin() {
        SelfRepository.getInstance()
                .getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(coinNumBean -> userCoin = coinNumBean.getNum(),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void getBoxGiftList() {
        VoiceRoomRepository.getInstance()
                .boxGiftList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceRoomBoxGiftListBean -> {
                    List<VoiceRoomBoxGiftListBean.GiftBean> giftList = voiceRoomBoxGiftListBean.getGifts();
                    // setList replaces the whole list, but giftBean and giftView keep any earlier
                    // selection.
                    giftAdapter.setList(giftList);
                },CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void createBox(Long giftId) {
        VoiceRoomRepository.getInstance()
                .boxCreate(giftId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_game_box_create_successful);
                    // The dialog is dismissed before the listeners are told of success.
                    dismiss();
                    for (RoomBoxCreateDialogListener listener : mListeners) {
                        listener.roomBoxCreateDialogSuccess();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void scaleAnimation(View view) {
        // Raising the background alpha from the initial 127 and enabling the button marks that a
        // gift is now selected.
        encapsulationBTN.getBackground().setAlpha(225);
        encapsulationBTN.setEnabled(true);

        int[] location = new int[2];
        // Window coordinates of the tapped icon become the overlay icon's RelativeLayout margins,
        // so the animation starts at the tapped item.
        view.getLocationInWindow(location);

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftIconIV.getLayoutParams();
        layoutParams.setMargins(location[0], location[1], 0, 0);
        giftIconIV.setLayoutParams(layoutParams);

        ImageUtil.getInstance().loadImage(
                requireContext(),
                giftBean.getGift().getIcon(),
                giftIconIV,
                0,
                null);

        AnimationSet animation = new AnimationSet(true);
        // ScaleAnimation pivots are relative to the view, so pivotX is the horizontal screen
        // centre minus the icon's x: at 1080 px width and x 300 the pivot is 240 px right of the
        // icon, at screen x 540, and pivotY lies 80 dp above its top, so shrinking to 0.1 draws
        // the icon toward that point.
        float pivotX = (float) (widthPixels / 2) - location[0];
        float pivotY = -SizeUtils.dp2px(80);
        Animation scaleAnimation = new ScaleAnimation(1f, 0.1f, 1f, 0.1f, pivotX, pivotY);
        // The animation lasts one second with no fill-after, so the view returns to full size at
        // its margins when it ends; the listener then repositions it.
        scaleAnimation.setDuration(1000);
        animation.addAnimation(scaleAnimation);
        giftIconIV.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The icon is parked at a fixed spot: left margin of half the screen width minus
                // 25 dp and top margin of 7 dp, e.g. 540 − 75 = 465 px and 21 px on a 1080 px wide
                // screen at density 3.
                layoutParams.setMargins((widthPixels) / 2 - SizeUtils.dp2px(25) , SizeUtils.dp2px(7),0,0);
                giftIconIV.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
