package com.evdarex.sliao.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.evdarex.sliao.R;
import com.previewlibrary.GPreviewActivity;

/**
 * The app's picture preview: the library's pager of a user's pictures, with a line at the top that
 * can show which picture of how many is shown ("2/5") and whose pictures they are.
 */
public class CustomGPreviewActivity extends GPreviewActivity {
    private static final String KEY_USER_ID = "preview_user_id";
    private static final String KEY_SHOW_INDEX = "preview_show_index";
    private static final String KEY_SHOW_USER = "preview_show_user";

    /**
     * @param userId    whose pictures they are
     * @param showIndex show "position/count" of the picture shown
     * @param showUser  show the user's id
     */
    public static Bundle createBundle(long userId, boolean showIndex, boolean showUser) {
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_USER_ID, userId);
        bundle.putBoolean(KEY_SHOW_INDEX, showIndex);
        bundle.putBoolean(KEY_SHOW_USER, showUser);
        return bundle;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showIndex = getIntent().getBooleanExtra(KEY_SHOW_INDEX, false);
        boolean showUser = getIntent().getBooleanExtra(KEY_SHOW_USER, false);
        if (!showIndex && !showUser) {
            return;
        }
        ViewPager pager = (ViewPager) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        TextView line = new TextView(this);
        line.setTextColor(Color.WHITE);
        line.setPadding(0, 48, 0, 0);
        addContentView(line, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        String user = showUser ? getString(R.string.app_preview_user_id, getIntent().getLongExtra(KEY_USER_ID, 0)) : "";
        ViewPager.SimpleOnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
                line.setText(showIndex ? (position + 1) + "/" + count + "  " + user : user);
            }
        };
        pager.addOnPageChangeListener(listener);
        listener.onPageSelected(pager.getCurrentItem());
    }
}
