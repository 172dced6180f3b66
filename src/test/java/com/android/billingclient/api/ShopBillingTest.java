/*
 * Drives the shop screen under Robolectric in two ways. The first test checks that choosing a plan
 * moves the selected price icon, and that a buy attempt ends unpaid, back on the home screen, with
 * the attempt logged. The second test seeds the billing client's static subscription history with
 * a record. It then checks that the app start turns that record into VIP status, turns the ad
 * cache off and makes the shop close at once.
 */
package com.android.billingclient.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.privolin.app.AppTest;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.vpro.view.LauncherActivity;
import com.privolin.app.vpro.view.ShopActivity;
import com.privolin.swiftvpn.R;
import com.ralvaro.core.CoreMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class ShopBillingTest extends AppTest {

    /**
     * True when any line logged under the FirebaseAnalytics tag starts with "logEvent <event> ".
     * The trailing space keeps shop_buy0 from also matching a line for shop_buy01.
     */
    private static boolean logged(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.startsWith("logEvent " + event + " "));
    }

    /**
     * Returns the resource id the ImageView's current drawable was created from, so a test can
     * tell which icon the view shows.
     */
    private static int icon(ShopActivity shop, int id) {
        return shadowOf(((ImageView) shop.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void buyIsAnsweredUnpaidAndSelectionPaintsIcons() {
        // The launcher starts first, and its queued main-thread work runs before the shop is
        // built.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // With nothing clicked yet, the third item is the one shown as selected.
        assertEquals(R.drawable.img_vip_price_xz, icon(shop, R.id.shop_item3_slt));
        // Choosing the first item gives it the selected icon, and each other item gets the
        // unselected one.
        shop.findViewById(R.id.shop_item1).performClick();
        assertEquals(R.drawable.img_vip_price_xz, icon(shop, R.id.shop_item1_slt));
        assertEquals(R.drawable.img_vip_price_wxz, icon(shop, R.id.shop_item2_slt));
        assertEquals(R.drawable.img_vip_price_wxz, icon(shop, R.id.shop_item3_slt));

        shop.findViewById(R.id.shop_buybtn).performClick();
        // The buy click's outcome arrives through the main looper, so the looper is idled before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shop.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        // All three events must be present: the shop's buy event, the billing start and the
        // canceled result.
        assertTrue(logged("shop_buy0") && logged("BillBuyStart") && logged("BillBuy_Canceled"));
        // The vip type stays 0 because nothing was paid for.
        assertEquals(0, UserManager.getInstance().m_UserInfo.m_VipTp);
    }

    @Test
    public void purchaseHistoryRestoresVipAndShopSendsVipBack() {
        try {
            // Adds a subscription record for the 12month product, which the launcher's start
            // reads.
            BillingClient.history.get(BillingClient.SkuType.SUBS).add(new PurchaseHistoryRecord("12month", "token"));
            Robolectric.buildActivity(LauncherActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, UserManager.getInstance().m_UserInfo.m_VipTp);
            assertFalse(CoreMain.getAdCacheEnable());
            assertTrue(Robolectric.buildActivity(ShopActivity.class).setup().get().isFinishing());
        } finally {
            // Clearing the seeded record keeps the shared static history from turning later tests
            // into VIP starts.
            BillingClient.history.get(BillingClient.SkuType.SUBS).clear();
        }
    }
}
