/*
 * Reads a field type, a title and a starting text from the launching intent and shows the text in
 * an editor. The action bar's save button sends only that one field to the self-user repository.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.EditText;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Edits one text field of the own profile: the nickname (type 0), the sign (1) or the job (2).
 * Save sends the text and closes the screen once the server took it; a refusal is toasted and the
 * screen stays.
 */
public class ModifyCommonActivity extends BaseActivity {
    private static final String EXT_TYPE = "type";
    private static final String EXT_TITLE = "title";
    private static final String EXT_CONTENT = "content";

    private EditText contentET;
    private int type;

    /**
     * Builds the extras that onViewCreated reads back. A type other than 0, 1 or 2 puts the text
     * in no slot, so every field is sent as null.
     */
    public static Bundle createBundle(int type, String title, String content) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        bundle.putString(EXT_TITLE, title);
        bundle.putString(EXT_CONTENT, content);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_modify_common;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // A missing type extra falls back to 0, so the text is saved as the nickname.
        type = getIntent().getIntExtra(EXT_TYPE, 0);
        contentET = findViewById(R.id.et_content);
        contentET.setText(getIntent().getStringExtra(EXT_CONTENT));
        CustomActionBar actionbar = findViewById(R.id.actionbar);
        actionbar.setStyle(getIntent().getStringExtra(EXT_TITLE), getString(R.string.app_mine_modify_save), v -> save());
    }

    private void save() {
        // An empty editor sends an empty string, not null.
        String text = contentET.getText().toString();
        // The text fills one slot of modifySelfUserInfo chosen by type (first slot for 0, fourth
        // for 1, seventh for 2), and every other argument is null. Results arrive on the main
        // thread, and the subscription is dropped on destroy, so finish never runs on a destroyed
        // screen.
        SelfRepository.getInstance()
                .modifySelfUserInfo(type == 0 ? text : null, null, null, type == 1 ? text : null, null, null,
                        type == 2 ? text : null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(r -> finish(), CentralHub.getService(IToast.class)::toastThrowable);
    }
}
