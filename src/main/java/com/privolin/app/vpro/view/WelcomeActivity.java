/*
 * Shows a welcome screen with accept and close buttons, and the back button does nothing. Opening
 * the screen starts a FireBaseManager guide record. Accepting stores the welcome flag in
 * UserManager, finishes this screen, opens LauncherActivity with the "skip" action, requests an
 * interstitial ad and ends the guide record. Closing finishes LauncherActivity's static instance,
 * if one is set, and then this screen. An exception in either path is reported as an
 * "app_param_error" event tagged "WelA1" or "WelA2" and is not rethrown.
 */
package com.privolin.app.vpro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvaro.core.CoreMain;
import com.ralvaro.core.FireBaseManager;
import com.privolin.app.lib.manager.AppManager;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.swiftvpn.R;

public class WelcomeActivity extends AppCompatActivity {

    private ImageView m_acceptBtn;
    private ImageView m_closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vwelcome);
        m_acceptBtn = findViewById(R.id.wel_accept);
        m_closeBtn = findViewById(R.id.wel_close);
        m_acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickAccept();
            }
        });
        m_closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickClose();
            }
        });
        // This is paired with RecodeGuidEnd in lunchHome; if the user closes instead of accepting,
        // the end call is never made.
        FireBaseManager.RecodeGuidStart();
    }

    private void lunchHome(){
        try{
            // If any step below throws, the later steps, including RecodeGuidEnd, are skipped and
            // only the error event is sent.
            finish();
            Intent intent = new Intent(WelcomeActivity.this, LauncherActivity.class);
            intent.setAction("skip");
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in_500,R.anim.fade_out_500);
            CoreMain.showIntAd("welcome",null, true);
            FireBaseManager.RecodeGuidEnd();
        }catch (Throwable e){
            Bundle params = new Bundle();
            params.putString("device_id",AppManager.device_id);
            params.putString("exposion","WelA1");
            params.putString("exception",e.getMessage());
            CoreMain.logEvent("app_param_error",params);
        }
    }

    private void clickClose(){
        try{
            if(LauncherActivity.m_this!=null){
                LauncherActivity.m_this.finish();
            }
            finish();
        }catch (Throwable e){
            Bundle params = new Bundle();
            params.putString("device_id",AppManager.device_id);
            params.putString("exposion","WelA2");
            params.putString("exception",e.getMessage());
            CoreMain.logEvent("app_param_error",params);
        }
    }

    private void clickAccept(){
        // The flag is written before navigation, so it stays set even if lunchHome fails.
        UserManager.getInstance().setWelcome(1);
        lunchHome();
    }

    /**
     * The empty override ignores back presses, so the two buttons are the only way to leave this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }
}
