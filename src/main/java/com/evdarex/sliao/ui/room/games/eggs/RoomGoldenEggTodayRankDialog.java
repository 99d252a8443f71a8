/*
 * Shows a bottom-anchored list of egg game log entries for one hammer type, fetched once when the
 * dialog is created, with no paging or refresh. Each row shows the user's portrait, gift icon,
 * nickname, time and a rank number taken from the row's position in the list. Tapping a portrait
 * opens that user's home page. After the single request finishes, whether it succeeded or failed,
 * an empty-state layout is installed so an empty result shows a placeholder instead of a blank
 * list.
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
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggAllLogsBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class RoomGoldenEggTodayRankDialog extends DialogFragment {

    private static final String HAMMER_TYPE = "hammerType";

    private int hammerType;

    private RecyclerView eggRankRV;
    private BaseQuickAdapter<VoiceRoomEggAllLogsBean.LogBean, BaseViewHolder> eggRankAdapter;

    public static RoomGoldenEggTodayRankDialog newInstance(int type) {
        RoomGoldenEggTodayRankDialog dialog = new RoomGoldenEggTodayRankDialog();
        Bundle args = new Bundle();
        args.putInt(HAMMER_TYPE, type);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // Reads the hammer type written by newInstance; requireArguments throws when the arguments
        // are absent.
        hammerType = requireArguments().getInt(HAMMER_TYPE);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_golden_eggs_today_rank, null);
        eggRankRV = view.findViewById(R.id.rv_egg_rank);
        LinearLayoutManager lm = new LinearLayoutManager(requireContext(),
                RecyclerView.VERTICAL,
                false);
        eggRankRV.setLayoutManager(lm);
        (eggRankAdapter = new BaseQuickAdapter<VoiceRoomEggAllLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_games_egg_rank_list) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, VoiceRoomEggAllLogsBean.LogBean item) {
                ImageUtil.getInstance().loadImage(requireContext(), item.getUser().getPortrait(), baseViewHolder.getView(R.id.iv_user_avatar), R.mipmap.app_tx_moren, null);
                ImageUtil.getInstance().loadImage(requireContext(), item.getGift().getIcon(), baseViewHolder.getView(R.id.iv_gift_icon), 0, null);
                baseViewHolder.setText(R.id.tv_user_name, item.getUser().getNickName());
                baseViewHolder.setText(R.id.tv_time, TimeUtil.getIncomeRecordTime(item.getTime()));
                // The rank is the item's index in the adapter's data plus one, so the first row
                // shows 1 and the fourth shows 4. It follows the order in which the server
                // returned the rows, not any field of the item.
                baseViewHolder.setText(R.id.tv_rank_num, String.valueOf((eggRankAdapter.getData().indexOf(item) + 1)));

            }
        }).addChildClickViewIds(R.id.iv_user_avatar);

        // Looks up the item at the clicked position; the avatar is the only child view registered
        // for clicks.
        eggRankAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            VoiceRoomEggAllLogsBean.LogBean item = (VoiceRoomEggAllLogsBean.LogBean) adapter.getItem(position);
            RouterImpl.getInstance().toUserHomeActivity(getActivity(), item.getUser().getUserId());
        });

        eggRankRV.setAdapter(eggRankAdapter);
        // The request starts before the dialog is returned, so rows may arrive while the dialog is
        // still being shown.
        eggAllLogsRecord();

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        // Window styling waits for onStart because the dialog window exists only then: no dimming,
        // transparent background, full width and bottom gravity.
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
     * Requests every log entry for the hammer type, observes on the main thread and is disposed at
     * the fragment's ON_DESTROY. A success replaces the whole list, and a failure is shown as a
     * toast.
     */
    private void eggAllLogsRecord() {
        VoiceRoomRepository.getInstance().eggAllLogs(hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // An empty layout that is already present is kept; a new one is set only when
                    // none has been installed.
                    if (eggRankAdapter.getEmptyLayout() == null
                            || eggRankAdapter.getEmptyLayout().getChildCount() == 0) {
                        eggRankAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(voiceRoomEggAllLogsBean -> {
                    eggRankAdapter.setList(voiceRoomEggAllLogsBean.getLogs());
                }, CentralHub.getService(IToast.class)::toastThrowable);

    }
}
