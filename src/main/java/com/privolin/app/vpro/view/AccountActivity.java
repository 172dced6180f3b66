/*
 * Shows the account screen: it logs a show_account event, labels the account type, and sends the
 * back and VIP buttons to the launcher or the shop with custom transitions. The label is set
 * twice. onCreate sets it from UserManager.checkVip, and onResume, which follows onCreate,
 * overwrites it from m_UserInfo.m_VipTp. Navigation failures are caught and logged as an
 * app_param_error event with a screen code. The handler callback puts banner views into the ad
 * container and uses m_isReflushAd to mark a 20-second cool-down.
 */
package com.privolin.app.vpro.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvaro.core.CoreMain;
import com.google.android.gms.ads.AdView;
import com.privolin.app.lib.manager.AppManager;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.swiftvpn.R;

public class AccountActivity extends AppCompatActivity {
    public View m_backBtn;
    public View m_vipBtn;
    public TextView m_viptptxt;


    private FrameLayout m_adViewBg;
    /**
     * Cleared when an ad message arrives, and set back to true 20 seconds later or 500 ms after a
     * what-0 message.
     */
    private boolean m_isReflushAd = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        m_backBtn = findViewById(R.id.account_backbtn);
        m_vipBtn = findViewById(R.id.account_vipbtn);
        //广告部分
        m_adViewBg = findViewById(R.id.account_adbg);
        m_viptptxt= findViewById(R.id.acc_vip_type_txt);
        CoreMain.logEvent("show_account", new Bundle());

        m_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBack();
            }
        });
        m_vipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickVip();
            }
        });


        // This targets the same view as m_viptptxt, and onResume replaces whatever text is set
        // here.
        if(UserManager.getInstance().checkVip()){
            ((TextView) findViewById(R.id.acc_vip_type_txt)).setText("Vip");
        }else{
            ((TextView) findViewById(R.id.acc_vip_type_txt)).setText(getResources().getText(R.string.vpro_system_account_type_content_txt));
        }
    }


    @Override
    public void onBackPressed() {
        clickBack();
    }

    /**
     * Finishes, then starts the launcher with action "skip". overridePendingTransition comes after
     * startActivity so that it applies to this switch.
     */
    private void clickBack() {
        try{
            finish();
            Intent intent = new Intent(this, LauncherActivity.class);
            intent.setAction("skip");
            startActivity(intent);
            overridePendingTransition(R.anim.anim_stay, R.anim.anim_slide_out_left);
        }catch (Throwable throwable){
            // The exposion value AccA1 identifies which handler failed. throwable.getMessage() may
            // be null.
            Bundle bundle = new Bundle();
            bundle.putString("device_id",AppManager.device_id);
            bundle.putString("exposion","AccA1");
            bundle.putString("exception",throwable.getMessage());
            CoreMain.logEvent("app_param_error",bundle);
        }
    }

    /**
     * Unlike clickBack, this starts the shop in a new task first and finishes afterwards; failures
     * are logged with code AccA2.
     */
    private void clickVip() {

        try{
            Intent intent = new Intent(this, ShopActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.scale_in_300, R.anim.anim_stay);
            finish();
        }catch (Throwable throwable){
            Bundle bundle = new Bundle();
            bundle.putString("device_id",AppManager.device_id);
            bundle.putString("exposion","AccA2");
            bundle.putString("exception",throwable.getMessage());
            CoreMain.logEvent("app_param_error",bundle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any non-zero m_VipTp counts as VIP here, so for example both 1 and 2 show "Vip Account".
        if(UserManager.getInstance().m_UserInfo.m_VipTp == 0){
            m_viptptxt.setText("Free Account");
        }
        else{
            m_viptptxt.setText("Vip Account");
        }
    }


    private void showAd(){

    }

    /**
     * message.what selects the action: 0 clears and shows the container after 500 ms, 1 and 2
     * start a 20-second cool-down, and 2 with arg1 of 2 shows the Google AdView held in
     * message.obj. Returning false lets the Handler go on to its own handleMessage.
     */
    Handler.Callback m_AdCallBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            try {
                switch (message.what){

                    case 0:
                        // Posting to the main looper runs the view changes on the UI thread.
                        new Handler(Looper.getMainLooper())
                                .postDelayed(new Runnable() {
                                    public void run() {
                                        m_isReflushAd = true;
                                        m_adViewBg.setVisibility(View.VISIBLE);
                                        m_adViewBg.removeAllViews();
                                    }
                                }, 500);

                        break;
                    case 1://na
                        m_isReflushAd = false;
                        // The delayed reset does not depend on arg1, so the cool-down starts even
                        // when no view is added.
                        new Handler(Looper.getMainLooper())
                                .postDelayed(new Runnable() {
                                    public void run() {
                                        m_isReflushAd = true;
                                    }
                                }, 20000);
                        if(message.arg1==1) { // facebook

                        }
                        else if(message.arg1==2) {//google

                        }
                        break;
                    case 2://google_bn

                            m_isReflushAd = false;
                            new Handler(Looper.getMainLooper())
                                    .postDelayed(new Runnable() {
                                        public void run() {
                                            m_isReflushAd = true;
                                        }
                                    }, 20000);
                            if(message.arg1==2) {//google
                                AdView adView = (AdView) message.obj;
                                FrameLayout adViewBg = m_adViewBg;
                                adViewBg.setVisibility(View.VISIBLE);
                                // Removing all views before adding keeps one ad in the container
                                // and replaces any earlier one.
                                adViewBg.removeAllViews();
                                adViewBg.addView(adView);
                            }

                        break;
                }
            }catch (Throwable throwable){throwable.printStackTrace();}
            return false;
        }
    };


}
