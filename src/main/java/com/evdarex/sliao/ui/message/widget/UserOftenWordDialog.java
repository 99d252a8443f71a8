/*
 * Shows a full-width bottom dialog listing quick chat phrases. The host activity must implement
 * UserOftenWordDialogListener, which onAttach checks. Tapping a row hands its words to the host
 * and closes the dialog. Custom rows can be swiped open to a delete button, which removes the
 * phrase from the repository and, only if that succeeds, from the list. The list is reloaded on
 * every onStart, and the add button opens the title-modify screen.
 */
package com.evdarex.sliao.ui.message.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoQuickWordsListBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class UserOftenWordDialog extends DialogFragment {

    private TextView addWordTV;
    private RecyclerView wordRV;

    private BaseQuickAdapter<MoLiaoQuickWordsListBean.ItemBean, BaseViewHolder> quickAdapter;
    /**
     * Set from the host context in onAttach; it receives the chosen phrase when a row's content is
     * tapped.
     */
    private UserOftenWordDialogListener mListener;

    public static UserOftenWordDialog newInstance() {
        return new UserOftenWordDialog();
    }

    public UserOftenWordDialog() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_user_often_word, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addWordTV = view.findViewById(R.id.tv_add_word);
        wordRV = view.findViewById(R.id.rv_word);

        quickAdapter = new BaseQuickAdapter<MoLiaoQuickWordsListBean.ItemBean, BaseViewHolder>(R.layout.app_item_user_often_word) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, MoLiaoQuickWordsListBean.ItemBean itemBean) {
                EasySwipeMenuLayout easySwipeMenuLayout = baseViewHolder.getView(R.id.es);
                // Only custom phrases allow the left swipe, so only they reveal the delete view.
                easySwipeMenuLayout.setCanLeftSwipe(itemBean.isCustom());
                baseViewHolder.setText(R.id.tv_word, itemBean.getWords());
            }
        };
        // Both child views are registered for clicks, and the shared handler tells them apart by
        // view id.
        quickAdapter.addChildClickViewIds(R.id.cl_content, R.id.tv_delete);
        quickAdapter.setOnItemChildClickListener((baseQuickAdapter, view1, i) -> {
            int id = view1.getId();
            // The item is looked up at the clicked adapter position, so the removeAt below uses
            // the same index.
            MoLiaoQuickWordsListBean.ItemBean itemBean = quickAdapter.getItem(i);
            if (id == R.id.cl_content) {
                mListener.sendQuickWord(itemBean.getWords());
                dismiss();
            } else if (id == R.id.tv_delete) {
                // The repository returns whether the phrase was removed; on false the row stays
                // visible.
                if (MoLiaoRepository.getInstance().removeCustomQuickWords(itemBean.getWords())) {
                    quickAdapter.removeAt(i);
                }
            }
        });
        wordRV.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        wordRV.setAdapter(quickAdapter);

        // The phrase is added on another screen. Because getQuickWords runs in onStart, the list
        // reloads when the dialog starts again after returning from that screen.
        addWordTV.setOnClickListener((ThrottleClickListener) v -> RouterImpl.getInstance().toTitleModifyActivity(requireActivity(), 9, null, getString(R.string.app_chat_custom_quick_word), null));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails at attach time, with a message
            // naming the context.
            mListener = (UserOftenWordDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement UserOftenWordDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.dimAmount = 0.8f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
        // Loading here rather than in onViewCreated refreshes the list each time the dialog
        // starts, not only when it is created.
        getQuickWords();
    }

    private void getQuickWords() {
        // setList replaces the adapter's whole list with the response, errors are toasted, and the
        // subscription is dropped at ON_DESTROY.
        MoLiaoRepository.getInstance().getQuickWords(15)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(moLiaoQuickWordsListBean -> quickAdapter.setList(moLiaoQuickWordsListBean.getWords()), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Implemented by the host activity; it receives the selected phrase text.
     */
    public interface UserOftenWordDialogListener {
        void sendQuickWord(String quickWorld);
    }
}
