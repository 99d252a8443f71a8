package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.evdarex.sliao.R;

/**
 * The dialogs' base: a window without title or background holding the layout of getLayoutId,
 * getWindowWidth wide (wrap content by default), wrap content high, placed by getGravity
 * (centred by default). onViewCreated runs once the layout is set.
 */
public abstract class BaseDialog extends AppCompatDialog {
    protected final Activity mActivity;

    public BaseDialog(@NonNull Activity activity) {
        this(activity, R.style.uikit_dialog);
    }

    protected BaseDialog(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            window.setLayout(getWindowWidth(), getWindowHeight());
            window.setGravity(getGravity());
        }
        onViewCreated(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected int getWindowWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getWindowHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
    }
}
