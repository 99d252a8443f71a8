/*
 * Shows a bottom-sheet list of options for one profile field and saves the user's pick.
 * newInstance stores a DialogType and the name of the value the user currently holds.
 * onCreateDialog maps the type to a dictionary type number, and getSelectionData then loads that
 * dictionary from MoLiaoRepository, turns each entry into a RadioListBean, and marks the entry
 * whose name equals the held value. Tapping an item sends its id to
 * SelfRepository.modifySelfExtend. Only when that succeeds is the host Activity told the field
 * type and chosen name, and the sheet dismissed.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.bean.RadioListBean;
import com.evdarex.uikit.util.SizeUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 多项选择 弹框
 *
 */
public class CommonRadioListDialog extends DialogFragment {


    private static final String ARG_TYPE = "type";
    private static final String ARG_NAME = "name";

    private TextView cancelTV;
    private RecyclerView listRV;
    /**
     * One of the DialogType constants, read from the arguments in onCreate. A value outside them
     * matches no case in onCreateDialog, so no list is loaded.
     */
    @DialogType
    private int type;
    /**
     * Name of the option the user currently holds. getSelectionData compares each dictionary
     * entry's name against it to preselect a row.
     */
    private String name;
    /**
     * Holds the RadioListBean rows. getSelectionData replaces the whole list once the dictionary
     * arrives.
     */
    private BaseQuickAdapter<RadioListBean, BaseViewHolder> listAdapter;

    public static final int EDIT_USER_BASE_INFO_HEIGHT = 0;//"身高"
    public static final int EDIT_USER_BASE_INFO_WEIGHT = 1;//"体重"
    public static final int EDIT_USER_BASE_CHARM_PART = 2;//"魅力部位"
    public static final int EDIT_USER_BASE_YEAR_INCOME = 3;//"年收入"
    public static final int EDIT_USER_BASE_EDUCATION = 4;//"教育程度"
    public static final int EDIT_USER_BASE_EMOTION_STATE = 5;//"情感状态"
    public static final int EDIT_USER_BASE_HEART_BEAT_TYPE = 6;//"心动对象"
    public static final int EDIT_USER_BASE_LIVE_RESIDENCE = 7;//"居住情况"
    public static final int EDIT_USER_BASE_TRIAL_MARRIAGE = 8;//"是否接受同居试婚"
    public static final int EDIT_USER_BASE_ACCEPT_APPOINTMENT = 9;//"是否接受异地恋"
    public static final int EDIT_USER_BASE_HAVE_RESIDENCE = 10;//"房产"
    public static final int EDIT_USER_BASE_HAVE_CAR = 11;//"自家车"
    public static final int EDIT_USER_BASE_HAVE_DRINK = 12;//"是否喝酒"
    public static final int EDIT_USER_BASE_HAVE_SMOKING = 13;//"是否抽烟"
    public static final int EDIT_USER_BASE_INFO_BODY = 14;//"个人身材"

    /**
     * Lets lint flag int values outside the fifteen constants above. With SOURCE retention, the
     * annotation is not kept in the compiled class.
     */
    @IntDef({
            EDIT_USER_BASE_INFO_HEIGHT,//"身高"
            EDIT_USER_BASE_INFO_WEIGHT,//"体重"
            EDIT_USER_BASE_CHARM_PART,//"魅力部位"
            EDIT_USER_BASE_YEAR_INCOME,//"年收入"
            EDIT_USER_BASE_EDUCATION,//"教育程度"
            EDIT_USER_BASE_EMOTION_STATE,//"情感状态"
            EDIT_USER_BASE_HEART_BEAT_TYPE,//"心动对象"
            EDIT_USER_BASE_LIVE_RESIDENCE,//"居住情况"
            EDIT_USER_BASE_TRIAL_MARRIAGE,//"是否接受同居试婚"
            EDIT_USER_BASE_ACCEPT_APPOINTMENT,//"是否接受异地恋"
            EDIT_USER_BASE_HAVE_RESIDENCE,//"房产"
            EDIT_USER_BASE_HAVE_CAR,//"自家车"
            EDIT_USER_BASE_HAVE_DRINK,//"是否喝酒"
            EDIT_USER_BASE_HAVE_SMOKING,//"是否抽烟"
            EDIT_USER_BASE_INFO_BODY,//"个人身材"
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DialogType {
    }


    public static CommonRadioListDialog newInstance(@DialogType int type, String name) {
        CommonRadioListDialog fragment = new CommonRadioListDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;

    }

    public CommonRadioListDialog() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = requireArguments();
        type = arguments.getInt(ARG_TYPE);
        name = arguments.getString(ARG_NAME);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        final View view = View.inflate(getContext(), R.layout.app_dialog_common_radio_list, null);

        cancelTV = view.findViewById(R.id.tv_cancel);
        listRV = view.findViewById(R.id.rv_list);

        // Each row shows the entry's name and is drawn selected when its isSelection flag is set,
        // which getSelectionData fills in.
        listAdapter = new BaseQuickAdapter<RadioListBean, BaseViewHolder>(R.layout.app_item_common_radio_list) {
            @Override
            protected void convert(BaseViewHolder holder, RadioListBean item) {
                holder.setText(R.id.btn_context, item.getName());
                holder.getView(R.id.btn_context).setSelected(item.isSelection());
            }
        };
        // A tap does not close the sheet by itself. modifyUserData closes it only after the server
        // accepts the change.
        listAdapter.setOnItemClickListener((adapter, view1, position) -> {
            RadioListBean bean = listAdapter.getItem(position);
            modifyUserData(bean.getId(), bean.getName());
        });
        listRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        listRV.setAdapter(listAdapter);

        cancelTV.setOnClickListener(v -> {
            dismiss();
        });
        // Map the dialog type to the dictionary type it lists
        switch (type) {
            // The constant's value and the dictionary type differ. For example,
            // EDIT_USER_BASE_INFO_BODY (14) loads dictionary type 3, and
            // EDIT_USER_BASE_HEART_BEAT_TYPE (6) loads 15. Any new constant needs its own case
            // here.
            case EDIT_USER_BASE_INFO_HEIGHT: {//"身高"
                getSelectionData(1);
            }
            break;
            case EDIT_USER_BASE_INFO_WEIGHT: {//"体重"
                getSelectionData(2);
            }
            break;
            case EDIT_USER_BASE_CHARM_PART: {//"魅力部位"
                getSelectionData(4);
            }
            break;
            case EDIT_USER_BASE_YEAR_INCOME: {//"年收入"
                getSelectionData(5);
            }
            break;
            case EDIT_USER_BASE_EDUCATION: {//"教育程度"
                getSelectionData(6);
            }
            break;
            case EDIT_USER_BASE_EMOTION_STATE: {//"情感状态"
                getSelectionData(7);
            }
            break;
            case EDIT_USER_BASE_HEART_BEAT_TYPE: {//"心动对象"
                getSelectionData(15);
            }
            break;
            case EDIT_USER_BASE_LIVE_RESIDENCE: {//"居住情况"
                getSelectionData(8);
            }
            break;
            case EDIT_USER_BASE_TRIAL_MARRIAGE: {//"是否接受同居试婚"
                getSelectionData(9);
            }
            break;
            case EDIT_USER_BASE_ACCEPT_APPOINTMENT: {//"是否接受异地恋"
                getSelectionData(10);
            }
            break;
            case EDIT_USER_BASE_HAVE_RESIDENCE: {//"房产"
                getSelectionData(11);
            }
            break;
            case EDIT_USER_BASE_HAVE_CAR: {//"车"
                getSelectionData(12);
            }
            break;
            case EDIT_USER_BASE_HAVE_DRINK: {//"是否喝酒"
                getSelectionData(13);
            }
            break;
            case EDIT_USER_BASE_HAVE_SMOKING: {//"是否抽烟"
                getSelectionData(14);
            }
            break;
            case EDIT_USER_BASE_INFO_BODY: {//"个人身材"
                getSelectionData(3);
            }
            break;
            // An unknown type leaves the list empty, so only the cancel control does anything.
            default:
                break;
        }

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * Loads the dictionaries and keeps only the entries of type dicType, through
     * getSortedDicsByType. It copies each entry's id, name, sort and type into a new RadioListBean
     * row. The subscription is tied to this fragment's lifecycle, so a late result is dropped once
     * that scope ends.
     */
    private void getSelectionData(int dicType) {
        MoLiaoRepository.getInstance().getDicsPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(dicsBean -> {
                    List<DicsBean.DicBean> dics = dicsBean.getSortedDicsByType(dicType);
                    List<RadioListBean> list = new ArrayList<>();
                    // Stays 0 when no entry matches name, so the list then starts at its top.
                    int refPosition = 0;
                    for (DicsBean.DicBean bean :
                            dics) {
                        RadioListBean row = new RadioListBean();
                        row.setId(bean.getId());
                        row.setName(bean.getName());
                        row.setSort(bean.getSort());
                        row.setType(bean.getType());
                        // name must be non-null here, since equals is called on it. Every matching
                        // row is marked, and refPosition is overwritten on each match.
                        if (name.equals(bean.getName())) {
                            row.setSelection(true);
                            refPosition = dics.indexOf(bean);
                        } else {
                            row.setSelection(false);
                        }
                        list.add(row);
                    }

                    // Past six rows, the list gets a fixed height and scrolls toward the
                    // preselected row. With six or fewer rows, it keeps its layout height.
                    if (list.size() > 6) {
                        setDialogHeight(SizeUtils.dp2px(350));
                        listRV.scrollToPosition(refPosition);
                    }
                    listAdapter.setList(list);
                }, CentralHub.getService(IToast.class)::toastThrowable);

    }

    /**
     * Sends only the chosen entry's id, as a one-element list, with null as the first argument. On
     * failure the error is toasted and the sheet stays open for another try.
     */
    private void modifyUserData(long id, String name) {
        SelfRepository.getInstance().modifySelfExtend(null, Collections.singletonList(id))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((bean) -> {
                    // Reports the dialog type together with the chosen name rather than the id, so
                    // the host can show the new text for that field.
                    mListener.commonRadioListDialogListener(type, name);
                    dismiss();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    private CommonRadioListDialogListener mListener;

    public interface CommonRadioListDialogListener {
        void commonRadioListDialogListener(@DialogType int dialogType, @NonNull String text);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host Context is the only source of the listener, so it must implement
            // CommonRadioListDialogListener or attaching fails here.
            mListener = (CommonRadioListDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement CommonRadioListDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dechuan.xc.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = 0.80f;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    /**
     * Sets the list's own height, not the window's, to the given height minus 64dp. From
     * getSelectionData, 350dp gives a list of about 286dp, in pixels.
     */
    private void setDialogHeight(int height) {
        final ViewGroup.LayoutParams lp = listRV.getLayoutParams();
        lp.height = height - SizeUtils.dp2px(64);
        listRV.setLayoutParams(lp);
    }
}
