/*
 * Drives the quick-word dialog from a signed-in home session. setUp seeds one of the user's own
 * words on the server, shows the dialog over MainActivity and waits until its list holds rows. The
 * tests then delete, pick and add words through the list's row views and check the server's word
 * list, the router log and the toast. row() forces a layout so view holders exist, and word()
 * reads a row's text through it. tearDown stops the session that setUp started.
 */
package com.evdarex.sliao.ui.message.widget;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.stub.server.MessagePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class UserOftenWordDialogTest {
    private HomeScreen home;
    private ActivityController<MainActivity> host;
    private UserOftenWordDialog dialog;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        home = HomeScreen.start();
        MessagePaths.customQuickWords(home.user).add("周末一起打游戏吗");
        host = Robolectric.buildActivity(MainActivity.class).setup();
        dialog = UserOftenWordDialog.newInstance();
        dialog.show(host.get().getSupportFragmentManager(), "words");
        // Showing the fragment only queues a transaction; idling the main looper runs it, so
        // requireDialog has a dialog to search.
        shadowOf(Looper.getMainLooper()).idle();
        list = dialog.requireDialog().findViewById(R.id.rv_word);
        // The words arrive through a request, so the list stays empty until this condition holds.
        await(() -> list.getAdapter().getItemCount() > 0);
    }

    @After
    public void tearDown() {
        home.stop();
    }

    @Test
    public void deletesOwnWordPicksOneAndOffersToAdd() {
        // the user's own words come first, then the catalogue's
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("周末一起打游戏吗", word(0));
        assertEquals("你好呀，很高兴认识你", word(1));

        row(0).findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The 7 rows are the seeded own word plus six catalogue words, and deleting row 0 leaves
        // 6. The server copy is emptied asynchronously, hence the await below.
        assertEquals(6, list.getAdapter().getItemCount());
        await(() -> MessagePaths.customQuickWords(home.user).isEmpty());

        dialog.requireDialog().findViewById(R.id.tv_add_word).performClick();
        // The add button goes through the router, whose first log line under its tag names the
        // screen it was asked to open.
        assertTrue(ShadowLog.getLogsForTag("RouterImpl").get(0).msg.startsWith("TitleModify"));

        // With the own word gone, row 1 is now the catalogue's second word, which is the one the
        // toast names once it is picked; picking also dismisses the dialog.
        row(1).findViewById(R.id.cl_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选择：在干嘛呢？", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void catalogueWordsStayAndTheListReloadsWhenTheDialogStartsAgain() {
        // a catalogue word is not the user's: deleting it does nothing
        row(1).findViewById(R.id.tv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, list.getAdapter().getItemCount());

        // a word added on another screen shows once the dialog starts again
        MessagePaths.customQuickWords(home.user).add(0, "晚上有空吗");
        // Stopping and restarting the host takes the dialog through the same lifecycle, and its
        // start reloads the list: 2 own words plus 6 catalogue words gives 8, with the newly added
        // word first.
        host.pause().stop();
        host.start().resume();
        await(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("晚上有空吗", word(0));
    }

    private View row(int position) {
        // RecyclerView binds rows only on layout, and nothing triggers one here. Measuring 720
        // wide and up to 2000 tall, then laying out, makes findViewHolderForAdapterPosition return
        // a holder for the positions that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String word(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_word)).getText().toString();
    }
}
