/*
 * Exercises the box create and open-record dialogs shown straight on a RoomGames host, with
 * start(200) giving the user 200 diamonds. The host's reports list collects what the dialogs tell
 * it, so a test checks the reported outcome besides the views, the wallet and the box list read
 * back through VoiceRoomRepository. showCreate holds each create test back until the gift list and
 * the self balance have both loaded, because the create button's cost check compares against that
 * balance.
 */
package com.evdarex.sliao.ui.room.games.box;

import static com.evdarex.sliao.ui.room.games.RoomGames.row;
import static com.evdarex.sliao.ui.room.games.RoomGames.show;
import static com.evdarex.sliao.ui.room.games.RoomGames.text;
import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.ListBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.games.RoomGames;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.stub.server.Profile;
import com.evdarex.stub.server.RoomGamePaths;
import com.evdarex.stub.server.Store;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The room treasure box against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomBoxTest {
    private final RoomGames games = new RoomGames();
    private RoomGames.Host host;

    @Before
    public void setUp() throws Exception {
        games.start(200);
        host = RoomGames.host();
    }

    @After
    public void tearDown() {
        games.stop();
    }

    /** The create dialog with its gifts listed and the balance it checks against loaded. */
    private Dialog showCreate() {
        Dialog dialog = show(host, RoomBoxCreateDialog.newInstance(true));
        RecyclerView gifts = dialog.findViewById(R.id.rv_select_gift);
        await(() -> gifts.getAdapter().getItemCount() == 3 && SelfRepository.getInstance().getSelfDiamondNum() == 200);
        // Runs pending main-looper tasks so the adapter's rows are bound before tests read or
        // click them.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Clicks the row at position in the gift list, which selects that gift.
     */
    private static void pick(Dialog dialog, int position) {
        row(dialog.findViewById(R.id.rv_select_gift), position).performClick();
    }

    @Test
    public void aBoxOfTenGiftsCostsTenTimesTheirPrice() {
        Dialog dialog = showCreate();
        View button = dialog.findViewById(R.id.btn_encapsulation);
        // No gift is picked yet, so the create button starts disabled.
        assertFalse(button.isEnabled());
        assertEquals("棒棒糖", text(row(dialog.findViewById(R.id.rv_select_gift), 1), R.id.tv_gift_name));

        pick(dialog, 1);
        assertTrue(button.isEnabled());
        button.performClick();
        await(() -> !dialog.isShowing());
        assertEquals("宝箱创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("box created"), host.reports);
        // Ten lollipops cost 100, that is 10 diamonds each, leaving 200 - 100 = 100.
        assertEquals(100, games.diamonds());
        List<ListBean.BoxBean> boxes = VoiceRoomRepository.getInstance().boxList().blockingGet().getBoxes();
        assertEquals(1, boxes.size());
        // Gift id 302 confirms that row 1 held the lollipop.
        assertEquals(302, boxes.get(0).getGift().getGiftId());
    }

    @Test
    public void withoutAGiftOrTheDiamondsNoBoxIsMade() {
        Dialog dialog = showCreate();
        // performClick runs the listener even on a disabled view, so the dialog's own no-gift
        // check answers with a toast.
        dialog.findViewById(R.id.btn_encapsulation).performClick();
        assertEquals("请先选择礼物", ShadowToast.getTextOfLatestToast());

        // a sports car costs 1000, ten of them more than the 200 diamonds
        pick(dialog, 2);
        dialog.findViewById(R.id.btn_encapsulation).performClick();
        // The refusal goes to the host while the dialog stays open, and no box or charge is made.
        assertEquals(List.of("not enough money"), host.reports);
        assertTrue(dialog.isShowing());
        assertEquals(200, games.diamonds());
        assertTrue(VoiceRoomRepository.getInstance().boxList().blockingGet().getBoxes().isEmpty());
    }

    /** The highlight stays with the chosen gift when the list scrolls and its views are reused. */
    @Test
    public void theHighlightFollowsTheChosenGiftThroughAScroll() {
        // Grows the catalogue's three box gifts to 30 by repeating them before the dialog loads,
        // so a 400-pixel list must recycle views when scrolled.
        JsonArray offered = games.server.catalogue.getAsJsonObject("roomGames").getAsJsonArray("boxGifts");
        for (int i = 0; i < 27; i++) {
            offered.add(offered.get(i % 3));
        }
        Dialog dialog = show(host, RoomBoxCreateDialog.newInstance(true));
        RecyclerView gifts = dialog.findViewById(R.id.rv_select_gift);
        await(() -> gifts.getAdapter().getItemCount() == 30);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric lays nothing out by itself, so the list is measured and laid out at 400x400
        // by hand for view holders to exist.
        gifts.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 400, 400);
        gifts.findViewHolderForAdapterPosition(0).itemView.performClick();

        // After 2000 pixels right, position 0 is off screen and its view reused; no visible row
        // may carry the highlight.
        gifts.scrollBy(2000, 0);
        for (int i = 0; i < gifts.getChildCount(); i++) {
            assertFalse(gifts.getChildAt(i).isSelected());
        }
        // Back at the start only position 0 is highlighted again, so selection follows the adapter
        // position and not the recycled view.
        gifts.scrollBy(-2000, 0);
        assertTrue(gifts.findViewHolderForAdapterPosition(0).itemView.isSelected());
        assertFalse(gifts.findViewHolderForAdapterPosition(1).itemView.isSelected());
    }

    @Test
    public void theOpenRecordsTellWhoGotAGift() throws Exception {
        // A box of roses (gift 301); lucky opens it ten times and late once, which gives two
        // record rows.
        VoiceRoomRepository.getInstance().boxCreate(301L).blockingGet();
        ListBean.BoxBean box = VoiceRoomRepository.getInstance().boxList().blockingGet().getBoxes().get(0);
        Store.User lucky = games.server.store.createUser();
        Store.User late = games.server.store.createUser();
        Profile.of(lucky).nickName = "小明";
        Profile.of(late).nickName = "小红";
        for (int i = 0; i < 10; i++) {
            RoomGamePaths.openBox(games.server, lucky, box.getBoxId());
        }
        RoomGamePaths.openBox(games.server, late, box.getBoxId());

        // The dialog is built from the owner, portrait and gift name exactly as the box list
        // returned them.
        Dialog dialog = show(host, RoomBoxOpenRecordDialog.newInstance(new RoomGameBoxLogBean(box.getBoxId(),
                box.getUser().getPortrait(), box.getUser().getNickName(), box.getGift().getName())));
        // games.self created the box, so its owner's name heads the dialog.
        assertEquals(Profile.of(games.self).nickName, text(dialog, R.id.tv_user_name));
        assertEquals("玫瑰×10", text(dialog, R.id.tv_gif_name));
        RecyclerView records = dialog.findViewById(R.id.rv_record);
        await(() -> records.getAdapter().getItemCount() == 2);
        View first = row(records, 0);
        assertEquals("小明", text(first, R.id.tv_user_name));
        // Eleven opens by two users give two rows, so one user's ten opens collapse into one row
        // carrying the count.
        assertEquals("开启10次", text(first, R.id.tv_open_num));
        assertEquals("开到礼物", text(first, R.id.tv_result));
        View second = row(records, 1);
        assertEquals("小红", text(second, R.id.tv_user_name));
        assertEquals("未开到", text(second, R.id.tv_result));

        dialog.findViewById(R.id.iv_return).performClick();
        // Runs pending main-looper work before checking that the return button closed the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
