/*
 * Shows the contact screen: onCreate inflates the layout, wires the privacy text to open a web
 * page in an external viewer and the close button to leave, then logs a show event. The close
 * button and the system back key both go through clickBack, which finishes this screen and starts
 * LauncherActivity with the action "skip". A failure in either navigation path is caught and
 * reported as an analytics event with the device id and the exception message. An ad callback
 * shares a refresh flag and the ad container with delayed main-thread tasks.
 */
package com.privolin.app.vpro.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvaro.core.CoreMain;
import com.google.android.gms.ads.AdView;
import com.privolin.app.lib.manager.AppManager;
import com.privolin.swiftvpn.R;

public class ContactUsActivity extends AppCompatActivity {

    //---------------------------------------------------------------------------
    public View m_backBtn;
    public View m_con_pri_txt;
    private FrameLayout m_adViewBg;

    //---------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        // Ad container used by m_AdCallBack; it must be found here before any ad message arrives,
        // because the callback uses it with no null check.
        m_adViewBg = findViewById(R.id.contactus_adbg);
        // ------------------------------------------
        m_con_pri_txt = findViewById(R.id.contact_pri_txt);
        m_con_pri_txt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                skipPrivaUrl();
            }
        });

        // ------------------------------------------
        m_backBtn = findViewById(R.id.contact_close);
        m_backBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clickBack();
            }
        });
        // -------------------------------
        CoreMain.logEvent("show_contact", new Bundle());
    }

    //---------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        clickBack();
    }
    //---------------------------------------------------------------------------
    private void skipPrivaUrl(){
        // startActivity throws ActivityNotFoundException when no installed app can handle
        // ACTION_VIEW for the page, so the throw is caught and logged instead of crashing the
        // screen.
        try{
            Uri uri = Uri.parse("https://www.example-app.example/policy.html");
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }catch (Throwable t){
                Bundle vBundle = new Bundle();
                vBundle.putString("device_id", AppManager.device_id);
                vBundle.putString("exposion", "SysS0");
                vBundle.putString("exception", t.getMessage());
                CoreMain.logEvent("app_param_error", vBundle);
        }

    }

    //---------------------------------------------------------------------------
    private void clickBack(){
        try{
            // finish only marks this activity to close, and the code below still runs;
            // overridePendingTransition right after startActivity sets the enter and exit
            // animations for this switch.
            finish();
            Intent vIntent = new Intent(ContactUsActivity.this, LauncherActivity.class);
            vIntent.setAction("skip");
            startActivity(vIntent);
            overridePendingTransition(R.anim.anim_stay, R.anim.scale_out_300);
        }catch (Throwable t){
            Bundle vBundle = new Bundle();
            vBundle.putString("device_id", AppManager.device_id);
            vBundle.putString("exposion", "ConA1");
            vBundle.putString("exception", t.getMessage());
            CoreMain.logEvent("app_param_error", vBundle);
        }
    }

    //---------------------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();

    }
    //---------------------------------------------------------------------------
    private boolean m_isReflushAd             = true;
    Handler.Callback m_AdCallBack             = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try{
                // what selects the action: 0 empties and shows the ad container after 500 ms, 1
                // only starts the 20 second hold, 2 starts the hold and may attach a banner; any
                // other value does nothing.
                switch (msg.what){
                    case 0:
                    {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                m_isReflushAd = true;
                                m_adViewBg.setVisibility(View.VISIBLE);
                                m_adViewBg.removeAllViews();
                            }
                        }, 500);
                    }break;
                    case 1:{
                        m_isReflushAd = false;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                m_isReflushAd = true;
                            }
                        }, 20*1000);
                    }break;
                    case 2:{
                        m_isReflushAd = false;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            public void run() {
                                m_isReflushAd = true;
                            }
                        }, 20*1000);

                        // arg1 == 2 carries a banner AdView
                        if( msg.arg1 == 2 ){
                            // addView needs a view with no parent; a ClassCastException or
                            // IllegalStateException here lands in the catch below and is only
                            // printed.
                            AdView vAdView = (AdView) msg.obj;
                            m_adViewBg.setVisibility(View.VISIBLE);
                            m_adViewBg.removeAllViews();
                            m_adViewBg.addView(vAdView);
                        }
                    }break;
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
            // Returning false lets the Handler go on to run its own handleMessage after this
            // callback.
            return false;
        }
    };
    private void showAd(){
    }

}
