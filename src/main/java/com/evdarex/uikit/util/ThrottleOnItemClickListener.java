package com.evdarex.uikit.util;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

/**
 * An adapter item click listener that ignores repeat taps on the same item view, as
 * {@link ThrottleClickListener} does.
 */
public interface ThrottleOnItemClickListener extends OnItemClickListener {
    void onNoDoubleClick(BaseQuickAdapter<?, ?> adapter, View view, int position);

    @Override
    default void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        if (ClickThrottle.pass(view)) {
            onNoDoubleClick(adapter, view, position);
        }
    }
}
