/*
 * Binds app rows into proxyapp_list_item_node with an icon, a name and a selection image. The
 * selected state is not taken from the item; it is recomputed on every bind from
 * UserManager.isUnSelectPxy for the package name. That state is written back to the list entry,
 * together with the row's image view, so other code can update the marker later.
 */
package com.privolin.app.vpro.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.swiftvpn.R;

import java.util.List;

public class ProxyappAdapter extends BaseQuickAdapter<ProxyappAdapterInfo, BaseViewHolder> {

    private List<ProxyappAdapterInfo> m_data;

    public ProxyappAdapter(List<ProxyappAdapterInfo> data){
        super(R.layout.proxyapp_list_item_node,data);
        m_data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProxyappAdapterInfo item) {
        try {
            // A holder with no position returns -1; the list lookups then throw, and the catch
            // ends this bind silently.
            int ind = helper.getAdapterPosition();
            //初始化icon
            ((ImageView)helper.itemView.findViewById(R.id.proxy_app_list_icon)).setImageDrawable(item.m_appIcon);
            //初始化名字
            ((TextView)helper.itemView.findViewById(R.id.proxy_app_list_name)).setText(item.m_appName);
            //初始化选择
            ImageView tmpimg = helper.itemView.findViewById(R.id.proxy_app_list_slt);
            m_data.get(ind).m_selectImg =tmpimg;
            // For example, a package reported as unselected gets img_vip_price_wxz and m_isSelect
            // false, and any other package gets img_vip_price_xz and true.
            if(UserManager.getInstance().isUnSelectPxy(m_data.get(ind).m_appPgName)){
                tmpimg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_vip_price_wxz));
                m_data.get(ind).m_isSelect = false;
            }else{
                tmpimg.setImageDrawable(getContext().getResources().getDrawable(R.drawable.img_vip_price_xz));
                m_data.get(ind).m_isSelect = true;
            }
        }catch (Throwable e){}
    }
}
