/*
 * Runs the app's start as a user sees it and prints the home screen's location, node, status and
 * button text. It then tries to save a PNG of that screen. Native graphics mode lets the view tree
 * draw into a real bitmap.
 */
package com.privolin.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.vpro.data.UserInfo;
import com.privolin.app.vpro.view.LauncherActivity;
import com.privolin.app.vpro.view.SplashActivity;
import com.privolin.swiftvpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of the start command (start.sh): starts the app from its launcher activity, lets
 * the splash run, accepts the welcome on a first run, and shows what the home screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock forward 7 seconds, so the splash's delayed steps run
        // without real waiting.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        // The welcome panel is visible only on a first run, and accepting it lets the splash go on
        // to the home screen.
        if (splash.findViewById(R.id.main_welcomebg).getVisibility() == View.VISIBLE) {
            splash.findViewById(R.id.wel_accept).performClick();
        }
        // The home screen below is built from the intent the splash started.
        Intent home = shadowOf(splash).getNextStartedActivity();
        // Waits until token, config and a selected node are all stored, so the printed node comes
        // from the backend.
        UserInfo info = awaitStart();
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class, home).setup().get();
        System.out.println("Home screen: location " + text(activity, R.id.main_countrytxt)
                + " (node " + info.m_ip + ":" + info.m_port + "), status " + text(activity, R.id.main_statustxt)
                + ", button " + text(activity, R.id.main_connectbtn));
        // A failure while drawing or writing is printed rather than thrown, so the run still
        // passes on the text report alone.
        try {
            View root = activity.getWindow().getDecorView();
            // The decor view's size after setup sets the bitmap size. A zero width or height makes
            // createBitmap throw, and that lands in the catch.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target path is resolved against the working directory the tests run in.
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/home.png");
        } catch (Throwable e) {
            System.out.println("No screen image: " + e);
        }
    }

    private static String text(LauncherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
