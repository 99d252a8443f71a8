/*
 * Drives the profile editor against the server set up by ProfileTestSupport, with a profile seeded
 * in setUp: nickname, gender, job, birthday, one attribute, two tags and a voice identification.
 * Each test taps a row and follows what it opens, whether a list or region dialog, the picture
 * picker, a certify prompt, or the text and tag editors. It then checks both the screen and the
 * server profile. laidOut() and wheels() reach views that the dialogs build, and modify() runs the
 * text-editor round trip that the nickname tests share.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.HomeScreen;
import com.evdarex.stub.server.Profile;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditInformationActivityTest {
    private ProfileTestSupport env;
    private Profile profile;
    /**
     * Kept so a test can pause and resume the screen, which makes it reload the profile.
     */
    private ActivityController<EditInformationActivity> controller;
    private EditInformationActivity activity;

    @Before
    public void setUp() throws Exception {
        env = ProfileTestSupport.start();
        profile = Profile.of(env.user);
        profile.nickName = "小红";
        profile.gender = 0;
        profile.job = "设计师";
        Calendar birthday = Calendar.getInstance();
        // clear() drops the current time of day, so the birthday is midnight of 1995-06-01 and
        // shows as that date.
        birthday.clear();
        birthday.set(1995, Calendar.JUNE, 1);
        profile.birthday = birthday.getTimeInMillis();
        profile.attributes = new long[]{106};
        profile.tags = new ArrayList<>(Arrays.asList("旅行", "自定义"));
        JsonObject voice = new JsonObject();
        voice.addProperty("url", "/files/voice/1/hello.m4a");
        // A duration of 5000 ms is shown as 00:05.
        voice.addProperty("duration", 5000);
        env.user.state.put("voiceIdentify", voice);
        // the app holds the dictionaries from its start
        ProfileTestSupport.await(MoLiaoRepository.getInstance().getDicsPreferLocal().test());
        controller = Robolectric.buildActivity(EditInformationActivity.class, HomeScreen.started("编辑资料")).setup();
        activity = controller.get();
        // The profile arrives by request, and the nickname showing marks that the screen has it.
        await(() -> "小红".equals(text(R.id.tv_nickname)));
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // RecyclerView binds rows only on layout. A pass 1000 wide and up to 2000 tall gives
        // holders for the positions that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        return list;
    }

    /** The profile shows, and a field chosen in the list dialog is saved beside the others. */
    @Test
    public void profileShowsAndAChosenWeightIsSaved() throws Exception {
        assertEquals("1995-06-01", text(R.id.tv_birthday));
        assertEquals("设计师", text(R.id.tv_occupation));
        assertEquals("171-175cm", text(R.id.tv_height));
        assertEquals("我喜欢的类型", text(R.id.tv_my_body));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_personality_video).getVisibility());
        // the voice identification is fetched on its own
        await(() -> "00:05".equals(text(R.id.tv_voice_identify)));
        assertEquals("00:05", text(R.id.tv_voice_identify));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_ed_play).getVisibility());
        RecyclerView tags = laidOut(activity.findViewById(R.id.rv_personality_sign));
        assertEquals(2, tags.getAdapter().getItemCount());

        activity.findViewById(R.id.ll_weight).performClick();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("user_base_info");
        RecyclerView choices = dialog.getDialog().findViewById(R.id.rv_list);
        await(() -> choices.getAdapter().getItemCount() > 0);
        // Picks the fourth choice of the weight list; choosing it closes the dialog and saves.
        laidOut(choices).findViewHolderForAdapterPosition(3).itemView.performClick();
        await(() -> "51-55kg".equals(text(R.id.tv_weight)) && !dialog.isAdded());

        assertFalse(dialog.isAdded());
        assertEquals("51-55kg", text(R.id.tv_weight));
        // The chosen weight's id is added after the existing attribute instead of replacing it.
        assertArrayEquals(new long[]{106, 204}, profile.attributes);
    }

    private static List<NumberPicker> wheels(View view, List<NumberPicker> found) {
        // Walks the views depth-first and collects NumberPickers in view order, so index 0 is the
        // first wheel.
        if (view instanceof NumberPicker) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** A city's hometown is saved as province-city; one of the four cities under the state, alone. */
    @Test
    public void hometownComesFromTheRegionPicker() throws Exception {
        activity.findViewById(R.id.ll_hometown).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming without turning any wheel saves the default region, a city that is saved
        // alone.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "北京市".equals(text(R.id.tv_hometown)));
        assertEquals("北京市", profile.hometown);

        // a second tap within a second of the first is taken as the same tap
        SystemClock.sleep(1000);
        activity.findViewById(R.id.ll_hometown).performClick();
        // The same picker dialog instance is shown again.
        assertTrue(picker.isShowing());
        // Setting the first wheel to 2 selects a province with cities, so the hometown is saved as
        // province-city.
        wheels(picker.getWindow().getDecorView(), new ArrayList<>()).get(0).setValue(2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "河北省-石家庄市".equals(text(R.id.tv_hometown)));
        assertEquals("河北省-石家庄市", profile.hometown);
    }

    /** Unfinished profile tasks hold the user back once; leaving anyway answers whether anything was edited. */
    @Test
    public void leavingWithUnfinishedTasksAsksFirst() throws Exception {
        // The task labels appear after the task list is fetched, and only the unfinished avatar
        // task shows.
        await(() -> activity.findViewById(R.id.tv_user_avatar_task).getVisibility() == View.VISIBLE);
        assertEquals("上传头像 +10金币", text(R.id.tv_user_avatar_task));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_user_personality_task).getVisibility());

        // Pressing back with unfinished tasks shows the reminder instead of leaving.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment reminder = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("user_red_task");
        assertNotNull(reminder);
        assertFalse(activity.isFinishing());

        reminder.getDialog().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // getBooleanExtra defaults to true here, so false proves the screen put userEdit
        // explicitly, meaning nothing was edited.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("userEdit", true));
    }

    /** A portrait picked from the album goes up and becomes the profile's. */
    @Test
    public void aPickedPortraitIsUploaded() throws Exception {
        activity.findViewById(R.id.iv_portrait).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The portrait tap opens a chooser dialog, and its album option starts the picker for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(com.tencent.qcloud.tim.uikit.R.id.choose_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        LocalMedia media = new LocalMedia();
        media.setPath(ProfileTestSupport.picture("me.png", 60, 60).getPath());
        media.setMimeType("image/png");
        // A 60×60 PNG is handed back as the picker's result. Its upload then updates the server
        // profile, which is awaited below.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        await(() -> profile.portrait != null);

        assertTrue(profile.portrait, profile.portrait.endsWith("me.png"));
    }

    /** Uploading a profile video needs a certified real person: the others are sent to certify. */
    @Test
    public void anUncertifiedUserIsSentToCertifyBeforeAVideo() {
        activity.findViewById(R.id.cl_personality_video).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("真人认证", ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());

        // Confirming the prompt starts the real-person certify screen.
        prompt.findViewById(R.id.btn_confirm).performClick();
        assertEquals(MyRealAuthenticationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the row, sees its value in the editor it opened, types the text and saves; gives the editor. */
    private ModifyCommonActivity modify(int row, String shown, String typed) {
        activity.findViewById(row).performClick();
        // The row tap only records the editor's intent, because Robolectric does not launch it;
        // the intent is built into a live activity here.
        ModifyCommonActivity editor = Robolectric.buildActivity(ModifyCommonActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        EditText field = editor.findViewById(R.id.et_content);
        assertEquals(shown, field.getText().toString());
        field.setText(typed);
        // The menu item saves, and the editor finishes only after the save succeeds, as the
        // refused case below shows.
        editor.findViewById(R.id.tv_menu).performClick();
        return editor;
    }

    /** Nickname and occupation are edited in the text editor; the profile shows them on return. */
    @Test
    public void nicknameAndOccupationAreEdited() throws Exception {
        ModifyCommonActivity editor = modify(R.id.ll_occupation, "设计师", "摄影师");
        assertEquals("修改职业", ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        // Each edit waits for its editor to finish before the next one starts, so the two saves
        // happen in order.
        await(editor::isFinishing);
        await(modify(R.id.ll_nickname, "小红", "小蓝")::isFinishing);
        assertEquals("小蓝", profile.nickName);
        assertEquals("摄影师", profile.job);

        // Pausing and resuming makes the screen reload the profile and show the new values.
        controller.pause().resume();
        await(() -> "小蓝".equals(text(R.id.tv_nickname)));
        assertEquals("小蓝", text(R.id.tv_nickname));
        assertEquals("摄影师", text(R.id.tv_occupation));
    }

    @Test
    public void aRefusedNicknameIsToldAndTheEditorStays() throws Exception {
        ModifyCommonActivity editor = modify(R.id.ll_nickname, "小红", " ");
        // A blank nickname is refused with a toast, which is awaited before checking it.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals("小红", profile.nickName);
    }

    /** Two more tags of the dictionary are checked and saved beside the current ones. */
    @Test
    public void checkedDictionaryTagsAreSaved() throws Exception {
        activity.findViewById(R.id.ll_personality_sign).performClick();
        ModifyUserSignActivity tags = Robolectric.buildActivity(ModifyUserSignActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        LinearLayout boxes = tags.findViewById(R.id.ll_tags);
        await(() -> boxes.getChildCount() > 0);
        // The dictionary gives seven boxes. The profile's 旅行 is box 1 and starts checked.
        assertEquals(7, boxes.getChildCount());
        assertTrue(((CheckBox) boxes.getChildAt(1)).isChecked());
        ((CheckBox) boxes.getChildAt(0)).setChecked(true);
        ((CheckBox) boxes.getChildAt(2)).setChecked(true);
        tags.findViewById(R.id.tv_menu).performClick();
        await(tags::isFinishing);

        // Saved tags list the checked dictionary tags in box order, with the custom tag kept after
        // them.
        assertEquals(Arrays.asList("吃货", "旅行", "电影", "自定义"), profile.tags);
    }
}
