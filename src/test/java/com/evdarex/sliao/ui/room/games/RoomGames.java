/*
 * Shared setup for the room game dialog tests. start() brings up the home screen's server and
 * signed-in user and credits diamonds through the wallet when asked; diamonds() reads the balance
 * back and stop() shuts the server. Dialogs are shown over Host, a bare AppCompatActivity that
 * implements the games' listener interfaces and appends one entry per callback to reports, so a
 * test can assert which callbacks fired and in what order. show() commits the fragment and returns
 * its showing Dialog, while text() and row() read labels and laid-out list rows.
 */
package com.evdarex.sliao.ui.room.games;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.room.games.box.RoomBoxCreateDialog;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggDialog;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggsBuyHammerDialog;
import com.evdarex.sliao.ui.room.games.eggs.exchangeGift.KnapsackGiftExchangeDialog;
import com.evdarex.sliao.ui.room.games.eggs.model.KnapsackGiftExchangeBean;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Store;
import com.evdarex.stub.server.Wallet;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * What the room game tests share: the stand-in server with a signed-in user, and a host screen
 * recording what the dialogs report.
 */
public final class RoomGames {
    /**
     * Wallet currency id used both for crediting diamonds and for reading the balance.
     */
    public static final int DIAMOND = 1;

    public ApiServer server;
    public Store.User self;

    /**
     * Must run before server, self or diamonds() are used, since both fields stay null until then.
     */
    public void start(long diamonds) throws Exception {
        HomeScreen home = HomeScreen.start();
        server = home.server;
        self = home.user;
        // A count of zero or less skips the credit and leaves the wallet as the store created it.
        if (diamonds > 0) {
            Wallet.of(self).add(server.store, DIAMOND, diamonds, "test", "给测试账号充值");
        }
    }

    public void stop() {
        server.stop();
    }

    public long diamonds() {
        return Wallet.of(self).balance(DIAMOND);
    }

    public static Host host() {
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    public static Dialog show(Host host, DialogFragment fragment) {
        fragment.show(host.getSupportFragmentManager(), "game");
        // show() only schedules the transaction; idling the main looper commits it, so
        // requireDialog can return the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = fragment.requireDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Same read as the Dialog overload, for views such as list rows.
     */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The item view at position of a list, once laid out. */
    public static View row(RecyclerView list, int position) {
        // A tall exact box lets many rows lay out at once. A position left without a view gives a
        // null holder, and itemView then throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen the dialogs are shown over; it records what they report. */
    public static class Host extends AppCompatActivity implements RoomGoldenEggDialog.RoomGoldenEggsDialogListener,
            RoomGoldenEggsBuyHammerDialog.RoomGoldenEggsBuyHammerDialogListener,
            KnapsackGiftExchangeDialog.KnapsackGiftExchangeDialogListener,
            RoomBoxCreateDialog.RoomBoxCreateDialogListener {
        /**
         * Plain callbacks add a string, while the egg-result and exchange callbacks add their
         * data. The hammer and box dialogs both add "not enough money", so that entry alone does
         * not tell which dialog reported it.
         */
        public final List<Object> reports = new ArrayList<>();

        @Override
        public void roomGoldenEggsDialogExplain() {
            reports.add("explain");
        }

        @Override
        public void roomGoldenEggsDialogBuyHammer() {
            reports.add("buy hammer");
        }

        @Override
        public void roomGoldenEggsDialogRewardRecord() {
            reports.add("reward record");
        }

        @Override
        public void roomGoldenEggsDialogTodayRank() {
            reports.add("today rank");
        }

        @Override
        public void roomGoldenEggsDialogCrashResult(ArrayList<VoiceRoomEggSmashBean.EggBean> eggBeansList) {
            // The list is copied, so later changes the dialog makes to its own list do not alter
            // the record; null stays null.
            reports.add(eggBeansList == null ? null : new ArrayList<>(eggBeansList));
        }

        @Override
        public void roomGoldenEggsDialogNotEnoughHammer() {
            reports.add("not enough hammer");
        }

        @Override
        public void roomGoldenEggsBuyHammerDialogSuccess() {
            reports.add("bought");
        }

        @Override
        public void roomGoldenEggsBuyHammerDialogNotEnoughMoney() {
            reports.add("not enough money");
        }

        @Override
        public void knapsackGiftExchange(KnapsackGiftExchangeBean knapsackGiftExchangeBean) {
            // Stored as the bean itself, not a copy.
            reports.add(knapsackGiftExchangeBean);
        }

        @Override
        public void roomBoxCreateDialogSuccess() {
            reports.add("box created");
        }

        @Override
        public void roomBoxCreateDialogNotEnoughMoney() {
            reports.add("not enough money");
        }

        @Override
        public void roomBoxCreateDialogNotice() {
            reports.add("box notice");
        }
    }
}
