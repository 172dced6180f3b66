/*
 * Checks the per-app proxy screen and the stored list of apps left out of the proxy. The first
 * test installs packages in Robolectric's package manager, opens ProxyActivity, taps row ticks and
 * the select-all button, and reads the stored results back through DataManager. The second test
 * drives UserManager's add and remove calls, then recreates the singleton to see what it loads
 * from storage.
 */
package com.privolin.app.vpro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ImageView;

import com.privolin.app.AppTest;
import com.privolin.app.lib.manager.DataManager;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.vpro.MyApplication;
import com.privolin.app.vpro.view.adapter.ProxyappAdapterInfo;
import com.privolin.swiftvpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ProxyTest extends AppTest {

    /**
     * Registers a package under the app's shadow package manager with the given ApplicationInfo
     * flags; flags 0 make a user app, FLAG_SYSTEM a system app, so the listing below can be
     * checked to keep one and drop the other.
     */
    private static void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(MyApplication.mMyApplication.getPackageManager()).installPackage(info);
    }

    /**
     * Returns the resource id the view's current drawable was built from, so tick images can be
     * compared against R.drawable ids.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsUserAppsAndStoresToggles() throws Exception {
        install("org.example.user", 0);
        install("org.example.system", ApplicationInfo.FLAG_SYSTEM);
        ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup();
        ProxyActivity proxy = controller.get();
        // The adapter is only set once the app list has loaded, so waitFor keeps running the main
        // looper until it exists.
        waitFor(() -> proxy.m_ProxyappAdapter != null);
        List<String> names = new ArrayList<>();
        for (ProxyappAdapterInfo app : proxy.m_ProxyAppInfo) names.add(app.m_appPgName);
        // the app itself is user-installed too
        assertEquals(new HashSet<>(Arrays.asList(proxy.getPackageName(), "org.example.user")), new HashSet<>(names));
        // Runs pending main-thread work so the rows' image views are in place before one is read.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView tick = proxy.m_ProxyAppInfo.get(names.indexOf("org.example.user")).m_selectImg;
        // One tap on a ticked row stores that package as unselected and swaps in the wxz image; a
        // second tap removes it again and leaves an empty string, not a lone separator.
        tick.performClick();
        assertEquals("org.example.user", DataManager.getUnSelectList(proxy));
        assertEquals(R.drawable.img_vip_price_wxz, icon(tick));
        tick.performClick();
        assertEquals("", DataManager.getUnSelectList(proxy));
        ImageView all = proxy.findViewById(R.id.proxy_selectall);
        // Turning select-all off stores false and switches both the button and every row to the
        // wxz image; turning it back on restores the xz tick on the rows.
        all.performClick();
        assertFalse(DataManager.getSltAllProxy(proxy));
        assertEquals(R.drawable.img_vip_price_wxz, icon(all));
        assertEquals(R.drawable.img_vip_price_wxz, icon(tick));
        all.performClick();
        assertTrue(DataManager.getSltAllProxy(proxy));
        assertEquals(R.drawable.img_vip_price_xz, icon(tick));

        // a resume reloads the list off the main thread; a tap before the new list is shown counts
        controller.pause().resume();
        while (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(10);
        // The loop above spins only until the reload has queued work on the main looper, so this
        // tap hits the old row before that work runs.
        tick.performClick();
        assertEquals("org.example.user", DataManager.getUnSelectList(proxy));
    }

    @Test
    public void unselectListIsJoinedAndSplitThroughStorage() throws Exception {
        // "b" is added twice but stored once, and the stored string keeps insertion order joined
        // by '-': a, b, c, b gives "a-b-c".
        for (String name : new String[]{"a", "b", "c", "b"}) UserManager.getInstance().addUnSelect(name);
        assertEquals("a-b-c", DataManager.getUnSelectList(MyApplication.mMyApplication));
        // The reloaded singleton has to read the list from storage, so this checks the '-' joined
        // string splits back into the same three names.
        assertEquals(Arrays.asList("a", "b", "c"), reload().m_UserInfo.m_unselectList);
        for (String name : new String[]{"a", "b", "c"}) UserManager.getInstance().remUnSelect(name);
        assertEquals("", DataManager.getUnSelectList(MyApplication.mMyApplication));
        // After every name is removed, the reload yields an empty list rather than one holding an
        // empty string.
        assertTrue(reload().m_UserInfo.m_unselectList.isEmpty());
    }

    /**
     * Clears the static instance so the next getInstance builds a fresh UserManager that reads its
     * state from storage again.
     */
    private static UserManager reload() throws Exception {
        Field f = UserManager.class.getDeclaredField("m_this");
        f.setAccessible(true);
        f.set(null, null);
        return UserManager.getInstance();
    }
}
