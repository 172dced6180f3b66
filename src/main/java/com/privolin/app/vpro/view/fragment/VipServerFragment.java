/*
 * Shows the VIP server list, using the same layout and the same shared-list arrangement with
 * ServerActivity as the free list, with two added gates. Selecting a row requires
 * UserManager.checkVip and otherwise opens ShopActivity without changing the selection. The unlock
 * child view shows a rewarded ad through CoreMain.showRwAd when CoreMain.isCacheAd reports one,
 * and otherwise shows a toast. m_rwInd remembers which row the ad was for. When the ad callback
 * receives message code 2, the main thread hides that row's lock icons, shows its select icon and
 * adds its country to UserManager's unlock list.
 */
package com.privolin.app.vpro.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ralvaro.core.CoreMain;
import com.privolin.app.lib.manager.AppManager;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.vpro.view.ServerActivity;
import com.privolin.app.vpro.view.ShopActivity;
import com.privolin.app.vpro.view.adapter.ServerAdapterInfo;
import com.privolin.app.vpro.view.adapter.ServerVipAdapter;
import com.privolin.app.vpro.view.commen.RecycleViewDivider;
import com.privolin.swiftvpn.R;

import java.util.ArrayList;
import java.util.List;

public class VipServerFragment extends BaseFragment {

    private RecyclerView mGridTView;

    public ServerVipAdapter m_ServerAdapter;

    public List<ServerAdapterInfo> m_vipServerListInfos = new ArrayList<>();

    private ServerActivity mContext;

    /**
     * Row of the latest unlock request, read later by m_rwCallback; a second request before the
     * callback arrives retargets the unlock to the newer row.
     */
    public int m_rwInd = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reuses the free-list layout and its list id.
        setContentView(R.layout.fragment_freesever);
        mContext =  (ServerActivity)mActivity;
        mGridTView =   getViewById(R.id.freeseverchildlist);

        mContext.m_VipServerFragment = this;
        m_vipServerListInfos = mContext.m_serverVipListData;
    }

    @Override
    protected void setListener() {
        mGridTView.setVisibility(View.VISIBLE);
        m_ServerAdapter = new ServerVipAdapter(m_vipServerListInfos);
        GridLayoutManager manager = new GridLayoutManager(mContext,1);
        mGridTView.setLayoutManager(manager);

        m_ServerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                clickSelect(position);
            }
        });
        // Both ids must be registered for their clicks to reach the listener below.
        m_ServerAdapter.addChildClickViewIds(R.id.severlistselect,R.id.severlistadunlock);
        m_ServerAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {

            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if(view.getId() == R.id.severlistselect){
                    clickSelect(position);
                }
                else if(view.getId() == R.id.severlistadunlock){
                    clickUnlock(position);
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mGridTView.setAdapter(m_ServerAdapter);
        mGridTView.addItemDecoration(new RecycleViewDivider(mContext, RecyclerView.VERTICAL));
    }

    public void clickSelect(int position){
        try {
            // Non-VIP users are sent to the shop, and the return below leaves every selection
            // unchanged.
            if(!UserManager.getInstance().checkVip()){
                try {
                    startActivity(new Intent(mContext, ShopActivity.class));
                }
                catch (Throwable e){
                    // A failed launch is reported with the device id, the fixed tag MA3 and the
                    // exception message.
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", AppManager.device_id);
                    bundle.putString("exposion", "MA3");
                    bundle.putString("exception", e.getMessage());
                    CoreMain.logEvent("app_param_error", bundle);
                }
                return;
            }
            mContext.unSelectAll();

            m_vipServerListInfos.get(position).m_selectTp = true;

            if(m_vipServerListInfos.get(position).m_selectImg!=null)
                m_vipServerListInfos.get(position).m_selectImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_lation_wxzon));
            UserManager.getInstance().setServerIp(  m_vipServerListInfos.get(position).m_ip);
            UserManager.getInstance().setServerPort(    m_vipServerListInfos.get(position).m_port);
            UserManager.getInstance().setSltCountryName(m_vipServerListInfos.get(position).m_countryName);
            UserManager.getInstance().setSltTp(m_vipServerListInfos.get(position).m_serverTp);
            UserManager.getInstance().setSltCityName(m_vipServerListInfos.get(position).m_cityName);
        }
        catch (Throwable e){}
    }
    public void unSelectAll(){
        try {

            for (int i = 0; i < m_vipServerListInfos.size(); i++) {
                m_vipServerListInfos.get(i).m_selectTp = false;
                if(  m_vipServerListInfos.get(i).m_selectImg!=null)
                    m_vipServerListInfos.get(i).m_selectImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_lation_wxz));
            }
        }
        catch (Throwable e){}

    }
    /**
     * Only message code 2 triggers the unlock; any other code is ignored. Returning false lets the
     * Handler's own handleMessage also run, as Handler.Callback defines.
     */
    private Handler.Callback m_rwCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            try {
                if(msg.what==2){
                    // Posting to the main looper keeps the view changes on the UI thread,
                    // whichever thread delivers the message.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // m_rwInd is read when this runs, not when the ad was requested.
                                m_vipServerListInfos.get(m_rwInd).m_unlockImg.setVisibility(View.GONE);
                                m_vipServerListInfos.get(m_rwInd).m_selectImg.setVisibility(View.VISIBLE);
                                m_vipServerListInfos.get(m_rwInd).m_countryLockImg.setVisibility(View.GONE);
                                // Runs after the three view updates, so a missing image reference
                                // throws first and the country is not recorded.
                                UserManager.getInstance().addUnlockList(m_vipServerListInfos.get(m_rwInd).m_countryName);
                            }
                            catch (Throwable e){
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
            catch(Throwable e){
                e.printStackTrace();
            }
            return false;
        }
    };
    public void clickUnlock(int position){
        try {
            if (CoreMain.isCacheAd()) {
                // Stored before the ad is shown, so the callback can find the row.
                m_rwInd = position ;
                CoreMain.showRwAd(mContext, m_vipServerListInfos.get(position).m_countryName, m_rwCallback);
            } else {
                Toast toast = Toast.makeText(mContext, "NO ADS", Toast.LENGTH_SHORT);
                // Shows the toast at the bottom, offset 200 px upward.
                toast.setGravity(Gravity.BOTTOM, 0, 200);
                toast.show();
            }
        }
        catch (Throwable e){}
    }
    public void reflush(){
        try{


            // Same as the free list: setListener creates the adapter without attaching it;
            // otherwise the shared list is handed back to the existing adapter.
            if(m_ServerAdapter==null){
                setListener();
            }
            else{

                m_ServerAdapter.setList(m_vipServerListInfos);
            }
        }
        catch (Throwable e){}

    }
}
