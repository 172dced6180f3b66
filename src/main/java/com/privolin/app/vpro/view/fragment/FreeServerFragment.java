/*
 * Shows the free server list in a single-column grid and records the chosen server. The list
 * object is the one held by ServerActivity as m_serverFreeListData, and the fragment registers
 * itself on the activity, so both work on the same ServerAdapterInfo entries. Selecting a row,
 * through a row click or the severlistselect child view, asks the activity to unselect all, marks
 * the row, swaps its icon and stores its ip, port, country, type and city in UserManager. reflush
 * builds the adapter if none exists, otherwise hands it the list again.
 */
package com.privolin.app.vpro.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.vpro.view.ServerActivity;
import com.privolin.app.vpro.view.adapter.ServerAdapterInfo;
import com.privolin.app.vpro.view.adapter.ServerFreeAdapter;
import com.privolin.app.vpro.view.commen.RecycleViewDivider;
import com.privolin.swiftvpn.R;

import java.util.ArrayList;
import java.util.List;

public class FreeServerFragment extends BaseFragment {

    private RecyclerView mGridTView;
    public ServerFreeAdapter m_ServerAdapter = null;
    public List<ServerAdapterInfo> m_freeServerListInfos = new ArrayList<>();
    /**
     * Set in initView by casting the host, so this fragment requires a ServerActivity.
     */
    private ServerActivity mContext;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_freesever);

        mGridTView =  getViewById(R.id.freeseverchildlist);
        mContext =  (ServerActivity)mActivity;
        mContext.m_FreeServerFragment = this;
        // Assigns the activity's list reference rather than copying it, so changes made through
        // either side are visible to both.
        m_freeServerListInfos = mContext.m_serverFreeListData;
    }

    @Override
    protected void setListener() {
        mGridTView.setVisibility(View.VISIBLE);
        m_ServerAdapter = new ServerFreeAdapter(m_freeServerListInfos);
        // A span count of 1 places one item per row, giving a vertical list.
        GridLayoutManager manager = new GridLayoutManager(mContext,1);
        mGridTView.setLayoutManager(manager);

        m_ServerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                clickSelect(position);
            }
        });
        // The adapter delivers child clicks only for ids registered here.
        m_ServerAdapter.addChildClickViewIds(R.id.severlistselect);
        m_ServerAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {

            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if(view.getId() == R.id.severlistselect){
                    clickSelect(position);
                }
            }
        });
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mGridTView.setAdapter(m_ServerAdapter);
        // processLogic runs only while the content view is being built for the first time, so the
        // divider is added once and not again on view recreation.
        mGridTView.addItemDecoration(new RecycleViewDivider(mContext, RecyclerView.VERTICAL));
    }

    public void clickSelect(int position){
        try {
            // Called before marking this row, so any reset it performs cannot undo the new
            // selection.
            mContext.unSelectAll();
            m_freeServerListInfos.get(position).m_selectTp = true;

            // Only rows holding an image reference get their icon swapped; the flag is set either
            // way.
            if(m_freeServerListInfos.get(position).m_selectImg!=null)
                m_freeServerListInfos.get(position).m_selectImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_lation_wxzon));

            // An out-of-range position or a missing context throws and is silently swallowed by
            // the catch, which can leave only some of these UserManager fields updated.
            UserManager.getInstance().setServerIp(  m_freeServerListInfos.get(position).m_ip);
            UserManager.getInstance().setServerPort(   m_freeServerListInfos.get(position).m_port);
            UserManager.getInstance().setSltCountryName(   m_freeServerListInfos.get(position).m_countryName);
            UserManager.getInstance().setSltTp(m_freeServerListInfos.get(position).m_serverTp);
            UserManager.getInstance().setSltCityName(   m_freeServerListInfos.get(position).m_cityName);
        }
        catch (Throwable e){}
    }
    /**
     * Resets the flag and icon of every entry in this fragment's list.
     */
    public void unSelectAll(){
        try {
            for (int i = 0; i < m_freeServerListInfos.size(); i++) {

                m_freeServerListInfos.get(i).m_selectTp = false;
                if(  m_freeServerListInfos.get(i).m_selectImg!=null)
                    m_freeServerListInfos.get(i).m_selectImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_lation_wxz));
            }
        }
        catch (Throwable e){}

    }
    public void reflush(){
        try{


            // With no adapter yet, setListener creates one; it does not attach it to the
            // RecyclerView, which only processLogic does.
            if(m_ServerAdapter==null){
                setListener();
            }
            else{

                m_ServerAdapter.setList(m_freeServerListInfos);
            }
        }
        catch (Throwable e){}

    }
}
