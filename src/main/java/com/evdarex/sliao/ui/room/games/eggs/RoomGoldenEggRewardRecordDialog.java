/*
 * Shows a bottom-anchored, paged list of egg reward log entries for one hammer type. Each row
 * shows the user's portrait, nickname, time and gift icon. The initial load and pull-to-refresh
 * fetch from the start, while load-more fetches the page after the cursor kept in lastId.
 * getRewardRecord sends the request and stops the matching refresh or load-more indicator. setData
 * reads the lastId field to decide whether to replace or append the rows, then moves the cursor
 * forward, so lastId must be set to null before any call meant to reload from the first page.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggLogsBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Objects;

public class RoomGoldenEggRewardRecordDialog extends DialogFragment {

    /**
     * Argument key under which newInstance stores the hammer type and onCreateDialog reads it
     * back.
     */
    private static final String HAMMER_TYPE = "hammerType";

    private int hammerType;

    private SmartRefreshLayout refreshSRL;
    private RecyclerView rewardRecordRV;
    private BaseQuickAdapter<VoiceRoomEggLogsBean.LogBean, BaseViewHolder> rewardAdapter;

    /**
     * Paging cursor: null means the next result replaces the list; otherwise it holds the id of
     * the last row of the latest full page and is sent to fetch the following page.
     */
    private Long lastId;

    public static RoomGoldenEggRewardRecordDialog newInstance(int type) {
        RoomGoldenEggRewardRecordDialog dialog = new RoomGoldenEggRewardRecordDialog();
        Bundle args = new Bundle();
        args.putInt(HAMMER_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // requireArguments throws if the dialog was not built through newInstance.
        hammerType = requireArguments().getInt(HAMMER_TYPE);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_prize_reward, null);
        rewardRecordRV = view.findViewById(R.id.rv_reward_record);
        refreshSRL = view.findViewById(R.id.srl_refresh);
        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        // Refresh clears the cursor first so setData replaces the list instead of appending to it.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            lastId = null;
            getRewardRecord(null);
        });
        refreshSRL.setOnLoadMoreListener(refreshLayout -> getRewardRecord(lastId));

        LinearLayoutManager lm = new LinearLayoutManager(requireContext(),
                RecyclerView.VERTICAL,
                false);
        rewardRecordRV.setLayoutManager(lm);
        (rewardAdapter = new BaseQuickAdapter<VoiceRoomEggLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_games_reward_record) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, VoiceRoomEggLogsBean.LogBean item) {
                // Portraits are loaded at 47dp square, with the default avatar as placeholder.
                ImageUtil.getInstance().loadImage(requireContext(), item.getUser().getPortrait(), baseViewHolder.getView(R.id.iv_user_header), R.mipmap.app_tx_moren, SizeUtils.dp2px(47), SizeUtils.dp2px(47), null);
                baseViewHolder.setText(R.id.tv_user_name, item.getUser().getNickName());
                baseViewHolder.setText(R.id.tv_time, TimeUtil.getIncomeRecordTime(item.getTime()));
                ImageUtil.getInstance().loadImage(requireContext(), item.getGift().getIcon(), baseViewHolder.getView(R.id.iv_gift_icon), 0, null);

            }
        }).addChildClickViewIds(R.id.iv_user_header);

        // The portrait is the only child view registered for clicks, so tapping it opens that
        // user's home page and the rest of the row does nothing.
        rewardAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            VoiceRoomEggLogsBean.LogBean item = (VoiceRoomEggLogsBean.LogBean) adapter.getItem(position);
            RouterImpl.getInstance().toUserHomeActivity(getActivity(), item.getUser().getUserId());
        });
        rewardRecordRV.setAdapter(rewardAdapter);
        // The first load follows the same rule as a refresh: clear the cursor, then request with
        // no cursor.
        lastId = null;
        getRewardRecord(null);

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }


    @Override
    public void onStart() {
        // Window styling waits for onStart because the dialog window exists only then: transparent
        // background, no dimming, full width and pinned to the bottom edge.
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.0f;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /**
     * Requests up to 20 rows after the given cursor. In doFinally, which runs after success and
     * failure alike, the parameter (not the field) decides whether the refresh or the load-more
     * indicator is stopped. Results are observed on the main thread, and the subscription is
     * dropped at ON_DESTROY. Errors become a toast and leave the list unchanged.
     */
    private void getRewardRecord(Long lastId) {
        VoiceRoomRepository.getInstance().eggLogs(lastId, 20, hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (lastId == null) {
                        refreshSRL.finishRefresh();
                    } else {
                        refreshSRL.finishLoadMore();
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceRoomEggLogsBean -> {
                    setData(voiceRoomEggLogsBean.getLogs());
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * A short page ends paging: 7 rows turn on the no-more-data state, while exactly 20 rows store
     * the id of the 20th row (index 19) as the next cursor and keep load-more enabled. The 20 must
     * match the page size requested in getRewardRecord.
     */
    private void setData(List<VoiceRoomEggLogsBean.LogBean> logData) {
        if (lastId == null) {
            rewardAdapter.setList(logData);
        } else {
            rewardAdapter.addData(logData);
        }
        if (logData.size() < 20) {
            refreshSRL.setNoMoreData(true);
        } else {
            lastId = logData.get(19).getId();
            refreshSRL.setNoMoreData(false);
        }
    }

}
