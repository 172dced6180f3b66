/*
 * Shows the server picker screen: a two-page pager with free and VIP server fragments under a tab
 * strip, an ad slot, and an overlay for unlocking a VIP entry. onCreate wires the views, then
 * initServerListData splits the user's cached server list by type and groups each part by country
 * into m_serverFreeListData and m_serverVipListData, ordering the servers inside a country by
 * latency. When the cache is empty it asks NetManager for a fresh list, and m_loadCall, the
 * callback handed to that request, rebuilds the groups and refreshes both fragments. onResume
 * requests an ad through CoreMain, whose callback m_AdCallBack places the delivered view in
 * m_adViewBg, and redraws the fragments. Two flags throttle repeated work: ads are not requested
 * within 15 seconds of one being placed, and manual list reloads send at most one request per 10
 * seconds.
 */
package com.privolin.app.vpro.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGAViewPager;

import com.ralvaro.core.CoreMain;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.privolin.app.lib.manager.AppManager;
import com.privolin.app.lib.manager.NetManager;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.lib.net.Data.ServerListInfo;
import com.privolin.app.vpro.view.activity.BaseActivity;
import com.privolin.app.vpro.view.adapter.ServerAdapterChildInfo;
import com.privolin.app.vpro.view.adapter.ServerAdapterInfo;
import com.privolin.app.vpro.view.fragment.FreeServerFragment;
import com.privolin.app.vpro.view.fragment.VipServerFragment;
import com.privolin.swiftvpn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Extends BaseActivity but does all of its setup in onCreate; the initView, setListener and
 * processLogic overrides below have empty bodies.
 */
public class ServerActivity extends BaseActivity {

    private BGAViewPager m_viewPager;
    private View m_loadView;
    /**
     * Static, so it is shared by every instance of the activity; onCreate clears it when the
     * screen is first created, and nothing in this class sets it back to true.
     */
    private static boolean m_isFirst = true;
    /**
     * Static tab titles; onCreate overwrites both entries with localized strings. Their order must
     * match FragmentAdapter, with free first and VIP second, or titles and pages will not line up.
     */
    private static String[] CHANNELS = new String[]{"Free Sever", "Premium(VIP)"};
    /**
     * Index handed in by showUnlock and passed back to the VIP fragment when the user confirms the
     * unlock overlay.
     */
    private int m_unlockInd = 0;

    /**
     * Arrays.asList returns a fixed-size list backed by CHANNELS, so the localized titles written
     * into the array in onCreate appear here without rebuilding the list.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);
    /**
     * Country groups of free servers (m_type 1), rebuilt by initServerListData; each group keeps
     * its servers in m_list, ordered by rising latency.
     */
    public List<ServerAdapterInfo> m_serverFreeListData = new ArrayList<ServerAdapterInfo>();
    /**
     * Country groups for every server whose m_type is not 1, built the same way as the free list.
     */
    public List<ServerAdapterInfo> m_serverVipListData = new ArrayList<ServerAdapterInfo>();
    /**
     * Public and never assigned in this class; other code here checks them for null, and
     * m_loadCall calls them inside a try that catches any Throwable.
     */
    public FreeServerFragment m_FreeServerFragment = null;
    public VipServerFragment m_VipServerFragment = null;
    private View m_adunlockBg;
    private View m_adunlockCloseBtn;
    private View m_adunlockSureBtn;
    private View m_backBtn;
    private View m_reBtn;
    /**
     * Reload throttle: cleared when clickReFlush sends a request and set again on the main thread
     * 10 seconds later.
     */
    private boolean m_canReData = true;

    /**
     * Ad throttle: cleared whenever m_AdCallBack receives a message and restored 15 seconds later,
     * so showAd skips requests during that window.
     */
    private boolean m_isReflushAd = true;
    private FrameLayout m_adViewBg;

    /**
     * Receives delivered ads from CoreMain.getBnNaAd: msg.what picks native (1) or banner (2),
     * msg.arg1 picks the ad kind, and msg.obj holds the ad itself.
     */
    Handler.Callback m_AdCallBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Native ad: arg1 2 is a UnifiedNativeAd shown through a TemplateView, arg1 3
                    // a NativeBannerAd rendered at HEIGHT_100.
                    case 1: {
                        m_isReflushAd = false;
                        // The 15-second reset is posted before arg1 is checked, so even a message
                        // with an unknown arg1 pauses ad requests without changing the slot.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            public void run() {
                                m_isReflushAd = true;
                            }
                        };
                        mainHandler.postDelayed(myRunnable, 15 * 1000);
                        if (msg.arg1 == 2) {
                            FrameLayout adview_lay = m_adViewBg;
                            // Inflated with a null parent, so the template gets its layout params
                            // only when it is added to m_adViewBg.
                            TemplateView adView = (TemplateView) getLayoutInflater().inflate(R.layout.adm_ad_s, null);
                            UnifiedNativeAd ad = (UnifiedNativeAd) msg.obj;
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                            adView.setStyles(styles);
                            adView.setNativeAd(ad);
                            m_adViewBg.setVisibility(View.VISIBLE);
                            // Earlier ad views are removed first, so the slot holds only the
                            // latest ad.
                            adview_lay.removeAllViews();
                            adview_lay.addView(adView);
                        } else if (msg.arg1 == 3) {
                            FrameLayout adview_lay = m_adViewBg;
                            NativeBannerAd ad = (NativeBannerAd) msg.obj;
                            // Detaches the ad from any view it was registered with before it is
                            // rendered into a fresh view.
                            ad.unregisterView();
                            NativeAdViewAttributes attributes = new NativeAdViewAttributes(ServerActivity.this).setBackgroundColor(getResources().getColor(R.color.colorVProAdBg));
                            View nativeAdView = NativeBannerAdView.render(ServerActivity.this, ad, NativeBannerAdView.Type.HEIGHT_100, attributes);
                            m_adViewBg.setVisibility(View.VISIBLE);
                            adview_lay.removeAllViews();
                            adview_lay.addView(nativeAdView);
                        }
                    }
                    break;
                    // Banner ad: msg.obj is an already built view, a
                    // com.google.android.gms.ads.AdView when arg1 is 2 or a
                    // com.facebook.ads.AdView when arg1 is 1, added to the slot as is.
                    case 2: {
                        m_isReflushAd = false;
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            public void run() {
                                m_isReflushAd = true;
                            }
                        };
                        mainHandler.postDelayed(myRunnable, 15 * 1000);
                        if (msg.arg1 == 2) {
                            AdView adView = (AdView) msg.obj;
                            FrameLayout adview_lay = m_adViewBg;
                            m_adViewBg.setVisibility(View.VISIBLE);
                            adview_lay.removeAllViews();
                            adview_lay.addView(adView);
                        } else if (msg.arg1 == 1) {
                            FrameLayout adview_lay = m_adViewBg;
                            com.facebook.ads.AdView adView = (com.facebook.ads.AdView) msg.obj;
                            m_adViewBg.setVisibility(View.VISIBLE);
                            adview_lay.removeAllViews();
                            adview_lay.addView(adView);
                        }
                    }
                    break;
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // Returning false leaves the message unhandled by this callback, so the Handler's own
            // handleMessage still runs.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        // Localized titles replace the defaults before the tab strip is built below, so the
        // navigator reads them through mDataList.
        CHANNELS[0] = String.valueOf(getResources().getText(R.string.vpro_server_item_free));
        CHANNELS[1] = String.valueOf(getResources().getText(R.string.vpro_server_item_vip));
        try {
            m_viewPager = this.findViewById(R.id.server_pager);
            m_adViewBg = this.findViewById(R.id.server_adbg);
            m_loadView = findViewById(R.id.serverload_bar);
            // The adapter gets the activity as its Context for instantiating the two fragments.
            m_viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), ServerActivity.this));
            m_viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
            m_backBtn = findViewById(R.id.server_backbtn);
            m_reBtn = findViewById(R.id.server_rebtn);

            // The overlay views are set up in their own try, so a failure here does not skip the
            // back button, tab strip and list setup that follow.
            try {
                m_adunlockBg = findViewById(R.id.server_adunlockbg);
                m_adunlockCloseBtn = findViewById(R.id.adunlockclose);
                m_adunlockSureBtn = findViewById(R.id.adunlocksure);
                // An empty listener still makes the overlay clickable, so taps on its background
                // are consumed instead of reaching the list beneath.
                m_adunlockBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                m_adunlockCloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickUnlockClose();
                    }
                });
                m_adunlockSureBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickUnlockSure();
                    }
                });
            } catch (Throwable ex) {
            }

            m_backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickBack();
                }
            });
            m_reBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickReFlush();
                }
            });

            MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
            CommonNavigator commonNavigator =
                    new CommonNavigator(this);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // One title per entry in mDataList, which is two because CHANNELS has two
                    // entries.
                    return mDataList == null ? 0 : mDataList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                    simplePagerTitleView.setText(mDataList.get(index));
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.server_title));
                    // 35 dp of padding on each side of a title, converted to pixels for the
                    // current screen.
                    simplePagerTitleView.setPadding(UIUtil.dip2px(ServerActivity.this, 35), 0, UIUtil.dip2px(ServerActivity.this, 35), 0);
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.colorVProTxt));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.colorVProServerTitleS));
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            m_viewPager.setCurrentItem(index);
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    indicator.setColors(Color.parseColor("#40c4ff"));
                    return indicator;
                }
            });
            magicIndicator.setNavigator(commonNavigator);
            LinearLayout titleContainer = commonNavigator.getTitleContainer();
            // Stretches the title row to full width and draws simple_splitter between titles,
            // inset 15 dp at each end.
            titleContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            titleContainer.setDividerPadding(UIUtil.dip2px(this, 15));
            titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.simple_splitter));
            // Keeps tab strip and pager in step: swiping moves the indicator, and tapping a title
            // changes the page.
            ViewPagerHelper.bind(magicIndicator, this.m_viewPager);

            // Runs after the pager and adapter exist; with no cached servers it shows m_loadView
            // and starts a network request.
            initServerListData();

            if (m_isFirst == true) {
                m_isFirst = false;
            }
        } catch (Throwable ex) {
            // Any setup error is reported as an app_param_error event tagged SerA0, with the
            // device id and exception message; the screen stays open with whatever was set up.
            Bundle params = new Bundle();
            params.putString("device_id", AppManager.device_id);
            params.putString("exposion", "SerA0");
            params.putString("exception", ex.getMessage());
            CoreMain.logEvent("app_param_error", params);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen: requests an ad unless one arrived in the last 15
        // seconds, then asks both fragments to redraw from the current lists.
        showAd();
        reflushList();
    }

    @Override
    public void onBackPressed() {
        // Back first closes the unlock overlay if it is showing; only a press while it is hidden
        // leaves the screen through clickBack.
        if (m_adunlockBg.getVisibility() == View.VISIBLE) {
            clickUnlockClose();
        } else {
            clickBack();
        }
    }

    /**
     * Remembers which entry to unlock and shows the overlay; clickUnlockSure later hands the same
     * index to the VIP fragment.
     */
    public void showUnlock(int unlockInd) {
        m_unlockInd = unlockInd;
        m_adunlockBg.setVisibility(View.VISIBLE);
    }

    private void clickUnlockClose() {
        m_adunlockBg.setVisibility(View.GONE);
    }
    /**
     * Confirms the overlay: forwards the stored index to the VIP fragment if it is set, and closes
     * the overlay in either case.
     */
    public void clickUnlockSure() {
        if (m_VipServerFragment != null) {
            m_VipServerFragment.clickUnlock(m_unlockInd);
        }
        clickUnlockClose();
    }

    public void clickBack() {
        try {
            // Finishes this screen, returns to LauncherActivity with the action skip, then
            // requests the interstitial placement named server; any error is logged with tag
            // SerA1.
            this.finish();
            Intent intent = new Intent(ServerActivity.this, LauncherActivity.class);
            intent.setAction("skip");
            startActivity(intent);
            CoreMain.showIntAd("server", null, false);
        } catch (Throwable ex) {
            Bundle params = new Bundle();
            params.putString("device_id", AppManager.device_id);
            params.putString("exposion", "SerA1");
            params.putString("exception", ex.getMessage());
            CoreMain.logEvent("app_param_error", params);
        }
    }

    private void clickReFlush() {
        // Fragments are redrawn on every tap; only the network request is throttled. Example: taps
        // at 0 s, 4 s and 11 s redraw three times but send two requests, at 0 s and 11 s.
        reflushList();
        if (m_canReData == true) {
            m_canReData = false;
            // m_loadCall rebuilds the grouped lists from the refreshed cache and redraws both
            // fragments.
            NetManager.getInstance().getServerListReflush(m_loadCall);
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                public void run() {
                    m_canReData = true;
                }
            };
            mainHandler.postDelayed(myRunnable, 10000);
        }
    }

    private void showAd() {
        // Skipped while m_isReflushAd is false, which lasts 15 seconds after each ad message.
        if (m_isReflushAd == true) {
            CoreMain.getBnNaAd("server", m_AdCallBack);
        }
    }
    private void reflushList(){
        try {
            if (m_FreeServerFragment != null) {
                m_FreeServerFragment.reflush();
            }
            if (m_VipServerFragment != null) {
                m_VipServerFragment.reflush();
            }
        } catch (Throwable ex) {
            // Refresh errors are logged as app_param_error with tag SerA2 rather than thrown out
            // of onResume.
            Bundle params = new Bundle();
            params.putString("device_id", AppManager.device_id);
            params.putString("exposion", "SerA2");
            params.putString("exception", ex.getMessage());
            CoreMain.logEvent("app_param_error", params);
        }
    }

    private void showTop(int pos) {
    }

    /**
     * Only page selection is acted on; the selected index is passed to showTop.
     */
    public class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int pos) {
            showTop(pos);
        }
    }

    /**
     * Static, so it holds no reference to the activity beyond the Context it is given. Page 0 is
     * FreeServerFragment and page 1 VipServerFragment, matching the title order in CHANNELS.
     */
    private static class FragmentAdapter extends FragmentPagerAdapter {
        private Context mContext;
        private Class[] mFragments = new Class[]{FreeServerFragment.class, VipServerFragment.class};

        public FragmentAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for
            // that position yet; the fragment is created by class name through its no-argument
            // constructor.
            return Fragment.instantiate(mContext, mFragments[position].getName());
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }
    }

    private void initServerListData() {
        // Reads the server list cached in UserManager's user info; a non-empty list replaces both
        // grouped lists, while an empty one leaves them unchanged and starts a fetch.
        List<ServerListInfo> serverList = UserManager.getInstance().m_UserInfo.m_serverList;

        if (serverList.size() > 0) {
            m_serverFreeListData.clear();
            m_serverVipListData.clear();
            for (int n = 0; n < serverList.size(); n++) {
                // Type 1 means free; every other value, including unknown ones, goes to the VIP
                // list.
                if (serverList.get(n).m_type == 1) {
                    addFreeListNode(serverList.get(n));
                } else {
                    addVipListNode(serverList.get(n));
                }
            }
            // The loader is hidden only when cached servers were found.
            m_loadView.setVisibility(View.GONE);
        } else {
            // m_loadCall calls this method again after the fetch; if the cache is still empty
            // then, another fetch starts and the loader stays visible.
            NetManager.getInstance().getServerListReflush(m_loadCall);
            m_loadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one server to its country group, creating the group when none matches. Inside a group,
     * servers are kept by rising m_speed, and the server matching the user's current ip and port
     * is marked selected along with its group.
     */
    private void addFreeListNode(ServerListInfo node) {
        if (m_serverFreeListData.size() > 0) {
            boolean isAdd = false;
            for (int j = 0; j < m_serverFreeListData.size(); j++) {
                // Country names are compared with equals, so any difference in spelling or case
                // creates a separate group.
                if (m_serverFreeListData.get(j).m_countryName.equals(node.m_country)) {
                    isAdd = true;
                    ServerAdapterChildInfo temp = new ServerAdapterChildInfo();
                    temp.m_serverid = node.m_id;
                    temp.m_ip = node.m_ip;
                    temp.m_port = "" + node.m_port;
                    temp.m_countryName = node.m_country;
                    temp.m_cityName = node.m_region;
                    temp.m_speed = node.m_latency;
                    temp.m_percent = node.m_useage;
                    temp.m_serverTp = node.m_type;
                    // m_parentInd records the group's index in m_serverFreeListData, linking the
                    // child back to its header.
                    temp.m_parentInd = j;
                    temp.m_selectTp = false;

                    boolean isHP = false;
                    // Inserts before the first child with equal or higher latency. Example: speeds
                    // [30, 80] plus 50 gives [30, 50, 80]; adding 80 inserts at index 1, ahead of
                    // the existing 80; adding 90 matches nothing and is appended.
                    for (int n = 0; n < m_serverFreeListData.get(j).m_list.size(); n++) {
                        if (temp.m_speed <= m_serverFreeListData.get(j).m_list.get(n).m_speed) {
                            m_serverFreeListData.get(j).m_list.add(n, temp);
                            isHP = true;
                            break;
                        }
                    }
                    if (isHP == false) {
                        m_serverFreeListData.get(j).m_list.add(temp);
                    }

                    // Selection is the server whose ip and port strings equal those in the user
                    // info; the group is flagged too, so the header can show that one of its
                    // servers is in use.
                    if (temp.m_ip.equals(UserManager.getInstance().m_UserInfo.m_ip) && temp.m_port.equals(UserManager.getInstance().m_UserInfo.m_port)) {
                        temp.m_selectTp = true;
                        m_serverFreeListData.get(j).m_selectTp = true;
                    }
                    break;
                } else {
                    // isAdd is reset on each non-matching group, but the loop stops at the first
                    // match, so after the loop it is true only if this country already had a
                    // group.
                    isAdd = false;
                }
            }
            if (isAdd == false) {
                // The group header copies the fields of the first server seen for its country, not
                // those of the fastest one; later servers only join m_list.
                ServerAdapterInfo tempG = new ServerAdapterInfo();
                tempG.m_serverid = node.m_id;
                tempG.m_ip = node.m_ip;
                tempG.m_port = "" + node.m_port;
                tempG.m_countryName = node.m_country;
                tempG.m_cityName = node.m_region;
                tempG.m_speed = node.m_latency;
                tempG.m_percent = node.m_useage;
                tempG.m_serverTp = node.m_type;
                tempG.m_selectTp = false;
                tempG.m_isOpen = false;

                tempG.m_list = new ArrayList<ServerAdapterChildInfo>();

                ServerAdapterChildInfo temp = new ServerAdapterChildInfo();
                temp.m_serverid = node.m_id;
                temp.m_ip = node.m_ip;
                temp.m_port = "" + node.m_port;
                temp.m_countryName = node.m_country;
                temp.m_cityName = node.m_region;
                temp.m_speed = node.m_latency;
                temp.m_percent = node.m_useage;
                temp.m_serverTp = node.m_type;
                // Read before the group is added, so it equals the new group's index.
                temp.m_parentInd = m_serverFreeListData.size();
                temp.m_selectTp = false;
                tempG.m_list.add(temp);

                m_serverFreeListData.add(tempG);

                if (temp.m_ip.equals(UserManager.getInstance().m_UserInfo.m_ip) && temp.m_port.equals(UserManager.getInstance().m_UserInfo.m_port)) {
                    temp.m_selectTp = true;
                    tempG.m_selectTp = true;
                }
            }
        } else {
            // First node for an empty list; produces the same group as the not-found branch above.
            ServerAdapterInfo tempG = new ServerAdapterInfo();
            tempG.m_serverid = node.m_id;
            tempG.m_ip = node.m_ip;
            tempG.m_port = "" + node.m_port;
            tempG.m_countryName = node.m_country;
            tempG.m_cityName = node.m_region;
            tempG.m_speed = node.m_latency;
            tempG.m_percent = node.m_useage;
            tempG.m_serverTp = node.m_type;
            tempG.m_selectTp = false;
            tempG.m_isOpen = false;

            tempG.m_list = new ArrayList<ServerAdapterChildInfo>();

            ServerAdapterChildInfo temp = new ServerAdapterChildInfo();
            temp.m_serverid = node.m_id;
            temp.m_ip = node.m_ip;
            temp.m_port = "" + node.m_port;
            temp.m_countryName = node.m_country;
            temp.m_cityName = node.m_region;
            temp.m_speed = node.m_latency;
            temp.m_percent = node.m_useage;
            temp.m_serverTp = node.m_type;
            temp.m_parentInd = m_serverFreeListData.size();
            temp.m_selectTp = false;
            tempG.m_list.add(temp);

            m_serverFreeListData.add(tempG);

            if (temp.m_ip.equals(UserManager.getInstance().m_UserInfo.m_ip) && temp.m_port.equals(UserManager.getInstance().m_UserInfo.m_port)) {
                temp.m_selectTp = true;
                tempG.m_selectTp = true;
            }
        }
    }

    /**
     * Same grouping, latency ordering and selection marking as addFreeListNode, applied to
     * m_serverVipListData.
     */
    private void addVipListNode(ServerListInfo node) {
        if (m_serverVipListData.size() > 0) {
            boolean isAdd = false;
            for (int j = 0; j < m_serverVipListData.size(); j++) {
                if (m_serverVipListData.get(j).m_countryName.equals(node.m_country)) {
                    isAdd = true;
                    ServerAdapterChildInfo temp = new ServerAdapterChildInfo();
                    temp.m_serverid = node.m_id;
                    temp.m_ip = node.m_ip;
                    temp.m_port = "" + node.m_port;
                    temp.m_countryName = node.m_country;
                    temp.m_cityName = node.m_region;
                    temp.m_speed = node.m_latency;
                    temp.m_percent = node.m_useage;
                    temp.m_serverTp = node.m_type;
                    temp.m_parentInd = j;
                    temp.m_selectTp = false;

                    boolean isHP = false;
                    for (int n = 0; n < m_serverVipListData.get(j).m_list.size(); n++) {
                        if (temp.m_speed <= m_serverVipListData.get(j).m_list.get(n).m_speed) {
                            m_serverVipListData.get(j).m_list.add(n, temp);
                            isHP = true;
                            break;
                        }
                    }
                    if (isHP == false) {
                        m_serverVipListData.get(j).m_list.add(temp);
                    }

                    if (temp.m_ip.equals(UserManager.getInstance().m_UserInfo.m_ip) && temp.m_port.equals(UserManager.getInstance().m_UserInfo.m_port)) {
                        temp.m_selectTp = true;
                        m_serverVipListData.get(j).m_selectTp = true;
                    }
                    break;
                } else {
                    isAdd = false;
                }
            }
            if (isAdd == false) {
                ServerAdapterInfo tempG = new ServerAdapterInfo();
                tempG.m_serverid = node.m_id;
                tempG.m_ip = node.m_ip;
                tempG.m_port = "" + node.m_port;
                tempG.m_countryName = node.m_country;
                tempG.m_cityName = node.m_region;
                tempG.m_speed = node.m_latency;
                tempG.m_percent = node.m_useage;
                tempG.m_serverTp = node.m_type;
                tempG.m_selectTp = false;
                tempG.m_isOpen = false;

                tempG.m_list = new ArrayList<ServerAdapterChildInfo>();

                ServerAdapterChildInfo temp = new ServerAdapterChildInfo();
                temp.m_serverid = node.m_id;
                temp.m_ip = node.m_ip;
                temp.m_port = "" + node.m_port;
                temp.m_countryName = node.m_country;
                temp.m_cityName = node.m_region;
                temp.m_speed = node.m_latency;
                temp.m_percent = node.m_useage;
                temp.m_serverTp = node.m_type;
                temp.m_parentInd = m_serverVipListData.size();
                temp.m_selectTp = false;
                tempG.m_list.add(temp);

                m_serverVipListData.add(tempG);

                if (temp.m_ip.equals(UserManager.getInstance().m_UserInfo.m_ip) && temp.m_port.equals(UserManager.getInstance().m_UserInfo.m_port)) {
                    temp.m_selectTp = true;
                    tempG.m_selectTp = true;
                }
            }
        } else {
            ServerAdapterInfo tempG = new ServerAdapterInfo();
            tempG.m_serverid = node.m_id;
            tempG.m_ip = node.m_ip;
            tempG.m_port = "" + node.m_port;
            tempG.m_countryName = node.m_country;
            tempG.m_cityName = node.m_region;
            tempG.m_speed = node.m_latency;
            tempG.m_percent = node.m_useage;
            tempG.m_serverTp = node.m_type;
            tempG.m_selectTp = false;
            tempG.m_isOpen = false;

            tempG.m_list = new ArrayList<ServerAdapterChildInfo>();

            ServerAdapterChildInfo temp = new ServerAdapterChildInfo();
            temp.m_serverid = node.m_id;
            temp.m_ip = node.m_ip;
            temp.m_port = "" + node.m_port;
            temp.m_countryName = node.m_country;
            temp.m_cityName = node.m_region;
            temp.m_speed = node.m_latency;
            temp.m_percent = node.m_useage;
            temp.m_serverTp = node.m_type;
            temp.m_parentInd = m_serverVipListData.size();
            temp.m_selectTp = false;
            tempG.m_list.add(temp);

            m_serverVipListData.add(tempG);

            if (temp.m_ip.equals(UserManager.getInstance().m_UserInfo.m_ip) && temp.m_port.equals(UserManager.getInstance().m_UserInfo.m_port)) {
                temp.m_selectTp = true;
                tempG.m_selectTp = true;
            }
        }
    }

    /**
     * Handed to NetManager.getServerListReflush; rebuilds both grouped lists from the refreshed
     * cache and redraws the fragments, printing any error.
     */
    private Handler.Callback m_loadCall = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                initServerListData();
                m_FreeServerFragment.reflush();
                m_VipServerFragment.reflush();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            return false;
        }
    };

    /**
     * Clears the selection in both fragments; the null checks let it run before either fragment
     * field has been assigned.
     */
    public void unSelectAll() {
        if (m_FreeServerFragment != null) {
            m_FreeServerFragment.unSelectAll();
        }
        if (m_VipServerFragment != null) {
            m_VipServerFragment.unSelectAll();
        }
    }
}
