/*
 * Shows the lucky gift explanation dialog over a bare activity and checks its three pages. The dot
 * row follows the current page, the send button shows only on the last page, and tapping it closes
 * the dialog. Pages are read from the ViewPager2's inner RecyclerView, and each dot's drawable
 * from the Robolectric shadow's resource id.
 */
package com.evdarex.sliao.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.Utils;
import com.evdarex.sliao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LuckyGiftExplainDialogTest {

    @Test
    public void pagesThroughTheExplanationAndLeavesFromTheLastPage() {
        // Sets up the utility library with the application before any screen is built.
        Utils.init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        LuckyGiftExplainDialog fragment = LuckyGiftExplainDialog.newInstance();
        fragment.show(activity.getSupportFragmentManager(), "lucky");
        // Runs the fragment transaction and layout queued on the main looper, so getDialog returns
        // the dialog already shown.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragment.getDialog();
        ViewPager2 pager = dialog.findViewById(R.id.vp_explain);
        LinearLayout dots = dialog.findViewById(R.id.ll_dot);

        // Three pages give three dots, and the first one starts selected.
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.app_lucky_dot_selected, dotRes(dots, 0));
        View first = page(pager, 0);
        assertEquals("什么是幸运礼物", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertFalse(first.findViewById(R.id.ibtn_send).isShown());

        // Jumps without smooth scrolling, so a single idle settles both the page change and the
        // dot update.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.app_lucky_dot_normal, dotRes(dots, 0));
        assertEquals(R.drawable.app_lucky_dot_selected, dotRes(dots, 2));
        View last = page(pager, 2);
        assertTrue(last.findViewById(R.id.ibtn_send).isShown());

        last.findViewById(R.id.ibtn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static View page(ViewPager2 pager, int position) {
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        // findViewHolderForAdapterPosition gives null for a page that is not laid out, so a
        // missing page throws NullPointerException here.
        return pages.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int dotRes(LinearLayout dots, int index) {
        // Selected and normal dots differ only by drawable, so this compares the resource the
        // dot's background was created from.
        return shadowOf(dots.getChildAt(index).findViewById(R.id.v_dot).getBackground()).getCreatedFromResId();
    }
}
