/*
 * Shows a three-column gift grid for the golden egg game in one of two modes, chosen by whether a
 * gift list was passed in. With a list, dataProcessing turns each ConfigBean.GiftBean into an
 * EggGiftBean marked as crashed, and the row shows only its icon. With null, the title switches to
 * the rewards text, and getEggGiftConfigs fetches the configuration for the hammer type and marks
 * each entry as not crashed, so the row shows name and price. onCreate reads both arguments before
 * onCreateDialog builds the adapter and picks the mode. onStart then centres the window at a fixed
 * width.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggConfigItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.EggGiftBean;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RoomGoldenEggCrashResultDialog extends DialogFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_LIST = "list";
    private static final String HAMMER_TYPE = "hammerType";
    private RecyclerView giftResultRV;
    private BaseQuickAdapter<EggGiftBean, BaseViewHolder> giftAdapter;
    /**
     * Null selects the fetch mode in onCreateDialog. An empty list still counts as given and
     * produces an empty grid with the default title.
     */
    private List<ConfigBean.GiftBean> gifts;
    /**
     * Used only in the fetch mode, as the argument to getEggConfigs.
     */
    private int hammerType;
    private TextView titleTV;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; all state comes
     * from the arguments Bundle.
     */
    public RoomGoldenEggCrashResultDialog() {
    }

    /**
     * The list may be null. putParcelableArrayList stores the null, and getParcelableArrayList in
     * onCreate returns it, which is what selects the fetch mode.
     */
    public static RoomGoldenEggCrashResultDialog newInstance(@Nullable ArrayList<ConfigBean.GiftBean> list, int hammerType) {
        RoomGoldenEggCrashResultDialog fragment = new RoomGoldenEggCrashResultDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_LIST, list);
        args.putInt(HAMMER_TYPE, hammerType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = requireArguments();
        gifts = arguments.getParcelableArrayList(ARG_LIST);
        hammerType = arguments.getInt(HAMMER_TYPE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_golden_eggs_carsh_result, null);
        giftResultRV = view.findViewById(R.id.rv_gift_result);
        titleTV = view.findViewById(R.id.tv_title);
        // Three cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 3);
        giftResultRV.setLayoutManager(layoutManager);
        // Both branches hide the count view and clear the image's selected state, so a recycled
        // holder carries nothing over from another row; only the price and name views differ
        // between the modes.
        giftAdapter = new BaseQuickAdapter<EggGiftBean, BaseViewHolder>(R.layout.app_item_find_gift) {
            @Override
            protected void convert(@NotNull BaseViewHolder baseViewHolder, EggGiftBean bean) {
                ImageUtil.getInstance().loadImage(getContext(), bean.getIcon(), baseViewHolder.getView(R.id.iv_gift), 0, null);
                baseViewHolder.setText(R.id.tv_gift_name, bean.getName());
                // Crashed entries come from dataProcessing and carry no price, so price and name
                // are hidden and only the icon is left (the name is set above but not shown).
                if (bean.isCrash()) {
                    baseViewHolder.setGone(R.id.tv_gift_num, true);
                    baseViewHolder.setGone(R.id.tv_gift_price, true);
                    baseViewHolder.setGone(R.id.tv_gift_name, true);
                    baseViewHolder.getView(R.id.iv_gift).setSelected(false);
                } else {
                    // The cast to int drops any fractional part before display, and the price view
                    // is made visible again in case a recycled holder had it hidden.
                    baseViewHolder.setText(R.id.tv_gift_price, String.valueOf((int) bean.getPrice()));
                    baseViewHolder.setVisible(R.id.tv_gift_price, true);
                    baseViewHolder.setGone(R.id.tv_gift_num, true);
                    baseViewHolder.setGone(R.id.tv_gift_name, false);
                    baseViewHolder.getView(R.id.iv_gift).setSelected(false);
                }
            }
        };
        // In the list mode dataProcessing fills the adapter at once; in the fetch mode the grid
        // stays empty until the request answers.
        if (gifts != null) {
            dataProcessing();
        } else {
            titleTV.setText(R.string.app_room_games_eggs_gift_rewards);
            getEggGiftConfigs();
        }
        giftResultRV.setAdapter(giftAdapter);
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // A fixed width given in dp is converted to pixels for the current screen density.
            params.width = SizeUtils.dp2px(305.5f);
            params.dimAmount = 0.0f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

    }

    /**
     * Copies only id, icon and name, leaving the price at its default. Setting crash to true makes
     * convert hide the price and name.
     */
    private void dataProcessing() {
        List<EggGiftBean> eggGiftBeans = new ArrayList<>();
        for (int i = 0; i < gifts.size(); i++) {
            EggGiftBean eggGiftBean = new EggGiftBean();
            eggGiftBean.setCrash(true);
            eggGiftBean.setGiftId(gifts.get(i).getGiftId());
            eggGiftBean.setIcon(gifts.get(i).getIcon());
            eggGiftBean.setName(gifts.get(i).getName());
            eggGiftBeans.add(eggGiftBean);
        }
        giftAdapter.setList(eggGiftBeans);
    }

    /**
     * Results arrive on the main thread, and the subscription is disposed at ON_DESTROY; errors go
     * to the toast service. Each item supplies its own price, while icon and name come from its
     * nested gift. No gift id is copied in this mode.
     */
    private void getEggGiftConfigs() {
        VoiceRoomRepository.getInstance().getEggConfigs(hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceRoomEggConfigItemBean -> {
                    List<EggGiftBean> eggGiftBeans = new ArrayList<>();
                    for (VoiceRoomEggConfigItemBean bean : voiceRoomEggConfigItemBean
                    ) {
                        EggGiftBean eggGiftBean = new EggGiftBean();
                        eggGiftBean.setPrice(bean.getPrice());
                        eggGiftBean.setCrash(false);
                        eggGiftBean.setIcon(bean.getGift().getIcon());
                        eggGiftBean.setName(bean.getGift().getName());
                        eggGiftBeans.add(eggGiftBean);
                    }
                    giftAdapter.setList(eggGiftBeans);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
