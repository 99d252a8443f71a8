/*
 * Builds a DynamicReleaseActivity for each test over ProfileTestSupport's stub server, and checks
 * what a release stores in the server user's state. Media are fed in by answering the picker's
 * activity-for-result request with PictureSelector.putIntentResult. Pictures are real files from
 * ProfileTestSupport.picture. Videos get a frame registered with ShadowMediaMetadataRetriever, so
 * their cover can be read. A voice clip comes from a DynamicRecordVoiceActivity that is driven and
 * finished in the test.
 */
package com.evdarex.sliao.ui.dynamic;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.sliao.ui.mine.ProfileTestSupport;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.widget.picselector.GridImageAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicReleaseActivityTest {
    /**
     * Holds the stub server and its user; it is stopped in tearDown.
     */
    private ProfileTestSupport env;
    private DynamicReleaseActivity activity;

    @Before
    public void setUp() throws Exception {
        env = ProfileTestSupport.start();
        activity = Robolectric.buildActivity(DynamicReleaseActivity.class, HomeScreen.started("发布动态")).setup().get();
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
        // choose_photo is the sheet's album row, from the uikit's R class.
        pick(com.tencent.qcloud.tim.uikit.R.id.choose_photo, picked);
    }

    /** Album, then the sheet's choice (album or camera), and the picker answers with these media. */
    private void pick(int choice, LocalMedia... picked) {
        // Album button, then the sheet that it shows as the latest dialog, then the chosen row,
        // which starts the picker for a result. That request is answered with RESULT_OK and the
        // media, and each idle lets a click's handler run before the next step.
        activity.findViewById(R.id.ibtn_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<LocalMedia> list = new ArrayList<>();
        // Copied into an ArrayList for putIntentResult.
        java.util.Collections.addAll(list, picked);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(list));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text and two pictures from the album are published as one moment (real pictures: native graphics). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textWithTwoPicturesIsPublished() throws Exception {
        ((EditText) activity.findViewById(R.id.et_user_input)).setText("周末去爬山");
        // Sizes 40×30 and 20×50; the asserts below read the first one's width and the second one's
        // height.
        pickFromAlbum(media(ProfileTestSupport.picture("a.png", 40, 30).getPath(), "image/png"),
                media(ProfileTestSupport.picture("b.png", 20, 50).getPath(), "image/png"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv_dynamic_img).getVisibility());
        // Once pictures are attached, voice can no longer be added.
        assertFalse(activity.findViewById(R.id.ibtn_voice).isEnabled());

        // a tap on the second picture previews the pictures from that one
        RecyclerView grid = activity.findViewById(R.id.rv_dynamic_img);
        // Measured at exactly 900 wide and at most 900 high, then laid out, so the RecyclerView
        // binds its view holders; findViewHolderForAdapterPosition returns null before that.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 900, grid.getMeasuredHeight());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomGPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Position 1 is the second picture, the one tapped.
        assertEquals(1, preview.getIntExtra("position", -1));

        activity.findViewById(R.id.btn_release).performClick();
        // A successful release finishes the activity, so that is what the test waits for.
        await(activity::isFinishing);

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, moments().size());
        JsonObject moment = moments().get(0);
        assertEquals("周末去爬山", moment.get("content").getAsString());
        // Type 1 is a moment with pictures; a voice moment is type 3.
        assertEquals(1, moment.get("type").getAsInt());
        JsonArray images = moment.getAsJsonArray("media");
        assertEquals(2, images.size());
        assertEquals(40, images.get(0).getAsJsonObject().get("width").getAsInt());
        assertEquals(50, images.get(1).getAsJsonObject().get("height").getAsInt());
        assertTrue(images.get(1).getAsJsonObject().get("url").getAsString().endsWith("b.png"));
    }

    @Test
    public void nothingToPublishIsToldAndNotSent() throws Exception {
        ((EditText) activity.findViewById(R.id.et_user_input)).setText("   ");
        activity.findViewById(R.id.btn_release).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请输入内容，或添加图片、视频、语音", ShadowToast.getTextOfLatestToast());
        assertTrue(moments().isEmpty());
        assertFalse(activity.isFinishing());
    }

    /** A video must come alone: picked with a picture, nothing is attached. */
    @Test
    public void aVideoPickedWithPicturesIsRefused() throws Exception {
        pickFromAlbum(media("/sdcard/DCIM/v.mp4", "video/mp4"),
                media(ProfileTestSupport.picture("a.png", 10, 10).getPath(), "image/png"));

        assertEquals("视频只能选择一个，且不能和图片一起选", ShadowToast.getTextOfLatestToast());
        // After the refusal nothing is attached: neither the grid nor the video group shows, and
        // voice stays enabled.
        assertEquals(View.GONE, activity.findViewById(R.id.rv_dynamic_img).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gp_video).getVisibility());
        assertTrue(activity.findViewById(R.id.ibtn_voice).isEnabled());
    }

    /** At most six pictures, and never with a video: in one pick, or taken with the camera. */
    @Test
    public void picturesStayAtMostSixAndApartFromAVideo() throws Exception {
        String picture = ProfileTestSupport.picture("a.png", 10, 10).getPath();
        // A picture file under an .mp4 name; the video/mp4 type given to the picker is what makes
        // it a video, and its registered frame serves as the cover.
        String video = ProfileTestSupport.picture("v.mp4", 8, 8).getPath();
        ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        pickFromAlbum(media(picture, "image/png"), media(video, "video/mp4"));
        assertEquals("视频只能选择一个，且不能和图片一起选", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_dynamic_img).getVisibility());

        // Each later() call keeps the next tap on the album from being dropped as a repeat.
        later();
        pickFromAlbum(media(picture, "image/png"), media(picture, "image/png"), media(picture, "image/png"),
                media(picture, "image/png"));
        // the album asks for the two pictures left
        later();
        pickFromAlbum(media(picture, "image/png"));
        // 6 allowed − 4 already attached = 2 left for this pick, which then adds one picture,
        // making 5.
        assertEquals(2, PictureSelectionConfig.getInstance().maxSelectNum);

        later();
        pick(com.tencent.qcloud.tim.uikit.R.id.use_camera, media(video, "video/mp4"));
        assertEquals("视频只能选择一个，且不能和图片一起选", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.gp_video).getVisibility());
        // The camera video was refused, so the grid keeps its 4 + 1 = 5 pictures.
        assertEquals(5, ((GridImageAdapter) ((RecyclerView) activity.findViewById(R.id.rv_dynamic_img)).getAdapter()).getData().size());
    }

    /** Past the album's repeat-tap guard and PictureSelector's (800 ms, wall clock). */
    private static void later() throws InterruptedException {
        // idleFor moves only Robolectric's clock; the real sleep is what passes a guard that reads
        // the wall clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        Thread.sleep(850);
    }

    @Test
    public void aVideoOverAMinuteIsNotSent() throws Exception {
        String path = ProfileTestSupport.picture("v.mp4", 8, 8).getPath();
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        // the retriever's frame "at any time" is its frame at 1 µs
        ShadowMediaMetadataRetriever.addFrame(path, 1, frame);
        LocalMedia video = media(path, "video/mp4");
        // 61000 ms, one second over the 60 s limit.
        video.setDuration(61000);
        pickFromAlbum(video);
        // The cover shows, so the long video is accepted at pick time and refused only at release.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_video_cover).getVisibility());

        activity.findViewById(R.id.btn_release).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("视频时长不能超过60秒", ShadowToast.getTextOfLatestToast());
        assertTrue(moments().isEmpty());
    }

    /** A clip recorded for three seconds is shown, locks the album and is published. */
    @Test
    public void aRecordedVoiceClipIsPublished() throws Exception {
        // The voice button starts the recorder for a result. The test builds that recorder from
        // the same intent, taps record twice with 3 s of looper time between, then hands the
        // recorder's result back to the release screen.
        activity.findViewById(R.id.ibtn_voice).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        DynamicRecordVoiceActivity recorder = Robolectric.buildActivity(DynamicRecordVoiceActivity.class, request.intent).setup().get();
        recorder.findViewById(R.id.btn_record).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        recorder.findViewById(R.id.btn_record).performClick();
        assertTrue(recorder.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());

        // 3000 ms of recording is shown as "3秒".
        assertEquals("3秒", ((TextView) activity.findViewById(R.id.tv_voice_info)).getText().toString());
        // With a clip attached, the album is locked.
        assertFalse(activity.findViewById(R.id.ibtn_album).isEnabled());

        activity.findViewById(R.id.btn_release).performClick();
        await(activity::isFinishing);

        JsonObject moment = moments().get(0);
        assertEquals(3, moment.get("type").getAsInt());
        assertTrue(moment.getAsJsonObject("media").get("name").getAsString().endsWith(".m4a"));
        // The stored duration is in milliseconds, 3000 for three seconds.
        assertEquals(3000, moment.getAsJsonObject("media").get("duration").getAsLong());
    }
}
