/*
 * Loads the tag dictionary and the self user's extended info together, then adds one check box per
 * tag name to a linear layout. Saving collects the checked names and sends them as the whole tag
 * list. Boxes appear only after both loads succeed; if either fails, the error is toasted and the
 * list stays empty.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the own personality tags: one check box per tag of the tag dictionary, the current tags
 * checked (a current tag the dictionary lacks is listed after them, so a save keeps it unless it
 * is unchecked). Save sends the checked names and closes the screen.
 */
public class ModifyUserSignActivity extends BaseActivity {
    /**
     * Holds only the check boxes that showTags adds; save casts every child to CheckBox, so no
     * other view may be added here.
     */
    private LinearLayout tagsLL;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_modify_user_sign;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        tagsLL = findViewById(R.id.ll_tags);
        CustomActionBar actionbar = findViewById(R.id.actionbar);
        actionbar.setStyle(getString(R.string.app_mine_modify_user_sign_title), getString(R.string.app_mine_modify_save), v -> save());
        // zip waits for both sources and packs them into an Object array, which the subscriber
        // casts back in the same order: dictionary first, info second.
        Single.zip(MoLiaoRepository.getInstance().getDicsPreferLocal(), SelfRepository.getInstance().getSelfExtendUserInfoFromServer(),
                        (dics, info) -> new Object[]{dics, info})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(v -> showTags((DicsBean) v[0], (TUserExtendInfo) v[1]), CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void showTags(DicsBean dics, TUserExtendInfo info) {
        // A null tag list counts as no current tags, so every box starts unchecked.
        List<String> current = info.getTags() == null ? new ArrayList<>() : info.getTags();
        List<String> names = new ArrayList<>();
        for (DicsBean.DicBean dic : dics.getSortedDicsByType(UserExtendInfoUtil.DIC_TYPE_TAG)) {
            names.add(dic.getName());
        }
        // Current tags missing from the dictionary go after the dictionary names, and contains
        // keeps each of them once. For example, dictionary [a, b] with current [b, x] gives boxes
        // a, b, x, with b and x checked.
        for (String tag : current) {
            if (!names.contains(tag)) {
                names.add(tag);
            }
        }
        for (String name : names) {
            CheckBox box = new CheckBox(this);
            box.setText(name);
            box.setChecked(current.contains(name));
            tagsLL.addView(box);
        }
    }

    /**
     * Sends the checked names in display order. With nothing checked the list is empty, which
     * replaces the tags with none.
     */
    private void save() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < tagsLL.getChildCount(); i++) {
            CheckBox box = (CheckBox) tagsLL.getChildAt(i);
            if (box.isChecked()) {
                tags.add(box.getText().toString());
            }
        }
        SelfRepository.getInstance()
                .modifySelfTags(tags)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(r -> finish(), CentralHub.getService(IToast.class)::toastThrowable);
    }
}
