/*
 * Shows a QR code for completing a recharge through a given channel. The constructor keeps the
 * order and channel beans. onViewCreated picks texts and a base64 QR image by channel type. Type 5
 * shows the order's payment QR code, and its confirm button just closes the dialog. Any other
 * channel shows the channel's official-account QR code, and confirm snapshots the QR area, asks
 * for storage permission and writes a JPEG under DCIM for the gallery. Image-load subscriptions
 * are gathered in disposableBag and cleared on dismiss. A customer-service link opens the help
 * page from the locally cached server config.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.StringUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.beans.RechargeOrderBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class QRCodePayDialog extends BaseDialog {

    /**
     * Supplies the payment QR image for type 5 channels; when null, no image is loaded in that
     * branch.
     */
    private PayOrderBean payOrderBean;

    /**
     * Decides the branch by its channel type. When null, none of the type-specific texts or images
     * are set, and confirm takes the save path.
     */
    private RechargeOrderBean rechargeChannelBean;

    /**
     * Collects the image-load disposables so dismiss can cancel loads still running.
     */
    private final CompositeDisposable disposableBag;

    public QRCodePayDialog(@NonNull Activity activity, PayOrderBean payOrderBean, RechargeOrderBean bean) {
        super(activity);
        this.payOrderBean = payOrderBean;
        disposableBag = new CompositeDisposable();
        rechargeChannelBean = bean;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_qrcode_pay;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvSaveShot = findViewById(R.id.tv_save_shot_tip);
        TextView tvContent = findViewById(R.id.tv_content);
        TextView tvAppTip = findViewById(R.id.tv_app_tip);
        TextView tvServicer = findViewById(R.id.tv_online_servicer);

        tvServicer.setOnClickListener(view -> {
            // The help URL comes from server config cached locally, not from a network call here.
            RouterImpl.getInstance().toWeb(mActivity,
                    CommonRepository.getInstance().getServerConfigFromLocal().getData().getHelpUrl(), StringUtils.getString(R.string.app_mine_customer));
        });
        findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            dismiss();
        });
        ConstraintLayout constraintLayout = findViewById(R.id.cl_qrcode);
        ImageView imgView = findViewById(R.id.img_qr);
        Button confirmBTN = findViewById(R.id.btn_confirm);
        TextView tvPrice = findViewById(R.id.tv_price);

        if (rechargeChannelBean != null) {
            // Channel type 5 is the direct QR payment; every other type is treated as the
            // official-account flow.
            if (rechargeChannelBean.getChannel().getType() == 5) {
                tvTitle.setText(StringUtils.getString(R.string.app_wx_qrcode_pay_title));
                tvContent.setText(StringUtils.getString(R.string.app_wx_qrcode_pay_steps));
                tvAppTip.setText(StringUtils.getString(R.string.app_qrcode_pay));
                if (payOrderBean != null) {
                    // The QR image arrives as base64 data inside the pay info and is decoded and
                    // loaded asynchronously.
                    disposableBag.add(ImageUtil.getInstance().loadBase64Image(imgView, payOrderBean.getPayInfo().getData()));
                }
                confirmBTN.setText("已完成支付");
                tvSaveShot.setVisibility(View.GONE);
                tvPrice.setVisibility(View.VISIBLE);
            } else {
                tvTitle.setText(StringUtils.getString(R.string.app_wx_public_account_pay_title));
                // The channel account name is formatted into the steps text so the user knows
                // which account to follow.
                tvContent.setText(StringUtils.getString(R.string.app_wx_public_account_pay_steps, rechargeChannelBean.getChannel().getChannelAccountName()));
                tvAppTip.setText(StringUtils.getString(R.string.app_wx_office_account));
                disposableBag.add(ImageUtil.getInstance().loadBase64Image(imgView, rechargeChannelBean.getChannel().getGzhQrcode()));
                confirmBTN.setText(StringUtils.getString(R.string.app_find_party_share_save));
                tvSaveShot.setVisibility(View.VISIBLE);
            }
        }

        // The price line is filled only from a non-empty QR description. Only the type 5 branch
        // makes it visible explicitly.
        if (rechargeChannelBean != null && !TextUtils.isEmpty(rechargeChannelBean.getQrCodeDes())) {
            tvPrice.setText(rechargeChannelBean.getQrCodeDes());
        }

        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Same type check as above. Type 5 only closes, while every other case, including a
            // null channel bean, saves a snapshot of the QR area.
            if (rechargeChannelBean != null && rechargeChannelBean.getChannel().getType() == 5) {
                dismiss();
            } else {
                // The snapshot is taken at click time, before the permission result arrives, so
                // the saved image shows the layout as it was when tapped. The layout is drawn into
                // a canvas backed by its own cache bitmap.
                constraintLayout.setDrawingCacheEnabled(true);
                Bitmap cacheBitmap = constraintLayout.getDrawingCache();
                Canvas canvas = new Canvas();
                canvas.setBitmap(cacheBitmap);
                constraintLayout.draw(canvas);
                // The permission result is a Boolean, moved to the main thread so the toasts,
                // media calls and dismiss run on the UI thread.
                CentralHub.getService(IPermissionApplyManager.class)
                        .requestPermission(new PermissionApplyInfo("STORAGE", false, false))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (Boolean.TRUE.equals(result)) {
                                // Type 6 channels get a separate file name. Each save reuses a
                                // fixed name, so saving again writes to the same path and replaces
                                // the earlier file.
                                String qrCodeFileName = "Screenshot_" + StringUtils.getString(R.string.app_name) + "qrcode_pay" + ".jpg";
                                if (rechargeChannelBean != null && rechargeChannelBean.getChannel().getType() == 6) {
                                    qrCodeFileName = "Screenshot_" + StringUtils.getString(R.string.app_name) + "qrcode_office_account" + ".jpg";
                                }
                                String localPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                                // From Android 10, DCIM/Camera is used if it exists, else
                                // DCIM/Screenshots if that exists, else DCIM itself. For example,
                                // a device with only DCIM/Screenshots saves to
                                // DCIM/Screenshots/<name>.jpg.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    String cachePath = localPath + File.separator + "Camera";
                                    if (!new File(cachePath).exists()) {
                                        cachePath = localPath + File.separator + Environment.DIRECTORY_SCREENSHOTS;
                                        if (new File(cachePath).exists()){
                                            localPath = cachePath;
                                        }
                                    } else {
                                        localPath = cachePath;
                                    }
                                }
                                String filePath = localPath + File.separator + qrCodeFileName;

                                // JPEG at quality 100. The success toast includes the full path.
                                // The stream is closed on failure too.
                                try (FileOutputStream fos = new FileOutputStream(filePath)) {
                                    cacheBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    fos.flush();
                                    fos.close();
                                    CentralHub.getService(IToast.class).toastInfo("截图已保存到相册~" + filePath);
                                    String[] paths = new String[]{filePath};

                                    // Asks the media scanner to index the new file so it shows in
                                    // the gallery; the completion callback only logs.
                                    MediaScannerConnection.scanFile(mActivity, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.d("TAG", "扫描完成后的回调方法: ");
                                        }
                                    });
                                    // 适配Android 10
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        // On Android 10 and later, a MediaStore row is also
                                        // inserted under DCIM. The dialog dismisses only if that
                                        // insert returns a Uri, and below Android 10 it stays open
                                        // after saving.
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.Images.Media.DISPLAY_NAME, qrCodeFileName);
                                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                                        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                                        Uri external = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                                        if (external == null) {
                                            return;
                                        }
                                        dismiss();
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // On a write error the toast shows the target path and the
                                    // exception message, and the dialog stays open.
                                    CentralHub.getService(IToast.class).toastError("保存截图失败" + filePath + " " + e.getMessage());
                                }
                            } else {
                                // Permission denied: nothing is written and the dialog remains
                                // shown.
                                CentralHub.getService(IToast.class).toastError("保存截图失败,无读写权限");
                            }
                        });
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing after super.dismiss disposes any image loads still pending. The bag can still
        // accept new disposables if the dialog is shown again.
        disposableBag.clear();
    }

}
