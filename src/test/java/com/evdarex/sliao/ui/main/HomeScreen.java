package com.evdarex.sliao.ui.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;

import org.robolectric.Robolectric;

/**
 * The home screen as a user meets it in the tests of the entries: opened on a device where the
 * privacy consent was not given yet (so nothing signs in behind the test), entries tapped by name.
 */
public final class HomeScreen {
    private HomeScreen() {
    }

    public static MainActivity open() {
        CommonRepository.getInstance().setPrivacyAgreed(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Taps the entry of that name and gives the dialog it opened.
     */
    public static Dialog tap(MainActivity activity, String entry) {
        ListView list = activity.findViewById(R.id.lv_entries);
        ListAdapter adapter = list.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (entry.equals(adapter.getItem(i))) {
                position = i;
            }
        }
        assertTrue("no entry " + entry, position >= 0);
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shownDialog(activity);
    }

    /**
     * The dialog an entry opened, or null once it is closed.
     */
    public static Dialog shownDialog(MainActivity activity) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_DIALOG);
        return fragment == null || fragment.getDialog() == null || !fragment.getDialog().isShowing() ? null : fragment.getDialog();
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
