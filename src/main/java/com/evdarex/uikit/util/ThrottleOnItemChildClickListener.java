package com.evdarex.uikit.util;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

/**
 * An adapter child-view click listener that ignores repeat taps on the same child view, as
 * {@link ThrottleClickListener} does.
 */
public interface ThrottleOnItemChildClickListener extends OnItemChildClickListener {
    void onNoDoubleClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

    @Override
    default void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (ClickThrottle.pass(view)) {
            onNoDoubleClick(adapter, view, position);
        }
    }
}
