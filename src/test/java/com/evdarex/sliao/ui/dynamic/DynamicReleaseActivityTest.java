package com.evdarex.sliao.ui.dynamic;

import static com.evdarex.sliao.g4.G4Env.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evdarex.sliao.R;
import com.evdarex.sliao.g4.G4Env;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicReleaseActivityTest {
    private G4Env env;
    private DynamicReleaseActivity activity;

    @Before
    public void setUp() throws Exception {
        env = G4Env.start();
        activity = Robolectric.setupActivity(DynamicReleaseActivity.class);
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private List<JsonObject> moments() {
        @SuppressWarnings("unchecked")
        List<JsonObject> moments = (List<JsonObject>) env.user.state.get("moments");
        return moments == null ? new ArrayList<>() : moments;
    }

    private static LocalMedia media(String path, String mimeType) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setMimeType(mimeType);
        return media;
    }

    /** Album, "from the album", and the picker answers with these media. */
    private void pickFromAlbum(LocalMedia... picked) {
        activity.findViewById(R.id.ibtn_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(com.tencent.qcloud.tim.uikit.R.id.choose_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<LocalMedia> list = new ArrayList<>();
        java.util.Collections.addAll(list, picked);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(list));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 11: text and two pictures from the album are published as one moment. */
    @Test
    public void textWithTwoPicturesIsPublished() throws Exception {
        ((EditText) activity.findViewById(R.id.et_user_input)).setText("周末去爬山");
        pickFromAlbum(media(G4Env.picture("a.png", 40, 30).getPath(), "image/png"),
                media(G4Env.picture("b.png", 20, 50).getPath(), "image/png"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_dynamic_img).getVisibility());
        assertFalse(activity.findViewById(R.id.ibtn_voice).isEnabled());

        activity.findViewById(R.id.btn_release).performClick();
        idleUntil(activity::isFinishing);

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, moments().size());
        JsonObject moment = moments().get(0);
        assertEquals("周末去爬山", moment.get("content").getAsString());
        assertEquals(1, moment.get("type").getAsInt());
        JsonArray images = moment.getAsJsonArray("media");
        assertEquals(2, images.size());
        assertEquals(40, images.get(0).getAsJsonObject().get("width").getAsInt());
        assertEquals(50, images.get(1).getAsJsonObject().get("height").getAsInt());
        assertTrue(images.get(1).getAsJsonObject().get("url").getAsString().endsWith("b.png"));
    }
}
