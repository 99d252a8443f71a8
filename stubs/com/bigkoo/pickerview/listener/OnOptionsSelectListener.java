/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): told the options the user
 * confirmed in an OptionsPickerView.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /**
     * @param options1 index in the first column
     * @param options2 index in the second column (within the list of the first column's item)
     * @param options3 index in the third column; always 0, there is no third column here
     * @param v        the confirm button
     */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
