package com.evdarex.sliao.ui.mine;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Store;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;


/**
 * What the invite screen and the share dialogs need besides the app's start: the stand-in server with a signed-in session,
 * a config provider whose sharing a test may turn off, granted storage and the server's configs.
 */
public final class ShareTestSupport {
    /** Whether the config provider offers third-party sharing. */
    public static boolean enableThirdShare = true;

    public final ApiServer server;
    public final Store.User user;

    private ShareTestSupport(ApiServer server, Store.User user) {
        this.server = server;
        this.user = user;
    }

    public static ShareTestSupport start() throws Exception {
        HomeScreen home = HomeScreen.start();
        enableThirdShare = true;
        CentralHub.registerService(IConfigProvider.class, new ConfigProvider());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        return new ShareTestSupport(home.server, home.user);
    }

    public void stop() {
        DataCenter.getInstance().getHttpHeaders().remove("token");
        server.stop();
    }

    /** Another account that has bound to parent by its invitation code. */
    public Store.User invitee(Store.User parent) {
        Store.User other = server.store.createUser();
        other.state.put("parentId", parent.userId);
        return other;
    }

    /** Waits for a toast with this text. */
    public static boolean toastShown(String text) {
        HomeScreen.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** Lets the next tap on a view through the repeat-tap guard. */
    public static void laterTap() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static class ConfigProvider implements IConfigProvider {
        @Override
        public LocalConfig getLocalConfig() {
            return new LocalConfig() {
                @Override
                public String getChannelCode() {
                    return "test";
                }

                @Override
                public boolean getEnableThirdShare() {
                    return enableThirdShare;
                }
            };
        }

        @Override
        public DefaultToneBean getDefaultTone() {
            return null;
        }
    }
}
