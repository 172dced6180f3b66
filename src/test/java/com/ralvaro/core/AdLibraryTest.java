/*
 * Tests the ad code in this package through CoreMain's static entry points. The tests cover
 * interstitial and native ads served from cache, mapping the install referrer to a channel id,
 * grouping ad units by priority in each ad manager, tie weights taken from the start reply, and
 * stored defaults with a daily click counter. Analytics events are checked in Robolectric's log
 * under the FirebaseAnalytics tag, and private fields are read by reflection.
 */
package com.ralvaro.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.privolin.app.AppTest;
import com.privolin.app.lib.manager.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class AdLibraryTest extends AppTest {

    /**
     * True if any message under the tag starts with "logEvent <event> "; the trailing space keeps
     * "noInt" from also matching "noInt_x".
     */
    private static boolean logged(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("logEvent " + event + " "));
    }

    /**
     * Reads a declared field, static when given a Class and from the instance otherwise;
     * reflection errors become AssertionError so callers need no throws clause. Only fields
     * declared on that exact class are found, not inherited ones.
     */
    private static Object field(Object owner, String name) {
        try {
            Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void interstitialShownFromCacheAndMissLogged() {
        // Runs work queued at startup before the first show.
        shadowOf(Looper.getMainLooper()).idle();
        List<Message> closed = new ArrayList<>();
        // With a cached ad the close callback fires once and showInt_x is logged without noInt.
        // After the user turns VIP and checkAd runs, the same call gives no callback and logs both
        // noInt and noInt_x.
        CoreMain.showIntAd("x", closed::add, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closed.size());
        assertTrue(logged("showInt_x") && !logged("noInt"));

        UserManager.getInstance().setVipTp(1);
        CoreMain.checkAd();
        CoreMain.showIntAd("x", closed::add, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, closed.size());
        assertTrue(logged("noInt") && logged("noInt_x"));
    }

    @Test
    public void nativeAdReachesCallerAfterFourSeconds() {
        List<Message> got = new ArrayList<>();
        shadowOf(Looper.getMainLooper()).idle();
        // A request before four seconds of looper time delivers nothing and logs noNative_na; a
        // later request delivers one Message carrying an ad object.
        CoreMain.getBnNaAd("na", got::add);
        assertTrue(got.isEmpty() && logged("noNative_na"));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        CoreMain.getBnNaAd("na", got::add);
        assertEquals(1, got.size());
        assertNotNull(got.get(0).obj);
    }

    @Test
    public void referrerServiceSetsChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // The store package, a resolve entry for the referrer bind intent and a bound stub make
        // the bind succeed in Robolectric; the stub's reply carries a facebook source and a cpc
        // medium.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 90000000;
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        Intent bind = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service);
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = service.getPackageName();
        resolve.serviceInfo.name = service.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(bind, resolve);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle reply = new Bundle();
                reply.putString("install_referrer", "utm_source=facebook&utm_medium=cpc");
                return reply;
            }
        });
        CoreMain.getReffer();
        // The bind callback and the referrer reply are handled on the main looper, so it is
        // drained before the channel is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fb", CoreMain.getChlId());
    }

    @Test
    public void referrerChannelRules() throws Exception {
        // setReferrer is private, so it is called by reflection; each case's input is also the
        // assert message so a failure names it. The table shows a string holding "organic" can
        // still map to adw, and that both "x=1" and the empty string fall back to "unknow".
        Method set = CoreMain.class.getDeclaredMethod("setReferrer", String.class);
        set.setAccessible(true);
        String[][] cases = {{"utm_source=google-play", "organic"}, {"adsplayload&organic", "adw"},
                {"utm_source=facebook", "fb"}, {"youtubeads", "ytb"}, {"af_tranid=1", "ads"},
                {"x=1&utm_medium=cpc&y=2", "cpc"}, {"x=1", "unknow"}, {"", "unknow"}};
        for (String[] c : cases) {
            set.invoke(null, c[0]);
            assertEquals(c[0], c[1], CoreMain.getChlId());
        }
    }

    @Test
    public void priorityGroupsStayOrderedWithoutDuplicates() {
        Object[] managers = {IntAdManager.getInstance(), RewordAdManager.getInstance(),
                NaAdManager.getInstance(), NaBnAdManager.getInstance()};
        // Type codes for the four managers in order. In each call the second argument decides the
        // list: the priority 9 unit with 2 leaves m_fbList empty, and the priority 8 group gets
        // one unit in each list from 2 and 1.
        int[] types = {3, 4, 1, 5};
        for (int m = 0; m < managers.length; m++) {
            List<?> groups = (List<?>) field(managers[m], "m_adInfoList");
            int before = groups.size();
            CoreMain.setAdInInfo(9, 2, types[m], "a");
            CoreMain.setAdInInfo(8, 2, types[m], "b");
            CoreMain.setAdInInfo(8, 1, types[m], "c");
            // Three calls make only two groups because the two priority 8 units share one, and
            // group 8 comes before group 9 although 9 was added first.
            assertEquals(before + 2, groups.size());
            Object eight = groups.get(before), nine = groups.get(before + 1);
            assertEquals(8, field(eight, "m_priority"));
            assertEquals(1, ((List<?>) field(eight, "m_fbList")).size());
            assertEquals(1, ((List<?>) field(eight, "m_admList")).size());
            assertEquals(9, field(nine, "m_priority"));
            assertEquals(0, ((List<?>) field(nine, "m_fbList")).size());
        }
    }

    @Test
    public void logicReplySetsTieWeights() {
        awaitStart();
        // AppTest resets m_intMuls to {50, 50}, so a changed first weight shows the start reply
        // has arrived; it then holds {60, 40} while the rewarded weights keep their reset values.
        waitFor(() -> ((int[]) field(CoreMain.class, "m_intMuls"))[0] != 50);
        assertArrayEquals(new int[]{60, 40}, (int[]) field(CoreMain.class, "m_intMuls"));
        assertArrayEquals(new int[]{50, 50}, (int[]) field(CoreMain.class, "m_rwMuls"));
    }

    @Test
    public void storedDefaultsAndDailyClickCounter() {
        // Fresh storage has mask and ads enabled and a click count of 0.
        Context app = CoreMain.getContext();
        assertTrue(DataManager.getIsMask(app) && DataManager.getAdEnable(app));
        assertEquals(0, DataManager.getAdClickNum(app));
        // A stored count of 7 under an earlier day is dropped: the next record finds the day
        // changed and leaves the count at 0.
        app.getSharedPreferences(DataManager.INFOFILE, Context.MODE_PRIVATE).edit()
                .putString("AdDay", "20000101").putInt("AdClickNum", 7).commit();
        FireBaseManager.recodeClickNum();
        assertEquals(0, DataManager.getAdClickNum(app));
        List<String> expected = new ArrayList<>();
        // Clicks 1 to 10 log clickAd_1 to clickAd_10, and each click after that logs clickAd_More.
        for (int i = 1; i <= 12; i++) {
            FireBaseManager.recodeClickNum();
            expected.add(i <= 10 ? "clickAd_" + i : "clickAd_More");
        }
        // The event name is the second space-separated word of each log message; only clickAd_
        // events are kept, in logging order.
        assertEquals(expected, ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg.split(" ")[1])
                .filter(e -> e.startsWith("clickAd_")).collect(Collectors.toList()));
    }
}
