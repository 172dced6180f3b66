/*
 * Covers the side menu and the screens it leads to. Each menu entry opens its screen and closes
 * the menu. The share entry opens a chooser around a send intent whose text ends with the package
 * id, and back or a leftward swipe closes the menu. The account, FAQ, contact, settings and speed
 * screens are checked against their controls, each built fresh with a full Robolectric lifecycle
 * setup.
 */
package com.privolin.app.vpro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privolin.app.AppTest;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.swiftvpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuScreensTest extends AppTest {

    /**
     * Creates, starts and resumes a new activity of the given class and returns it.
     */
    private static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /**
     * Clicks the view and returns the intent that click started, or null if there was none.
     * Reading the intent consumes it.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens a new menu, sends a down and then an up to its background dx pixels apart
     * horizontally, and reports whether the menu is finishing.
     */
    private static boolean swipe(float dx) {
        SystemActivity menu = open(SystemActivity.class);
        View bg = menu.findViewById(R.id.system_viewbg);
        // y below the entries, so the panel itself gets the events
        bg.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 5000, 0));
        // The up comes 10 ms after the down, at x 300 + dx. The checks below show that a move of
        // 20 pixels or more to the left closes the menu.
        bg.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 300 + dx, 5000, 0));
        return menu.isFinishing();
    }

    @Test
    public void menuOpensEachScreenSharesAndCloses() {
        int[] ids = {R.id.sys_accBtn, R.id.sys_selectProBtn, R.id.sys_conUsBtn, R.id.sys_faqBtn, R.id.sys_setBtn};
        Class<?>[] screens = {AccountActivity.class, ProxyActivity.class, ContactUsActivity.class,
                FAQActivity.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // Each round needs a new menu, because the entry clicked closes it.
            SystemActivity menu = open(SystemActivity.class);
            assertEquals(screens[i].getName(), click(menu, ids[i]).getComponent().getClassName());
            assertTrue(menu.isFinishing());
        }
        SystemActivity menu = open(SystemActivity.class);
        // Unlike the other entries, share leaves the menu open.
        Intent chooser = click(menu, R.id.sys_tellBtn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent travels as the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + menu.getPackageName()));
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        // A swipe of -20 closes the menu and -19 does not, which fixes the threshold at a 20-pixel
        // leftward move.
        assertTrue(swipe(-20));
        assertFalse(swipe(-19));
    }

    @Test
    public void accountShowsVipTypeAndOpensShop() {
        // A user with vip type 0 is shown as Free Account.
        AccountActivity free = open(AccountActivity.class);
        assertEquals("Free Account", ((TextView) free.findViewById(R.id.acc_vip_type_txt)).getText().toString());
        assertEquals(ShopActivity.class.getName(), click(free, R.id.account_vipbtn).getComponent().getClassName());
        // Setting vip type 1 shows up on an account screen opened afterwards.
        UserManager.getInstance().setVipTp(1);
        AccountActivity vip = open(AccountActivity.class);
        assertEquals("Vip Account", ((TextView) vip.findViewById(R.id.acc_vip_type_txt)).getText().toString());
    }

    @Test
    public void faqQuestionsToggleTheirAnswers() {
        FAQActivity faq = open(FAQActivity.class);
        int[] asks = {R.id.faq_ask1_btn, R.id.faq_ask2_btn, R.id.faq_ask3_btn, R.id.faq_ask4_btn, R.id.faq_ask5_btn};
        int[] answers = {R.id.faq_ask1_bg, R.id.faq_ask2_bg, R.id.faq_ask3_bg, R.id.faq_ask4_bg, R.id.faq_ask5_bg};
        for (int i = 0; i < asks.length; i++) {
            View answer = faq.findViewById(answers[i]);
            // Each answer starts hidden, and its question toggles it open and then shut.
            assertEquals(View.GONE, answer.getVisibility());
            faq.findViewById(asks[i]).performClick();
            assertEquals(View.VISIBLE, answer.getVisibility());
            faq.findViewById(asks[i]).performClick();
            assertEquals(View.GONE, answer.getVisibility());
        }
    }

    @Test
    public void contactOpensPolicyAndGoesHome() {
        ContactUsActivity contact = open(ContactUsActivity.class);
        Intent view = click(contact, R.id.contact_pri_txt);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the https scheme is checked, not the address.
        assertTrue(view.getData().toString().startsWith("https://"));
        // Close goes to the home screen and finishes the contact screen.
        assertEquals(LauncherActivity.class.getName(), click(contact, R.id.contact_close).getComponent().getClassName());
        assertTrue(contact.isFinishing());
    }

    @Test
    public void settingsTogglesSwitchTheirIcons() {
        SettingActivity setting = open(SettingActivity.class);
        for (int id : new int[]{R.id.setting_connectstart, R.id.setting_infostart}) {
            ImageView toggle = setting.findViewById(id);
            // Both toggles start open: the first click shows the closed icon and the second click
            // restores the open one.
            toggle.performClick();
            assertEquals(R.drawable.img_set_closed, shadowOf(toggle.getDrawable()).getCreatedFromResId());
            toggle.performClick();
            assertEquals(R.drawable.img_set_open, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void speedScreenOpensAndBackFinishes() {
        SpeedActivity speed = open(SpeedActivity.class);
        // The layout root is the first child of the content frame, and its first child holds the
        // speed title.
        ViewGroup root = (ViewGroup) ((ViewGroup) speed.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(speed.getString(R.string.vpro_lbl_speed), ((TextView) root.getChildAt(0)).getText().toString());
        speed.onBackPressed();
        assertTrue(speed.isFinishing());
    }
}
