package com.evdarex.uikit.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

/**
 * The screens' base. onCreate runs, in order: initBeforeView (before the views; the activity is
 * not yet started, so result launchers may be registered here), the layout of getLayoutId, the
 * status bar (transparent, drawn over the content; the view of getStatusBarId, if any, is given
 * its height), then onViewCreated. onDestroyView runs when the activity is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeView(savedInstanceState);
        setContentView(getLayoutId());
        initStatusBar();
        onViewCreated(savedInstanceState);
    }

    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
    }

    protected abstract int getLayoutId();

    /**
     * The id of the view standing in for the status bar, or 0 for none.
     */
    protected int getStatusBarId() {
        return 0;
    }

    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
    }

    protected void onDestroyView() {
    }

    @Override
    protected void onDestroy() {
        onDestroyView();
        super.onDestroy();
    }

    private void initStatusBar() {
        ImmersionBar.with(this).transparentStatusBar().init();
        int statusBarId = getStatusBarId();
        View statusBar = statusBarId == 0 ? null : findViewById(statusBarId);
        if (statusBar != null) {
            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
            params.height = ImmersionBar.getStatusBarHeight(this);
            statusBar.setLayoutParams(params);
        }
    }
}
