/*
 * Binds a list of countries into rows that show name, load percentage, latency and flag, and wires
 * each row for choosing or unlocking. While a row is bound, its select, unlock and lock image
 * views are stored on its list entry and a new ServerChildAdapter is attached; clickSelect,
 * select, unSelectAll, reflush and the reward callback reach rows only through those stored
 * references. Tapping an unlocked row selects a random node of its country and logs a
 * change_server event, while a locked row passes its position to ServerActivity.showUnlock. The
 * unlock icon plays a rewarded ad, and a reward clears the lock and records the country with
 * UserManager.
 */
package com.privolin.app.vpro.view.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvaro.core.CoreMain;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.vpro.view.MainActivity;
import com.privolin.app.vpro.view.ServerActivity;
import com.privolin.app.vpro.view.commen.RecycleViewDivider;
import com.privolin.swiftvpn.R;
import com.zengcanxiang.baseAdapter.recyclerView.HelperAdapter;
import com.zengcanxiang.baseAdapter.recyclerView.HelperViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ServerAdapter extends HelperAdapter<ServerAdapterInfo> {
    /**
     * Keeps the list passed to the constructor; click handlers and the public methods index it
     * with adapter positions.
     */
    private List<ServerAdapterInfo> m_data;
    /**
     * Typed as ServerActivity because locked-row taps call its showUnlock.
     */
    private ServerActivity mContext;
    /**
     * Holds the child list view of the row bound most recently; every bind overwrites it.
     */
    private RecyclerView mGridTView;

    public ServerAdapter(List<ServerAdapterInfo> mItems, ServerActivity context, int... mLayoutResId) {
        super(mItems, context, mLayoutResId);
        mContext = context;
        m_data = mItems;
    }

    /**
     * Fills one row from itemModle and the entry at position. The whole body sits inside a
     * catch-all, so a missing view or a null country name ends the bind at that step without an
     * exception reaching RecyclerView.
     */
    @Override
    protected void HelperBindData(HelperViewHolder contentHolder, int position, ServerAdapterInfo itemModle) {

        try {
            mGridTView = contentHolder.itemView.findViewById(R.id.severchildlist);
            TextView cnameView = contentHolder.itemView.findViewById(R.id.servercountrytxt);
            cnameView.setText(itemModle.m_countryName);

            TextView serverpercenttxtView = contentHolder.itemView.findViewById(R.id.serverpercenttxt);
            serverpercenttxtView.setText(itemModle.m_percent + "%");

            TextView speedView = contentHolder.itemView.findViewById(R.id.serverspeedtxt);
            // Latency picks one of three colors: below 100 ms, 100 to 199 ms, and 200 ms or more;
            // for example 150 falls in the middle band.
            if(itemModle.m_speed < 100){
                speedView.setTextColor(mContext.getResources().getColor(R.color.colorVProServerSpeedA));
            }else if(itemModle.m_speed < 200){
                speedView.setTextColor(mContext.getResources().getColor(R.color.colorVProServerSpeedB));
            }else{
                speedView.setTextColor(mContext.getResources().getColor(R.color.colorVProServerSpeedC));
            }
            speedView.setText(itemModle.m_speed + "ms");

            ImageView countryimg = contentHolder.itemView.findViewById(R.id.servercountryimg);
            countryimg.setImageDrawable(getCountryImg(itemModle.m_countryName));


            ArrayList<ServerAdapterChildInfo> childList = itemModle.m_list;

            if(m_data.get(position).m_isOpen){
                mGridTView.setVisibility(View.VISIBLE);
            }else{
                mGridTView.setVisibility(View.GONE);
            }

            // These references are what clickSelect, select, unSelectAll, reflush and the reward
            // callback use to change the row later. A recycled row is first taken from the entry
            // it showed before, so changes to that entry leave this row alone.
            ImageView rowSelectImg = contentHolder.itemView.findViewById(R.id.severlistselect);
            for(int i = 0; i < m_data.size(); i++){
                if(m_data.get(i).m_selectImg == rowSelectImg){
                    m_data.get(i).m_unlockImg = null;
                    m_data.get(i).m_selectImg = null;
                    m_data.get(i).m_countryLockImg = null;
                }
            }
            itemModle.m_unlockImg = contentHolder.itemView.findViewById(R.id.severlistadunlock);
            itemModle.m_selectImg = rowSelectImg;
            itemModle.m_countryLockImg = contentHolder.itemView.findViewById(R.id.servercountrylockimg);
            // The views go on both itemModle and the list entry at position, so the methods that
            // work only from m_data find them.
            m_data.get(position).m_unlockImg = itemModle.m_unlockImg;
            m_data.get(position).m_selectImg = itemModle.m_selectImg;
            m_data.get(position).m_countryLockImg = itemModle.m_countryLockImg;
            // m_selectTp is the same flag that clickSelect, select and unSelectAll set, so the
            // icon drawn here matches their last call.
            if(m_data.get(position).m_selectTp){
                itemModle.m_selectImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_lation_wxzon));
            }else {
                itemModle.m_selectImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_lation_wxz));
            }

            // clickSelect picks a node through this adapter, so it has to exist before the row can
            // be tapped. Each bind replaces it with a new one over childList.
            m_data.get(position).m_ServerChildAdapter = new ServerChildAdapter(childList, mContext, R.layout.server_list_item_cnode);
            // A locked entry shows the unlock button and lock overlay and hides the select icon;
            // an unlocked one shows the reverse, so only one of the two tap targets is visible.
            if(m_data.get(position).m_isLock){
                m_data.get(position).m_unlockImg.setVisibility(View.VISIBLE);
                m_data.get(position).m_selectImg.setVisibility(View.GONE);
                m_data.get(position).m_countryLockImg.setVisibility(View.VISIBLE);
            }else{
                m_data.get(position).m_unlockImg.setVisibility(View.GONE);
                m_data.get(position).m_selectImg.setVisibility(View.VISIBLE);
                m_data.get(position).m_countryLockImg.setVisibility(View.GONE);
            }
            // The child list is laid out as a single column with vertical dividers between nodes.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
            mGridTView.setLayoutManager(gridLayoutManager);
            mGridTView.setAdapter(m_data.get(position).m_ServerChildAdapter);
            mGridTView.addItemDecoration(new RecycleViewDivider(mContext, RecyclerView.VERTICAL));

            mGridTView.setVisibility(View.GONE);

            // Each listener keeps the position this row was bound at. The event is logged after
            // clickSelect, with the country, ip and port UserManager holds at that moment.
            contentHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_data.get(position).m_isLock){
                        mContext.showUnlock(position);
                    }else{
                         clickSelect(position);
                        Bundle bundle = new Bundle();
                        bundle.putString("country",  UserManager.getInstance().m_UserInfo.m_selectCountryName);
                        bundle.putString("ip",  UserManager.getInstance().m_UserInfo.m_ip);
                        bundle.putString("port",  UserManager.getInstance().m_UserInfo.m_port);
                        CoreMain.logEvent("change_server", bundle);
                    }
                }
            });

            // This button always leads to the rewarded-ad path; it is only visible while the entry
            // is locked.
            itemModle.m_unlockImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickUnlock(position);
                }
            });

            // On an unlocked entry this repeats the row tap; on a locked entry it does nothing.
            itemModle.m_selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_data.get(position).m_isLock){

                    }else {
                        clickSelect(position);
                        Bundle bundle = new Bundle();
                        bundle.putString("country",  UserManager.getInstance().m_UserInfo.m_selectCountryName);
                        bundle.putString("ip",  UserManager.getInstance().m_UserInfo.m_ip);
                        bundle.putString("port",  UserManager.getInstance().m_UserInfo.m_port);
                        CoreMain.logEvent("change_server", bundle);
                    }
                }
            });

        }catch (Throwable e) {

        }
    }

    /**
     * Flips the view between shown and gone and stores the new state in m_isOpen, which the next
     * bind reads.
     */
    private void clickShowChild(View itemView, int position) {
        if(itemView.getVisibility() == View.GONE){
            itemView.setVisibility(View.VISIBLE);
            m_data.get(position).m_isOpen = true;
        }else{
            itemView.setVisibility(View.GONE);
            m_data.get(position).m_isOpen = false;
        }
    }

    /**
     * Picks a random node of the country and marks the row selected. Math.random() is below 1, so
     * r falls in 0..size-1; with 4 nodes and a draw of 0.6, r is (int)2.4 = 2. With an empty node
     * list r is 0 and select(0) is still called. Without a child adapter only the flag and icon
     * change. Other rows are not cleared here; that is left to unSelectAll.
     */
    public void clickSelect(int position){
        if(m_data.get(position).m_ServerChildAdapter != null){
            int size = m_data.get(position).m_list.size();
            int r = (int)(Math.random()*size);
            if(r >= size)r = 0;
            m_data.get(position).m_ServerChildAdapter.select(r);
        }
        m_data.get(position).m_selectTp = true;
        if(m_data.get(position).m_selectImg != null){
            m_data.get(position).m_selectImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_lation_wxzon));
        }
    }

    /**
     * Like clickSelect, but leaves the child adapter's node choice unchanged; only the flag and,
     * if the row has views, the icon change.
     */
    public void select(int position){
        m_data.get(position).m_selectTp = true;
        if(m_data.get(position).m_selectImg != null){
            m_data.get(position).m_selectImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_lation_wxzon));
        }
    }

    /**
     * Position waiting for a reward. The callback carries no position of its own, so a second
     * clickUnlock before the reward arrives sends the unlock to the newer row.
     */
    private int m_rwInd = 0;
    public void clickUnlock(int position){
        // Without a cached ad only a short toast near the bottom is shown, and m_rwInd keeps its
        // old value.
        if(CoreMain.isCacheAd()){
            m_rwInd = position;
            CoreMain.showRwAd(MainActivity.m_this,m_data.get(position).m_countryName, m_rwCallback);
        }else{
            Toast toast = Toast.makeText(MainActivity.m_this, "NO ADS", Toast.LENGTH_SHORT);
            toast.setGravity (Gravity.BOTTOM , 0 , 200);
            toast.show();
        }
    }


    /**
     * Receives the rewarded-ad result. The work is posted to the main looper because it changes
     * views. Other what values are ignored, and every message returns false.
     */
    private Handler.Callback  m_rwCallback= new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                // what == 2: reward granted, unlock the country
                if (msg.what == 2) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                m_data.get(m_rwInd).m_isLock = false;
                                // A row that is not showing has no views; its next bind shows it
                                // unlocked.
                                if(m_data.get(m_rwInd).m_unlockImg != null){
                                    m_data.get(m_rwInd).m_unlockImg.setVisibility(View.GONE);
                                    m_data.get(m_rwInd).m_selectImg.setVisibility(View.VISIBLE);
                                    m_data.get(m_rwInd).m_countryLockImg.setVisibility(View.GONE);
                                }
                                // The unlock is recorded only after the flag and views change; an
                                // exception in any of these steps is printed and goes no further.
                                UserManager.getInstance().addUnlockList( m_data.get(m_rwInd).m_countryName);
                            }catch(Throwable e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }catch(Throwable e){
                e.printStackTrace();
            }
            return false;
        }
    };

    /**
     * Clears the selection flag of every entry, tells each existing child adapter to drop its node
     * and resets icons on rows that still have views. Entries without views pick up the cleared
     * flag on their next bind.
     */
    public void unSelectAll(){
        for(int i = 0;i < m_data.size();++i){
            m_data.get(i).m_selectTp = false;
            if(m_data.get(i).m_ServerChildAdapter != null){
                m_data.get(i).m_ServerChildAdapter.unSelect();
            }
            if(m_data.get(i).m_selectImg != null){
                m_data.get(i).m_selectImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_lation_wxz));
            }
        }
    }

    /**
     * Maps the 23 listed two-letter codes to their flag drawables; any other code, including lower
     * case, gets the US flag. A null name throws, which the catch in HelperBindData absorbs.
     */
    private Drawable getCountryImg(String ctName) {
        if(ctName.equals("US")){
            return mContext.getResources().getDrawable(R.drawable.us);
        }
        if(ctName.equals("UK")){
            return mContext.getResources().getDrawable(R.drawable.uk);
        }
        if(ctName.equals("FR")){
            return mContext.getResources().getDrawable(R.drawable.fr);
        }
        if(ctName.equals("DE")){
            return mContext.getResources().getDrawable(R.drawable.de);
        }
        if(ctName.equals("AU")){
            return mContext.getResources().getDrawable(R.drawable.au);
        }
        if(ctName.equals("JP")){
            return mContext.getResources().getDrawable(R.drawable.jp);
        }
        if(ctName.equals("SG")){
            return mContext.getResources().getDrawable(R.drawable.sg);
        }
        if(ctName.equals("NL")){
            return mContext.getResources().getDrawable(R.drawable.nl);
        }
        if(ctName.equals("NO")){
            return mContext.getResources().getDrawable(R.drawable.no);
        }
        if(ctName.equals("ES")){
            return mContext.getResources().getDrawable(R.drawable.es);
        }
        if(ctName.equals("CH")){
            return mContext.getResources().getDrawable(R.drawable.ch);
        }
        if(ctName.equals("DK")){
            return mContext.getResources().getDrawable(R.drawable.dk);
        }
        if(ctName.equals("BR")){
            return mContext.getResources().getDrawable(R.drawable.br);
        }
        if(ctName.equals("CZ")){
            return mContext.getResources().getDrawable(R.drawable.cz);
        }
        if(ctName.equals("HK")){
            return mContext.getResources().getDrawable(R.drawable.hk);
        }
        if(ctName.equals("IN")){
            return mContext.getResources().getDrawable(R.drawable.in);
        }
        if(ctName.equals("IT")){
            return mContext.getResources().getDrawable(R.drawable.it);
        }
        if(ctName.equals("LT")){
            return mContext.getResources().getDrawable(R.drawable.lt);
        }
        if(ctName.equals("MX")){
            return mContext.getResources().getDrawable(R.drawable.mx);
        }
        if(ctName.equals("PL")){
            return mContext.getResources().getDrawable(R.drawable.pl);
        }
        if(ctName.equals("PT")){
            return mContext.getResources().getDrawable(R.drawable.pt);
        }
        if(ctName.equals("RU")){
            return mContext.getResources().getDrawable(R.drawable.ru);
        }
        if(ctName.equals("KR")){
            return mContext.getResources().getDrawable(R.drawable.kr);
        }

        return mContext.getResources().getDrawable(R.drawable.us);
    }

    /**
     * Redraws each entry's selection icon from m_selectTp and refreshes its child adapter. An
     * entry without a child adapter is skipped entirely, even if it holds views.
     */
    public void reflush() {
        for(int i = 0;i < m_data.size();++i){
            if(m_data.get(i).m_ServerChildAdapter != null){
                if(m_data.get(i).m_selectTp){
                    if(m_data.get(i).m_selectImg != null){
                        m_data.get(i).m_selectImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_lation_wxzon));
                    }
                }else {
                    if(m_data.get(i).m_selectImg != null){
                        m_data.get(i).m_selectImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_lation_wxz));
                    }
                }
                m_data.get(i).m_ServerChildAdapter.reflush();
            }
        }
    }
}
