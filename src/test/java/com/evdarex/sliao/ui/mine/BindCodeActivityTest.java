/*
 * Checks binding to a parent account, either by applying with a user id plus screenshots or by
 * entering an invitation code. setUp swaps in a loading service that counts hideLoading calls, and
 * open() waits on that count because the screen hides its loading once the parent id has been
 * fetched. Server-side results are read from the signed-in user's state map: parentApplications
 * for applications and parentId for a completed binding.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.mine.BindAndCertifyTestSupport.tap;
import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.common.services.LoadingImpl;
import com.evdarex.sliao.R;
import com.evdarex.stub.server.ApiServer;
import com.evdarex.stub.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Bind to a parent account by user id and screenshots (an application for review), or by
 * invitation code (at once).
 */
@RunWith(RobolectricTestRunner.class)
public class BindCodeActivityTest {
    private ApiServer server;
    /**
     * Counts hideLoading calls, each of which marks a parent-id answer; it starts at 0 for each
     * test instance.
     */
    private int parentIdAnswers;

    @Before
    public void setUp() throws Exception {
        server = BindAndCertifyTestSupport.start();
        // the screen hides the loading when the parent id has come in
        CentralHub.registerService(ILoading.class, new ILoading() {
            @Override
            public void showLoading() {
                // Delegates to the real loading service so the screen still shows and hides it as
                // usual.
                LoadingImpl.getInstance().showLoading();
            }

            @Override
            public void hideLoading() {
                parentIdAnswers++;
                LoadingImpl.getInstance().hideLoading();
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BindCodeActivity open() {
        BindCodeActivity activity = Robolectric.setupActivity(BindCodeActivity.class);
        // The screen is usable only after the parent-id request answers, which is when hideLoading
        // is called.
        await(() -> parentIdAnswers > 0);
        return activity;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void applyByUserIdWithScreenshotsThenBindByInvitationCode() throws Exception {
        Store.User parent = server.store.createUser();
        BindCodeActivity apply = open();
        EditText code = apply.findViewById(R.id.et_real_name);
        // Switching to user-id mode changes the field's hint and shows the screenshot section.
        tap(apply.findViewById(R.id.rb_audio));
        assertEquals("请输入用户ID", code.getHint().toString());
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ic_ll).getVisibility());
        code.setText(String.valueOf(parent.userId));
        tap(apply.findViewById(R.id.btn_next));
        // A user id alone is refused with a toast until a screenshot is attached.
        assertEquals("请上传邀请截图", ShadowToast.getTextOfLatestToast());

        RecyclerView photos = apply.findViewById(R.id.rv_photo);
        BindAndCertifyTestSupport.allowNextPickerLaunch();
        // The first child of the photo grid opens the picker; after two pictures are picked, the
        // grid has three children.
        tap(photos.getChildAt(0));
        BindAndCertifyTestSupport.pick(apply, "chat1.jpg", "chat2.jpg");
        await(() -> photos.getChildCount() == 3);
        tap(apply.findViewById(R.id.btn_next));
        await(apply::isFinishing);
        assertEquals("已提交审核~", ShadowToast.getTextOfLatestToast());
        // The application stores both images in pick order, while parentId stays unset, because
        // applying does not bind.
        List<Object> applications = (List<Object>) BindAndCertifyTestSupport.self(server).state.get("parentApplications");
        assertEquals(1, applications.size());
        List<String> images = (List<String>) BindAndCertifyTestSupport.field(applications.get(0), "images");
        assertEquals(2, images.size());
        assertTrue(images.get(1).endsWith("chat2.jpg"));
        assertFalse(BindAndCertifyTestSupport.self(server).state.containsKey("parentId"));

        // A fresh screen opens in invitation-code mode. There the button enables once text is
        // present, and the bind takes effect at once.
        BindCodeActivity bind = open();
        View next = bind.findViewById(R.id.btn_next);
        assertFalse(next.isEnabled());
        ((EditText) bind.findViewById(R.id.et_real_name)).setText(String.valueOf(parent.userId));
        assertTrue(next.isEnabled());
        tap(next);
        await(() -> "操作成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(parent.userId, BindAndCertifyTestSupport.self(server).state.get("parentId"));
    }

    @Test
    public void aBoundParentIsShownAndCannotBeChanged() {
        Store.User parent = server.store.createUser();
        BindAndCertifyTestSupport.self(server).state.put("parentId", parent.userId);
        BindCodeActivity activity = open();
        assertEquals(String.valueOf(parent.userId),
                ((EditText) activity.findViewById(R.id.et_real_name)).getText().toString());
        // With a parent already bound, the id is shown and the button hidden, so the binding
        // cannot be changed.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_next).getVisibility());
    }

    @Test
    public void aZeroCodeIsClearedAndCannotBeSent() {
        BindCodeActivity activity = open();
        EditText code = activity.findViewById(R.id.et_real_name);
        code.setText("00");
        // The field drops a code made only of zeros and is left empty, so the button stays
        // disabled.
        assertEquals("", code.getText().toString());
        assertFalse(activity.findViewById(R.id.btn_next).isEnabled());
    }
}
