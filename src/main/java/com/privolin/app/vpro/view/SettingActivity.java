/*
 * Shows a settings screen with two on/off image toggles, a back control and a container that can
 * hold a banner ad. Each toggle only flips a private boolean and swaps between the open and closed
 * drawables. Nothing here saves the toggle state. The m_AdCallBack field handles ad messages.
 * Message 1 or 2 clears the refresh flag and schedules it back on after 20 seconds. Message 2 with
 * arg1 equal to 2 also places the AdView carried in msg.obj into the container. Leaving the screen
 * returns to LauncherActivity and requests the "setting" interstitial from CoreMain.
 */
package com.privolin.app.vpro.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvaro.core.CoreMain;
import com.google.android.gms.ads.AdView;
import com.privolin.app.lib.manager.AppManager;
import com.privolin.swiftvpn.R;

public class SettingActivity extends AppCompatActivity {

    public View m_backBtn;
    public ImageView m_connectStartBtn;
    public ImageView m_infoBtn;
    /**
     * Both toggle states start true, so the first tap on either button switches it to the closed
     * drawable.
     */
    private boolean m_connectTp = true;
    private boolean m_infoTp = true;
    /**
     * Set to false when an ad message arrives and back to true only by the runnable posted 20
     * seconds later from m_AdCallBack.
     */
    private boolean m_isReflushAd = true;
    /**
     * Stays as laid out until a message 2 with a delivered banner makes it visible and replaces
     * its children.
     */
    private FrameLayout m_adViewBg;

    Handler.Callback m_AdCallBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 1: {
                        // Pause ad refreshing for 20 seconds
                        m_isReflushAd = false;
                        // A new main-looper Handler is created for each message, so overlapping
                        // pauses stack up. For example, messages at 0 s and 15 s queue runnables
                        // for 20 s and 35 s, and the flag turns true again at 20 s.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                m_isReflushAd = true;
                            }
                        };
                        mainHandler.postDelayed(myRunnable, 20000);
                        break;
                    }
                    case 2: {
                        // Pause ad refreshing for 20 seconds, then show the banner if one was delivered
                        m_isReflushAd = false;
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                m_isReflushAd = true;
                            }
                        };
                        mainHandler.postDelayed(myRunnable, 20000);
                        // Only arg1 == 2 carries a banner; any other arg1 just pauses refresh.
                        // removeAllViews before addView keeps a single banner in the container. If
                        // the AdView already has another parent, addView throws
                        // IllegalStateException, which the catch below prints.
                        if (msg.arg1 == 2) {
                            AdView adView = (AdView) msg.obj;
                            m_adViewBg.setVisibility(View.VISIBLE);
                            m_adViewBg.removeAllViews();
                            m_adViewBg.addView(adView);
                        }
                        break;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Returning false tells the Handler that the message is not fully handled, so its own
            // handleMessage still runs afterwards.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        m_backBtn = findViewById(R.id.setting_backbtn);
        m_connectStartBtn = findViewById(R.id.setting_connectstart);
        m_infoBtn = findViewById(R.id.setting_infostart);
        m_adViewBg = findViewById(R.id.setting_adbg);

        m_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBack();
            }
        });
        m_connectStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickConnectStart();
            }
        });
        m_infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickInfomation();
            }
        });
    }

    /**
     * The system back key goes through the same path as the on-screen back button.
     */
    @Override
    public void onBackPressed() {
        clickBack();
    }

    /**
     * Finishes first, then starts LauncherActivity with action "skip", applies the stay/slide-out
     * animation and requests the interstitial. If any step throws, the app does not crash. It logs
     * an app_param_error event tagged SetA1 with the device id and the exception message.
     */
    private void clickBack() {
        try {
            finish();
            Intent switchActivityIntent = new Intent(this, LauncherActivity.class);
            switchActivityIntent.setAction("skip");
            startActivity(switchActivityIntent);
            overridePendingTransition(R.anim.anim_stay, R.anim.anim_slide_out_left);
            CoreMain.showIntAd("setting", null, false);
        } catch (Throwable err) {
            Bundle params = new Bundle();
            params.putString("device_id", AppManager.device_id);
            params.putString("exposion", "SetA1");
            params.putString("exception", err.getMessage());
            CoreMain.logEvent("app_param_error", params);
        }
    }

    /**
     * Flips m_connectTp and shows the drawable that matches the new state: true gives img_set_open
     * and false gives img_set_closed.
     */
    private void clickConnectStart() {
        if (m_connectTp == true) {
            m_connectTp = false;
            m_connectStartBtn.setImageDrawable(getResources().getDrawable(R.drawable.img_set_closed));
        } else {
            m_connectTp = true;
            m_connectStartBtn.setImageDrawable(getResources().getDrawable(R.drawable.img_set_open));
        }
    }

    private void clickInfomation() {
        if (m_infoTp == true) {
            m_infoTp = false;
            m_infoBtn.setImageDrawable(getResources().getDrawable(R.drawable.img_set_closed));
        } else {
            m_infoTp = true;
            m_infoBtn.setImageDrawable(getResources().getDrawable(R.drawable.img_set_open));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showAd() {
    }
}
