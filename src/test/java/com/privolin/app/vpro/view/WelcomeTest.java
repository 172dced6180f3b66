/*
 * Tests the first-run welcome flow in SplashActivity and WelcomeActivity, keyed by the welcome
 * flag read through DataManager. While the flag is 0 the splash shows the welcome panel and waits.
 * Accept stores 1, opens LauncherActivity and finishes; close finishes without storing anything;
 * the policy text opens an https page.
 */
package com.privolin.app.vpro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.privolin.app.AppTest;
import com.privolin.app.lib.manager.DataManager;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.swiftvpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class WelcomeTest extends AppTest {

    /**
     * Waits for the app's start, builds the splash, then moves the main looper 7 seconds ahead so
     * the splash's delayed step has run before the test looks at it.
     */
    private static SplashActivity runSplash() {
        awaitStart();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        return splash;
    }

    private static void assertStarted(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void splashFirstRunShowsWelcomeAndAcceptGoesHome() {
        SplashActivity splash = runSplash();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.main_welcomebg).getVisibility());
        // On a first run the splash starts nothing on its own; only accept moves on.
        assertNull(shadowOf(splash).getNextStartedActivity());
        splash.findViewById(R.id.wel_accept).performClick();
        assertEquals(1, DataManager.getIsWelcome(splash));
        assertStarted(LauncherActivity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLaterRunGoesStraightHome() {
        awaitStart();
        // With the flag set to 1 before the splash is created, the welcome panel stays hidden and
        // the launcher opens by itself.
        UserManager.getInstance().setWelcome(1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(View.GONE, splash.findViewById(R.id.main_welcomebg).getVisibility());
        assertStarted(LauncherActivity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashPolicyOpensPageAndCloseEnds() {
        SplashActivity splash = runSplash();
        splash.findViewById(R.id.wel_pri_txt).performClick();
        // getNextStartedActivity takes intents off the queue, so after the policy intent is read
        // the null below shows that close started nothing else.
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertTrue(policy.getData().toString().startsWith("https://"));
        splash.findViewById(R.id.wel_close).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Closing leaves the stored flag at 0, so the welcome shows again on the next run.
        assertEquals(0, DataManager.getIsWelcome(splash));
    }

    @Test
    public void welcomeAcceptStoresFlagAndGoesHome() {
        awaitStart();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.wel_accept).performClick();
        assertEquals(1, DataManager.getIsWelcome(welcome));
        assertStarted(LauncherActivity.class, shadowOf(welcome).getNextStartedActivity());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void welcomeCloseEndsHomeToo() {
        awaitStart();
        // The launcher is built first so the test can see that closing the welcome finishes that
        // launcher instance as well.
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.wel_close).performClick();
        assertTrue(welcome.isFinishing());
        assertTrue(home.isFinishing());
    }
}
