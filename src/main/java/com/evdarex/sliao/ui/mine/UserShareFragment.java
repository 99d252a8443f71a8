/*
 * Lists the users the self user invited for one list type, loaded from the MoLiao repository
 * twenty at a time and paged by the last shown user id. The host passes in a listener and drives
 * refresh and load-more by calling back into this fragment. Each load then tells that listener
 * whether more pages exist and that loading has ended. The first page loads when the view is
 * created visible, or later on the first unhide.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.moliao.user.share.beans.InviteesBean.InviteeBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.utile.ItemFragmentCallback;
import com.evdarex.sliao.ui.mine.utile.UserShareOnRefreshListener;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the invite screen: the users the self user invited (the tab's position is the list
 * type: all, certified, charged), newest first, a page at a time. A tab loads its first page when
 * it is first shown; when it has nobody, it offers to invite.
 */
public class UserShareFragment extends Fragment implements ItemFragmentCallback {
    private static final String POSITION = "position";
    /**
     * A page shorter than this tells the host that the list has ended.
     */
    private static final int PAGE_SIZE = 20;

    private int position;
    /**
     * Set by the host after newInstance. Loads and the invite button call it, so it must be set
     * before the view is created.
     */
    private UserShareOnRefreshListener mCallback;
    private InviteeAdapter mAdapter;
    private View emptyLL;
    /**
     * Whether the first page was asked for.
     */
    private boolean loaded;

    /**
     * The position is kept in the arguments, so it survives the fragment being recreated.
     */
    public static UserShareFragment newInstance(int position) {
        UserShareFragment fragment = new UserShareFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    public void setUserOnItemCallBack(UserShareOnRefreshListener callback) {
        mCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = requireArguments().getInt(POSITION);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_user_share, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView listRV = view.findViewById(R.id.rv_list);
        emptyLL = view.findViewById(R.id.ll_empty);
        mAdapter = new InviteeAdapter();
        listRV.setLayoutManager(new LinearLayoutManager(getContext()));
        listRV.setAdapter(mAdapter);
        // The invite button hands off to the host's dialog through the listener.
        view.findViewById(R.id.tv_go_invite).setOnClickListener((ThrottleClickListener) v -> mCallback.showInvitationDialog());
        // A hidden tab waits for onHiddenChanged to make its first load.
        if (!isHidden()) {
            load(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Loads only on the first reveal after the view exists; later reveals keep what is shown,
        // and any refresh has to come from the host.
        if (!hidden && !loaded && getView() != null) {
            load(true);
        }
    }

    @Override
    public void userOnRefreshListener() {
        load(true);
    }

    @Override
    public void userOnLoadMoreListener() {
        load(false);
    }

    /**
     * Loads the first page (refresh) or the page after the last invitee shown.
     */
    private void load(boolean refresh) {
        // Set before the request, so a failed first load still counts as loaded and a later reveal
        // does not retry it.
        loaded = true;
        List<InviteeBean> shown = mAdapter.getData();
        // Paging cursor: a refresh or an empty list sends null to ask for the first page;
        // otherwise it sends the id of the last invitee shown, for example the 20th user's id
        // after one full page.
        Long lastId = refresh || shown.isEmpty() ? null : shown.get(shown.size() - 1).getUserId();
        // Scoped to the view's lifecycle, so a result that arrives after the view is destroyed is
        // dropped instead of touching old views.
        MoLiaoRepository.getInstance()
                .getInvitees(position, lastId, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // A null user list counts as an empty page.
                    List<InviteeBean> users = bean.getUsers() != null ? bean.getUsers() : new ArrayList<>();
                    if (refresh) {
                        mAdapter.setList(users);
                    } else {
                        mAdapter.addData(users);
                    }
                    // Checks the whole adapter, not this page, so an empty load-more page keeps
                    // the list visible.
                    emptyLL.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                    // For example, a page of 20 may be followed by more, while a page of 7 is the
                    // last. The position tells the host which tab has ended.
                    mCallback.setNoMoreData(users.size() < PAGE_SIZE, position);
                    mCallback.onRefreshFinish();
                }, throwable -> {
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                    // The refresh indicator also stops on failure, and the list keeps what it had.
                    mCallback.onRefreshFinish();
                });
    }

    private static class InviteeAdapter extends BaseQuickAdapter<InviteeBean, BaseViewHolder> {
        InviteeAdapter() {
            super(R.layout.app_item_user_share);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, InviteeBean item) {
            // Joins the certified and charged labels with a space when both apply, and leaves the
            // state text empty when neither does.
            StringBuilder state = new StringBuilder();
            if (item.isRealPerson()) {
                state.append(getContext().getString(R.string.app_user_share_item_certified));
            }
            if (item.isCharged()) {
                state.append(state.length() > 0 ? " " : "").append(getContext().getString(R.string.app_user_share_item_charged));
            }
            holder.setText(R.id.tv_nickname, item.getNickName())
                    .setText(R.id.tv_user_id, getContext().getString(R.string.app_user_share_item_user_id, item.getUserId()))
                    .setText(R.id.tv_state, state);
            ImageUtil.getInstance().loadAvatar(getContext(), item.getPortrait(), holder.getView(R.id.iv_portrait), null);
        }
    }
}
