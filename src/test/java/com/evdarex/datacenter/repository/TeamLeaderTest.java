/*
 * Checks MoLiaoRepository.amIGroupLeader against the ApiServer that setUp takes from
 * HomeScreen.start and tearDown stops. The answer is false for the fresh user, and true once
 * another user created in the server store has parentId set to the self user's id.
 */
package com.evdarex.datacenter.repository;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;

import com.evdarex.sliao.ui.main.HomeScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.observers.TestObserver;

/**
 * The self user leads a team once another user is bound to it as parent.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamLeaderTest {
    private HomeScreen home;

    @Before
    public void setUp() throws Exception {
        home = HomeScreen.start();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    @Test
    public void aBoundInviteeMakesTheUserATeamLeader() {
        assertEquals(false, amIGroupLeader());
        // No request is made here: the new user is written straight into the server store.
        home.server.store.createUser().state.put("parentId", home.user.userId);
        assertEquals(true, amIGroupLeader());
    }

    private static Boolean amIGroupLeader() {
        // Subscribes, waits for a value or an error, fails on an error and returns the first
        // value.
        TestObserver<Boolean> observer = MoLiaoRepository.getInstance().amIGroupLeader().test();
        await(() -> observer.valueCount() + observer.errorCount() > 0);
        observer.assertNoErrors();
        return observer.values().get(0);
    }
}
