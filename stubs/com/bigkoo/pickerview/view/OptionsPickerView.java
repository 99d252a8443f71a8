/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a dialog with two linked
 * wheels (items, and the sub-items of the chosen item; each shows its toString()), confirm and
 * cancel; confirm hands the two indexes to the OnOptionsSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> {
    private final AlertDialog dialog;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final boolean restoreItem;
    private final int option1;
    private final int option2;
    private List<List<T>> options2Items = Collections.emptyList();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int contentTextSize,
                             int option1, int option2, boolean restoreItem, int outSideColor) {
        this.option1 = option1;
        this.option2 = option2;
        this.restoreItem = restoreItem;
        wheel1 = newWheel(context, contentTextSize);
        wheel2 = newWheel(context, contentTextSize);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) ->
                fill(wheel2, listAt(newVal), this.restoreItem ? 0 : wheel2.getValue()));
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), 0,
                        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)))
                .create();
        // Only the alpha of outSideColor is used, as the window's dim amount (0x60000000 gives 96
        // / 255, about 0.38), unlike the library, which paints the area around its picker with the
        // whole colour.
        dialog.getWindow().setDimAmount(Color.alpha(outSideColor) / 255f);
    }

    /**
     * The items of the first column and, for each of them, the items of the second column.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options2Items = options2Items != null ? options2Items : Collections.emptyList();
        fill(wheel1, options1Items, option1);
        fill(wheel2, listAt(wheel1.getValue()), option2);
    }

    public void show() {
        dialog.show();
    }

    private List<T> listAt(int index) {
        return index < options2Items.size() ? options2Items.get(index) : Collections.emptyList();
    }

    private static NumberPicker newWheel(Context context, int textSizeSp) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextSize exists only from Android 10, so below that the size is ignored
        // here, unlike the library's wheels, which take it on any version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                    context.getResources().getDisplayMetrics()));
        }
        return wheel;
    }

    private static <E> void fill(NumberPicker wheel, List<E> items, int selected) {
        int count = items != null ? items.size() : 0;
        String[] names = new String[Math.max(1, count)];
        names[0] = "";
        for (int i = 0; i < count; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        // The shown names must never be fewer than the range while either changes.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.max(0, Math.min(names.length - 1, selected)));
    }
}
