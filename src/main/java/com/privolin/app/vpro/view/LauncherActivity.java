/*
 * Home screen controller: it shows the chosen location, sets up billing and drives the VPN
 * connection from one button. A tap either stops a running or pending connection or, after
 * Android's VPN consent, builds a profile from the user's stored config and starts it. Connection
 * states come back from VpnStatus through updateState, are moved to the UI thread and kept in
 * m_level, which the next tap reads to choose between start and stop. A connection this screen
 * started records the country and opens the report screen once it reaches connected.
 */
package com.privolin.app.vpro.view;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvaro.core.BillingManager;
import com.ralvaro.core.CoreMain;
import com.privolin.app.lib.manager.AppManager;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.lib.tools.BaseTools;
import com.privolin.app.vpro.data.UserInfo;
import com.privolin.swiftvpn.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * Home screen: the selected location, the connect button and the connection status. The actions
 * "skip" and "guid" it is started with are ignored.
 */
public class LauncherActivity extends AppCompatActivity implements VpnStatus.StateListener {

    /**
     * Static handle to the live screen. It is set in onCreate and cleared in onDestroy only while
     * it still points to this instance, so a newer screen's value is not wiped.
     */
    public static LauncherActivity m_this = null;
    /**
     * Request code that lets onActivityResult tell the VPN consent answer apart from other
     * results.
     */
    private static final int REQ_VPN = 1;

    private View m_locationBtn;
    private ImageView m_countryImg;
    private TextView m_countryTxt;
    private View m_menuBtn;
    private TextView m_connectBtn;
    private TextView m_statusTxt;
    /**
     * Last level reported by VpnStatus. It starts as not connected, so a tap before any state
     * arrives starts a connection.
     */
    private ConnectionStatus m_level = ConnectionStatus.LEVEL_NOTCONNECTED;
    /**
     * True while a connection this screen started is on its way. Only then does "connected" open
     * the report, so a state told to a later screen does not open it again.
     */
    private boolean m_isStarting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        m_this = this;

        m_locationBtn = findViewById(R.id.main_location);
        m_countryImg = findViewById(R.id.main_countryimg);
        m_countryTxt = findViewById(R.id.main_countrytxt);
        m_menuBtn = findViewById(R.id.main_menubtn);
        m_connectBtn = findViewById(R.id.main_connectbtn);
        m_statusTxt = findViewById(R.id.main_statustxt);

        m_locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickLocation();
            }
        });
        m_menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickMenu();
            }
        });
        m_connectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickConnect();
            }
        });

        // Billing errors are caught and logged inside initBilling, so the screen still builds when
        // billing fails.
        initBilling();
        // Told the current state at once, so the button and status start right.
        VpnStatus.addStateListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a location picked on another screen shows when the user comes
        // back.
        showSelect();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the engine from reporting states to a destroyed screen.
        VpnStatus.removeStateListener(this);
        if (m_this == this) {
            m_this = null;
        }
    }

    /**
     * Sends an analytics event carrying the device id set by AppManager.Init, a short tag naming
     * the failing step and the throwable's message.
     */
    private void logError(String exposion, Throwable throwable) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", AppManager.device_id);
        bundle.putString("exposion", exposion);
        bundle.putString("exception", throwable.getMessage());
        CoreMain.logEvent("app_param_error", bundle);
    }

    private void initBilling() {
        try {
            ArrayList<String> subs = new ArrayList<String>(Arrays.asList("1week", "1android", "12month"));
            BillingManager.getInstance().init(this, subs, new ArrayList<String>(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // 1: a subscription was found in the purchase history.
                    if (msg.what == 1) {
                        UserManager.getInstance().setVipTp(1);
                    } else {
                        // Any other result sets type 0, so VIP is cleared whenever the check does
                        // not report a subscription.
                        UserManager.getInstance().setVipTp(0);
                    }
                    return false;
                }
            });
        } catch (Throwable throwable) {
            logError("LauA0", throwable);
        }
    }

    /**
     * Starts a purchase of the given sku. Only a result of what == 1 raises the user to VIP; any
     * other result leaves the type unchanged.
     */
    public void doSub(String sku) {
        try {
            BillingManager.getInstance().buySubId(this, sku, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == 1) {
                        UserManager.getInstance().setVipTp(1);
                    }
                    return false;
                }
            });
        } catch (Throwable throwable) {
            logError("LauA1", throwable);
        }
    }

    private void showSelect() {
        try {
            UserInfo info = UserManager.getInstance().m_UserInfo;
            m_countryTxt.setText(info.m_selectCountryName + " " + info.m_selectCityName);
            m_countryImg.setImageDrawable(BaseTools.getCountryImg(this, info.m_selectCountryName));
        } catch (Throwable throwable) {
            logError("LauA2", throwable);
        }
    }

    private void clickLocation() {
        try {
            startActivity(new Intent(this, ServerActivity.class));
        } catch (Throwable throwable) {
            logError("LauA3", throwable);
        }
    }

    private void clickMenu() {
        try {
            startActivity(new Intent(this, SystemActivity.class));
        } catch (Throwable throwable) {
            logError("LauA4", throwable);
        }
    }

    private void clickConnect() {
        try {
            // Any level other than not connected, connecting included, counts as active, so the
            // tap stops it. Clearing m_isStarting first keeps the coming not-connected state from
            // showing the no-answer toast.
            if (m_level != ConnectionStatus.LEVEL_NOTCONNECTED) {
                m_isStarting = false;
                VPNLaunchHelper.stopOpenVpn();
                return;
            }
            // Android asks the user once; null means the permission is already given.
            Intent intent = VpnService.prepare(this);
            if (intent != null) {
                // The consent answer comes back in onActivityResult under REQ_VPN.
                startActivityForResult(intent, REQ_VPN);
            } else {
                startVpn();
            }
        } catch (Throwable throwable) {
            logError("LauA5", throwable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused consent starts nothing and leaves the button as it was.
        if (requestCode == REQ_VPN && resultCode == RESULT_OK) {
            startVpn();
        }
    }

    /**
     * The config downloaded at login, aimed at the selected node.
     */
    private void startVpn() {
        try {
            UserInfo info = UserManager.getInstance().m_UserInfo;
            ConfigParser parser = new ConfigParser();
            parser.parseConfig(new StringReader(info.m_configData));
            VpnProfile profile = parser.convertProfile();
            // Only the first connection entry is pointed at the selected node.
            profile.mConnections[0].mServerName = info.m_ip;
            profile.mConnections[0].mServerPort = info.m_port;
            // Set before the launch, so the states the launch triggers are recognized as this
            // screen's attempt.
            m_isStarting = true;
            m_statusTxt.setText("Connecting...");
            VPNLaunchHelper.startOpenVpn(profile, this);
        } catch (Throwable throwable) {
            // Reset so that a later not-connected state does not show a second message on top of
            // this toast.
            m_isStarting = false;
            m_statusTxt.setText("Not connected");
            Toast.makeText(this, "Could not start the connection", Toast.LENGTH_SHORT).show();
            logError("LauA6", throwable);
        }
    }

    /**
     * May be called on the engine's thread.
     */
    @Override
    public void updateState(String state, String logmessage, int localizedResId, final ConnectionStatus level) {
        // Views may only be touched on the UI thread, so the level is handed over instead of shown
        // here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showState(level);
            }
        });
    }

    private void showState(ConnectionStatus level) {
        try {
            // Stored before the views change, so clickConnect sees the new level even if a view
            // call throws.
            m_level = level;
            if (level == ConnectionStatus.LEVEL_CONNECTED) {
                m_statusTxt.setText("Connected");
                m_connectBtn.setText("Disconnect");
                if (m_isStarting) {
                    m_isStarting = false;
                    // The country selected at the moment of connection is saved as the successful
                    // one before the report screen opens.
                    UserManager.getInstance().setSucCountryName(UserManager.getInstance().m_UserInfo.m_selectCountryName);
                    startActivity(new Intent(this, ConsccActivity.class));
                }
            } else if (level == ConnectionStatus.LEVEL_NOTCONNECTED) {
                m_statusTxt.setText("Not connected");
                m_connectBtn.setText("Connect");
                // Not connected while still starting means the attempt ended without ever reaching
                // connected.
                if (m_isStarting) {
                    m_isStarting = false;
                    Toast.makeText(this, "The server did not answer", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Every in-between level shows as connecting and offers Disconnect. This matches
                // clickConnect, which stops on any level but not connected.
                m_statusTxt.setText("Connecting...");
                m_connectBtn.setText("Disconnect");
            }
        } catch (Throwable throwable) {
            logError("LauA7", throwable);
        }
    }
}
