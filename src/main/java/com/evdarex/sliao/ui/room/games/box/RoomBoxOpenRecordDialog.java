/*
 * Shows a bottom sheet listing who opened a room treasure box and whether each opening succeeded.
 * newInstance packs a RoomGameBoxLogBean into the arguments. onCreateDialog reads it back, fills
 * the header with avatar, nickname and gift name, and installs the list adapter. It then calls
 * openRecord, which fetches the box's open logs and replaces the adapter's list on the main
 * thread. The adapter must exist before openRecord runs, because the result callback writes into
 * it. onStart then pins the window to the bottom edge at full width with no dimming.
 */
package com.evdarex.sliao.ui.room.games.box;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.Objects;

public class RoomBoxOpenRecordDialog extends DialogFragment {
    /**
     * Bundle key written by newInstance and read in onCreateDialog; both must use the same string
     * or the bean comes back as null.
     */
    private static final String CONTENT = "content";
    private RoomGameBoxLogBean roomGameBoxLogBean;
    private ImageView returnIV;
    private ImageView userAvatarIV;
    private TextView userNameTV;
    private TextView giftNameTV;
    private RecyclerView recordRV;
    private BaseQuickAdapter<OpenLogsBean.LogBean, BaseViewHolder> boxRecordAdapter;

    /**
     * The bean travels through the arguments Bundle as a Serializable rather than through a
     * constructor, so it is still available when the system recreates the fragment.
     */
    public static RoomBoxOpenRecordDialog newInstance(RoomGameBoxLogBean roomGameBoxLogBean) {
        RoomBoxOpenRecordDialog dialog = new RoomBoxOpenRecordDialog();

        Bundle args = new Bundle();
        args.putSerializable(CONTENT, roomGameBoxLogBean);
        dialog.setArguments(args);

        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // requireArguments throws if the dialog was built without arguments, and every getter
        // below assumes the CONTENT entry is present and non-null.
        roomGameBoxLogBean = (RoomGameBoxLogBean) requireArguments().getSerializable(CONTENT);
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_treasure_box_record, null);
        returnIV = view.findViewById(R.id.iv_return);
        userAvatarIV = view.findViewById(R.id.iv_user_avatar);
        userNameTV = view.findViewById(R.id.tv_user_name);
        giftNameTV = view.findViewById(R.id.tv_gif_name);
        recordRV = view.findViewById(R.id.rv_record);
        // Dismissing removes the fragment, and its ON_DESTROY ends any log request still pending
        // in openRecord.
        returnIV.setOnClickListener((ThrottleClickListener) v -> dismiss());
        ImageUtil.getInstance().loadAvatar(requireContext(), roomGameBoxLogBean.getPortrait(), userAvatarIV, null);
        userNameTV.setText(roomGameBoxLogBean.getNickName());
        // The format string receives two arguments: the gift name and the fixed value 10.
        giftNameTV.setText(I18nUtil.formatString(getString(R.string.app_room_dialog_box_gift_name_num), roomGameBoxLogBean.getGiftName(), 10));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        recordRV.setLayoutManager(linearLayoutManager);

        // Each row shows the opener's nickname, their open count and one of two result strings
        // chosen by getSuccess, all found by id in app_item_room_games_box_record.
        boxRecordAdapter = new BaseQuickAdapter<OpenLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_room_games_box_record) {
            @Override
            protected void convert(@NotNull BaseViewHolder baseViewHolder, OpenLogsBean.LogBean logBean) {
                baseViewHolder.setText(R.id.tv_user_name, logBean.getUser().getNickName());
                baseViewHolder.setText(R.id.tv_open_num, I18nUtil.formatString(getString(R.string.app_room_dialog_box_open_user_num), logBean.getCount()));
                if (logBean.getSuccess()) {
                    baseViewHolder.setText(R.id.tv_result, getString(R.string.app_room_dialog_game_box_open_success));
                } else {
                    baseViewHolder.setText(R.id.tv_result, getString(R.string.app_room_dialog_game_box_open_default));
                }

            }
        };

        recordRV.setAdapter(boxRecordAdapter);

        // Runs after setAdapter so the subscription's setList always has an adapter to fill; the
        // request is asynchronous, so the list stays empty until the answer arrives.
        openRecord(roomGameBoxLogBean.getBoxId());
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog is non-null here because onStart follows onCreateDialog, which returned the
        // AlertDialog; requireNonNull turns any other case into an immediate exception.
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
     * Results are observed on the main thread because setList updates the RecyclerView.
     * AutoDispose ends the subscription at ON_DESTROY, so a late response never touches a
     * destroyed view. Errors are handed to the toast service instead of being thrown.
     */
    private void openRecord(long boxId) {
        VoiceRoomRepository.getInstance().boxOpenLogs(boxId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(boxOpenLogsBean -> {
                            // getLogs yields an array, which Arrays.asList wraps as a fixed-size
                            // list; setList replaces any rows already shown.
                            boxRecordAdapter.setList(Arrays.asList(boxOpenLogsBean.getLogs()));
                        },
                        CentralHub.getService(IToast.class)::toastThrowable);
    }
}
