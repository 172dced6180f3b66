/*
 * Tests ServerActivity's free and VIP tabs, built from the node list loaded at start. The tests
 * cover grouping by country and ordering by latency, marking the saved node, storing a tapped
 * node, gating VIP rows behind the shop or a rewarded ad, throttling the refresh button and the
 * native ad slot. Every test opens the screen through open(), which waits for the start, builds
 * the activity and drains the main looper so both fragments' lists are bound before rows are read
 * or tapped.
 */
package com.privolin.app.vpro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.privolin.app.AppTest;
import com.privolin.app.lib.manager.DataManager;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.lib.net.Data.ServerListInfo;
import com.privolin.app.vpro.MyApplication;
import com.privolin.app.vpro.data.UserInfo;
import com.privolin.app.vpro.view.adapter.ServerAdapterInfo;
import com.privolin.app.vpro.view.fragment.VipServerFragment;
import com.privolin.swiftvpn.R;
import com.ralvaro.core.CoreMain;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class ServerListTest extends AppTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void tabsGroupByCountrySortByLatencyAndMarkSavedNode() {
        awaitStart();
        // A US node with Chicago's latency is added to the loaded list before the screen opens, so
        // the tie between equal latencies shows up in the free tab's order.
        ServerListInfo boston = new ServerListInfo();
        boston.m_country = "US";
        boston.m_region = "Boston";
        boston.m_ip = "127.0.0.1";
        boston.m_latency = node("Chicago").m_latency;
        boston.m_type = 1;
        UserManager.getInstance().m_UserInfo.m_serverList.add(boston);
        ServerActivity a = open();
        // the later of two equal latencies goes first (`<=`); the saved node (Chicago) is marked
        assertEquals("*US:Boston,*Chicago,New York UK:London", describe(a.m_FreeServerFragment.m_ServerAdapter.getData()));
        assertEquals("JP:Osaka,Tokyo DK:Copenhagen", describe(a.m_VipServerFragment.m_ServerAdapter.getData()));
        // The VIP list holds one item per country group, here JP and DK.
        assertEquals(2, list(a.m_VipServerFragment).getAdapter().getItemCount());
        // tab titles take the dimension's pixel size, not that size scaled once more
        LinearLayout titles = ((CommonNavigator) ((ViewGroup) a.findViewById(R.id.magic_indicator)).getChildAt(0)).getTitleContainer();
        // The tolerance of 0.5 absorbs float rounding when the dimension's pixel size is compared
        // with the title's text size.
        assertEquals(a.getResources().getDimension(R.dimen.server_title), ((TextView) titles.getChildAt(0)).getTextSize(), 0.5f);
    }

    @Test
    public void tappingFreeRowStoresNode() {
        ServerActivity a = open();
        // Row 1 of the free tab is the UK group, since US sorts first. Tapping it stores London's
        // ip, port, country and city with type 1, writes the port through DataManager, and moves
        // the selection mark from group 0 to group 1.
        row(a.m_FreeServerFragment, 1).performClick();
        UserInfo info = UserManager.getInstance().m_UserInfo;
        assertEquals("127.0.0.1:" + node("London").m_port + " UK London 1",
                info.m_ip + ":" + info.m_port + " " + info.m_selectCountryName + " " + info.m_selectCityName + " " + info.m_selectTp);
        assertEquals(info.m_port, DataManager.getServerPort(MyApplication.mMyApplication));
        assertFalse(a.m_serverFreeListData.get(0).m_selectTp);
        assertTrue(a.m_serverFreeListData.get(1).m_selectTp);
    }

    @Test
    public void vipRowOpensShopForNonVipAndSelectsForVip() {
        ServerActivity a = open();
        UserInfo info = UserManager.getInstance().m_UserInfo;
        String port = info.m_port;
        // A non-VIP tap on the first VIP row starts ShopActivity and leaves the saved port alone.
        row(a.m_VipServerFragment, 0).performClick();
        assertEquals(ShopActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(port, info.m_port);

        UserManager.getInstance().setVipTp(1);
        // Once the user is VIP the same tap starts nothing, since getNextStartedActivity has
        // already taken the shop intent off the queue, and it selects Tokyo with type 2.
        row(a.m_VipServerFragment, 0).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(node("Tokyo").m_port + " JP Tokyo 2",
                info.m_port + " " + info.m_selectCountryName + " " + info.m_selectCityName + " " + info.m_selectTp);
    }

    @Test
    public void rewardedAdUnlocksVipRow() {
        VipServerFragment vip = open().m_VipServerFragment;
        // Before CoreMain.setTest the unlock finds no ad and shows the "NO ADS" toast; the 16
        // seconds of looper time after setTest let delayed work run before the second try.
        vip.clickUnlock(0);
        assertEquals("NO ADS", ShadowToast.getTextOfLatestToast());

        CoreMain.setTest();
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        ServerAdapterInfo jp = vip.m_vipServerListInfos.get(0);
        // show the row locked so the reward's effect on the icons can be seen
        jp.m_unlockImg.setVisibility(View.VISIBLE);
        jp.m_countryLockImg.setVisibility(View.VISIBLE);
        jp.m_selectImg.setVisibility(View.GONE);
        vip.clickUnlock(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, jp.m_unlockImg.getVisibility());
        assertEquals(View.GONE, jp.m_countryLockImg.getVisibility());
        assertEquals(View.VISIBLE, jp.m_selectImg.getVisibility());
        // The unlock is kept in UserManager and persisted; with only JP unlocked the stored string
        // is "-JP".
        assertTrue(UserManager.getInstance().isServerUnLock("JP"));
        assertEquals("-JP", DataManager.getUnLockList(MyApplication.mMyApplication));
    }

    @Test
    public void refreshReloadsTheListAtMostOncePer10s() throws Exception {
        ServerActivity a = open();
        View refresh = a.findViewById(R.id.server_rebtn);
        // Clearing the list makes a reload visible as the size going back to 2, one per free
        // country group.
        a.m_serverFreeListData.clear();
        refresh.performClick();
        waitFor(() -> a.m_serverFreeListData.size() == 2);
        a.m_serverFreeListData.clear();
        // A second tap right after a reload does nothing: after a real second and a looper drain
        // the list is still empty.
        refresh.performClick();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.m_serverFreeListData.isEmpty());
        // Moving the main looper's clock 10 seconds ahead lets the next tap reload the list again.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        refresh.performClick();
        waitFor(() -> a.m_serverFreeListData.size() == 2);
    }

    @Test
    public void cachedNativeAdShowsAtTop() {
        awaitStart();
        // Five seconds of looper time after the start lets the native ad cache fill, so the screen
        // finds a cached ad and puts one view in its ad container.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        FrameLayout ad = open().findViewById(R.id.server_adbg);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
    }

    /**
     * Waits for the app's start, builds and resumes ServerActivity, then drains the main looper so
     * fragments and RecyclerViews are laid out before rows are looked up.
     */
    private static ServerActivity open() {
        awaitStart();
        ServerActivity a = Robolectric.buildActivity(ServerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Finds the first loaded node whose region is the given city; if none matches it fails with
     * the city as the message.
     */
    private static ServerListInfo node(String city) {
        for (ServerListInfo n : UserManager.getInstance().m_UserInfo.m_serverList) {
            if (city.equals(n.m_region)) return n;
        }
        throw new AssertionError(city);
    }

    /**
     * Both tabs use the same list id, so the lookup is done inside the given fragment's view to
     * get that tab's own list.
     */
    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.freeseverchildlist);
    }

    /**
     * The view holder exists only once the list is laid out, which open() ensures; without that
     * findViewHolderForAdapterPosition returns null.
     */
    private static View row(Fragment f, int pos) {
        return list(f).findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Formats groups as "COUNTRY:city,city" joined by spaces, with '*' before a selected group or
     * city; a selected US group with cities Boston and a selected Chicago gives
     * "*US:Boston,*Chicago", and trim drops the leading space of the first group.
     */
    private static String describe(List<ServerAdapterInfo> groups) {
        StringBuilder s = new StringBuilder();
        for (ServerAdapterInfo g : groups) {
            s.append(g.m_selectTp ? " *" : " ").append(g.m_countryName).append(":").append(g.m_list.stream()
                    .map(c -> (c.m_selectTp ? "*" : "") + c.m_cityName).collect(Collectors.joining(",")));
        }
        return s.toString().trim();
    }
}
