/*
 * Drives SelfRepository's public calls against a local ApiServer and checks each result on two
 * sides: what the repository returns or caches locally, and the server records reached through
 * Profile, Wallet, SelfMediaPaths and the user's state map. setUp registers a config provider,
 * subscribes this test to the event buses of SelfRepository and VerifyRepository, and takes the
 * server and the signed-in user from HomeScreen.start; tearDown undoes both. Every call runs
 * through await or failure, which subscribe a TestObserver and wait for its first value or error.
 * Tests often change a server record directly and then read it back through the repository.
 */
package com.evdarex.datacenter.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.FocusChangedEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.PaySuccessEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.HttpConverter;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.registerAndVerify.beans.LoginBean;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.beans.ToneBean;
import com.evdarex.datacenter.repository.beans.BagItemBean;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Profile;
import com.evdarex.stub.server.SelfMediaPaths;
import com.evdarex.stub.server.SmsCodes;
import com.evdarex.stub.server.Store;
import com.evdarex.stub.server.Wallet;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;

/**
 * The public calls of SelfRepository against the stand-in server, one test per group of related
 * calls; each test signs a new device account in first.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfRepositoryTest {
    private final List<Object> events = new ArrayList<>();
    private ApiServer server;
    private Store.User self;
    private SelfRepository repository;

    @Before
    public void setUp() throws Exception {
        // The provider answers channel code "test", third-party share off and a null default tone.
        // It is registered before SelfRepository.getInstance is called.
        CentralHub.registerService(IConfigProvider.class, new IConfigProvider() {
            @Override
            public LocalConfig getLocalConfig() {
                return new LocalConfig() {
                    @Override
                    public String getChannelCode() {
                        return "test";
                    }

                    @Override
                    public boolean getEnableThirdShare() {
                        return false;
                    }
                };
            }

            @Override
            public DefaultToneBean getDefaultTone() {
                return null;
            }
        });
        repository = SelfRepository.getInstance();
        // Both repositories are singletons that outlive this test instance, so these registrations
        // are undone in tearDown.
        repository.getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
        HomeScreen home = HomeScreen.start();
        server = home.server;
        self = home.user;
    }

    @After
    public void tearDown() {
        repository.getEventBus().unregister(this);
        VerifyRepository.getInstance().getEventBus().unregister(this);
        // Each setUp takes a new server from HomeScreen.start, so the one used here is stopped at
        // the end of every test.
        server.stop();
    }

    @Subscribe
    public void on(FocusChangedEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(PaySuccessEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(LogoutEvent event) {
        events.add(event);
    }

    /** Runs the call, letting the main thread work, and gives its value. */
    private static <T> T await(Single<T> single) {
        // test() subscribes at once. The wait polls until one value or one error has arrived, and
        // assertNoErrors fails the test on an error before the first value is taken.
        TestObserver<T> observer = single.test();
        HomeScreen.await(() -> observer.valueCount() + observer.errorCount() > 0);
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    /**
     * Uses the same wait as await, but requires an ApiException and returns it so a test can check
     * its code or message, for example codes 4, 1006 and 1 in the bind test.
     */
    private static ApiException failure(Single<?> single) {
        TestObserver<?> observer = single.test();
        HomeScreen.await(() -> observer.valueCount() + observer.errorCount() > 0);
        observer.assertError(ApiException.class);
        return (ApiException) observer.errors().get(0);
    }

    private static UploadInfoBean upload(String name) throws Exception {
        // Each file holds "clip " plus its name, so no two uploads share contents. The returned
        // bean carries the local path, which the server later reports as the stored portrait or
        // photo url.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), ("clip " + name).getBytes());
        return new UploadInfoBean(file.getPath());
    }

    /** An SMS code for the phone, sent through the base Api the first time as the app does. */
    private String code(String phone, boolean first) {
        // With first=true the code is requested through getVerify and read back from what the
        // server recorded. Otherwise SmsCodes.issue makes one with no request. The bind test takes
        // the request path for each new number and issue for later codes to the same number.
        if (first) {
            await(com.evdarex.datacenter.http.modules.base.base.common.Api.getVerify(phone, null, null));
            return SmsCodes.last(server, phone);
        }
        return SmsCodes.issue(server, phone);
    }

    @Test
    public void signInKeepsTheSessionAndTheSelfInfoCallsAnswer() {
        assertTrue(VerifyRepository.getInstance().isLoggedIn());
        // The session from setUp is already stored locally, so the local self info has the user id
        // without any request.
        assertEquals(self.userId, repository.getSelfInfoFromLocal().getUserId());

        // The nickname is changed only on the server. The local user shows it only after
        // getSelfInfoFromServer has refreshed the cache.
        Profile.of(self).nickName = "小明";
        await(repository.getSelfInfoFromServer());
        assertEquals("小明", repository.getSelfUserInfoFromLocal().getNickName());
        assertEquals("小明", await(repository.getSelfUserInfoFromServer()).getNickName());
        assertEquals(self.userId, await(repository.getSelfUserInfoPreferLocal()).getUserId());
        assertNotNull(await(repository.getSelfIMInfoFromServer()));
        assertNotNull(await(repository.getSelfLevelDetail()));
        assertNotNull(await(repository.getSelfCharmLevelDetail()));

        // The user's state has no familyId at first, so the Optional is empty. After 7 is put in,
        // the server call returns it and also caches it, and getSelfFamilyIdFromLocal reads that
        // cached value.
        assertFalse(await(repository.getSelfFamilyIdFromServer()).isPresent());
        self.state.put("familyId", 7L);
        assertEquals(Long.valueOf(7), await(repository.getSelfFamilyIdFromServer()).get());
        assertEquals(Long.valueOf(7), repository.getSelfFamilyIdFromLocal());

        // The flag written as false reads back as false, and the synced flag reports true
        // afterwards.
        repository.setIsGuideCompleted(false);
        assertFalse(repository.getIsGuideCompleted());
        assertTrue(repository.getIsGuideCompletedSynced());
    }

    @Test
    public void anInvalidTokenEndsTheSession() {
        // The event is posted on the converter's bus, not the repository's. Idling the main looper
        // lets the handling finish before the session is checked.
        HttpConverter.EVENT_BUS.post(new TokenInvalidEvent());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(VerifyRepository.getInstance().isLoggedIn());
        assertNull(repository.getSelfInfoFromLocal());
        assertTrue(events.get(events.size() - 1) instanceof LogoutEvent);
    }

    @Test
    public void aProfileEditReachesTheServerAndTheLocalUser() throws Exception {
        // One call updates both sides: the nickname reaches the server profile, while the sign and
        // the birthday are read back from the local TUser.
        assertTrue(await(repository.modifySelfUserInfo("小红", null, 0, "你好", "深圳", 946684800000L, "设计师", 3)));
        assertEquals("小红", Profile.of(self).nickName);
        TUser local = repository.getSelfUserInfoFromLocal();
        assertEquals("你好", local.getSign());
        assertEquals(Long.valueOf(946684800000L), local.getBirthday());

        UploadInfoBean portrait = upload("portrait.png");
        await(repository.modifySelfPortrait(portrait));
        // The server stores the uploaded path as the portrait, and the local user gets the same
        // value.
        assertEquals(portrait.getPath(), Profile.of(self).portrait);
        assertEquals(portrait.getPath(), repository.getSelfUserInfoFromLocal().getPortrait());

        // Passing null for both arguments is rejected with code 2. The next call sets hometown and
        // the attributes 101 and 201, so index 1 reads 201. The tags call sets a single tag.
        assertEquals(2, failure(repository.modifySelfExtend(null, null)).getCode());
        await(repository.modifySelfExtend("杭州", Arrays.asList(101L, 201L)));
        await(repository.modifySelfTags(Collections.singletonList("音乐")));
        TUserExtendInfo extend = await(repository.getSelfExtendUserInfoFromServer());
        assertEquals("杭州", extend.getHometown());
        assertEquals(Collections.singletonList("音乐"), extend.getTags());
        assertEquals(201L, extend.getAttributes()[1]);
    }

    @Test
    public void vipFollowsTheServer() {
        // Before the profile is changed, the VIP Optional is empty and isSelfVip is false.
        assertFalse(await(repository.getSelfVipInfoFromServer()).isPresent());
        assertFalse(repository.isSelfVip());

        // vip 1 with an expiry 86,400,000 ms (one day) ahead makes the server return VIP info.
        // That info is cached, so isSelfVip and the local info both see vip 1.
        Profile.of(self).vip = 1;
        Profile.of(self).vipExpireTime = System.currentTimeMillis() + 86_400_000L;
        assertTrue(await(repository.getSelfVipInfoFromServer()).isPresent());
        assertTrue(repository.isSelfVip());
        assertEquals(1, repository.getSelfVipInfoFromLocal().getVip());
    }

    @Test
    public void bindVerifyAndChangeAPhoneThenThePasswords() {
        assertNotNull(await(repository.getBindPhoneState()));
        // Before any code has been requested, "000000" fails with code 4. code(…, true) then
        // requests a real code.
        assertEquals(4, failure(repository.bindPhone("13800000001", "000000")).getCode());
        assertTrue(await(repository.bindPhone("13800000001", code("13800000001", true))));
        assertEquals("13800000001", Profile.of(self).phone);

        // verifyPhone on the bound number yields the token that changePhone needs. A made-up token
        // fails with 1006 even when the code for the new number is valid.
        String token = await(repository.verifyPhone("13800000001", code("13800000001", false))).getToken();
        assertEquals(1006, failure(repository.changePhone("13900000002", code("13900000002", true), "forged")).getCode());
        assertTrue(await(repository.changePhone("13900000002", code("13900000002", false), token)));
        assertEquals("13900000002", Profile.of(self).phone);

        // setPassword also sets the flag in the local self info. updatePassword checks the old
        // password and fails with code 1 when it is wrong.
        assertTrue(await(repository.setPassword("abc123")));
        assertTrue(repository.getSelfInfoFromLocal().getSetPassword());
        assertEquals(1, failure(repository.updatePassword("wrong", "def456")).getCode());
        assertTrue(await(repository.updatePassword("abc123", "def456")));
        // resetPassword works from a phone and a code, so the test checks only that the stored
        // password differs from before, not its value.
        String before = Profile.of(self).password;
        await(repository.resetPassword("13900000002", code("13900000002", false), "ghi789"));
        assertFalse(before.equals(Profile.of(self).password));

        // Type 0 with id "wx-1" sets the profile's WeChat binding flag.
        await(repository.bindTripartite(0, "wx-1", null));
        assertTrue(Profile.of(self).bindWechat);
    }

    @Test
    public void certificationAsksTheServerAndTheFaceStandInFails() {
        // The real-person state is -1 before any submission and 0 once realArtificial has sent a
        // file. certifyByArtificial likewise leaves certifyState at 0.
        assertNotNull(await(repository.certifyType(0)));
        assertEquals(-1, await(repository.realCertifyState()).getState());
        assertNotNull(await(repository.realArtificial("/files/me.png", 1)).getCertifyId());
        assertEquals(0, await(repository.realCertifyState()).getState());

        assertNotNull(await(repository.certifyByArtificial("张三", "110101199001011234", "/files/a.png", "/files/b.png")));
        assertEquals(0, await(repository.certifyState()).getState());

        // the face verification stand-in answers its system error, so nothing is certified
        String sysError = Utils.getApp().getString(R.string.datacenter_authentication_SYS_ERROR);
        // All three face-based calls fail with the same message from the string resource, and the
        // local user stays uncertified. The certify overload that takes a type still returns a
        // value.
        assertEquals(sysError, failure(repository.certify("张三", "110101199001011234", null, null, false)).getMessage());
        assertEquals(sysError, failure(repository.realPersonCertify()).getMessage());
        assertEquals(sysError, failure(repository.giftRiskCertify("张三", "110101199001011234")).getMessage());
        assertFalse(repository.getSelfUserInfoFromLocal().getIsCertified());
        assertNotNull(await(repository.certify(0, "张三", "110101199001011234")));
    }

    @Test
    public void focusAndUnfocusAnotherUser() {
        // A second device login creates another user to follow, whose id is read from the login
        // result.
        LoginBean other = await(com.evdarex.datacenter.http.modules.base.user.registerAndVerify.Api.deviceLogin("other-device"));
        long otherId = other.getUser().getUserId();

        // Passing 1 follows the user and posts a FocusChangedEvent for them. The follow then shows
        // in the self focus list and in the other user's fans list, but not in the self fans list,
        // and the focus count becomes 1.
        assertTrue(await(repository.focus(otherId, 1)));
        assertEquals(otherId, ((FocusChangedEvent) events.get(0)).getUserId());
        assertEquals(otherId, await(repository.getSelfFocusesList(null, 20)).get(0).getUserId());
        assertTrue(await(repository.getSelfFansList(null, 20)).isEmpty());
        assertEquals(self.userId, await(UserRepository.getInstance().getFansList(otherId, null, 20)).get(0).getUserId());
        assertTrue(await(repository.isFocus(Collections.singletonList(otherId))).getUsers().get(0).getIsFocus());
        assertEquals(1, await(repository.getSelfFocusInfo()).getFocusNum());

        // Passing 0 unfollows, which empties the focus list again.
        assertTrue(await(repository.focus(otherId, 0)));
        assertTrue(await(repository.getSelfFocusesList(null, 20)).isEmpty());
    }

    @Test
    public void theWalletCallsAndTheBalanceNotifications() throws Exception {
        // Coin 1 reads 0, then 50 after the recharge. The cached diamond count reads 50 as well.
        assertEquals(0, await(repository.getSelfCoinNum(1)).getNum());
        Wallet.of(self).add(server.store, 1, 50, "recharge", "充值");
        assertEquals(50, await(repository.getSelfCoinNum(1)).getNum());
        assertEquals(50, repository.getSelfDiamondNum());

        // After -20 and -8 the balance is 22. The three coin-1 entries give three logs, and expend
        // sums the two spends, 20 + 8 = 28. Today's total and the WeChat log's balance are both
        // 22, and the bag entry for item 302 shows only in the bag logs.
        Wallet.of(self).add(server.store, 1, -20, "exchange", "兑换");
        Wallet.of(self).add(server.store, 1, -8, "wechat", "微信");
        Wallet.of(self).addBag(server.store, 302, 2, "buy", "购买");
        assertEquals(3, await(repository.getSelfCoinLogs(1, null, 20)).getLogs().size());
        assertEquals("充值", await(repository.getSelfCoinLogs(1, "recharge", "2020-01-01", "2099-12-31", null, 20)).getLogs().get(0).getRemark());
        assertEquals(28, await(repository.getSelfCoinLogsSum(1, null, "2020-01-01", "2099-12-31")).getExpend());
        assertEquals(22, await(repository.getToday(1)).getTotal());
        assertEquals(-20, await(repository.getSelfExchangeLogs(null, 20)).getLogs().get(0).getNum());
        assertEquals(302, await(repository.getSelfBagLogs(null)).getLogs().get(0).getItemId());
        assertEquals(22, await(repository.getWechatBuyList(null)).getLogs().get(0).getBalance());
        assertNotNull(await(repository.getMyCoupon(self.userId)));
        // The chat price of 40 and the three free messages are what the server answers for this
        // user with no setup here.
        assertEquals(40, await(repository.getMyChatPrice(self.userId)).getVideoPrice());
        assertEquals(Integer.valueOf(3), await(repository.getMyFreeMsgNum()));
        // The deadline fetched from the server is also cached for the local getter.
        assertEquals(await(repository.getSelfFirstRechargeDiscountDeadlineFromServer()).longValue(),
                repository.getSelfFirstRechargeDiscountDeadlineFromLocal());

        // A 1018 notify carrying coinId 1 and num 77 sets the cached diamond count to 77 without a
        // request.
        repository.handleNotify(1018, new MQTTEvent("{\"type\":1018,\"data\":{\"coinId\":1,\"num\":77}}"));
        assertEquals(77, repository.getSelfDiamondNum());
        // The 1001011 notify marks the local user as charged and posts PaySuccessEvent. Idling the
        // main looper lets that work finish before the checks.
        repository.handleNotify(1001011, new MQTTEvent("{\"type\":1001011}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(repository.getSelfUserInfoFromLocal().getIsCharged());
        assertTrue(events.get(events.size() - 1) instanceof PaySuccessEvent);
    }

    @Test
    public void bagItemsAndDressesComeWithTheirConfig() throws Exception {
        // Three of gift 302 in the bag come back as a single item with num 3.
        Wallet.of(self).addBag(302, 3);
        List<BagItemBean> bag = await(repository.getSelfVoiceBagItems());
        assertEquals(1, bag.size());
        assertEquals(302, bag.get(0).getGift().getGiftId());
        assertEquals(3, bag.get(0).getNum());

        // A dress of type 1 with item 401 that expires a day ahead. haveDress is true for 401 and
        // false for 402 of the same type.
        Wallet.Dress dress = new Wallet.Dress();
        dress.type = 1;
        dress.itemId = 401;
        dress.endTime = System.currentTimeMillis() + 86_400_000L;
        Wallet.of(self).addDress(dress);
        assertEquals(401, await(repository.getDressBagItems(1)).get(0).getDress().getItemId());
        assertTrue(await(repository.haveDress(1, 401)));
        assertFalse(await(repository.haveDress(1, 402)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void collectAndCancelAVoiceRoom() {
        // Collecting room 20001 appends it to the user's collectedRooms state, which holds Longs.
        // Cancelling leaves that list empty.
        await(repository.collectVoiceRoom(20001));
        assertEquals(Collections.singletonList(20001L), self.state.get("collectedRooms"));
        assertEquals(20001, await(repository.getSelfCollectVoiceRooms(null, 20)).getRooms().get(0).getRoomId());
        await(repository.cancelCollectVoiceRoom(20001));
        assertTrue(((List<Long>) self.state.get("collectedRooms")).isEmpty());

        // The new user owns no voice rooms, yet getSelfOwnerVoiceRoom still returns a value.
        assertTrue(await(repository.getSelfVoiceRooms()).getRooms().isEmpty());
        assertNotNull(await(repository.getSelfOwnerVoiceRoom()));
    }

    @Test
    public void uploadListMoveAndDeletePhotos() throws Exception {
        List<UploadInfoBean> uploads = Arrays.asList(upload("a.jpg"), upload("b.jpg"));
        // Photo ids come back in upload order: first for a.jpg and second for b.jpg, whose stored
        // url is its local path.
        List<Long> ids = await(repository.uploadPhoto(uploads, null)).getPhotoIds();
        List<SelfMediaPaths.Item> photos = SelfMediaPaths.items(self, "photos");
        assertEquals(uploads.get(1).getPath(), photos.get(1).url);
        long first = ids.get(0);
        long second = ids.get(1);

        // Moving second to index 0 and then deleting first leaves only b.jpg, which both the list
        // and the count of 1 report.
        await(repository.movePhoto(second, 0));
        assertEquals(second, SelfMediaPaths.items(self, "photos").get(0).id);
        await(repository.deletePhoto(Collections.singletonList(first)));
        assertEquals(1, SelfMediaPaths.items(self, "photos").size());
        assertEquals(uploads.get(1).getPath(), await(repository.getPhotoList(1, 10, self.userId)).getPhotos().get(0).getUrl());
        assertEquals(1, await(repository.getPhotoInfo(self.userId)).getNum());
        // The ID-card upload returns one entry for each file.
        assertEquals(1, await(repository.uploadIcPhoto(Collections.singletonList(upload("id.jpg")), null)).size());
    }

    @Test
    public void uploadAndDeleteMusic() throws Exception {
        await(repository.musicUpload(upload("song.mp3"), "小情歌", "歌手", 180, null));
        // The music list is filled only after musicUpload returns, so the test waits until it
        // holds the one track.
        HomeScreen.await(() -> repository.getMusicList() != null && repository.getMusicList().size() == 1);
        long id = repository.getMusicList().get(0).getId();
        assertEquals("小情歌", SelfMediaPaths.items(self, "music").get(0).name);

        // Deleting updates both the cached list and the server at once, and refreshMusicList then
        // returns an empty array.
        await(repository.musicDelete(id));
        assertTrue(repository.getMusicList().isEmpty());
        assertTrue(SelfMediaPaths.items(self, "music").isEmpty());
        assertEquals(0, await(repository.refreshMusicList()).getMusics().length);
    }

    @Test
    public void uploadUseAndRemoveATone() throws Exception {
        // The 5000 passed in comes back as a duration of 5, and a new tone is not in use.
        assertTrue(await(repository.uploadTone(upload("tone.m4a"), 5000)));
        ToneBean tone = repository.getTones().get(0);
        assertEquals(5, tone.getDuration());
        assertFalse(tone.getIsInUse());

        // useTone marks the tone in use on the server and sets it as the cached used tone.
        // refreshToneList reads the flag back.
        assertTrue(await(repository.useTone(tone.getId())));
        assertEquals(tone.getId(), repository.getUsedTone().getId());
        assertTrue(SelfMediaPaths.items(self, "tones").get(0).isInUse);
        assertTrue(await(repository.refreshToneList()).get(0).getIsInUse());

        // removeTone empties both the cached tones and the server list.
        assertTrue(await(repository.removeTone(tone.getId())));
        assertTrue(repository.getTones().isEmpty());
        assertTrue(SelfMediaPaths.items(self, "tones").isEmpty());

        await(repository.setIsToneOpened(true));
        assertTrue(repository.isToneOpened());
    }

    @Test
    public void aTaskRewardRaisesTheBalanceOnce() {
        // While the profile has no phone, the first task has state 0 and claiming it fails.
        assertEquals(0, await(repository.getTaskList()).getTasks().get(0).getState());
        assertEquals("任务未完成", failure(repository.taskReward(1)).getMessage());

        // Giving the profile a phone makes task 1 rewardable. Claiming adds 20 to coin 1, taking
        // it from 0 to 20. A second claim fails, so there is one wallet log of 20 and one task log
        // remarked 绑定手机.
        Profile.of(self).phone = "13800000003";
        assertEquals(1, await(repository.getTaskState()).getRewardable());
        assertEquals(20, await(repository.taskReward(1)).get().getBalance());
        assertEquals(20, await(repository.getSelfCoinNum(1)).getNum());
        assertEquals("奖励已领取", failure(repository.taskReward(1)).getMessage());
        assertEquals("绑定手机", await(repository.getTaskLog(null, 20)).getLogs().get(0).getRemark());
        assertEquals(20, Wallet.of(self).logs().get(0).num);

        assertNotNull(await(repository.getSelfAliPayInfo()));
        assertEquals(1, await(repository.getSelfRating()).getRating());
    }

    @Test
    public void locationIsCollectedBetweenStartAndStop() {
        // Coarse location permission is granted before startCollectLocation receives the created
        // Activity, so the repository can register with the system LocationManager.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager system = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

        repository.startCollectLocation(activity);
        // Listeners are counted on the Robolectric shadow of the LocationManager: at least one
        // after start and none after stop.
        assertFalse(shadowOf(system).getLocationUpdateListeners().isEmpty());
        repository.stopCollectLocation();
        assertTrue(shadowOf(system).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void selfOnlyCallsFailWithCode1WithoutSelfInfo() {
        // Clearing the proxy drops the self info that these calls depend on.
        SelfInfoProxy.getInstance().clear();
        // nothing listens there: a request would fail with the network error instead
        HttpBuilder.setBaseUrl("http://127.0.0.1:1");
        // Each call must fail with code 1 and the http_code_failed string, which shows it stopped
        // before any request was sent.
        String failed = Utils.getApp().getString(R.string.datacenter_http_code_failed);
        for (Single<?> call : Arrays.<Single<?>>asList(repository.getSelfFamilyIdFromServer(),
                repository.getSelfLevelDetail(), repository.getSelfExtendUserInfoFromServer())) {
            ApiException e = failure(call);
            assertEquals(1, e.getCode());
            assertEquals(failed, e.getMessage());
        }
    }
}
