/*
 * Exercises the home screen against the state left by the app's start. A granted connect opens the
 * report screen and flips the status and button text, and a second click disconnects. An empty
 * config or an unreachable node shows a toast and leaves the screen not connected. The menu and
 * location buttons each open their own screen.
 */
package com.privolin.app.vpro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.privolin.app.AppTest;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.vpro.data.UserInfo;
import com.privolin.swiftvpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

public class LauncherTest extends AppTest {

    private static String text(LauncherActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static void clickConnect(LauncherActivity home) {
        home.findViewById(R.id.main_connectbtn).performClick();
        // Android asks for the VPN permission first; the user grants it
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, null);
    }

    private static String nextStarted(LauncherActivity home) {
        // Pops the next started intent; each call consumes one.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void connectOpensReportAndClickDisconnects() {
        UserInfo info = awaitStart();
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The location text is the selected country and city joined by a single space.
        assertEquals(info.m_selectCountryName + " " + info.m_selectCityName, text(home, R.id.main_countrytxt));
        assertEquals("Not connected", text(home, R.id.main_statustxt));
        clickConnect(home);
        // The report screen starts only once the connection is up, so the test runs the looper
        // until some activity has been started.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(ConsccActivity.class.getName(), nextStarted(home));
        assertEquals("Connected", text(home, R.id.main_statustxt));
        assertEquals("Disconnect", text(home, R.id.main_connectbtn));
        // After connecting, the connected country equals the selected country.
        assertEquals(info.m_selectCountryName, info.m_sucCountryName);
        home.findViewById(R.id.main_connectbtn).performClick();
        assertEquals("Not connected", text(home, R.id.main_statustxt));
        assertEquals("Connect", text(home, R.id.main_connectbtn));
    }

    @Test
    public void failedStartsStayNotConnected() throws Exception {
        UserInfo info = awaitStart();
        String config = info.m_configData;
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // An empty config makes the start fail at once, with no network wait.
        UserManager.getInstance().setConfigData("");
        clickConnect(home);
        assertEquals("Could not start the connection", ShadowToast.getTextOfLatestToast());
        assertEquals("Not connected", text(home, R.id.main_statustxt));
        // the config names a live node: the selected node, with nothing listening, must be used
        UserManager.getInstance().setConfigData(config);
        // Binding port 0 and then closing the socket yields a port with nothing listening, so the
        // connection attempt gets no answer.
        try (ServerSocket free = new ServerSocket(0)) {
            UserManager.getInstance().setServerPort("" + free.getLocalPort());
        }
        clickConnect(home);
        waitFor(() -> "The server did not answer".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Not connected", text(home, R.id.main_statustxt));
        assertEquals("Connect", text(home, R.id.main_connectbtn));
        // Neither failed attempt started a report screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void menuAndLocationOpenTheirScreens() {
        awaitStart();
        LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Each click's intent is consumed as it is checked, so the next assertion sees only the
        // location click's screen.
        home.findViewById(R.id.main_menubtn).performClick();
        assertEquals(SystemActivity.class.getName(), nextStarted(home));
        home.findViewById(R.id.main_location).performClick();
        assertEquals(ServerActivity.class.getName(), nextStarted(home));
    }
}
