/*
 * Copies plain text to the system clipboard through the application context, so no Activity is
 * needed.
 */
package com.evdarex.uikit.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    /**
     * Puts text on the system clipboard.
     */
    public static void copyText(CharSequence text) {
        ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip is labelled with the package name; if the clipboard service is missing,
            // nothing is copied.
            cm.setPrimaryClip(ClipData.newPlainText(Utils.getApp().getPackageName(), text));
        }
    }
}
