/*
 * Fills a launch progress bar on a 60 ms timer, then either shows a first-run welcome panel or
 * goes straight to LauncherActivity. loadLaunchEff picks the step per tick once, based on whether
 * CoreMain reports a cached interstitial. Accepting the panel stores the welcome flag, requests
 * the "welcome" interstitial, records the guide end and opens the launcher. Closing the panel just
 * finishes the activity.
 */
package com.privolin.app.vpro.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvaro.core.CoreMain;
import com.ralvaro.core.FireBaseManager;
import com.privolin.app.lib.manager.AppManager;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.swiftvpn.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Progress in percent, kept as a float and truncated to int only when pushed to the bar.
     */
    private float m_launchBarVal = 0.0f;
    private float m_launchBarValOffset = 1.0f;
    private ProgressBar m_launchProgressBar;
    private View m_welBg;
    private TextView m_wel_pri_txt;
    private ImageView m_welcloseBtn;
    private ImageView m_welacceptBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_launcher layout, which holds both the progress bar and the hidden
        // welcome panel.
        setContentView(R.layout.activity_launcher);

        m_wel_pri_txt = findViewById(R.id.wel_pri_txt);
        m_launchProgressBar = findViewById(R.id.launcher_bar);
        m_launchProgressBar.setProgress(0);
        m_launchBarValOffset = 1.0f;
        m_welBg = findViewById(R.id.main_welcomebg);
        m_welacceptBtn = findViewById(R.id.wel_accept);
        m_welcloseBtn = findViewById(R.id.wel_close);

        m_wel_pri_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipPrivaUrl();
            }
        });
        // Swallow clicks so they don't reach views behind the welcome panel
        m_welBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        m_welacceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sureWelView();
            }
        });
        m_welcloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWelView();
                finish();
            }
        });

        showLaunchView();
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    /**
     * Empty on purpose, so the back key does nothing during the splash.
     */
    private void clickBack() {

    }

    private void loadLaunchEff() {
        // With a cached ad the step is 10, so the bar reaches 100 in 10 ticks of 60 ms, about 0.6
        // s. Without one the step is 1, which takes 100 ticks, about 6 s plus scheduling delay.
        if (CoreMain.isCatchIntAd(false) == true) {
            m_launchBarValOffset = 10.0f;
        } else {
            m_launchBarValOffset = 1.0f;
        }
        reflushLaunchBar();
    }

    /**
     * Each call posts one runnable on a Handler bound to the calling thread's Looper, here the
     * main thread. Below 100 the runnable updates the bar and calls this method again, forming a
     * chain of single delayed posts. The chain ends on the first tick that reaches 100, so the end
     * branch runs once.
     */
    private void reflushLaunchBar() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                m_launchBarVal = m_launchBarVal + m_launchBarValOffset;
                if (m_launchBarVal >= 100.0f) {
                    m_launchProgressBar.setProgress(100);
                    // A value of 0 shows the welcome panel. Any other value skips it, and
                    // sureWelView passes 1 to setWelcome.
                    if (UserManager.getInstance().m_UserInfo.m_IsWelcome == 0) {
                        showWelView();
                    } else {
                        closeLaunchView();
                        CoreMain.showIntAd("launcher", null, true);
                    }
                } else {
                    m_launchProgressBar.setProgress((int) m_launchBarVal);
                    reflushLaunchBar();
                }
            }
        };
        handler.postDelayed(r, 60);
    }

    /**
     * Opens the policy page in an external viewer. If no app handles ACTION_VIEW, startActivity
     * throws ActivityNotFoundException, which is logged as SysS0.
     */
    private void skipPrivaUrl() {
        try {
            Uri uri = Uri.parse("https://www.app-vendor.example/policy.html");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(i);
        } catch (Throwable err) {
            Bundle params = new Bundle();
            params.putString("device_id", AppManager.device_id);
            params.putString("exposion", "SysS0");
            params.putString("exception", err.getMessage());
            CoreMain.logEvent("app_param_error", params);
        }
    }

    private void showLaunchView() {
        loadLaunchEff();
    }

    private void closeLaunchView() {
        finish();
        Intent it = new Intent(this, LauncherActivity.class);
        startActivity(it);
    }

    private void showWelView() {
        m_welBg.setVisibility(View.VISIBLE);
        // Pairs with RecodeGuidEnd in sureWelView; closing the panel records no end.
        FireBaseManager.RecodeGuidStart();
    }

    /**
     * Order matters. The welcome flag is stored and the interstitial requested before
     * closeLaunchView finishes this activity and starts LauncherActivity.
     */
    private void sureWelView() {
        closeWelView();
        UserManager.getInstance().setWelcome(1);
        CoreMain.showIntAd("welcome", null, true);
        FireBaseManager.RecodeGuidEnd();
        closeLaunchView();
    }

    private void closeWelView() {
    }
}
