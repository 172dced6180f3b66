/*
 * Shows a help screen of five collapsible questions: onCreate binds each question button, answer
 * panel and indicator image, and maps buttons 1 to 5 onto clickAsk indices 0 to 4. clickAsk flips
 * one panel between GONE and VISIBLE and swaps its indicator image to match. The back button and
 * the system back key both go through clickBack, which finishes the screen, opens LauncherActivity
 * with action "skip" and logs any failure with the device id. An ad callback shares a refresh flag
 * and the ad container with delayed main-thread tasks.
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

public class FAQActivity extends AppCompatActivity {

    //---------------------------------------------------------------------------
    public View m_backBtn;
    // ---------------------------------------------------
    public View m_askbg1, m_askbg2, m_askbg3, m_askbg4, m_askbg5;

    // ---------------------------------------------------
    public View m_askbtn1, m_askbtn2, m_askbtn3, m_askbtn4, m_askbtn5;

    // ---------------------------------------------------
    public ImageView m_askimg1, m_askimg2, m_askimg3, m_askimg4, m_askimg5;

    private FrameLayout m_adViewBg;

    //---------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_a_q);
        // ---------------------------------------------------
        CoreMain.logEvent("show_faq", new Bundle());
        // ---------------------------------------------------
        m_backBtn = findViewById(R.id.faq_backbtn);
        m_askbg1 = findViewById(R.id.faq_ask1_bg);
        m_askbg2 = findViewById(R.id.faq_ask2_bg);
        m_askbg3 = findViewById(R.id.faq_ask3_bg);
        m_askbg4 = findViewById(R.id.faq_ask4_bg);
        m_askbg5 = findViewById(R.id.faq_ask5_bg);
        // ---------------------------------------------------
        m_askbtn1 = findViewById(R.id.faq_ask1_btn);
        m_askbtn2 = findViewById(R.id.faq_ask2_btn);
        m_askbtn3 = findViewById(R.id.faq_ask3_btn);
        m_askbtn4 = findViewById(R.id.faq_ask4_btn);
        m_askbtn5 = findViewById(R.id.faq_ask5_btn);
        //----------------------------------------------------
        m_askimg1 = findViewById(R.id.faq_ask1_img);
        m_askimg2 = findViewById(R.id.faq_ask2_img);
        m_askimg3 = findViewById(R.id.faq_ask3_img);
        m_askimg4 = findViewById(R.id.faq_ask4_img);
        m_askimg5 = findViewById(R.id.faq_ask5_img);
        // ------------------------------------------
        m_adViewBg = findViewById(R.id.faq_adbg);
        // ------------------------------------------
        m_backBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clickBack();
            }
        });
        // ---------------------------------------------
        m_askbtn1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clickAsk(0);
            }
        });
        m_askbtn2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clickAsk(1);
            }
        });
        m_askbtn3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clickAsk(2);
            }
        });
        m_askbtn4.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clickAsk(3);
            }
        });
        m_askbtn5.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clickAsk(4);
            }
        });
    }

    //---------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        clickBack();
    }
    //---------------------------------------------------------------------------
    private void clickBack(){
        try{
            // finish does not stop this method; the launcher starts next and
            // overridePendingTransition then sets the animations, sliding this screen out to the
            // left.
            finish();
            Intent vIntent = new Intent(FAQActivity.this, LauncherActivity.class);
            vIntent.setAction("skip");
            startActivity(vIntent);
            overridePendingTransition(R.anim.anim_stay, R.anim.anim_slide_out_left);
        }catch (Throwable t){
            Bundle vBundle = new Bundle();
            vBundle.putString("device_id", AppManager.device_id);
            vBundle.putString("exposion", "FaqA1");
            vBundle.putString("exception", t.getMessage());
            CoreMain.logEvent("app_param_error", vBundle);
        }
    }

    //---------------------------------------------------------------------------
    private void clickAsk(int num){
        // Each branch tests for GONE, not VISIBLE: a panel that is GONE opens, and one that is
        // VISIBLE or INVISIBLE becomes GONE. For example, two taps on button 1 first show panel 1
        // with the first image, then hide it with the second.
        if(num == 0){
            if(m_askbg1.getVisibility() == View.GONE){
                m_askimg1.setImageDrawable(getResources().getDrawable(R.drawable.img_fqa_iconw));
                m_askbg1.setVisibility(View.VISIBLE);
            }else{
                m_askimg1.setImageDrawable(getResources().getDrawable(R.drawable.img_fqa_iconwq));
                m_askbg1.setVisibility(View.GONE);
            }
        }else if(num == 1){
            if(m_askbg2.getVisibility() == View.GONE){
                m_askimg2.setImageDrawable(getResources().getDrawable(R.drawable.img_fqa_iconw));
                m_askbg2.setVisibility(View.VISIBLE);
            }else{
                m_askimg2.setImageDrawable(getResources().getDrawable(R.drawable.img_fqa_iconwq));
                m_askbg2.setVisibility(View.GONE);
            }
        }else if(num == 2){
            // Questions 3 to 5 use a different drawable pair from questions 1 and 2, with the same
            // open and closed pattern.
            if(m_askbg3.getVisibility() == View.GONE){
                m_askimg3.setImageDrawable(getResources().getDrawable(R.drawable.img_fqa_iconh));
                m_askbg3.setVisibility(View.VISIBLE);
            }else{
                m_askimg3.setImageDrawable(getResources().getDrawable(R.drawable.img_fqa_iconhq));
                m_askbg3.setVisibility(View.GONE);
            }
        }else if(num == 3){
            if(m_askbg4.getVisibility() == View.GONE){
                m_askimg4.setImageDrawable(getResources().getDrawable(R.drawable.img_fqa_iconh));
                m_askbg4.setVisibility(View.VISIBLE);
            }else{
                m_askimg4.setImageDrawable(getResources().getDrawable(R.drawable.img_fqa_iconhq));
                m_askbg4.setVisibility(View.GONE);
            }
        }else if(num == 4){
            if(m_askbg5.getVisibility() == View.GONE){
                m_askimg5.setImageDrawable(getResources().getDrawable(R.drawable.img_fqa_iconh));
                m_askbg5.setVisibility(View.VISIBLE);
            }else{
                m_askimg5.setImageDrawable(getResources().getDrawable(R.drawable.img_fqa_iconhq));
                m_askbg5.setVisibility(View.GONE);
            }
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
                // what 0 empties and shows the container after 500 ms, 1 starts a 20 second hold,
                // and 2 starts the hold and, when arg1 is 2, puts the AdView from obj into the
                // container; other values do nothing.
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
                        // Every message posts its own 20 second timer, so a message at 0 s and
                        // another at 15 s leave the flag true again at 20 s, set by the first
                        // timer.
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
                            AdView vAdView = (AdView) msg.obj;
                            // The container is emptied before adding, so it holds at most one
                            // banner; addView throws if the AdView still has a parent, and that
                            // throw is caught and printed below.
                            m_adViewBg.setVisibility(View.VISIBLE);
                            m_adViewBg.removeAllViews();
                            m_adViewBg.addView(vAdView);
                        }
                    }break;
                }
            }catch (Throwable t){
                t.printStackTrace();
            }
            // False lets the Handler also run its own handleMessage for the same message.
            return false;
        }
    };
    private void showAd(){

    }
}
