package com.evdarex.datacenter.repository;

import static com.evdarex.sliao.g7.G7TestSupport.until;
import static org.junit.Assert.assertEquals;

import com.evdarex.sliao.g7.G7TestSupport;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Store;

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
    private ApiServer server;
    private Store.User self;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        self = G7TestSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aBoundInviteeMakesTheUserATeamLeader() {
        assertEquals(false, amIGroupLeader());
        server.store.createUser().state.put("parentId", self.userId);
        assertEquals(true, amIGroupLeader());
    }

    private static Boolean amIGroupLeader() {
        TestObserver<Boolean> observer = MoLiaoRepository.getInstance().amIGroupLeader().test();
        until(() -> observer.valueCount() + observer.errorCount() > 0);
        observer.assertNoErrors();
        return observer.values().get(0);
    }
}
