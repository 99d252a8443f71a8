/*
 * Shows the VIP purchase screen with the user's avatar, name and VIP status, a two-column grid of
 * VIP privileges, and the VIP goods, where the last item appears as a separate recommended card
 * and the rest appear in a horizontal list. mSelectedGoods is shared by the list and the
 * recommended card. The confirm button sends that selection through a recharge-channel dialog into
 * RechargeUtil.recharge. Cached user and VIP data from SelfRepository fill the screen at start,
 * and events on its event bus keep it current on the main thread. updateVipInfo starts the
 * one-time goods request, and updateGoodsGP decides whether the purchase section is visible.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans.PrivilegesBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.beans.RechargeChannelBean;
import com.evdarex.datacenter.repository.beans.RechargeOrderBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.widget.MyVipPrivilegeDescPopupWindow;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.sliao.util.RechargeUtil;
import com.evdarex.sliao.util.VipUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThrottleOnItemChildClickListener;
import com.evdarex.uikit.util.ThrottleOnItemClickListener;
import com.evdarex.uikit.view.GridSpaceItemDecoration;
import com.evdarex.uikit.view.SpaceItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的开通VIP界面
 */
public class MyVipActivity extends BaseActivity {
    private ImageView backIV;
    private LinearLayout titleRightLL;
    private View topBgVW;
    private NestedScrollView contentNSV;
    private ImageView avatarIV;
    private TextView nameTV;
    private TextView vipInfoTV;
    private ImageView recommendGoodsBgIV;
    private TextView recommendGoodsNameTV;
    private TextView recommendGoodsPriceTV;
    private TextView recommendGoodsOriginPriceTV;
    private TextView recommendGoodsPriceIntroTV;
    private TextView explainTV;
    private TextView explainNoGoodsTV;
    private Group goodsGP;
    private RecyclerView privilegeRV;
    private RecyclerView goodsRV;
    private Button confirmBTN;

    /**
     * Privileges go into a grid and goods into a horizontal list; the recommended item is never in
     * goodsAdapter's data, so indexOf on it returns -1.
     */
    private BaseQuickAdapter<VipUtil.Privilege, BaseViewHolder> privilegeAdapter;
    private BaseQuickAdapter<GoodsInfoBean, BaseViewHolder> goodsAdapter;

    /**
     * Set to true when the goods request starts and reset to false if that request errors or is
     * disposed, so a later updateVipInfo call requests again; a successful response leaves it
     * true, so goods load at most once after success.
     */
    private boolean isGoodsGotten = false;
    /**
     * Stays null until goods arrive; updateGoodsGP treats null as "no goods" and hides the
     * purchase section.
     */
    private GoodsInfoBean mRecommendGoods;//推荐商品(VIP商品列表的最后一个)
    /**
     * Compared by reference (==) with list items and mRecommendGoods; while null, the confirm
     * button ignores clicks.
     */
    private GoodsInfoBean mSelectedGoods;//当前选中的商品

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_vip;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        backIV = findViewById(R.id.iv_back);
        titleRightLL = findViewById(R.id.ll_title_right);
        topBgVW = findViewById(R.id.vw_top_bg);
        contentNSV = findViewById(R.id.nsv_content);
        avatarIV = findViewById(R.id.iv_avatar);
        nameTV = findViewById(R.id.tv_name);
        vipInfoTV = findViewById(R.id.tv_vip_info);
        recommendGoodsBgIV = findViewById(R.id.iv_recommend_goods_bg);
        recommendGoodsNameTV = findViewById(R.id.tv_recommend_goods_name);
        recommendGoodsPriceTV = findViewById(R.id.tv_recommend_goods_price);
        recommendGoodsOriginPriceTV = findViewById(R.id.tv_recommend_goods_origin_price);
        recommendGoodsPriceIntroTV = findViewById(R.id.tv_recommend_goods_price_intro);
        explainTV = findViewById(R.id.tv_explain);
        explainNoGoodsTV = findViewById(R.id.tv_explain_no_goods);
        goodsGP = findViewById(R.id.gp_goods);
        privilegeRV = findViewById(R.id.rv_privilege);
        goodsRV = findViewById(R.id.rv_goods);
        confirmBTN = findViewById(R.id.btn_confirm);

        backIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                finish();
            }
        });
        titleRightLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                CustomerServiceHelper.getInstance().toService(MyVipActivity.this, null);
            }
        });
        // Moves the top background up by the scroll offset, e.g. scrollY 120 gives translationY
        // -120, so it keeps pace with the scrolled content.
        contentNSV.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            topBgVW.setTranslationY(-scrollY);
        });
        //特权
        (privilegeAdapter = new BaseQuickAdapter<VipUtil.Privilege, BaseViewHolder>(R.layout.app_activity_my_vip_privilege_item) {
            @Override
            protected void convert(BaseViewHolder helper, VipUtil.Privilege item) {
                ImageUtil.getInstance().loadImageLocal(MyVipActivity.this, item.getIcon(), helper.getView(R.id.iv_icon), null);
                helper.setText(R.id.tv_name, item.getName());
                // The info icon is shown only when the privilege has a non-empty description, so
                // only those rows can open the description popup.
                helper.setGone(R.id.iv_info, TextUtils.isEmpty(item.getDesc()));
            }
        })
                .addChildClickViewIds(R.id.iv_info);
        // Opens a popup anchored to the tapped info icon, shifted 28dp horizontally and 7dp
        // upward, holding that privilege's description.
        privilegeAdapter.setOnItemChildClickListener(new ThrottleOnItemChildClickListener() {
            @Override
            public void onNoDoubleClick(BaseQuickAdapter adapter, View v, int position) {
                new MyVipPrivilegeDescPopupWindow(MyVipActivity.this)
                        .setContent(privilegeAdapter.getItem(position).getDesc())
                        .setPopupGravity(Gravity.START | Gravity.BOTTOM)
                        .setOffsetX(SizeUtils.dp2px(MyVipActivity.this, 28))
                        .setOffsetY(-SizeUtils.dp2px(MyVipActivity.this, 7))
                        .showPopupWindow(v);
            }
        });
        privilegeRV.setLayoutManager(new GridLayoutManager(this, 2));
        privilegeRV.addItemDecoration(new GridSpaceItemDecoration(SizeUtils.dp2px(this, 31), SizeUtils.dp2px(this, 20)));
        privilegeRV.setAdapter(privilegeAdapter);
        //商品(不包括推荐商品)
        (goodsAdapter = new BaseQuickAdapter<GoodsInfoBean, BaseViewHolder>(R.layout.app_activity_my_vip_goods_item) {
            @Override
            protected void convert(BaseViewHolder helper, GoodsInfoBean item) {
                ConstraintLayout rootCL = helper.getView(R.id.cl_root);
                // Highlight comes from the root's selected state, set only for the item that is
                // currently mSelectedGoods by reference.
                rootCL.setSelected(item == mSelectedGoods);

                helper.setText(R.id.tv_name, item.getName());
                helper.setText(R.id.tv_price, I18nUtil.formatString(getString(R.string.app_dialog_limited_time_offer_recharge_item_price), StringUtil.formatString(item.getPrice(), 2)));

                // Per-day price: the first item's duration in ms is split into whole days, and any
                // remainder counts as one more day. For example, 30 days plus 1 hour becomes 31
                // days, so a price of 93 gives 3.0. The result is clamped to at least 0.1. The
                // time>0 check keeps day above zero for the division, and the remainder is always
                // under one day's ms, so it fits in an int.
                if (item.getItems().length > 0 && item.getItems()[0].getTime()>0){
                    int day = (int) (item.getItems()[0].getTime() / (24 * 60 * 60 * 1000));
                    int remainderMs = (int) (item.getItems()[0].getTime() %  (24 * 60 * 60 * 1000));
                    if (remainderMs > 0) day += 1;
                    double avgPrice = Math.max(item.getPrice()/day, 0.1);
                    // Rounds half up to one decimal, e.g. 2.25 becomes round(22.5)=23, which gives
                    // 2.3.
                    avgPrice = Math.round(avgPrice*10) / 10.0;//四舍五入保留一位小数
                    helper.setGone(R.id.tv_info, false);
                    helper.setText(R.id.tv_info, I18nUtil.formatString(getString(R.string.app_activity_my_vip_goods_price_intro), StringUtil.formatString(avgPrice,1)));
                }else{
                    helper.setGone(R.id.tv_info, true);
                }
            }
        })
                .setOnItemClickListener(new ThrottleOnItemClickListener() {
                    @Override
                    public void onNoDoubleClick(BaseQuickAdapter adapter, View v, int position) {
                        GoodsInfoBean goods = goodsAdapter.getItem(position);
                        if (mSelectedGoods == goods) {
                            return;
                        }

                        // The old row is redrawn only if the previous selection is in the list.
                        // When the recommended card was selected, indexOf returns -1, and only the
                        // card's state is cleared.
                        int oldPosition = goodsAdapter.getData().indexOf(mSelectedGoods);
                        mSelectedGoods = goods;
                        if (oldPosition != -1) {
                            goodsAdapter.notifyItemChanged(oldPosition);
                        }
                        //推荐商品取消选中
                        recommendGoodsBgIV.setSelected(false);
                        goodsAdapter.notifyItemChanged(position);
                    }
                });
        // Without the default item animator, the two notifyItemChanged calls on a selection change
        // rebind rows without a change animation.
        goodsRV.setItemAnimator(null);
        goodsRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        goodsRV.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(this, 19), 0, 0));
        goodsRV.setAdapter(goodsAdapter);
        //推荐商品
        recommendGoodsBgIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Mirrors the list click. The recommended item has no adapter row, so only the
                // previously selected row is redrawn, and the card's own selected state shows the
                // new choice.
                if (mSelectedGoods == mRecommendGoods) {
                    return;
                }
                int oldPosition = goodsAdapter.getData().indexOf(mSelectedGoods);
                mSelectedGoods = mRecommendGoods;
                if (oldPosition != -1) {
                    goodsAdapter.notifyItemChanged(oldPosition);
                }
                //推荐商品选中
                recommendGoodsBgIV.setSelected(true);
            }
        });
        // Both explanation views get the same clickable text; updateGoodsGP shows explainNoGoodsTV
        // only while the purchase section is hidden.
        setExplain(explainTV, explainNoGoodsTV);
        confirmBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Clicks before the goods load are ignored, because there is nothing to order.
                if (mSelectedGoods == null) {
                    return;
                }
                RechargeChannelDialog dialog = new RechargeChannelDialog(MyVipActivity.this);
                dialog.setListener(new RechargeChannelDialog.RechargeChannelDialogListener() {
                    @Override
                    public void onRecharge(RechargeChannelDialog dialog, RechargeChannelBean channel) {
                        // The order is built when a channel is picked. It uses the selected goods'
                        // id, that channel, a null user id, and a QR description made from the
                        // goods' name and its price formatted to two decimals.
                        RechargeOrderBean order = new RechargeOrderBean();
                        order.setItemId(mSelectedGoods.getId());
                        order.setChannel(channel);
                        order.setUserId(null);
                        order.setQrCodeDes(getString(R.string.app_activity_my_vip_goods_qr_code_des,
                                mSelectedGoods.getName(),
                                I18nUtil.formatString(getString(R.string.app_dialog_limited_time_offer_recharge_item_price), StringUtil.formatString(mSelectedGoods.getPrice(), 2))));
                        // Results are handled on the main thread, and the subscription is disposed
                        // at ON_DESTROY. On success the dialog closes, a toast shows, and VIP info
                        // is requested again. On error only a toast shows, and the dialog stays
                        // open so another channel can be tried.
                        RechargeUtil.recharge(MyVipActivity.this, order)
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyVipActivity.this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(new Consumer<Object>() {
                                    @Override
                                    public void accept(Object result) throws Exception {
                                        dialog.dismiss();
                                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_recharge_success);
                                        refreshVipInfo();
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable t) throws Exception {
                                        CentralHub.getService(IToast.class).toastThrowable(t);
                                    }
                                });
                    }
                });
                dialog.show();
            }
        });
        // Server requests for privileges and VIP info start first, then cached user and VIP data
        // fill the screen at once. The updateVipInfo call here also starts the goods request.
        // Event registration is undone in onDestroyView.
        getVipPrivileges();
        refreshVipInfo();
        updateSelfInfo(SelfRepository.getInstance().getSelfUserInfoFromLocal());
        updateVipInfo(SelfRepository.getInstance().getSelfVipInfoFromLocal());
        SelfRepository.getInstance().getEventBus().register(this);
    }

    //设置说明内容
    private void setExplain(TextView...textViews) {
        // Each of three link titles is searched for in the explanation text. Where a title is
        // found, the span covers it plus one extra character on each side, e.g. a 4-character
        // title at index 10 gets span 9 to 15; titles not found get no span. Each link opens a web
        // page whose URL comes from the locally cached server config, drawn in a fixed grey with
        // no underline.
        String content = getString(R.string.app_activity_my_vip_explain);
        SpannableString spannableInfo = new SpannableString(content);
        String tips1 = getString(R.string.app_about_us_user_agreement);
        int start1 = content.indexOf(tips1);
        if (start1 != -1) {
            spannableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(), CommonRepository.getInstance().getServerConfigFromLocal().getData().getUserAgreement(), getString(R.string.app_about_us_user_agreement));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF666666);
                    ds.setUnderlineText(false);
                }
            }, start1 - 1, start1 + tips1.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String tips2 = getString(R.string.app_about_us_privacy_policy);
        int start2 = content.indexOf(tips2);
        if (start2 != -1) {
            spannableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(), CommonRepository.getInstance().getServerConfigFromLocal().getData().getPrivacyPolicy(), getString(R.string.app_about_us_privacy_policy));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF666666);
                    ds.setUnderlineText(false);
                }
            }, start2 - 1, start2 + tips2.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String tips3 = getString(R.string.app_about_us_privacy_customer);
        int start3 = content.indexOf(tips3);
        if (start3 != -1) {
            spannableInfo.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(), CommonRepository.getInstance().getServerConfigFromLocal().getData().getVipAgreement(), getString(R.string.app_about_us_privacy_customer));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(0xFF666666);
                    ds.setUnderlineText(false);
                }
            }, start3 - 1, start3 + tips3.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        for (TextView tv : textViews) {
            tv.setText(spannableInfo);
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    //获取VIP特权
    private void getVipPrivileges() {
        // The response is turned into display items by VipUtil.resolvePrivileges and replaces the
        // grid's whole list; failures only toast.
        MoLiaoRepository.getInstance().getVipPrivileges()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<PrivilegesBean>() {
                    @Override
                    public void accept(PrivilegesBean t) throws Exception {
                        privilegeAdapter.setList(VipUtil.resolvePrivileges(t));
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    //刷新VIP信息
    private void refreshVipInfo() {
        // The subscriber ignores the returned value, so any on-screen change must come through
        // onVipChanged; failures toast.
        SelfRepository.getInstance()
                .getSelfVipInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    //获取商品
    private void getGoods() {
        // Set before subscribing, so further updateVipInfo calls made while the request is in
        // flight do not start a second one.
        isGoodsGotten = true;
        ShopRepository.getInstance().getVIPShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                    isGoodsGotten = false;
                })
                .doOnError(e -> {
                    isGoodsGotten = false;
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<GoodsBean>() {
                    @Override
                    public void accept(GoodsBean t) throws Exception {
                        // An empty response returns early without resetting isGoodsGotten, so
                        // mRecommendGoods stays null, the section stays hidden, and goods are not
                        // requested again.
                        List<GoodsInfoBean> goods = new ArrayList<>(Arrays.asList(t.getGoods()));
                        if (goods.isEmpty()) {
                            return;
                        }
                        //分割出推荐商品(VIP商品列表的最后一个)
                        mSelectedGoods = mRecommendGoods = goods.get(goods.size() - 1);
                        updateRecommendGoods();
                        //商品列表
                        goodsAdapter.setList(goods.subList(0, goods.size() - 1));
                        // Visibility is evaluated again now that mRecommendGoods is set, using the
                        // cached VIP info because no VIP value is at hand here.
                        updateGoodsGP(SelfRepository.getInstance().getSelfVipInfoFromLocal());
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void updateSelfInfo(TUser tUserBean) {
        // A null user leaves the previous avatar and name on screen.
        if (tUserBean == null) {
            return;
        }
        ImageUtil.getInstance().loadAvatar(this, tUserBean.getPortrait(), avatarIV, null);
        nameTV.setText(tUserBean.getNickName());
    }

    private void updateVipInfo(InfoBean bean) {
        // Visibility is refreshed first so it is correct even on the lifelong branch, which
        // returns early.
        updateGoodsGP(bean);
        if (VipUtil.isVipLifelong(bean)) {
            vipInfoTV.setText(R.string.app_activity_my_vip_vip_lifelong);
            // The early return skips setting the button text and the goods request, so a lifelong
            // VIP never loads goods; updateGoodsGP has already hidden the purchase section.
            return;
        } else if (bean == null || bean.getVip() == 0 || bean.getExpireTime() <= CommonRepository.getInstance().getServerTime()) {
            vipInfoTV.setText(R.string.app_activity_my_vip_not_vip);
            confirmBTN.setText(R.string.app_activity_my_vip_confirm_buy);
        } else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(bean.getExpireTime());
            int year = c.get(Calendar.YEAR);
            // Calendar months start at 0, so 1 is added; the date is taken in the device's default
            // time zone.
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            vipInfoTV.setText(I18nUtil.formatString(getString(R.string.app_activity_my_vip_vip_time), year, month, day));
            confirmBTN.setText(R.string.app_activity_my_vip_confirm_recharge);
        }
        // Goods are fetched lazily here, on the first non-lifelong VIP update, and again only
        // after a failed or disposed attempt.
        if (!isGoodsGotten) {
            getGoods();
        }
    }

    private void updateRecommendGoods() {
        // Must only run after mRecommendGoods is set, which getGoods does first. The card's
        // selected state follows whether the recommended item is the current choice.
        recommendGoodsBgIV.setSelected(mSelectedGoods == mRecommendGoods);
        recommendGoodsNameTV.setText(mRecommendGoods.getName());
        recommendGoodsPriceTV.setText(I18nUtil.formatString("¥%s", StringUtil.formatString(mRecommendGoods.getPrice(), 2)));
        // The original-price text is written only when a value exists; whether it is visible is
        // decided in updateGoodsGP.
        if (mRecommendGoods.getOriginalPrice() != null) {
            recommendGoodsOriginPriceTV.setText(I18nUtil.formatString("¥%s", StringUtil.formatString(mRecommendGoods.getOriginalPrice(), 2)));
        }
        // Same per-day calculation as the list rows, e.g. 93 over 30 days plus 1 hour is 31 days,
        // shown as 3.0. It is skipped when there is no duration.
        if (mRecommendGoods.getItems().length > 0 && mRecommendGoods.getItems()[0].getTime()>0){
            int day = (int) (mRecommendGoods.getItems()[0].getTime() / (24 * 60 * 60 * 1000));
            int remainderMs = (int) (mRecommendGoods.getItems()[0].getTime() %  (24 * 60 * 60 * 1000));
            if (remainderMs > 0) day += 1;
            double avgPrice = Math.max(mRecommendGoods.getPrice()/day, 0.1);
            avgPrice = Math.round(avgPrice*10) / 10.0;//四舍五入保留一位小数
            recommendGoodsPriceIntroTV.setText(I18nUtil.formatString(getString(R.string.app_activity_my_vip_goods_price_intro), StringUtil.formatString(avgPrice,1)));
        }
    }

    private void updateGoodsGP(InfoBean bean) {
        // The purchase section, original price, per-day text and confirm button are hidden when no
        // goods have loaded or the VIP is lifelong; the alternate explanation is shown instead.
        if (mRecommendGoods == null || VipUtil.isVipLifelong(bean)) {
            goodsGP.setVisibility(View.GONE);
            recommendGoodsOriginPriceTV.setVisibility(View.GONE);
            recommendGoodsPriceIntroTV.setVisibility(View.GONE);
            confirmBTN.setVisibility(View.GONE);
            explainNoGoodsTV.setVisibility(View.VISIBLE);
        } else {
            goodsGP.setVisibility(View.VISIBLE);
            confirmBTN.setVisibility(View.VISIBLE);
            explainNoGoodsTV.setVisibility(View.GONE);
            // Original price and per-day text are shown under the same conditions that
            // updateRecommendGoods uses to fill them, so empty labels stay hidden.
            if (mRecommendGoods.getOriginalPrice() == null) {
                recommendGoodsOriginPriceTV.setVisibility(View.GONE);
            }else{
                recommendGoodsOriginPriceTV.setVisibility(View.VISIBLE);
            }

            if (mRecommendGoods.getItems().length > 0 && mRecommendGoods.getItems()[0].getTime() > 0){
                recommendGoodsPriceIntroTV.setVisibility(View.VISIBLE);
            }else{
                recommendGoodsPriceIntroTV.setVisibility(View.GONE);
            }
        }
    }

    //VIP变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChanged(VipChangedEvent event) {
        // Runs on the main thread; a null value falls into the not-VIP branch of updateVipInfo.
        updateVipInfo(event.getValue());
    }

    //自己的用户信息变化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        // A null user from the event is ignored by updateSelfInfo.
        updateSelfInfo(event.getData());
    }
}
