/*
 * Opens the coin-to-diamond exchange dialog from the home screen after giving the user 100 coins
 * of type 2. Each test then checks the user's wallet on the server after an exchange. exchange()
 * types an amount of diamonds and presses confirm, and the dialog works out the coin cost at 10
 * coins per diamond before sending anything.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.stub.server.Wallet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Exchange coins (聊币, coin 2) for diamonds (coin 1) through CoinExchangeDialog, opened
 * from the home screen with the user's coin balance.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinExchangeDialogTest {
    private RechargeTestSupport support;
    private Wallet wallet;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        support = new RechargeTestSupport();
        wallet = Wallet.of(support.self);
        // Gives 100 coins of type 2; at 10 coins per diamond, the dialog offers at most 10
        // diamonds.
        wallet.add(support.server.store, 2, 100, "test", "");
        MainActivity home = support.home.open();
        dialog = HomeScreen.tapForDialog(home, "聊币兑换钻石");
        TextView intro = dialog.findViewById(R.id.tv_coin_introduce);
        // The rate arrives by request, so the intro text is awaited before any test runs.
        await(() -> "10聊币兑换1钻石".contentEquals(intro.getText()));
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private void exchange(String diamonds) {
        ((EditText) dialog.findViewById(R.id.et_exchange_num)).setText(diamonds);
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void exchangingTakesCoinsAndGivesDiamonds() {
        assertEquals("10", ((TextView) dialog.findViewById(R.id.tv_coin)).getText().toString());
        exchange("5");
        // 5 diamonds cost 5 × 10 = 50 coins, leaving 100 − 50 = 50 coins and 5 diamonds; a
        // successful exchange also closes the dialog.
        assertEquals("需消耗50聊币", ((TextView) dialog.findViewById(R.id.tv_get_diamond)).getText().toString());
        await(() -> "已兑换5钻石".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, wallet.balance(2));
        assertEquals(5, wallet.balance(1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreThanTheCoinsBuyIsRefusedBeforeAnyRequest() {
        // 11 diamonds would cost 110 coins, more than the 100 held, so the dialog refuses them
        // locally. 0 is refused too, and the balance and the dialog stay as they were.
        exchange("11");
        assertEquals("聊币不足", ShadowToast.getTextOfLatestToast());
        exchange("0");
        assertEquals("请输入兑换数量", ShadowToast.getTextOfLatestToast());
        assertEquals(100, wallet.balance(2));
        assertTrue(dialog.isShowing());
    }
}
