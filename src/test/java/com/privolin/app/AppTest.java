package com.privolin.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.vpro.data.UserInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the backend stand-in runs once per JVM on a free port with the test
 * nodes file and the app is pointed at it; singletons that outlive a Robolectric test are reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        if (System.getProperty("swiftvpn.backend") != null) return;
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process backend = new ProcessBuilder(java, "stubs/backend/Backend.java", "" + port,
                "src/test/resources/nodes.json").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(backend.getInputStream()));
        for (String line = out.readLine(); !line.startsWith("Backend ready"); line = out.readLine()) { }
        System.setProperty("swiftvpn.backend", "http://127.0.0.1:" + port);
    }

    @After
    public void resetSingletons() throws Exception {
        // let this test's start requests land here rather than in the next test
        for (long end = System.currentTimeMillis() + 5000; !started() && System.currentTimeMillis() < end; ) {
            idle();
        }
        for (String name : new String[]{"com.privolin.app.lib.manager.UserManager",
                "com.privolin.app.lib.manager.NetManager", "com.privolin.app.lib.manager.AppManager",
                "com.ralvaro.core.IntAdManager", "com.ralvaro.core.RewordAdManager",
                "com.ralvaro.core.NaAdManager", "com.ralvaro.core.NaBnAdManager",
                "com.ralvaro.core.BillingManager", "com.ralvaro.platform.adm.AmLaunchService",
                "com.ralvaro.platform.fb.FbLaunchService", "com.privolin.app.vpro.view.LauncherActivity"}) {
            set(Class.forName(name), "m_this", null);
        }
        Class<?> core = Class.forName("com.ralvaro.core.CoreMain");
        set(core, "m_isInit", false);
        set(core, "m_isAdCacheEnable", true);
        set(core, "m_intMuls", new int[]{50, 50});
        set(core, "m_rwMuls", new int[]{50, 50});
        set(core, "m_chlId", "Default");
        de.blinkt.openvpn.core.VPNLaunchHelper.stopOpenVpn();
        for (String list : new String[]{"m_byteListeners", "m_stateListeners"}) {
            Field f = de.blinkt.openvpn.core.VpnStatus.class.getDeclaredField(list);
            f.setAccessible(true);
            ((java.util.List<?>) f.get(null)).clear();
        }
    }

    private static void set(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Token, config, and the server list with its recommended node stored as the selection. */
    private static boolean started() {
        UserInfo info = UserManager.getInstance().m_UserInfo;
        return info.m_Token.length() > 0 && info.m_configData.length() > 0 && info.m_serverList.stream().anyMatch(
                n -> n.m_ip.equals(info.m_ip) && info.m_port.equals("" + n.m_port) && n.m_region.equals(info.m_selectCityName));
    }

    /** Waits for the backend conversation of the app's start. */
    public static UserInfo awaitStart() {
        waitFor(AppTest::started);
        return UserManager.getInstance().m_UserInfo;
    }
}
