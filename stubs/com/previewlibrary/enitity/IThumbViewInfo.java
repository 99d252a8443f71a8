/*
 * Stand-in for the image preview library (com.previewlibrary, not served): one image the preview
 * shows. Parcelable, as the list travels to the preview activity in its Intent.
 */
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    /** Address (URL or local path) of the image. */
    String getUrl();

    /** Where the image's thumbnail sits on screen. */
    Rect getBounds();
}
