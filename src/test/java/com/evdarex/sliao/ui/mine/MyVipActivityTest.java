/*
 * Drives the VIP page under Robolectric, opened from the home screen, against a local test server.
 * Each test gets a new RechargeTestSupport in setUp and stops it in tearDown. The first test
 * checks the privilege list, the goods, and the pay flow down to the recorded order. The second
 * test sets the user's VIP fields on the server before opening, then checks the page for that
 * user.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static com.evdarex.sliao.ui.mine.RechargeTestSupport.awaitRows;
import static com.evdarex.sliao.ui.mine.RechargeTestSupport.dialog;
import static com.evdarex.sliao.ui.mine.RechargeTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.widget.QRCodePayDialog;
import com.evdarex.stub.server.MallPaths;
import com.evdarex.stub.server.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Buy VIP on MyVipActivity against the stand-in (billing answers unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class MyVipActivityTest {
    private RechargeTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new RechargeTestSupport();
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failing one, so the support is always stopped.
        support.stop();
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if no view with that id is under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void buyingAVipGoodsShowsPrivilegesAndRecordsAnUnpaidOrder() {
        MyVipActivity activity = support.openFromHome("会员中心", MyVipActivity.class);
        RecyclerView privileges = activity.findViewById(R.id.rv_privilege);
        // Rows are bound only after the server answers, so the test waits for them before reading
        // any child view.
        awaitRows(privileges, 4);
        // The fourth privilege row hides its info icon, while the first row's icon, tapped next,
        // opens a popup holding that privilege's description.
        assertEquals(View.GONE, privileges.getChildAt(3).findViewById(R.id.iv_info).getVisibility());
        privileges.getChildAt(0).findViewById(R.id.iv_info).performClick();
        // The popup is taken from the application shadow as the most recently shown one. It is
        // dismissed so it does not stay open over the goods checks.
        PopupWindow desc = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("昵称旁显示VIP标识", ((TextView) desc.getContentView()).getText().toString());
        desc.dismiss();
        RecyclerView goods = activity.findViewById(R.id.rv_goods);
        awaitRows(goods, 1);
        // The header shows the recommended goods and the list holds the other card. The per-day
        // figures match 288 over 365 days (about 0.79) and 30 over 30 days, the ¥30.00 shown below
        // for the listed card.
        assertEquals("未开通会员", text(activity.getWindow().getDecorView(), R.id.tv_vip_info));
        assertEquals("VIP年卡", text(activity.getWindow().getDecorView(), R.id.tv_recommend_goods_name));
        assertEquals("¥288.00", text(activity.getWindow().getDecorView(), R.id.tv_recommend_goods_price));
        assertEquals("约0.8元/天", text(activity.getWindow().getDecorView(), R.id.tv_recommend_goods_price_intro));
        assertEquals("约1.0元/天", text(goods.getChildAt(0), R.id.tv_info));

        // Selects the first listed goods before confirming. The channel dialog that opens loads
        // five rows, and the QR channel is then picked by its text.
        goods.getChildAt(0).performClick();
        activity.findViewById(R.id.btn_confirm).performClick();
        RecyclerView channels = dialog(RechargeChannelDialog.class).findViewById(R.id.rv_title);
        awaitRows(channels, 5);
        withText(channels, "微信扫码").performClick();

        QRCodePayDialog qr = dialog(QRCodePayDialog.class);
        assertEquals("开通VIP月卡：¥30.00", text(qr.getWindow().getDecorView(), R.id.tv_price));
        // Orders are read back from the server: goods 2001 is the card picked above, and it is
        // left unpaid.
        List<MallPaths.Order> orders = MallPaths.orders(support.self);
        assertEquals(2001, orders.get(0).goodsId);
        assertEquals(MallPaths.ORDER_UNPAID, orders.get(0).state);
    }

    @Test
    public void aLifelongVipSeesNoGoods() {
        // Set on the server profile before opening, so the page's first load already sees them.
        Profile.of(support.self).vip = 1;
        Profile.of(support.self).vipExpireTime = 4102444800000L;
        MyVipActivity activity = support.openFromHome("会员中心", MyVipActivity.class);
        TextView info = activity.findViewById(R.id.tv_vip_info);
        // The status text is filled in after the request answers, so the test waits for it before
        // checking that the buy button is hidden and the no-goods note is shown.
        await(() -> "永久会员".contentEquals(info.getText()));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_confirm).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_explain_no_goods).getVisibility());
    }
}
