/*
 * Lists the user-installed apps and lets the user choose which ones are selected, recording the
 * choices through UserManager. Each onResume starts a background thread that reads the installed
 * packages, drops system ones and hands a fresh list to setAppList. On the main thread, setAppList
 * hides the progress bar, swaps the list in and binds a new adapter whose row and select-view
 * clicks both go to clickSelect. A row toggle calls addUnSelect or remUnSelect with the package
 * name, while the select-all button flips UserManager's flag and repaints every row. The back
 * button and the system back key leave through clickBack to LauncherActivity.
 */
package com.privolin.app.vpro.view;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ralvaro.core.CoreMain;
import com.privolin.app.lib.manager.AppManager;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.vpro.view.adapter.ProxyappAdapter;
import com.privolin.app.vpro.view.adapter.ProxyappAdapterInfo;
import com.privolin.app.vpro.view.commen.RecycleViewDivider;
import com.privolin.swiftvpn.R;

import java.util.ArrayList;
import java.util.List;

public class ProxyActivity extends AppCompatActivity {
    //---------------------------------------------------------------------------
    public View m_backBtn;

    // ---------------------------------------------------
    public ImageView m_selectAllBtn;

    // ---------------------------------------------------
    public View m_loadbar;

    // ---------------------------------------------------
    //--------------------------------------------------------------------
    public ArrayList<ProxyappAdapterInfo> m_ProxyAppInfo = new ArrayList<>();
    private RecyclerView mGridTView;     // Grid view
    /**
     * Stays null until the first non-empty load reaches setAppList, so clickSltAll does nothing
     * before then.
     */
    public ProxyappAdapter m_ProxyappAdapter = null;
    //--------------------------------------------------------------------

    //---------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proxy);
        // ---------------------------------------------------
        m_backBtn = findViewById(R.id.proxy_backbtn);
        m_selectAllBtn = findViewById(R.id.proxy_selectall);
        // ------------------------------------------
        m_backBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                clickBack();
            }
        });
        // ------------------------------------------
        m_selectAllBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clickSltAll();
            }
        });
        // ------------------------------------------
        m_loadbar = findViewById(R.id.progressBar);
    }
    //---------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        clickBack();
    }
    //-----------------------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads the app list and replaces
        // the adapter.
        getAppList();
    }

    //---------------------------------------------------------------------------
    private void clickBack(){
        try{
            finish();
            Intent vIntent = new Intent(ProxyActivity.this, LauncherActivity.class);
            vIntent.setAction("skip");
            startActivity(vIntent);
            overridePendingTransition(R.anim.anim_stay, R.anim.anim_slide_out_left);
        }catch (Throwable t){
            Bundle vBundle = new Bundle();
            vBundle.putString("device_id", AppManager.device_id);
            vBundle.putString("exposion", "ProA1");
            vBundle.putString("exception", t.getMessage());
            CoreMain.logEvent("app_param_error", vBundle);
        }
    }

    //---------------------------------------------------------------------------
    private void clickSltAll(){
        // A select-all tap before the list has loaded is ignored, so the UserManager flag and the
        // button image stay unchanged.
        if(m_ProxyappAdapter == null){
            return;
        }
        // The flag stored in UserManager, not the rows, decides the direction: when it is true a
        // tap clears every row, otherwise it selects every row, and the button image follows.
        if(UserManager.getInstance().m_UserInfo.m_isSelectAll){
            UserManager.getInstance().setSltALlProxy(false);
            m_selectAllBtn
                    .setImageDrawable(getResources().getDrawable(R.drawable.img_vip_price_wxz));
            selectAll(false);
        }else {
            UserManager.getInstance().setSltALlProxy(true);
            m_selectAllBtn
                    .setImageDrawable(getResources().getDrawable(R.drawable.img_vip_price_xz));
            selectAll(true);
        }
    }

    //---------------------------------------------------------------------------
    private void clickSltNode(String pgName){
        UserManager.getInstance().addUnlockList(pgName);
    }

    //---------------------------------------------------------------------------
    private void clickUnSltNode(String pgName){
        UserManager.getInstance().remUnSelect(pgName);
    }
    //---------------------------------------------------------------------------
    private void getAppList(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled into a new list that setAppList swaps in on the main thread, so repeated
                // resumes do not duplicate entries and the bound adapter never sees a half-filled
                // list.
                final ArrayList<ProxyappAdapterInfo> vAppInfo = new ArrayList<>();
                // Flag 0 asks for no extra package detail; this call and the loadIcon and
                // loadLabel calls below run on this worker thread, so the main thread is not
                // blocked.
                List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
                for (PackageInfo pkg : packages) {
                    // user-installed apps only
                    if( 0 == (pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)){
                        ProxyappAdapterInfo vTAppInfo = new ProxyappAdapterInfo();
                        vTAppInfo.m_appIcon = pkg.applicationInfo.loadIcon(getPackageManager());
                        vTAppInfo.m_appName = pkg.applicationInfo.loadLabel(getPackageManager()).toString();
                        vTAppInfo.m_appPgName = pkg.applicationInfo.packageName;
                        // ------------------------------------------------------------------------
                        vAppInfo.add(vTAppInfo);
                    }
                }
                // With no user apps the list is never swapped in, so the progress bar stays shown
                // and any list from an earlier resume stays in place.
                if(vAppInfo.size() > 0){
                    setAppList(vAppInfo);
                }
            }
        }).start();
    }

    //-----------------------------------------------------------------------------
    public void clickSelect(int num){
        try{
            // Turning a row off calls addUnSelect and turning it on calls remUnSelect with its
            // package name. The row's m_selectImg must already be set before this runs; any throw
            // is logged as app_param_error.
            if(m_ProxyAppInfo.get(num).m_isSelect){
                m_ProxyAppInfo.get(num).m_isSelect = false;
                m_ProxyAppInfo.get(num).m_selectImg
                        .setImageDrawable(getResources().getDrawable(R.drawable.img_vip_price_wxz));
                UserManager.getInstance().addUnSelect(m_ProxyAppInfo.get(num).m_appPgName);
            }else{
                m_ProxyAppInfo.get(num).m_isSelect = true;
                m_ProxyAppInfo.get(num).m_selectImg
                        .setImageDrawable(getResources().getDrawable(R.drawable.img_vip_price_xz));
                UserManager.getInstance().remUnSelect(m_ProxyAppInfo.get(num).m_appPgName);
            }
        }catch (Throwable t){
            Bundle vBundle = new Bundle();
            vBundle.putString("device_id", AppManager.device_id);
            vBundle.putString("exposion", "ProxyAd2");
            vBundle.putString("exception", t.getMessage());
            CoreMain.logEvent("app_param_error", vBundle);
        }
    }

    //--------------------------------------------------------------------
    public void selectAll(boolean selAll){
        try{
            if(selAll){
                // Rows whose m_selectImg is still null only get the flag, not the image. No
                // per-package UserManager call is made here; the caller has already stored the
                // select-all flag.
                for(int i = 0; i<m_ProxyAppInfo.size(); i++){
                    m_ProxyAppInfo.get(i).m_isSelect = true;
                    if(m_ProxyAppInfo.get(i).m_selectImg != null){
                        m_ProxyAppInfo.get(i).m_selectImg
                                .setImageDrawable(getResources().getDrawable(R.drawable.img_vip_price_xz));
                    }
                }
            }else {
                for(int i = 0; i< m_ProxyAppInfo.size(); i++){
                    m_ProxyAppInfo.get(i).m_isSelect = false;
                    if(m_ProxyAppInfo.get(i).m_selectImg != null){
                        m_ProxyAppInfo.get(i).m_selectImg
                                .setImageDrawable(getResources().getDrawable(R.drawable.img_vip_price_wxz));
                    }
                }
            }
        }catch (Throwable t){
            Bundle vBundle = new Bundle();
            vBundle.putString("device_id", AppManager.device_id);
            vBundle.putString("exposion", "ProxyAd1");
            vBundle.putString("exception", t.getMessage());
            CoreMain.logEvent("app_param_error", vBundle);
        }
    }
    //--------------------------------------------------------------------
    private void setAppList(final ArrayList<ProxyappAdapterInfo> appInfo){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, so views and m_ProxyAppInfo are touched only here,
                // after the worker has finished filling appInfo.
                m_loadbar.setVisibility(View.GONE);
                m_ProxyAppInfo = appInfo;
                mGridTView = findViewById(R.id.proxy_app_list);
                // --------------------------------------------------------------
                m_ProxyappAdapter = new ProxyappAdapter(m_ProxyAppInfo);
                m_ProxyappAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        clickSelect(position);
                    }
                });

                // --------------------------------------------------------------
                m_ProxyappAdapter.addChildClickViewIds(R.id.proxy_app_list_slt);
                m_ProxyappAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        if(view.getId() == R.id.proxy_app_list_slt){
                            clickSelect(position);
                        }
                    }
                });
                // A span count of 1 gives a single column, so rows are laid out as a vertical
                // list.
                GridLayoutManager manager = new GridLayoutManager(ProxyActivity.this,1);
                mGridTView.setLayoutManager(manager);
                mGridTView.setAdapter(m_ProxyappAdapter);
                // The view outlives resumes, so the divider is added only once.
                if(mGridTView.getItemDecorationCount() == 0){
                    mGridTView.addItemDecoration(new RecycleViewDivider(ProxyActivity.this, DividerItemDecoration.VERTICAL));
                }
            }
        });
    }

    //--------------------------------------------------------------------
}
