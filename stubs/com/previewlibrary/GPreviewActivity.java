/*
 * Stand-in for the image preview library (com.previewlibrary, not served): the preview screen, a
 * ViewPager with one page (the chosen BasePhotoFragment class) per image, opened at the chosen
 * image. Apps may extend it.
 */
package com.previewlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

public class GPreviewActivity extends AppCompatActivity {
    static final String KEY_IMAGE_PATHS = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_CLASS = "className";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_FULLSCREEN = "isFullscreen";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra(KEY_FULLSCREEN, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        List<IThumbViewInfo> items = intent.getParcelableArrayListExtra(KEY_IMAGE_PATHS);
        if (items == null) {
            items = new ArrayList<>();
        }
        Class<? extends BasePhotoFragment> fragmentClass =
                (Class<? extends BasePhotoFragment>) intent.getSerializableExtra(KEY_CLASS);
        if (fragmentClass == null) {
            fragmentClass = BasePhotoFragment.class;
        }
        boolean singleFling = intent.getBooleanExtra(KEY_SINGLE_FLING, false);

        final List<IThumbViewInfo> pages = items;
        final Class<? extends BasePhotoFragment> pageClass = fragmentClass;
        ViewPager viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return BasePhotoFragment.getInstance(pageClass, pages.get(position), singleFling);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        viewPager.setCurrentItem(intent.getIntExtra(KEY_POSITION, 0), false);
        setContentView(viewPager);
    }
}
