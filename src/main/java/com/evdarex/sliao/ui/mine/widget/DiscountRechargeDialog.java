/*
 * Presents up to three discounted recharge offers in a list and, optionally, the user's current
 * diamond count. Each row shows the original price, the saving and the price on its recharge
 * button. A tapped offer is sent to the listener with its id and a payment description. Data is
 * fetched in onStart and the subscriptions are dropped in onStop, so each show reloads the list.
 * An empty offer list, or a tap on the no-discount row, hands control to the listener's
 * onNoDiscount instead.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.beans.DiscountRechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThrottleOnItemChildClickListener;
import com.evdarex.uikit.view.SpaceItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class DiscountRechargeDialog extends BaseDialog {

    public interface Listener {
        void onNoDiscount(DiscountRechargeDialog dlg);

        void onGoodsSelected(DiscountRechargeDialog dlg, long id, String desc);
    }

    /**
     * Set through setListener. Most callbacks check it for null, but the empty-list path in
     * onStart calls it directly, so set it before showing.
     */
    private Listener mListener;
    /**
     * Created lazily in onStart and disposed and nulled in onStop, which lets a restart build a
     * fresh container.
     */
    private CompositeDisposable mDisposable;
    private BaseQuickAdapter<DiscountRechargeShopItemBean, BaseViewHolder> mAdapter;
    /**
     * Hides the diamond row, skips the balance request and picks between the two no-discount label
     * strings.
     */
    private final boolean isShowDiamond;
    private TextView diamondTV;

    public DiscountRechargeDialog(Activity activity, boolean isShowDiamond) {
        super(activity);
        this.isShowDiamond = isShowDiamond;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_discount_recharge;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        LinearLayout llDiamond = findViewById(R.id.ll_diamond);
        diamondTV = findViewById(R.id.tv_diamond);
        RecyclerView rvGoods = findViewById(R.id.rv_goods);
        LinearLayout llNoDiscount = findViewById(R.id.ll_no_discount);
        TextView tvNoDiscount = findViewById(com.evdarex.sliao.R.id.tv_no_discount);
        // Hidden rows use GONE, so they take up no space.
        llDiamond.setVisibility(isShowDiamond ? View.VISIBLE : View.GONE);

        (mAdapter = new BaseQuickAdapter<DiscountRechargeShopItemBean, BaseViewHolder>(R.layout.app_dialog_discount_recharge_goods_item) {
            @Override
            protected void convert(BaseViewHolder holder, DiscountRechargeShopItemBean bean) {
                holder.setText(R.id.tv_origin_price, I18nUtil.formatString(getContext().getString(R.string.app_dialog_discount_recharge_goods_origin_price), StringUtil.formatString(bean.getOriginPrice(), 2)));
                // The saving is originPrice minus price, shown with two decimals; for example 30
                // and 25.5 give 4.50.
                holder.setText(R.id.tv_discount, I18nUtil.formatString(getContext().getString(R.string.app_dialog_discount_recharge_goods_discount), StringUtil.formatString(bean.getOriginPrice() - bean.getPrice(), 2)));
                holder.setText(R.id.tv_name, bean.getName());
                Button button = holder.getView(R.id.btn_recharge);
                button.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_discount_recharge_goods_price), StringUtil.formatString(bean.getPrice(), 2)));
            }
        }).addChildClickViewIds(R.id.btn_recharge);

        // The lambda is cast to ThrottleOnItemChildClickListener so it is registered as that type.
        // Only the recharge button was added as a child click view, which the id check repeats.
        mAdapter.setOnItemChildClickListener((ThrottleOnItemChildClickListener) (adapter, view, position) -> {
            if (view.getId() == R.id.btn_recharge) {
                if (mListener != null) {
                    // Builds the payment description from the item's name and its price formatted
                    // to two decimals.
                    String desc = getContext().getString(R.string.app_qrcode_pay_des, mAdapter.getItem(position).getName(), StringUtil.formatString(mAdapter.getItem(position).getPrice(), 2));
                    mListener.onGoodsSelected(this, mAdapter.getItem(position).getId(), desc);
                }
            }
        });
        rvGoods.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvGoods.setAdapter(mAdapter);
        // SpaceItemDecoration adds 19dp between offer rows.
        rvGoods.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(19f), 0, 0));

        llNoDiscount.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onNoDiscount(this);
            }
        });
        tvNoDiscount.setText(isShowDiamond ? R.string.app_dialog_discount_recharge_no_discount : R.string.app_dialog_discount_recharge_no_discount1);
        // Taps outside the dialog do not close it, so it closes only through the listener or the
        // back key.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop nulls the container, so a restart lands here and makes a new one.
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        // The balance request runs only when the diamond row is visible; getSelfCoinNum is called
        // with argument 1.
        if (isShowDiamond)
            mDisposable.add(SelfRepository.getInstance()
                    .getSelfCoinNum(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(coinNumBean -> {
                        diamondTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_discount_recharge_diamond), coinNumBean.getNum()));
                    }, CentralHub.getService(IToast.class)::toastThrowable));

        mDisposable.add(ShopRepository.getInstance()
                .getDiscountRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(discountRechargeShopItemBeans -> {
                    // A null list is treated as empty.
                    if (discountRechargeShopItemBeans == null) {
                        discountRechargeShopItemBeans = new ArrayList<>();
                    }
                    // With no offers the listener decides what to do. The empty list is still
                    // passed to the adapter below.
                    if (discountRechargeShopItemBeans.isEmpty()) {
                        mListener.onNoDiscount(DiscountRechargeDialog.this);
                    }
                    // Show only the last three items
                    List<DiscountRechargeShopItemBean> newDiscountRechargeShopItemBeans;
                    // For example, 5 offers give subList(2, 5), which is the items at indices 2, 3
                    // and 4.
                    if (discountRechargeShopItemBeans.size() > 3) {
                        newDiscountRechargeShopItemBeans = discountRechargeShopItemBeans.subList(discountRechargeShopItemBeans.size() - 3, discountRechargeShopItemBeans.size());
                    } else {
                        newDiscountRechargeShopItemBeans = discountRechargeShopItemBeans;
                    }
                    mAdapter.setList(newDiscountRechargeShopItemBeans);
                }, CentralHub.getService(IToast.class)::toastThrowable)
        );
    }

    @Override
    protected void onStop() {
        // Disposing here stops results from arriving after the dialog leaves the screen.
        super.onStop();
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }
}
