/*
 * Shows the speed layout. The screen's only behaviour is leaving it: back finishes the activity
 * with the stay/slide-out animation and requests the "proxy" interstitial. Any throw during that
 * is logged as an app_param_error event tagged ProA1.
 */
package com.privolin.app.vpro.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvaro.core.CoreMain;
import com.privolin.app.lib.manager.AppManager;
import com.privolin.app.vpro.view.adapter.ProxyappAdapter;
import com.privolin.app.vpro.view.adapter.ProxyappAdapterInfo;
import com.privolin.swiftvpn.R;

import java.util.ArrayList;

public class SpeedActivity extends AppCompatActivity {

    public View m_loadbar;
    public ImageView m_selectAllBtn;
    public View m_backBtn;

    private RecyclerView mGridTView;
    public ArrayList<ProxyappAdapterInfo> m_ProxyAppInfo = new ArrayList<ProxyappAdapterInfo>();
    public ProxyappAdapter m_ProxyappAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * No launcher intent is started here, unlike the settings and shop screens. Finishing simply
     * reveals whatever activity sits beneath in the back stack.
     */
    private void clickBack() {
        try {
            finish();
            overridePendingTransition(R.anim.anim_stay, R.anim.anim_slide_out_left);
            CoreMain.showIntAd("proxy", null, false);
        } catch (Throwable err) {
            Bundle params = new Bundle();
            params.putString("device_id", AppManager.device_id);
            params.putString("exposion", "ProA1");
            params.putString("exception", err.getMessage());
            CoreMain.logEvent("app_param_error", params);
        }
    }
}
