/*
 * Shows a grid of recharge packages, the user's coin balance and a confirm button that starts
 * payment for the selected package. onStart calls getInfo, which loads the balance, the package
 * list and a maximum charge amount independently, each subscription disposed at ON_STOP. When the
 * list arrives, the current selection is kept if its id is still present. Confirm compares the
 * selected package's price with that maximum to decide whether a discount dialog comes before the
 * channel dialog, which builds a RechargeOrderBean and runs RechargeUtil.recharge. Success reloads
 * everything through getInfo, while some failures open a VIP intro dialog instead of an error
 * toast.
 */
package com.evdarex.sliao.ui.mine;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.RechargeOrderBean;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.VipIntroDialog;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.sliao.util.RechargeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class RechargeActivity extends BaseActivity {
    private static final String NAME = RechargeActivity.class.getName();
    private static final String EXT_USER_ID = NAME + ".user_id";

    private CustomActionBar mActionbar;
    private RecyclerView mRvRecharge;
    private Button confirmBTN;
    private TextView userBalanceTV;
    private BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder> mRechargeAdapter;
    /**
     * Selected package, shared by the adapter's convert, the item click handler, the confirm
     * button and showRechargeChannelDialogDirect; it stays null until a non-empty list has loaded.
     */
    private RechargeShopItemBean itemBean;
    /**
     * Stays 0 until getMaxChargeAmount succeeds, so an early confirm only reaches the discount
     * dialog when the needed amount is 0 or less.
     */
    private double maxChargeAmount;
    /**
     * Nullable target user copied into every order; it is null when neither the intent nor the
     * saved state carried the key.
     */
    private Long userId;

    private TextView bottomRechargeTipTV;

    /**
     * The key is left out for a null id, so initBeforeView can tell "no user" apart from a real
     * id.
     */
    public static Bundle createBundle(Long userId) {
        Bundle bundle = new Bundle();
        if (userId != null) {
            bundle.putLong(EXT_USER_ID, userId);
        }
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state wins over the launch extras, so a recreated activity keeps the id written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        // containsKey is checked because getLong returns 0 for a missing key, which would turn "no
        // user" into id 0.
        if (savedInstanceState != null && savedInstanceState.containsKey(EXT_USER_ID)) {
            userId = savedInstanceState.getLong(EXT_USER_ID);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the key only for a non-null id, keeping the absent-key meaning across recreation.
        if (userId != null) {
            outState.putLong(EXT_USER_ID, userId);
        }
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mRvRecharge = findViewById(R.id.rv_recharge);
        userBalanceTV = findViewById(R.id.tv_user_balance);
        confirmBTN = findViewById(R.id.btn_confirm);
        bottomRechargeTipTV = findViewById(R.id.tv_bottom_recharge_tip);

        mActionbar.setStyle(getString(R.string.app_recharge_title), getString(R.string.app_recharge_look_detail), v -> {
            RouterImpl.getInstance().toDiamondDetail(this);
        });
        mActionbar.getHeaderMenuText().setTextColor(Color.parseColor("#B1B7C8"));

        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // itemBean is null while the list has not loaded yet, or when every list received so
            // far was empty.
            if (itemBean == null) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_recharge_account_toasty);
                return;
            }
            // The origin price is preferred over the selling price. Example: origin 30, price 25,
            // max 50 gives 30 <= 50, so the discount dialog opens; no origin price, price 60, max
            // 50 gives 60 > 50, so the channel dialog opens directly.
            double needMoney = itemBean.getOriginPrice() == null ? itemBean.getPrice() : itemBean.getOriginPrice();
            if (needMoney <= maxChargeAmount) {
                showDiscountRechargeDialog();
            } else {
                showRechargeChannelDialogDirect();
            }
        });

        // Reminder text followed by the customer-service text, which is the only clickable part
        // and opens customer service.
        SpanUtils.with(bottomRechargeTipTV)
                .append(getString(R.string.app_recharge_account_reminder_context))
                .append(getString(R.string.app_common_customer_service))
                .setClickSpan(0xFF6CB0FA, false, (ThrottleClickListener) v -> {
                    CustomerServiceHelper.getInstance().toService(this, null);
                }).create();

        initRv();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start because all three requests are disposed at ON_STOP, so coming back
        // to the screen always reloads balance, packages and limit.
        getInfo();
    }

    private void getInfo() {
        SelfRepository.getInstance()
                .getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP)))
                .subscribe(coinNumBean -> {
                    userBalanceTV.setText(String.valueOf(coinNumBean.getNum()));
                }, CentralHub.getService(IToast.class)::toastThrowable);


        VoiceRepository.getInstance().getRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP)))
                .subscribe(rechargeShopItemBeans -> {
                    // An empty list leaves itemBean unchanged while the grid below is cleared.
                    if (!rechargeShopItemBeans.isEmpty()) {
                        if (itemBean != null) {
                            boolean contain = false;
                            for (RechargeShopItemBean bean : rechargeShopItemBeans) {
                                // A match by id swaps in the fresh bean, so prices read later by
                                // confirm and by the channel dialog come from the latest list.
                                if (itemBean.getId() == bean.getId()) {
                                    contain = true;
                                    itemBean = bean;
                                    break;
                                }
                            }
                            if (!contain) {
                                // If the old selection disappeared from the list, the first
                                // package becomes selected.
                                itemBean = rechargeShopItemBeans.get(0);
                            }
                        } else {
                            itemBean = rechargeShopItemBeans.get(0);
                        }
                    }
                    // Rebinding runs convert for every row, which highlights whichever package
                    // itemBean now points to.
                    mRechargeAdapter.setList(rechargeShopItemBeans);
                }, CentralHub.getService(IToast.class)::toastThrowable);

        ShopRepository.getInstance().getMaxChargeAmount()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP)))
                .subscribe(maxChargeBean -> maxChargeAmount = maxChargeBean.getAmount(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void initRv() {
        // Packages are laid out three per row.
        mRvRecharge.setLayoutManager(new GridLayoutManager(this, 3));
        mRechargeAdapter = new BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder>(R.layout.app_item_recharge) {

            @Override
            protected void convert(BaseViewHolder holder, RechargeShopItemBean bean) {
                holder.setText(R.id.tv_diamond_num, bean.getName());
                holder.setText(R.id.tv_recharge, StringUtil.formatString(bean.getPrice(), 2));
                holder.setText(R.id.tv_diamond_desc, bean.getLabel());
                holder.setText(R.id.tv_diamond_context, bean.getDesc());

                // Label and description rows are hidden when the bean has no value for them.
                holder.setGone(R.id.tv_diamond_desc, bean.getLabel() == null);
                holder.setGone(R.id.tv_diamond_context, bean.getDesc() == null);
                TextView textView = holder.getView(R.id.tv_recharge);
                View view = holder.getView(R.id.item_root);
                // Selection is decided by id, not by object identity, matching how getInfo carries
                // the selection across reloads.
                if (itemBean != null && itemBean.getId() == bean.getId()) {
                    textView.setBackgroundResource(R.mipmap.app_mine_recharge_item_btn_bg2);
                    view.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg2);
                    textView.setTextColor(Color.WHITE);
                } else {
                    textView.setBackgroundResource(R.drawable.app_mine_recharge_center_item_btn_bg);
                    view.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg);
                    textView.setTextColor(0xFFB1B7C8);
                }
            }
        };
        // Only the old and new rows are restyled through setItemState instead of rebinding the
        // whole list.
        mRechargeAdapter.setOnItemClickListener((adapter, view, position) -> {
            RechargeShopItemBean item = (RechargeShopItemBean) adapter.getItem(position);
            List<RechargeShopItemBean> list = mRechargeAdapter.getData();
            // The old row is cleared first so that clicking the selected row again still leaves it
            // highlighted. When itemBean is null, indexOf returns -1 and setItemState finds no
            // view.
            setItemState(list.indexOf(itemBean), false);
            setItemState(list.indexOf(item), true);
            itemBean = item;
        });

        mRvRecharge.setAdapter(mRechargeAdapter);
    }

    /**
     * Restyles one bound row in place with the same two styles convert uses.
     */
    private void setItemState(int position, boolean isSelected) {
        if (mRechargeAdapter == null) {
            return;
        }
        TextView textView = (TextView) mRechargeAdapter.getViewByPosition(position, R.id.tv_recharge);
        View view = mRechargeAdapter.getViewByPosition(position, R.id.item_root);
        // getViewByPosition yields null for rows that are not bound, such as off-screen rows or
        // position -1. Those rows get the right style from convert later, since itemBean is
        // updated by then.
        if (textView == null || view == null) {
            return;
        }

        if (isSelected) {
            textView.setBackgroundResource(R.mipmap.app_mine_recharge_item_btn_bg2);
            view.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg2);
            textView.setTextColor(Color.WHITE);
        } else {
            textView.setBackgroundResource(R.drawable.app_mine_recharge_center_item_btn_bg);
            view.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg);
            textView.setTextColor(0xFFB1B7C8);
        }
    }

    /**
     * A chosen discounted item goes on to the channel dialog, which receives this dialog so that a
     * successful payment can dismiss it as well. Declining the discount falls back to the selected
     * package.
     */
    private void showDiscountRechargeDialog() {
        final DiscountRechargeDialog dialog = new DiscountRechargeDialog(this, false);
        dialog.setListener(new DiscountRechargeDialog.Listener() {
            @Override
            public void onGoodsSelected(DiscountRechargeDialog dialog, long itemId, String qrCodeDes) {
                showRechargeChannelDialog(dialog, itemId, qrCodeDes);
            }

            @Override
            public void onNoDiscount(DiscountRechargeDialog dialog) {
                dialog.dismiss();
                showRechargeChannelDialogDirect();
            }
        });
        // Cancelling the discount dialog, for example with back, also continues to the regular
        // channel dialog rather than abandoning the payment.
        dialog.setOnCancelListener(d -> {
            showRechargeChannelDialogDirect();
        });
        dialog.show();
    }

    /**
     * Pays for the selected package with no parent dialog. The description is built from the
     * package name and its price formatted to two decimals; it requires itemBean to be non-null.
     */
    private void showRechargeChannelDialogDirect() {
        String qrCodeDes = getString(R.string.app_qrcode_pay_des,
                itemBean.getName(),
                StringUtil.formatString(itemBean.getPrice(), 2));
        showRechargeChannelDialog(null, itemBean.getId(), qrCodeDes);
    }

    /**
     * dialog is the parent to close after a successful payment and may be null. itemId and
     * qrCodeDes are captured here, so later selection changes do not affect this order.
     */
    private void showRechargeChannelDialog(Dialog dialog, long itemId, String qrCodeDes) {
        final RechargeChannelDialog rechargeChannelDialog = new RechargeChannelDialog(RechargeActivity.this);
        rechargeChannelDialog.setListener((channelDialog, channel) -> {
            final RechargeOrderBean rechargeOrderBean = new RechargeOrderBean();
            rechargeOrderBean.setItemId(itemId);
            rechargeOrderBean.setChannel(channel);
            rechargeOrderBean.setUserId(userId);
            rechargeOrderBean.setQrCodeDes(qrCodeDes);

            // Disposed at ON_DESTROY rather than ON_STOP, so a result that arrives while the
            // activity is stopped is still handled.
            RechargeUtil.recharge(RechargeActivity.this, rechargeOrderBean)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(RechargeActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(result -> {
                        // On success both dialogs close, and getInfo refreshes the balance and
                        // packages before the success toast.
                        channelDialog.dismiss();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        getInfo();
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_recharge_success);
                    }, (error) -> {
                        // The user is read from local storage and may be null, in which case the
                        // error toast is shown.
                        TUser currentUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        // for a pay result in state 0, non-VIP users of gender 1 get the VIP intro instead of an error toast
                        if (error instanceof RechargeUtil.PayException &&
                                ((RechargeUtil.PayException) error).getResult().getState() == 0 &&
                                MoLiaoRepository.getInstance().shouldShowVipIntro() &&
                                !SelfRepository.getInstance().isSelfVip() &&
                                currentUser != null && currentUser.getGender() == 1) {
                            showVipIntroDialog();
                        } else {
                            CentralHub.getService(IToast.class).toastThrowable(error);
                        }
                    });
        });
        rechargeChannelDialog.show();
    }

    private void showVipIntroDialog() {
        final VipIntroDialog dialog = new VipIntroDialog(RechargeActivity.this);
        // Whichever button closes the dialog, the dismiss listener stores the "don't show today"
        // choice; onClose uses cancel, which also dismisses the dialog and so reaches this
        // listener.
        dialog.setOnDismissListener(d -> {
            VipIntroDialog dialog1 = (VipIntroDialog) d;
            if (dialog1.isTodayNotShow()) {
                MoLiaoRepository.getInstance().setTodayNotShowVIPIntro();
            }
        });
        dialog.setListener(new VipIntroDialog.Listener() {
            @Override
            public void onClose(VipIntroDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onOpenVip(VipIntroDialog dialog) {
                // Opening VIP closes the intro dialog before navigating to the VIP screen.
                dialog.dismiss();
                RouterImpl.getInstance().toMyVipActivity(RechargeActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * Layout inflated for this screen; it must contain every view id looked up in onViewCreated.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_recharge;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

}
