/*
 * Shows a bottom sheet offering photo choice, camera or cancel, and reports the tapped option to a
 * listener. The constructor inflates the layout, puts it into the dialog and wires all three
 * buttons, so show only has to display the prepared dialog.
 */
package com.tencent.qcloud.tim.uikit.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.qcloud.tim.uikit.R;
import com.evdarex.uikit.util.ThrottleClickListener;

public class CameraImageSelector {
    private CameraImageSelectorClickListener listener;

    public interface CameraImageSelectorClickListener{
        void onImages();
        void onCamera();

        /**
         * A no-op by default, so implementers need only handle the two choices.
         */
        default void onCancel() {

        }
    }

    BottomSheetDialog bottomSheetDialog =null;

    public CameraImageSelector(Context context, CameraImageSelectorClickListener listener){
        this.listener = listener;
        bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_layout, null);
        bottomSheetDialog.setContentView(view);
        // The photo and camera buttons dismiss the sheet first and then notify; with a null
        // listener a tap only dismisses.
        view.findViewById(R.id.choose_photo).setOnClickListener((ThrottleClickListener)v -> {
            bottomSheetDialog.dismiss();
            if(listener!=null){
                listener.onImages();
            }
        });

        view.findViewById(R.id.use_camera).setOnClickListener((ThrottleClickListener)v -> {
            bottomSheetDialog.dismiss();
            if(listener!=null){
                listener.onCamera();
            }
        });
        // Cancel notifies the listener before dismissing, the reverse of the order used by the
        // other two buttons.
        view.findViewById(R.id.cancel).setOnClickListener((ThrottleClickListener)v -> {
            if(listener!=null){
                listener.onCancel();
            }
            bottomSheetDialog.dismiss();

        });
    }

    public void show(){
        bottomSheetDialog.show();
    }
}
