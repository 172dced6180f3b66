/*
 * Binds server rows with the same layout and the same steps as ServerFreeAdapter: country text and
 * a flag from BaseTools.getCountryImg, load as a percent, speed colored by threshold, and a
 * selection marker. The unlock, select and country-lock views are stored on the list entry at the
 * holder's position, so icons can be changed after binding. A rebind of a recycled row overwrites
 * those references. Every row ends with the select icon shown and the unlock and lock icons
 * hidden.
 */
package com.privolin.app.vpro.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.privolin.app.lib.tools.BaseTools;
import com.privolin.swiftvpn.R;

import java.util.List;

public class ServerVipAdapter extends BaseQuickAdapter<ServerAdapterInfo, BaseViewHolder> {

    private List<ServerAdapterInfo> m_data;

    public ServerVipAdapter(List<ServerAdapterInfo> data){
        super(R.layout.server_list_item_node,data);
        m_data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ServerAdapterInfo item) {
        try {
            // -1 here, for a holder without a position, makes each m_data.get throw, and the catch
            // stops the bind partway.
            int ind = helper.getAdapterPosition();
            //初始化国家
            ((TextView)helper.itemView.findViewById(R.id.servercountrytxt)).setText(item.m_countryName);
            //初始化负载
            ((TextView)helper.itemView.findViewById(R.id.serverpercenttxt)).setText(item.m_percent+"%");
            //初始化速度
            TextView tmptxt = helper.itemView.findViewById(R.id.serverspeedtxt);
            // For example, 99 gives color A, 100 to 199 gives color B, and 250 gives color C,
            // displayed as "250ms".
            if(item.m_speed<100){
                tmptxt.setTextColor(getContext().getResources().getColor(R.color.colorVProServerSpeedA));
            }else if(item.m_speed<200){
                tmptxt.setTextColor(getContext().getResources().getColor(R.color.colorVProServerSpeedB));
            }else{
                tmptxt.setTextColor(getContext().getResources().getColor(R.color.colorVProServerSpeedC));
            }
            tmptxt.setText(item.m_speed+"ms");
            //初始化国家
            ((ImageView)helper.itemView.findViewById(R.id.servercountryimg)).setImageDrawable(BaseTools.getCountryImg(getContext(),item.m_countryName));
            //初始化免费图标
            item.m_unlockImg = helper.itemView.findViewById(R.id.severlistadunlock);
            //初始化选择
            item.m_selectImg = helper.itemView.findViewById(R.id.severlistselect);
            //初始化国家锁
            item.m_countryLockImg = helper.itemView.findViewById(R.id.servercountrylockimg);
            // The views are kept on the entry so that icon state can be changed without rebinding
            // the row.
            m_data.get(ind).m_unlockImg =item.m_unlockImg;
            m_data.get(ind).m_selectImg =item.m_selectImg;
            m_data.get(ind).m_countryLockImg =item.m_countryLockImg;
            //设置选中状态
            if(m_data.get(ind).m_selectTp){
                item.m_selectImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_lation_wxzon));
            }else{
                item.m_selectImg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_lation_wxz));
            }
            //逻辑处理
            m_data.get(ind).m_unlockImg.setVisibility(View.GONE);
            m_data.get(ind).m_selectImg.setVisibility(View.VISIBLE);
            m_data.get(ind).m_countryLockImg.setVisibility(View.GONE);
        }catch (Throwable e){}
    }
}
