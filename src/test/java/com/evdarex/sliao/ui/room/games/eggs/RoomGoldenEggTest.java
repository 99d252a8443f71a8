/*
 * Tests the golden-egg game's dialogs shown directly on a RoomGames host that starts with 100
 * diamonds. Hammer stock is seeded and read through the per-type map
 * RoomGamePaths.hammers(games.self) keeps, so a test sets hammers first and then checks what a
 * smash or a purchase left. Outcomes the dialogs hand to the host arrive in host.reports in order,
 * and the main looper is advanced by hand wherever a dialog waits on animations or timers. Diamond
 * totals are read back through games.diamonds() and bag counts through Wallet.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import static com.evdarex.sliao.ui.room.games.RoomGames.row;
import static com.evdarex.sliao.ui.room.games.RoomGames.show;
import static com.evdarex.sliao.ui.room.games.RoomGames.text;
import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggAllLogsBean;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggSmashBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.games.RoomGames;
import com.evdarex.sliao.ui.room.games.eggs.exchangeGift.KnapsackGiftExchangeDialog;
import com.evdarex.sliao.ui.room.games.eggs.model.KnapsackGiftExchangeBean;
import com.evdarex.sliao.ui.room.games.eggs.model.RoomEggViewModel;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.stub.server.Profile;
import com.evdarex.stub.server.RoomGamePaths;
import com.evdarex.stub.server.Wallet;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The golden-egg game against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGoldenEggTest {
    /**
     * Hammer types as keys of the hammer map; the smash and rank tests pass the same values to
     * eggSmash and to the dialogs' newInstance.
     */
    private static final int GOLDEN = 0;
    private static final int SILVER = 1;
    private static final int COPPER = 2;
    /**
     * Gift ids: 301 is the rose and 302 the lollipop, matching the names the box tests assert for
     * them.
     */
    private static final long ROSE = 301;
    private static final long LOLLIPOP = 302;

    private final RoomGames games = new RoomGames();
    private RoomGames.Host host;

    @Before
    public void setUp() throws Exception {
        games.start(100);
        host = RoomGames.host();
    }

    @After
    public void tearDown() {
        games.stop();
    }

    /**
     * A type with no entry counts as zero, so a type never seeded or bought reads 0.
     */
    private int hammers(int type) {
        return RoomGamePaths.hammers(games.self).getOrDefault(type, 0);
    }

    /**
     * A provider on the host returns the host's stored instance, so every call reaches the same
     * view model.
     */
    private RoomEggViewModel viewModel() {
        return new ViewModelProvider(host).get(RoomEggViewModel.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void smashingTenEggsUsesTenHammersAndPutsTheGiftsWonInTheBag() {
        // Twelve golden hammers are enough for a ten-smash and leave 2.
        RoomGamePaths.hammers(games.self).put(GOLDEN, 12);
        Dialog dialog = show(host, RoomGoldenEggDialog.newInstance());
        await(() -> text(dialog, R.id.tv_hammer_num).equals("12"));

        dialog.findViewById(R.id.btn_ten).performClick();
        await(() -> text(dialog, R.id.tv_hammer_num).equals("2"));
        // While smashing, the egg row is hidden and a skip button is shown.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_crash_egg).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_skip).getVisibility());
        // ten smashes of two seconds each, then the result popup
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_crash_egg).getVisibility());
        // The first report is the list of eggs won, one per smash.
        List<VoiceRoomEggSmashBean.EggBean> won = (List<VoiceRoomEggSmashBean.EggBean>) host.reports.get(0);
        assertEquals(10, won.size());
        assertEquals(2, hammers(GOLDEN));
        // Tallies how often each gift was won; each tally must equal that gift's bag count, so
        // every win landed in the bag once.
        Map<Long, Integer> counts = new HashMap<>();
        for (VoiceRoomEggSmashBean.EggBean egg : won) {
            counts.merge(egg.getGift().getGift().getGiftId(), 1, Integer::sum);
        }
        for (Map.Entry<Long, Integer> entry : counts.entrySet()) {
            assertEquals((int) entry.getValue(), Wallet.of(games.self).bagNum(entry.getKey()));
        }
    }

    @Test
    public void tooFewHammersSmashNothing() {
        // Five hammers are short of the ten a ten-smash needs.
        RoomGamePaths.hammers(games.self).put(GOLDEN, 5);
        Dialog dialog = show(host, RoomGoldenEggDialog.newInstance());
        await(() -> text(dialog, R.id.tv_hammer_num).equals("5"));

        dialog.findViewById(R.id.btn_ten).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal is reported while the eggs stay visible and the stock stays at 5.
        assertEquals(List.of("not enough hammer"), host.reports);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_crash_egg).getVisibility());
        assertEquals(5, hammers(GOLDEN));
    }

    @Test
    public void buyingHammersPaysDiamondsForEach() {
        Dialog dialog = show(host, RoomGoldenEggsBuyHammerDialog.newInstance(GOLDEN));
        // Price 20 per golden hammer, read together with the 100-diamond balance once both have
        // loaded.
        await(() -> text(dialog, R.id.tv_hammer_price).equals("20") && viewModel().getDiamond().getValue() == 100);
        assertEquals("金锤子", text(dialog, R.id.tv_hammer));

        // The count starts at 1; two presses make 3, and the total shows 3 × 20 = 60.
        dialog.findViewById(R.id.ibtn_add).performClick();
        dialog.findViewById(R.id.ibtn_add).performClick();
        assertEquals("3", text(dialog, R.id.et_hammer_num));
        assertEquals("60", text(dialog, R.id.tv_user_balance));
        dialog.findViewById(R.id.btn_buy).performClick();
        await(() -> !dialog.isShowing());
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("bought"), host.reports);
        // 100 - 60 leaves 40, which the view model's diamond value also reaches.
        assertEquals(40, games.diamonds());
        assertEquals(3, hammers(GOLDEN));
        await(() -> viewModel().getDiamond().getValue() == 40);
    }

    @Test
    public void aBuyNeedsOneHammerAndTheDiamondsForAll() {
        Dialog dialog = show(host, RoomGoldenEggsBuyHammerDialog.newInstance(GOLDEN));
        await(() -> text(dialog, R.id.tv_hammer_price).equals("20") && viewModel().getDiamond().getValue() == 100);
        // At the minimum of one, reducing is refused with a toast.
        dialog.findViewById(R.id.ibtn_reduce).performClick();
        assertEquals("不能再少了", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_hammer_num)).setText("6");
        assertEquals("120", text(dialog, R.id.tv_user_balance));
        dialog.findViewById(R.id.btn_buy).performClick();
        assertEquals(List.of("not enough money"), host.reports);

        ((EditText) dialog.findViewById(R.id.et_hammer_num)).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.findViewById(R.id.btn_buy).performClick();
        assertEquals("至少购买1个", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Neither refusal charged diamonds or added hammers.
        assertEquals(100, games.diamonds());
        assertEquals(0, hammers(GOLDEN));
    }

    @Test
    public void theResultShowsTheGiftsWonOrThePoolWithPrices() {
        ArrayList<ConfigBean.GiftBean> won = new ArrayList<>();
        // The lollipop from the locally cached config serves as the list of gifts won.
        won.add(VoiceRepository.getInstance().getConfigPreferLocal().blockingGet().getGiftById(LOLLIPOP));
        // A non-null list makes it a result popup, and won gifts show no price.
        Dialog result = show(host, RoomGoldenEggCrashResultDialog.newInstance(won, GOLDEN));
        assertEquals("恭喜获得", text(result, R.id.tv_title));
        View cell = row(result.findViewById(R.id.rv_gift_result), 0);
        assertEquals(View.GONE, cell.findViewById(R.id.tv_gift_price).getVisibility());
        result.dismiss();

        // Passing null turns the same dialog into the prize pool, which loads its three gifts with
        // prices, the 1000-diamond sports car first.
        Dialog pool = show(host, RoomGoldenEggCrashResultDialog.newInstance(null, GOLDEN));
        assertEquals("奖池礼物", text(pool, R.id.tv_title));
        RecyclerView prizes = pool.findViewById(R.id.rv_gift_result);
        await(() -> prizes.getAdapter().getItemCount() == 3);
        assertEquals("跑车", text(row(prizes, 0), R.id.tv_gift_name));
        assertEquals("1000", text(row(prizes, 0), R.id.tv_gift_price));
    }

    @Test
    public void rewardRecordsPageByTwenty() {
        // Twenty-five smashes make 25 reward records, more than one page.
        RoomGamePaths.hammers(games.self).put(GOLDEN, 25);
        VoiceRoomRepository.getInstance().eggSmash(GOLDEN, 25).blockingGet();
        Dialog dialog = show(host, RoomGoldenEggRewardRecordDialog.newInstance(GOLDEN));
        RecyclerView records = dialog.findViewById(R.id.rv_reward_record);
        // The first page holds 20.
        await(() -> records.getAdapter().getItemCount() == 20);
        View first = row(records, 0);
        assertEquals(Profile.of(games.self).nickName, text(first, R.id.tv_user_name));
        // Only the first ten characters are compared, so a clock change between the smash and the
        // check does not fail it.
        assertEquals(TimeUtil.getIncomeRecordTime(System.currentTimeMillis()).substring(0, 10),
                text(first, R.id.tv_time).substring(0, 10));

        ((SmartRefreshLayout) dialog.findViewById(R.id.srl_refresh)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> records.getAdapter().getItemCount() == 25);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void todaysRankPutsTheMostValuablePrizesFirst() {
        // Thirty silver smashes supply 30 rank entries.
        RoomGamePaths.hammers(games.self).put(SILVER, 30);
        VoiceRoomRepository.getInstance().eggSmash(SILVER, 30).blockingGet();
        Dialog dialog = show(host, RoomGoldenEggTodayRankDialog.newInstance(SILVER));
        RecyclerView rank = dialog.findViewById(R.id.rv_egg_rank);
        await(() -> rank.getAdapter().getItemCount() == 30);
        List<VoiceRoomEggAllLogsBean.LogBean> logs =
                ((BaseQuickAdapter<VoiceRoomEggAllLogsBean.LogBean, ?>) rank.getAdapter()).getData();
        boolean roseSeen = false;
        // Rank numbers must run 1, 2, 3 down the rows, and no lollipop may come after a rose, so
        // roses rank ahead of lollipops.
        for (int i = 0; i < logs.size(); i++) {
            assertEquals(String.valueOf(i + 1), text(row(rank, i), R.id.tv_rank_num));
            long giftId = logs.get(i).getGift().getGiftId();
            assertFalse("a lollipop after a rose", roseSeen && giftId == LOLLIPOP);
            roseSeen |= giftId == ROSE;
        }
        dialog.dismiss();

        // Copper was never smashed, so its rank list shows an empty layout with one text child.
        Dialog empty = show(host, RoomGoldenEggTodayRankDialog.newInstance(COPPER));
        BaseQuickAdapter<?, ?> none = (BaseQuickAdapter<?, ?>) ((RecyclerView) empty.findViewById(R.id.rv_egg_rank)).getAdapter();
        await(() -> none.getEmptyLayout() != null && none.getEmptyLayout().getChildCount() == 1);
        assertEquals("暂无数据", ((TextView) none.getEmptyLayout().getChildAt(0)).getText().toString());
    }

    @Test
    public void bagGiftsExchangeForDiamonds() throws Exception {
        Wallet.of(games.self).addBag(LOLLIPOP, 5);
        KnapsackGiftExchangeBean bag = new KnapsackGiftExchangeBean();
        bag.setId(LOLLIPOP);
        bag.setName("棒棒糖");
        bag.setNum(5);
        Dialog dialog = show(host, KnapsackGiftExchangeDialog.newInstance(bag));
        // The bean's count shows as x5, and the selection starts at 0 of 5.
        assertEquals("x5", text(dialog, R.id.tv_gift_num));
        assertEquals("0/5", text(dialog, R.id.tv_gift_num_select));

        dialog.findViewById(R.id.ibtn_gift_add).performClick();
        dialog.findViewById(R.id.ibtn_gift_add).performClick();
        assertEquals("2/5", text(dialog, R.id.tv_gift_num_select));
        // Total selects all 5, then reduce leaves 4.
        dialog.findViewById(R.id.ibtn_gift_total).performClick();
        dialog.findViewById(R.id.ibtn_gift_reduce).performClick();
        assertEquals("4/5", text(dialog, R.id.tv_gift_num_select));
        dialog.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The dialog reports a bean carrying the chosen 4 and the exchange flag, while the bean
        // passed in keeps 0, so the reported one is a separate object.
        KnapsackGiftExchangeBean chosen = (KnapsackGiftExchangeBean) host.reports.get(0);
        assertEquals(4, chosen.getExchangeNum());
        assertTrue(chosen.isExchange());
        assertEquals(0, bag.getExchangeNum());

        // the host exchanges what was chosen: ten diamonds a lollipop
        viewModel().exchangeKnapsackGift(chosen).blockingGet();
        assertEquals(1, Wallet.of(games.self).bagNum(LOLLIPOP));
        assertEquals(140, games.diamonds());
        // more than is left is refused, and nothing changes
        try {
            // Asking for 4 more with only 1 left fails; blockingGet wraps the ApiException, whose
            // code is 1.
            viewModel().exchangeKnapsackGift(chosen).blockingGet();
            fail("exchanged gifts not owned");
        } catch (RuntimeException e) {
            assertEquals(1, ((ApiException) e.getCause()).getCode());
        }
        assertEquals(1, Wallet.of(games.self).bagNum(LOLLIPOP));
        assertEquals(140, games.diamonds());
    }
}
