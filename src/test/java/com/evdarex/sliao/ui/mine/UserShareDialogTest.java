/*
 * Checks the invitation share card on its own. setUp starts the share environment, hosts it in a
 * bare AppCompatActivity, shows it at once with showNow and keeps its Dialog in shown. The tests
 * tap the card's views and check the code and nickname labels, the copied link and the card
 * closing afterwards, the picture written to the public DCIM folder with its gallery record, and
 * the toast when a share target app is absent. Native graphics mode lets the card's views be drawn
 * into real pixels for the saved picture.
 */
package com.evdarex.sliao.ui.mine;

import static com.evdarex.sliao.ui.main.HomeScreen.await;
import static com.evdarex.sliao.ui.mine.ShareTestSupport.toastShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.widget.UserShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The share card: its code, the copied link, the saved picture and the share buttons.
 * Drawn with the native graphics, so the card can be drawn into the saved picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserShareDialogTest {
    private ShareTestSupport env;
    private AppCompatActivity host;
    private Dialog shown;

    @Before
    public void setUp() throws Exception {
        env = ShareTestSupport.start();
        host = Robolectric.setupActivity(AppCompatActivity.class);
        UserShareDialog dialog = UserShareDialog.newInstance();
        // showNow commits the transaction immediately, so getDialog is not null on the next line.
        dialog.showNow(host.getSupportFragmentManager(), "share");
        shown = dialog.getDialog();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void cardShowsTheCodeAndCopiesTheInviteLink() throws Exception {
        TextView code = shown.findViewById(R.id.tv_code);
        // The code label fills in only once the profile request returns.
        await(() -> code.getText().toString().equals("邀请码:" + env.user.userId));
        assertEquals("邀请码:" + env.user.userId, code.getText().toString());
        assertEquals("Hi,我是用户" + env.user.userId,
                ((TextView) shown.findViewById(R.id.tv_user_nickname)).getText().toString());

        shown.findViewById(R.id.tv_link).performClick();
        assertTrue(toastShown("已复制到剪贴板"));
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share.invalid/invite?code=" + env.user.userId,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying the link also dismisses the card.
        assertTrue(!shown.isShowing());
    }

    @Test
    public void savesTheCardAsAPictureInDcim() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The folder may not exist yet in test storage. Either creating it or finding it already
        // there passes.
        assertTrue(dcim.mkdirs() || dcim.isDirectory());
        View card = shown.findViewById(R.id.ll_share_img);
        await(() -> card.getWidth() > 0); // the card is on screen before the tap
        shown.findViewById(R.id.tv_save).performClick();
        // String.valueOf turns a missing toast into the text "null", so startsWith cannot throw
        // while polling.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("截图已保存到相册"));
        // Expects a name with the Screenshot_ prefix and the package name with underscores plus
        // .jpg. Exactly one such file must exist, and it must not be empty.
        File[] saved = dcim.listFiles((dir, name) -> name.startsWith("Screenshot_") && name.endsWith("_com_evdarex_sliao.jpg"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // the gallery's entry is named after the picture
        List<ShadowContentResolver.InsertStatement> inserted = shadowOf(host.getContentResolver()).getInsertStatements();
        // The last insert made through the content resolver is the gallery record. Its display
        // name must match the saved file's name.
        assertEquals(saved[0].getName(),
                inserted.get(inserted.size() - 1).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void sharingToWeChatSaysItIsNotInstalled() throws Exception {
        // The test device has no app for this share target, so the button shows the not-installed
        // toast instead of sharing.
        shown.findViewById(R.id.tv_weixin).performClick();
        assertTrue(toastShown("未安装微信"));
    }
}
