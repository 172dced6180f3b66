/*
 * Shows a side menu whose entries open the account, proxy selection, contact, FAQ and setting
 * screens, share a store link, or close the menu. Each entry that opens a screen starts it with
 * FLAG_ACTIVITY_NEW_TASK, applies an enter animation and then finishes the menu, so the menu is
 * not left underneath. The menu closes through its back button, the system back key or a leftward
 * swipe on the panel. Each action runs inside try/catch and reports a failure as an
 * app_param_error event with the device id, a tag from SysA1 to SysA7 and the exception message.
 */
package com.privolin.app.vpro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvaro.core.CoreMain;
import com.privolin.app.lib.manager.AppManager;
import com.privolin.swiftvpn.R;

public class SystemActivity extends AppCompatActivity {

    /**
     * Panel background. Its click listener consumes taps and its touch listener detects the
     * closing swipe.
     */
    private View m_viewbg;
    private View m_closebg;
    private View m_backBtn;
    private View m_AccountBtn;
    private View m_SelectProxyBtn;
    private View m_ContactBtn;
    private View m_TellFriendBtn;
    private View m_FaqBtn;
    private View m_SettingBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);

        m_backBtn = findViewById(R.id.sys_backbtn);
        m_AccountBtn = findViewById(R.id.sys_accBtn);
        m_SelectProxyBtn = findViewById(R.id.sys_selectProBtn);
        m_ContactBtn = findViewById(R.id.sys_conUsBtn);
        m_TellFriendBtn = findViewById(R.id.sys_tellBtn);
        m_FaqBtn = findViewById(R.id.sys_faqBtn);
        m_SettingBtn = findViewById(R.id.sys_setBtn);
        m_viewbg = findViewById(R.id.system_viewbg);

        m_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBack();
            }
        });
        // The close listener is attached only when this view reference is non-null.
        if (m_closebg != null) {
            m_closebg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickBack();
                }
            });
        }
        // Swallow clicks on the panel itself
        m_viewbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // A left swipe of more than 20 pixels closes the panel
        m_viewbg.setOnTouchListener(new View.OnTouchListener() {

            // X coordinate of the last ACTION_DOWN, kept on the listener instance so the matching
            // ACTION_UP can measure how far the finger moved.
            private float m_touchX = 0f;
            private float m_touchY = 0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        m_touchX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The offset is negative for leftward drags. For example, down at 300 and
                        // up at 270 gives -30, which closes the menu, while up at 290 gives -10,
                        // which is ignored. Exactly -20 also closes it, and rightward drags never
                        // do.
                        float offset = event.getX() - m_touchX;
                        if (offset <= -20.0f) {
                            clickBack();
                        }
                        break;
                }
                // Returning false passes each event on to the view's own touch handling. Because
                // the panel has a click listener it is clickable and claims the gesture, so
                // ACTION_UP still reaches this listener.
                return false;
            }
        });
        m_AccountBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickAccount();
            }
        });
        m_SelectProxyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSeletProxy();
            }
        });
        m_ContactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickContact();
            }
        });
        m_TellFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickTellFriend();
            }
        });
        m_FaqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickFaq();
            }
        });
        m_SettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSetting();
            }
        });

    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    /**
     * Only finishes, using the slide-in/slide-out animation pair. No launcher is started and no
     * interstitial is requested, so the activity beneath is shown.
     */
    private void clickBack() {
        try {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } catch (Throwable err) {
            Bundle params = new Bundle();
            params.putString("device_id", AppManager.device_id);
            params.putString("exposion", "SysA1");
            params.putString("exception", err.getMessage());
            CoreMain.logEvent("app_param_error", params);
        }
    }

    /**
     * Starts the target before overriding the transition, because overridePendingTransition
     * applies to the startActivity just made. The menu finishes last.
     */
    private void clickAccount() {
        try {
            Intent i = new Intent(this, AccountActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_stay);
            finish();
        } catch (Throwable err) {
            Bundle params = new Bundle();
            params.putString("device_id", AppManager.device_id);
            params.putString("exposion", "SysA2");
            params.putString("exception", err.getMessage());
            CoreMain.logEvent("app_param_error", params);
        }
    }

    private void clickSeletProxy() {
        try {
            Intent i = new Intent(this, ProxyActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_stay);
            finish();
        } catch (Throwable err) {
            Bundle params = new Bundle();
            params.putString("device_id", AppManager.device_id);
            params.putString("exposion", "SysA3");
            params.putString("exception", err.getMessage());
            CoreMain.logEvent("app_param_error", params);
        }
    }

    private void clickContact() {
        try {
            Intent i = new Intent(this, ContactUsActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            // Contact uses a scale-in animation where the other entries slide in from the right.
            overridePendingTransition(R.anim.scale_in_300, R.anim.anim_stay);
            finish();
        } catch (Throwable err) {
            Bundle params = new Bundle();
            params.putString("device_id", AppManager.device_id);
            params.putString("exposion", "SysA4");
            params.putString("exception", err.getMessage());
            CoreMain.logEvent("app_param_error", params);
        }
    }

    /**
     * Sharing keeps the menu open. The text is the store listing URL built from this app's package
     * name, and the chooser is titled with the app name. app_share is logged only if startActivity
     * returns without throwing.
     */
    private void clickTellFriend() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,"https://play.google.com/store/apps/details?id="+getPackageName());
            startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
            CoreMain.logEvent("app_share", new Bundle());
        } catch (Throwable err) {
            Bundle params = new Bundle();
            params.putString("device_id", AppManager.device_id);
            params.putString("exposion", "SysA5");
            params.putString("exception", err.getMessage());
            CoreMain.logEvent("app_param_error", params);
        }
    }

    private void clickFaq() {
        try {
            Intent i = new Intent(this, FAQActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_stay);
            finish();
        } catch (Throwable err) {
            Bundle params = new Bundle();
            params.putString("device_id", AppManager.device_id);
            params.putString("exposion", "SysA6");
            params.putString("exception", err.getMessage());
            CoreMain.logEvent("app_param_error", params);
        }
    }

    /**
     * Same start, animate, finish sequence as the other entries, opening SettingActivity under tag
     * SysA7.
     */
    private void clickSetting() {
        try {
            Intent i = new Intent(this, SettingActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_stay);
            finish();
        } catch (Throwable err) {
            Bundle params = new Bundle();
            params.putString("device_id", AppManager.device_id);
            params.putString("exposion", "SysA7");
            params.putString("exception", err.getMessage());
            CoreMain.logEvent("app_param_error", params);
        }
    }
}
