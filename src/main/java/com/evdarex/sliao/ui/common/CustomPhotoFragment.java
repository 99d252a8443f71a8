package com.evdarex.sliao.ui.common;

import com.previewlibrary.view.BasePhotoFragment;

/**
 * The app's page of the picture preview: the library's page, the picture filling the screen.
 */
public class CustomPhotoFragment extends BasePhotoFragment {
}
