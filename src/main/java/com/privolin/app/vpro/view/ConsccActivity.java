/*
 * Shows the connected report screen: it fills in country, city and flag from the shared UserInfo,
 * shows download and upload traffic labelled per second, and shows an ad. The activity is a
 * VpnStatus byte-count listener only between onResume and onPause. Each onResume asks CoreMain for
 * a banner or native ad until one has been shown, and m_AdConnectCallBack renders it by type and
 * network into one container. Going back opens the launcher with action "guid", finishes, and then
 * requests an interstitial.
 */
package com.privolin.app.vpro.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvaro.core.CoreMain;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.privolin.app.lib.manager.AppManager;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.lib.tools.BaseTools;
import com.privolin.swiftvpn.R;

import de.blinkt.openvpn.core.VpnStatus;

public class ConsccActivity extends AppCompatActivity  implements  VpnStatus.ByteCountListener {

    private FrameLayout m_adConnectViewBg;
    private View m_connectTipBg ;
    private View m_connectTipOkBtn ;
    private View m_connectTipProBtn ;
    private View m_connectedBackBtn;
    private TextView m_reportLolCountyryTxt ;
    private TextView m_report_citynametxt;
    private ImageView m_report_countryimg;
    private TextView m_report_timestxt;
    private TextView m_report_downspeedtxt ;
    private TextView m_report_upspeedtxt;
    /**
     * Only ad messages change this flag, and nothing in this class sets it back to true. After the
     * first ad arrives, later onResume calls request no new ad.
     */
    private boolean m_isReflushConnectAd = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected);

        // 广告部分
        m_adConnectViewBg = findViewById(R.id.report_adbg);
        m_connectTipBg = findViewById(R.id.connect_dialog_bg);
        m_connectTipOkBtn = findViewById(R.id.dialog_connect_okbtn);
        m_connectTipProBtn = findViewById(R.id.dialog_connect_prebtn);
        m_connectedBackBtn = findViewById(R.id.connected_backbtn);
        m_reportLolCountyryTxt = findViewById(R.id.report_lolcoutrytxt);
        m_report_citynametxt= findViewById(R.id.report_citynametxt);
        m_report_countryimg = findViewById(R.id.report_countryimg);
        m_report_timestxt= findViewById(R.id.report_timestxt);
        m_report_downspeedtxt = findViewById(R.id.report_downspeedtxt);
        m_report_upspeedtxt  = findViewById(R.id.report_upspeedtxt);
        m_reportLolCountyryTxt.setText(UserManager.getInstance().m_UserInfo.m_Contry);
        // String concatenation prints "null" for a country or city name that was never set.
        m_report_citynametxt.setText(UserManager.getInstance().m_UserInfo.m_selectCountryName +" "+  UserManager.getInstance().m_UserInfo.m_selectCityName);
        // m_selectCountryName must be non-null, because getCountryImg calls equals on it.
        m_report_countryimg.setImageDrawable(getCountryImg(UserManager.getInstance().m_UserInfo.m_selectCountryName));
        m_connectedBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBack();
            }
        });


    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    /**
     * An exception at any step is caught and logged with code ConA1, so any steps after the
     * failing one are skipped.
     */
    private void clickBack() {
       try{
           Intent intent = new Intent(this, LauncherActivity.class);
           intent.setAction("guid");
           startActivity(intent);
           finish();
           // Runs after finish, so the contactus interstitial is requested while this screen
           // closes.
           CoreMain.showIntAd("contactus",null,false);

       }catch (Throwable throwable){
           Bundle bundle = new Bundle();
           bundle.putString("device_id", AppManager.device_id);
           bundle.putString("exposion","ConA1");
           bundle.putString("exception",throwable.getMessage());
           CoreMain.logEvent("app_param_error",bundle);
       }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so rate updates stop reaching this activity while it
        // is paused.
        VpnStatus.addByteCountListener(this);
        showConnectAd();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VpnStatus.removeByteCountListener(this);
    }


    /**
     * No request is made once an ad has been shown, because m_isReflushConnectAd is not restored
     * here.
     */
    private void showConnectAd(){

        if(m_isReflushConnectAd) {
            CoreMain.getBnNaAd("connected",m_AdConnectCallBack);
        }
    }

    /**
     * what 1 is native and 2 is banner. arg1 picks network and layout: 1 is Facebook, 2 is Google,
     * and for native, 3 is a Facebook native banner. message.obj must hold the matching ad type,
     * or the cast throws and the catch below handles it.
     */
    Handler.Callback m_AdConnectCallBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            try {
                switch (message.what){

                    case 1://na
                        // Set before arg1 is checked, so any native message, even one with an
                        // unknown arg1, blocks later requests.
                        m_isReflushConnectAd = false;
                        if(message.arg1==1) { // facebook na
                            FrameLayout frameLayout = m_adConnectViewBg;
                            NativeAd nativeAd = (NativeAd) message.obj;
                            // Detaches the ad from any earlier view before rendering it into a new
                            // one.
                            nativeAd.unregisterView();
                            View adView = NativeAdView.render(ConsccActivity.this, nativeAd);
                            m_adConnectViewBg.setVisibility(View.VISIBLE);
                            frameLayout.removeAllViews();
                            // Only this native layout gets explicit layout parameters: full width
                            // and a height from BaseTools.dip2px with 250f. The other branches add
                            // their views with defaults.
                            frameLayout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseTools.dip2px(ConsccActivity.this, 250f)));
                        }
                        else if(message.arg1==2) {//google na
                            FrameLayout frameLayout = m_adConnectViewBg;
                            // Inflated without a parent, so the template gets its layout
                            // parameters only when the container adds it.
                            TemplateView unfiedadView = (TemplateView) getLayoutInflater().inflate(R.layout.adm_ad_l, null);
                            UnifiedNativeAd nativeAd = (UnifiedNativeAd) message.obj;
                            // An empty builder leaves the template with its default style.
                            unfiedadView.setStyles(new NativeTemplateStyle.Builder().build());
                            unfiedadView.setNativeAd(nativeAd);
                            m_adConnectViewBg.setVisibility(View.VISIBLE);
                            frameLayout.removeAllViews();
                            frameLayout.addView(unfiedadView);
                        }
                        else if(message.arg1==3) {//facebook native banner
                            FrameLayout frameLayout = m_adConnectViewBg;
                            NativeBannerAd nativeAd = (NativeBannerAd) message.obj;
                            nativeAd.unregisterView();
                            // Background colour comes from colorVProAdBg. The ad renders in the
                            // SDK's HEIGHT_120 native banner type.
                            NativeAdViewAttributes attributes = new NativeAdViewAttributes(ConsccActivity.this).setBackgroundColor(getResources().getColor(R.color.colorVProAdBg));
                            View adView = NativeBannerAdView.render(ConsccActivity.this, nativeAd, NativeBannerAdView.Type.HEIGHT_120, attributes);
                            m_adConnectViewBg.setVisibility(View.VISIBLE);
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }
                        break;
                    case 2://bn

                        // As in the native case, the flag is cleared before arg1 is checked, so an
                        // unmatched arg1 still stops later requests.
                        m_isReflushConnectAd = false;
                        if(message.arg1==2) {//google
                            AdView adView = (AdView) message.obj;
                            FrameLayout adViewBg = m_adConnectViewBg;
                            m_adConnectViewBg.setVisibility(View.VISIBLE);
                            adViewBg.removeAllViews();
                            adViewBg.addView(adView);
                        }
                        else if(message.arg1==1) {//fac
                            // Fully qualified because the imported AdView name already refers to
                            // the Google class.
                            com.facebook.ads.AdView adView = (com.facebook.ads.AdView) message.obj;
                            FrameLayout adViewBg = m_adConnectViewBg;
                            m_adConnectViewBg.setVisibility(View.VISIBLE);
                            adViewBg.removeAllViews();
                            adViewBg.addView(adView);
                        }
                        break;
                }
            }catch (Throwable throwable){throwable.printStackTrace();}
            // Returning false lets the Handler run its own handleMessage after this callback.
            return false;
        }
    };

    /**
     * Matches the code exactly and case-sensitively against a fixed list; any other code, for
     * example "CA" or lowercase "us", falls back to the US flag drawable.
     */
    private Drawable getCountryImg(String countryCode) {
        Drawable result;
        if (countryCode.equals("US"))
            result = getResources().getDrawable(R.drawable.us);
        else if (countryCode.equals("UK"))
            result = getResources().getDrawable(R.drawable.uk);
        else if (countryCode.equals("FR"))
            result = getResources().getDrawable(R.drawable.fr);
        else if (countryCode.equals("DE"))
            result = getResources().getDrawable(R.drawable.de);
        else if (countryCode.equals("AU"))
            result = getResources().getDrawable(R.drawable.au);
        else if (countryCode.equals("JP"))
            result = getResources().getDrawable(R.drawable.jp);
        else if (countryCode.equals("SG"))
            result = getResources().getDrawable(R.drawable.sg);
        else if (countryCode.equals("NL"))
            result = getResources().getDrawable(R.drawable.nl);
        else if (countryCode.equals("NO"))
            result = getResources().getDrawable(R.drawable.no);
        else if (countryCode.equals("ES"))
            result = getResources().getDrawable(R.drawable.es);
        else if (countryCode.equals("CH"))
            result = getResources().getDrawable(R.drawable.ch);
        else if (countryCode.equals("DK"))
            result = getResources().getDrawable(R.drawable.dk);

        else if (countryCode.equals("BR"))
            result = getResources().getDrawable(R.drawable.br);
        else if (countryCode.equals("CZ"))
            result = getResources().getDrawable(R.drawable.cz);
        else if (countryCode.equals("HK"))
            result = getResources().getDrawable(R.drawable.hk);
        else if (countryCode.equals("IN"))
            result = getResources().getDrawable(R.drawable.in);
        else if (countryCode.equals("IT"))
            result = getResources().getDrawable(R.drawable.it);
        else if (countryCode.equals("LT"))
            result = getResources().getDrawable(R.drawable.lt);
        else if (countryCode.equals("MX"))
            result = getResources().getDrawable(R.drawable.mx);
        else if (countryCode.equals("PL"))
            result = getResources().getDrawable(R.drawable.pl);

        else if (countryCode.equals("PT"))
            result = getResources().getDrawable(R.drawable.pt);
        else if (countryCode.equals("RU"))
            result = getResources().getDrawable(R.drawable.ru);
        else if (countryCode.equals("KR"))
            result = getResources().getDrawable(R.drawable.kr);
        else
            result = getResources().getDrawable(R.drawable.us);

        return result;
    }

    /**
     * Only the per-update differences are displayed; the running totals in and out are ignored.
     * runOnUiThread moves the TextView updates onto the UI thread.
     */
    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Integer division truncates, and 1000000 still falls in the KB band. 999 gives
                // "999 B/s", 1500 gives "1 KB/s", 1000000 gives "1000 KB/s" and 2500000 gives "2
                // MB/s".
                if(diffIn<1000)m_report_downspeedtxt.setText(diffIn + " B/s");
                else if(diffIn>=1000&&diffIn<=1000000)m_report_downspeedtxt.setText(diffIn / 1000 + " KB/s");
                else m_report_downspeedtxt.setText(diffIn / 1000000 + " MB/s");

                // Upload uses the same bands as download. For example, diffOut of 0 gives "0 B/s"
                // and 1000 gives "1 KB/s".
                if(diffOut<1000)m_report_upspeedtxt.setText(diffOut + " B/s");
                else if(diffOut>=1000&&diffOut<=1000000)m_report_upspeedtxt.setText(diffOut / 1000 + " KB/s");
                else m_report_upspeedtxt.setText(diffOut / 1000000 + " MB/s");
            }
        });
    }
}
