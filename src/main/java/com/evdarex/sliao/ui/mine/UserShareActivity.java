/*
 * Runs the invite-and-share screen: it loads the invite background from locally saved config and
 * asks the repository for the user's own invitation code and for whether the user leads a group.
 * Three list fragments sit under three tab labels and share one SmartRefreshLayout.
 * Pull-to-refresh and load-more go to the fragment at nowPosition. The fragments call back through
 * UserShareOnRefreshListener to end the refresh animation, report per-tab no-more-data state and
 * open the invite dialog. Network results are observed on the main thread and are bound to this
 * activity's lifecycle through AutoDispose.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.proxy.ApiConfigProxy;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.utile.ItemFragmentCallback;
import com.evdarex.sliao.ui.mine.utile.UserShareOnRefreshListener;
import com.evdarex.sliao.ui.mine.widget.UserShareDialog;
import com.evdarex.sliao.ui.mine.widget.UserShareRuleExplainDialog;
import com.evdarex.sliao.ui.widget.BindCodeDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ClipboardUtils;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class UserShareActivity extends BaseActivity implements UserShareOnRefreshListener {

    /**
     * The class-name prefix keeps the two dialog tags apart from the "UserShareFragment" + i tags
     * that the tab fragments use in the same fragment manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = UserShareActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_INVITATION_SHARE = FRAGMENT_TAG_PREFIX + "invitation_share";
    private static final String FRAGMENT_TAG_INVITATION_SHARE_RULER = FRAGMENT_TAG_PREFIX + "invitation_share_ruler";
    private CustomActionBar actionBar;
    private ImageView topBgIV;
    private TextView myInvitationCodeTV;
    private ImageView inviteFriendsIV;
    private TextView table1TV;
    private TextView table2TV;
    private TextView table3TV;
    private TextView activityRuleTV;
    private TextView copyInvitationTV;
    private SmartRefreshLayout refreshSRL;
    /**
     * Tab fragments in tab order 0, 1, 2, added once by initFragment. showTable and both refresh
     * listeners index this list, so its order must match the tab labels.
     */
    private final List<ItemFragmentCallback> tabFragments = new ArrayList<>(3);
    private TextView tv_bind_parent;
    /**
     * No-more-data flags, one per tab. One refresh layout serves all three tabs, so each tab's
     * state is kept here and put back on the layout whenever that tab is shown again.
     */
    private boolean noMoreData1 = false;
    private boolean noMoreData2 = false;
    private boolean noMoreData3 = false;
    /**
     * Index of the visible tab. The refresh and load-more listeners index tabFragments with it, so
     * it must stay within 0 to 2.
     */
    private int nowPosition = 0;

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_share;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        topBgIV = findViewById(R.id.iv_top_bg);
        myInvitationCodeTV = findViewById(R.id.tv_my_invitation_code);
        inviteFriendsIV = findViewById(R.id.iv_invite_friends);
        table1TV = findViewById(R.id.tv_table1);
        table2TV = findViewById(R.id.tv_table2);
        table3TV = findViewById(R.id.tv_table3);
        activityRuleTV = findViewById(R.id.tv_activity_rule);
        copyInvitationTV = findViewById(R.id.tv_copy_invitation);
        refreshSRL = findViewById(R.id.srl_refresh);
        // The extra action-bar label gets a handler that routes to the bind-code activity.
        actionBar.setStyle(getString(R.string.app_mine_share_app), "绑定", v -> {
            RouterImpl.getInstance().toBindCodeActivity(this);
        });
        tv_bind_parent = findViewById(R.id.tv_bind_parent);
        TextView tv_my_team = findViewById(R.id.tv_my_team);
        tv_my_team.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The URL is read when the label is tapped, not when the screen is built, so it
                // follows whatever config the proxy holds at that moment.
                String promotionGroupUrl = ApiConfigProxy.getInstance().getData().getPromotionGroupUrl();
                RouterImpl.getInstance().toWeb(UserShareActivity.this, promotionGroupUrl);
            }
        });
        // Config comes from local storage, not the network, so the background shows the invite
        // image URL that was last saved.
        ConfigBean config = CommonRepository.getInstance().getApiConfigFromLocal();
        ImageUtil.getInstance().loadImage(this, config.getInviteImgUrl(), topBgIV, 0, null);
        // These lambdas are cast to ThrottleClickListener, whose single abstract method is
        // onThrottleClick, so each lambda becomes that method rather than a plain click handler.
        inviteFriendsIV.setOnClickListener((ThrottleClickListener) v -> showUserShareDialog());
        activityRuleTV.setOnClickListener((ThrottleClickListener) v -> showUserShareRuleExplainDialog());
        // The indexes 0, 1 and 2 passed to showTable are the positions of the matching fragments
        // in tabFragments.
        table1TV.setOnClickListener((ThrottleClickListener) v -> showTable(0));
        table2TV.setOnClickListener((ThrottleClickListener) v -> showTable(1));
        table3TV.setOnClickListener((ThrottleClickListener) v -> showTable(2));
        // The header and the footer both get a white accent.
        ClassicsHeader refreshHeader = new ClassicsHeader(this);
        refreshHeader.setAccentColor(Color.WHITE);
        refreshSRL.setRefreshHeader(refreshHeader);
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setAccentColor(Color.WHITE);
        refreshSRL.setRefreshFooter(classicsFooter);
        // initFragment below fills tabFragments within this same call, so the list holds all three
        // fragments before any pull gesture can reach these listeners.
        refreshSRL.setOnRefreshListener(refreshLayout -> tabFragments.get(nowPosition).userOnRefreshListener());
        refreshSRL.setOnLoadMoreListener(refreshLayout -> tabFragments.get(nowPosition).userOnLoadMoreListener());
        // The listeners above read tabFragments lazily, so they can be set before this call fills
        // the list.
        initFragment();
        // Until this request succeeds, the copy label has no click handler and tapping it does
        // nothing.
        getSelfInvitationCode();
        //是否显示在我的团队  因为是团长才显示我的团队
        isGroupLeader(tv_my_team);
    }

    /**
     * Shows the team label only when the repository answers true and hides it when the answer is
     * false. On error the failure is toasted and the label keeps the visibility it already had.
     */
    private void isGroupLeader(TextView tv_my_team) {
        MoLiaoRepository.getInstance()
                .amIGroupLeader()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(amIGroup -> {
                    if (amIGroup){
                        tv_my_team.setVisibility(View.VISIBLE);
                    }else{
                        tv_my_team.setVisibility(View.GONE);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * For each position, looks up the fragment tagged "UserShareFragment" + i. A new one is
     * created and added only when none exists, for example when the fragment manager has not
     * brought one back after recreation.
     */
    private void initFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // 复用已存在的 fragment，没有时才新建
        for (int i = 0; i < 3; i++) {
            UserShareFragment fragment = (UserShareFragment) getSupportFragmentManager().findFragmentByTag("UserShareFragment" + i);
            if (fragment == null) {
                fragment = UserShareFragment.newInstance(i);
                ft.add(R.id.fl_content, fragment,
                        "UserShareFragment" + i);
            }
            // The callback is set on found and new fragments alike, so a reused fragment reports
            // to this activity instance.
            fragment.setUserOnItemCallBack(this);
            tabFragments.add(fragment);
        }
        // Tab 0 is shown whatever tab was visible before, in line with nowPosition being reset to
        // 0 below.
        ft.show((UserShareFragment) tabFragments.get(0));
        ft.hide((UserShareFragment) tabFragments.get(1));
        ft.hide((UserShareFragment) tabFragments.get(2));
        // commit schedules the transaction and does not run it at once. tabFragments is still
        // usable right away because it holds direct references.
        ft.commit();
        nowPosition = 0;
    }


    /**
     * A tap on the tab already shown returns early, with no restyling and no transaction.
     * Otherwise the chosen label gets 14/10 dp top/bottom padding, the selection drawable and pink
     * text, and the other two get 9/6 dp, the unselected image and white text. Callers pass only
     * 0, 1 or 2.
     */
    private void showTable(int position) {
        if (nowPosition == position) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0: {
                table1TV.setPadding(0, SizeUtils.dp2px(14), 0, SizeUtils.dp2px(10));
                table2TV.setPadding(0, SizeUtils.dp2px(9), 0, SizeUtils.dp2px(6));
                table3TV.setPadding(0, SizeUtils.dp2px(9), 0, SizeUtils.dp2px(6));
                table1TV.setBackgroundResource(R.drawable.app_user_share_table_bg_selection);
                table2TV.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                table3TV.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                table1TV.setTextColor(Color.parseColor("#ffe9356a"));
                table2TV.setTextColor(Color.WHITE);
                table3TV.setTextColor(Color.WHITE);
                // Puts back this tab's own flag before it is shown. For example, if tab 1 reported
                // no more data while it was hidden, noMoreData2 is true and switching to it shows
                // the footer's no-more-data state again.
                refreshSRL.setNoMoreData(noMoreData1);
                transaction.show((UserShareFragment) tabFragments.get(0));
                transaction.hide((UserShareFragment) tabFragments.get(1));
                transaction.hide((UserShareFragment) tabFragments.get(2));
            }
            break;
            case 1: {
                table2TV.setPadding(0, SizeUtils.dp2px(14), 0, SizeUtils.dp2px(10));
                table1TV.setPadding(0, SizeUtils.dp2px(9), 0, SizeUtils.dp2px(6));
                table3TV.setPadding(0, SizeUtils.dp2px(9), 0, SizeUtils.dp2px(6));
                table2TV.setBackgroundResource(R.drawable.app_user_share_table_bg_selection);
                table1TV.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                table3TV.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                table2TV.setTextColor(Color.parseColor("#ffe9356a"));
                table1TV.setTextColor(Color.WHITE);
                table3TV.setTextColor(Color.WHITE);
                refreshSRL.setNoMoreData(noMoreData2);
                transaction.hide((UserShareFragment) tabFragments.get(0));
                transaction.show((UserShareFragment) tabFragments.get(1));
                transaction.hide((UserShareFragment) tabFragments.get(2));
            }
            break;
            case 2: {
                table3TV.setPadding(0, SizeUtils.dp2px(14), 0, SizeUtils.dp2px(10));
                table2TV.setPadding(0, SizeUtils.dp2px(9), 0, SizeUtils.dp2px(6));
                table1TV.setPadding(0, SizeUtils.dp2px(9), 0, SizeUtils.dp2px(6));
                table3TV.setBackgroundResource(R.drawable.app_user_share_table_bg_selection);
                table2TV.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                table1TV.setBackgroundResource(R.mipmap.app_user_share_table_bg_no_selection);
                table3TV.setTextColor(Color.parseColor("#ffe9356a"));
                table1TV.setTextColor(Color.WHITE);
                table2TV.setTextColor(Color.WHITE);
                refreshSRL.setNoMoreData(noMoreData3);
                transaction.hide((UserShareFragment) tabFragments.get(0));
                transaction.hide((UserShareFragment) tabFragments.get(1));
                transaction.show((UserShareFragment) tabFragments.get(2));
            }
            break;
        }
        transaction.commit();
        // Updated after the commit so that later pull and load-more gestures go to the newly shown
        // fragment.
        nowPosition = position;
    }


    /**
     * On success, writes the label and code into the text view and only then wires the copy label.
     * If the response asks for binding, the bind entry is also revealed. Errors are toasted and
     * leave the code text and the copy handler unset.
     */
    private void getSelfInvitationCode() {
        MoLiaoRepository.getInstance()
                .getSelfInvitationCode()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> {
                    String code = bean.getCode();
                    if (bean.getNeedBind()) {
                        initNeedBind();
                    }
                    // The colour call comes right after the code is appended, so it applies to the
                    // code part and not to the label before it.
                    SpanUtils.with(myInvitationCodeTV)
                            .append(getString(R.string.app_activity_user_share_my_code))
                            .append(code)
                            .setForegroundColor(Color.parseColor("#C031F9"))
                            .create();
                    // The lambda captures this response's code, so each copy puts exactly the code
                    // that is on screen into the clipboard.
                    copyInvitationTV.setOnClickListener((ThrottleClickListener) v -> {
                        ClipboardUtils.copyText(code);
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_mine_copy_text);
                    });
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Makes the bind entry visible. Each tap builds a new BindCodeDialog, and a successful bind
     * hides the entry again.
     */
    private void initNeedBind() {
        tv_bind_parent.setVisibility(View.VISIBLE);
        tv_bind_parent.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                BindCodeDialog bindCodeDialog = new BindCodeDialog();
                bindCodeDialog.setListener(new BindCodeDialog.LoginCodeDialogListener() {
                    @Override
                    public void loginCodeDialogSuccess(BindCodeDialog dialog) {
                        tv_bind_parent.setVisibility(View.GONE);
                    }
                });
                bindCodeDialog.show(getSupportFragmentManager(), "BindCodeDialogA");
            }
        });

        Log.d("初始化可以绑定:", "初始化可以绑定");
    }

    @Override
    public void onRefreshFinish() {
        // Both finish calls are made because the fragment does not say whether a refresh or a
        // load-more was running.
        refreshSRL.finishRefresh();
        refreshSRL.finishLoadMore();
    }

    @Override
    public void showInvitationDialog() {
        // Lets a fragment open the same invite dialog as the invite-friends image, with the same
        // duplicate check.
        showUserShareDialog();
    }

    /**
     * Keeps the flag for the given tab so that showTable can restore it when switching back; the
     * shared layout takes it only for the tab shown.
     */
    @Override
    public void setNoMoreData(boolean noData, int position) {
        switch (position) {
            case 0:
                noMoreData1 = noData;
                break;
            case 1:
                noMoreData2 = noData;
                break;
            case 2:
                noMoreData3 = noData;
                break;
        }
        // A flag from a hidden tab is only stored. It reaches the layout when showTable switches
        // to that tab.
        if (position == nowPosition) {
            refreshSRL.setNoMoreData(noData);
        }
    }

    private void showUserShareDialog() {
        // showNow attaches the dialog before it returns, so the tag is found at once. A second tap
        // while the dialog is up then sees a non-null result and does not stack another copy.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_INVITATION_SHARE) == null) {
            UserShareDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_INVITATION_SHARE);
        }
    }

    private void showUserShareRuleExplainDialog() {
        // Same check-then-showNow pattern as the share dialog, under its own tag, so the two
        // dialogs do not block each other.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_INVITATION_SHARE_RULER) == null) {
            UserShareRuleExplainDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_INVITATION_SHARE_RULER);
        }
    }
}
