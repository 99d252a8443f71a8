/*
 * Exercises the coin recharge screen opened from the home screen: choose a package, confirm, then
 * pick a payment channel in the channel dialog. The QR channel records an unpaid order and shows
 * the code. Alipay and WeChat pay fail without a usable app. The web channel opens the pay page
 * and asks whether the order was paid, and the official-account channel shows a code with no
 * order. A user marked as having paid before gets the discount dialog instead. Orders are always
 * read back from the server with MallPaths.orders.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static com.evdarex.sliao.ui.mine.RechargeTestSupport.awaitRows;
import static com.evdarex.sliao.ui.mine.RechargeTestSupport.dialog;
import static com.evdarex.sliao.ui.mine.RechargeTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.QRCodePayDialog;
import com.evdarex.stub.server.MallPaths;
import com.evdarex.stub.server.Profile;
import com.evdarex.stub.server.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Recharge coins on RechargeActivity against the stand-in (billing answers unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {
    /**
     * New for each test: created in setUp and stopped in tearDown.
     */
    private RechargeTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new RechargeTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private RechargeActivity open() {
        RechargeActivity activity = support.openFromHome("充值", RechargeActivity.class);
        // Packages load from the server after the screen opens, so callers get the activity only
        // once three rows are bound.
        awaitRows(activity.findViewById(R.id.rv_recharge), 3);
        return activity;
    }

    /** Picks the channel of this name in the channel dialog. */
    private static void pay(String channel) {
        RechargeChannelDialog channels = dialog(RechargeChannelDialog.class);
        RecyclerView list = channels.findViewById(R.id.rv_title);
        // Channel rows also load asynchronously. The row is then matched by its text, not by
        // position.
        awaitRows(list, 5);
        withText(list, channel).performClick();
    }

    @Test
    public void payingByQrCodeRecordsAnUnpaidOrderAndShowsTheCode() throws Exception {
        // Credited before opening, so the balance shown on load is 500. The unpaid order leaves it
        // at 500 at the end.
        Wallet.of(support.self).add(support.server.store, 1, 500, "test", "");
        RechargeActivity activity = open();
        TextView balance = activity.findViewById(R.id.tv_user_balance);
        await(() -> "500".contentEquals(balance.getText()));

        RecyclerView packages = activity.findViewById(R.id.rv_recharge);
        // Picks the second package. The order then records goods 1002, and the QR price line shows
        // 300 diamonds for 30.00.
        packages.getChildAt(1).performClick();
        activity.findViewById(R.id.btn_confirm).performClick();
        pay("微信扫码");

        QRCodePayDialog qr = dialog(QRCodePayDialog.class);
        assertEquals("微信扫码支付", ((TextView) qr.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("购买300钻石：30.00", ((TextView) qr.findViewById(R.id.tv_price)).getText().toString());
        List<MallPaths.Order> orders = MallPaths.orders(support.self);
        assertEquals(1, orders.size());
        assertEquals(1002, orders.get(0).goodsId);
        assertEquals(MallPaths.ORDER_UNPAID, orders.get(0).state);
        assertEquals("500", balance.getText().toString());
    }

    @Test
    public void aUserWhoPaidBeforeIsOfferedTheLastThreeDiscountsAndTheFailedPaymentIsReported() throws Exception {
        // Marked as having paid before, so confirm opens the discount dialog. A package with the
        // Alipay name is registered with the package manager, and the toast checked later is the
        // one about the environment.
        Profile.of(support.self).isCharged = true;
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        RechargeActivity activity = open();
        // Lets 300 ms of wall-clock time pass while the main looper runs, before confirm is
        // tapped.
        long loaded = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > loaded);

        activity.findViewById(R.id.btn_confirm).performClick();
        DiscountRechargeDialog discount = dialog(DiscountRechargeDialog.class);
        // The diamond balance row is hidden in this dialog. Three offers load; the first saves
        // ¥7.00 and pays for goods 5002.
        assertEquals(View.GONE, discount.findViewById(R.id.ll_diamond).getVisibility());
        RecyclerView offers = discount.findViewById(R.id.rv_goods);
        awaitRows(offers, 3);
        View first = offers.getChildAt(0);
        assertEquals("特惠350钻石", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("立省¥7.00", ((TextView) first.findViewById(R.id.tv_discount)).getText().toString());
        first.findViewById(R.id.btn_recharge).performClick();
        pay("支付宝支付");

        await(() -> "当前环境不支持支付宝支付".equals(ShadowToast.getTextOfLatestToast()));
        MallPaths.Order order = MallPaths.orders(support.self).get(0);
        assertEquals(5002, order.goodsId);
        // The order object is read once and then polled until the server sets its state to 4 after
        // the failed payment. The discount dialog stays open throughout.
        await(() -> order.state == 4);
        assertTrue(discount.isShowing());
    }

    @Test
    public void wechatPayNeedsTheAppAndRecordsNothingWithoutIt() {
        open().findViewById(R.id.btn_confirm).performClick();
        // With no WeChat app installed, this channel only shows a toast and creates no order.
        pay("微信支付");
        await(() -> "未安装该应用".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MallPaths.orders(support.self).isEmpty());
    }

    @Test
    public void aWebPaymentOpensThePayPageAndAsksWhetherItWasPaid() throws Exception {
        RechargeActivity activity = open();
        activity.findViewById(R.id.btn_confirm).performClick();
        pay("网页支付");

        CommonWhiteDialog asked = dialog(CommonWhiteDialog.class);
        // The order id is read back so the expected page URL can be built from the server address.
        long orderId = MallPaths.orders(support.self).get(0).orderId;
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(support.server.getUrl() + "/pay/page?orderId=" + orderId, page.getDataString());
        // polling gives up on the unpaid order after 30 s; the question stays until it is answered
        long end = System.currentTimeMillis() + 34_000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(asked.isShowing());
        // Answering cancel closes the question and shows the cancel toast.
        asked.findViewById(R.id.btn_cancel).performClick();
        await(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(asked.isShowing());
    }

    @Test
    public void theOfficialAccountChannelShowsItsCodeWithoutAnOrder() {
        open().findViewById(R.id.btn_confirm).performClick();
        // This channel shows a QR dialog whose title, content and button texts are checked, and it
        // records no order.
        pay("公众号充值");
        QRCodePayDialog qr = dialog(QRCodePayDialog.class);
        assertEquals("公众号充值", ((TextView) qr.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) qr.findViewById(R.id.tv_content)).getText().toString().contains("“思聊充值”"));
        assertEquals("保存图片", ((TextView) qr.findViewById(R.id.btn_confirm)).getText().toString());
        assertTrue(MallPaths.orders(support.self).isEmpty());
    }
}
