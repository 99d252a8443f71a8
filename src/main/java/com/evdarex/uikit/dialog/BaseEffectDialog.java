package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.evdarex.sliao.R;

/**
 * A dialog for a full-screen effect: it covers the whole screen, with nothing dimmed behind it.
 */
public abstract class BaseEffectDialog extends BaseDialog {

    public BaseEffectDialog(@NonNull Activity activity) {
        super(activity, R.style.uikit_effect_dialog);
    }

    @Override
    protected int getWindowWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWindowHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }
}
