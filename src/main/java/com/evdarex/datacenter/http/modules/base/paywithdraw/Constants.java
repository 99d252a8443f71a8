/*
 * Codes for how a payment is opened (app, web address, HTML or QR code), with an IntDef so lint
 * restricts int parameters to these four values.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Constants {
    //支付打开方式：1应用 2网址 3HTML 4二维码
    public static final int PAY_OPEN_TYPE_APP = 1;
    public static final int PAY_OPEN_TYPE_URL = 2;
    public static final int PAY_OPEN_TYPE_HTML = 3;
    public static final int PAY_OPEN_QRCODE = 4;

    @IntDef({PAY_OPEN_TYPE_APP, PAY_OPEN_TYPE_URL, PAY_OPEN_TYPE_HTML,PAY_OPEN_QRCODE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayOpenType {}
}
