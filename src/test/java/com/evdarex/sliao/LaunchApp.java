package com.evdarex.sliao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.widget.CommonDialog;
import com.evdarex.stub.server.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app on this host: the stand-in API server (port: system property sliao.port, a free
 * one by default), then the Application and the launcher MainActivity under Robolectric. Prints
 * the home screen's text with the privacy consent, agrees to it as a user would, prints the signed
 * in home screen and writes both screens to target/launch/. Run: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class LaunchApp {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(Integer.getInteger("sliao.port", 0));
        HttpBuilder.setBaseUrl(server.getUrl());
        System.out.println("API stand-in listening on " + server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Prints the screen's text and writes it as a PNG: the activity, with the dialog (if any)
     * centred over it.
     */
    private static void show(String name, MainActivity activity, Dialog dialog) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> lines = new ArrayList<>();
        texts(root, lines);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            View dialogRoot = dialog.getWindow().getDecorView();
            lines.add("[" + name + "]");
            texts(dialogRoot, lines);
            canvas.drawARGB(0x66, 0, 0, 0);
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        File dir = new File("target/launch");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- " + name + " (" + png + ")");
        for (String line : lines) {
            System.out.println(line);
        }
    }

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CommonDialog consent = (CommonDialog) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_PRIVACY);
        show("consent", activity, consent.getDialog());

        consent.getDialog().findViewById(R.id.btn_confirm).performClick();
        for (int i = 0; i < 250 && !VerifyRepository.getInstance().isLoggedIn(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        show("home", activity, null);
    }
}
