/*
 * The bottom-sheet dialog reloads the recharge packages from the repository on each start and
 * shows them in a three-column grid on the main thread. The subscription is disposed on stop. A
 * tap on a package, on more or on service goes to an optional listener, and the dialog does not
 * close itself. Width and gravity come from overriding the BaseDialog hooks, not from the layout.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A bottom sheet for a user short of diamonds: the recharge packages, more recharge options, and
 * customer service. The packages reload on each show.
 */
public class RechargeDialog extends BaseDialog {

    public interface RechargeDialogListener {
        void rechargeItem(RechargeDialog dialog, RechargeShopItemBean item);

        void rechargeMore(RechargeDialog dialog);

        void rechargeService(RechargeDialog dialog);
    }

    private RechargeDialogListener mListener;
    private CompositeDisposable mDisposable;
    private BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder> mAdapter;

    public RechargeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_recharge;
    }

    /**
     * MATCH_PARENT together with BOTTOM gravity lets the sheet span the screen's width at its
     * foot.
     */
    @Override
    protected int getWindowWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        RecyclerView rechargeRV = findViewById(R.id.rv_recharge);
        mAdapter = new BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder>(R.layout.app_item_recharge) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, RechargeShopItemBean bean) {
                holder.setText(R.id.tv_diamond_num, bean.getName());
                holder.setText(R.id.tv_recharge, StringUtil.formatString(bean.getPrice(), 2));
                holder.setText(R.id.tv_diamond_desc, bean.getLabel());
                holder.setText(R.id.tv_diamond_context, bean.getDesc());
                holder.setGone(R.id.tv_diamond_desc, bean.getLabel() == null);
                holder.setGone(R.id.tv_diamond_context, bean.getDesc() == null);
                // Every row gets the same backgrounds on each bind, because this grid has no
                // chosen state.
                holder.setBackgroundResource(R.id.item_root, R.drawable.app_mine_recharge_center_item_bg);
                holder.setBackgroundResource(R.id.tv_recharge, R.drawable.app_mine_recharge_center_item_btn_bg);
            }
        };
        // A tap hands over the row's item directly, and no selection is kept.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mListener != null) {
                mListener.rechargeItem(this, mAdapter.getItem(position));
            }
        });
        rechargeRV.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rechargeRV.setAdapter(mAdapter);

        findViewById(R.id.tv_more).setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.rechargeMore(this);
            }
        });
        findViewById(R.id.tv_service).setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.rechargeService(this);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop sets this to null, so each start creates a new one.
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        // A success replaces the whole list. A failure is toasted and leaves the rows from the
        // last load in place.
        mDisposable.add(VoiceRepository.getInstance().getRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mAdapter::setList, CentralHub.getService(IToast.class)::toastThrowable));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing stops a load still pending, so setList never runs after the dialog stops.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    public void setListener(RechargeDialogListener listener) {
        mListener = listener;
    }
}
