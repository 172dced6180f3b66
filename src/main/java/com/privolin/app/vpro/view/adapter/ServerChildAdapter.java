/*
 * Binds a RecyclerView list of server rows, each showing a city, a percent, a latency in ms, a
 * country flag and a select icon, and handles picking one of them. Binding stores each row's
 * select icon on its item, so clickSelect, select, unSelect and reflush can repaint icons straight
 * from the m_selectTp flags without a rebind. clickSelect calls the host activity's unSelectAll,
 * marks the row, passes the parent index to the free or VIP fragment's adapter, and writes ip,
 * port, country, type and city into the UserManager singleton. select does the same but makes no
 * parent-adapter call.
 */
package com.privolin.app.vpro.view.adapter;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvaro.core.CoreMain;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.vpro.view.ServerActivity;
import com.privolin.swiftvpn.R;
import com.zengcanxiang.baseAdapter.recyclerView.HelperAdapter;
import com.zengcanxiang.baseAdapter.recyclerView.HelperViewHolder;

import java.util.List;

public class ServerChildAdapter extends HelperAdapter<ServerAdapterChildInfo> {
    /**
     * Host activity: the source of resources and colors, the target of unSelectAll, and the route
     * to both fragments' server adapters.
     */
    private   ServerActivity    mContext;
    /**
     * The same list handed to the superclass; selection flags and cached icons are written onto
     * its items in place.
     */
    private List<ServerAdapterChildInfo> m_data;
    public static  int          m_ind   = 0;

    public ServerChildAdapter(List<ServerAdapterChildInfo> data, ServerActivity context,
                              int... layouts) {
        super(data, context, layouts);
        this.mContext   = context;
        this.m_data     = data;
    }

    @Override
    protected void HelperBindData(HelperViewHolder viewHolder, final int position, ServerAdapterChildInfo item) {
        // Any Throwable thrown while binding is swallowed by the empty catch, so a failure partway
        // leaves the row with only the values set before it.
        try {
            ((TextView) viewHolder.itemView.findViewById(R.id.severchildlistcitytxt)).setText(item.m_cityName);
            ((TextView) viewHolder.itemView.findViewById(R.id.severchildlistpersenttxt)).setText(item.m_percent + "%");
            TextView tv = viewHolder.itemView.findViewById(R.id.severchildlistspeedtxt);
            // Latency picks the text color: 80 ms gives color A, 150 gives B, and 200 or more
            // gives C, because the bounds are exclusive.
            if (item.m_speed < 100) {
                tv.setTextColor(mContext.getResources().getColor(R.color.colorVProServerSpeedA));
            } else if (item.m_speed < 200) {
                tv.setTextColor(mContext.getResources().getColor(R.color.colorVProServerSpeedB));
            } else {
                tv.setTextColor(mContext.getResources().getColor(R.color.colorVProServerSpeedC));
            }
            tv.setText(item.m_speed + "ms");

            ImageView img = viewHolder.itemView.findViewById(R.id.severchildlistcountryimg);
            // The flag comes from an exact, case-sensitive country code match, and an unknown code
            // shows the US flag.
            img.setImageDrawable(getCountryImg(item.m_countryName));

            // Caches this row's select icon on the item so clickSelect, select, unSelect and
            // reflush can repaint it without a rebind. Only items whose row still shows them hold
            // a view: a recycled row is first taken from the item it showed before.
            ImageView rowSelectImg = viewHolder.itemView.findViewById(R.id.severchildlistselect);
            // Views are compared by reference. For example, if this row view last showed item 3
            // and now binds item 10, item 3 loses its cached icon, so a later clickSelect on item
            // 3 cannot repaint item 10's row.
            for (int i = 0; i < this.m_data.size(); i++) {
                if (this.m_data.get(i).m_selectImg == rowSelectImg) {
                    this.m_data.get(i).m_selectImg = null;
                }
            }
            item.m_selectImg = rowSelectImg;
            // Also stores the icon on the list entry at this position, in case item is not that
            // same object.
            this.m_data.get(position).m_selectImg = item.m_selectImg;

            // The icon follows the list entry's flag, so a selection made while the row was off
            // screen shows up once the row is bound.
            if (m_data.get(position).m_selectTp) {
                item.m_selectImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_lation_wxzon));
            } else {
                item.m_selectImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_lation_wxz));
            }

            // Captures the position as bound. After clickSelect, it logs a change_serverchild
            // event with country, ip and port read back from UserManager's user info.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSelect( position);
                    Bundle bundle = new Bundle() ;
                    bundle.putString( "country" , UserManager.getInstance().m_UserInfo.m_selectCountryName  )  ;
                    bundle.putString( "ip"  , UserManager.getInstance().m_UserInfo.m_ip )  ;
                    bundle.putString( "port", UserManager.getInstance().m_UserInfo.m_port )  ;
                    CoreMain.logEvent( "change_serverchild" , bundle ) ;
                }
            });

            // The icon gets its own identical listener because a view with a click listener
            // consumes its own taps, so a tap on the icon would not reach the row's listener.
            item.m_selectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickSelect( position );
                    Bundle bundle = new Bundle() ;
                    bundle.putString( "country" , UserManager.getInstance().m_UserInfo.m_selectCountryName  )  ;
                    bundle.putString( "ip"  , UserManager.getInstance().m_UserInfo.m_ip )  ;
                    bundle.putString( "port", UserManager.getInstance().m_UserInfo.m_port )  ;
                    CoreMain.logEvent( "change_serverchild" , bundle ) ;
                }
            });
        } catch (Throwable e) {
        }
    }

    /**
     * Clears through the activity, marks this entry, updates the parent list and persists the
     * choice; the flag is set even when the row is not bound.
     */
    public void clickSelect( int position ) {
        mContext.unSelectAll();
        this.m_data.get(position).m_selectTp = true;

        // A server type of exactly 1 goes to the free fragment's adapter, and any other value goes
        // to the VIP fragment's adapter, using the entry's parent index.
        if (this.m_data.get(position).m_serverTp == 1) {
            mContext.m_FreeServerFragment.m_ServerAdapter.select(this.m_data.get(position).m_parentInd);
        } else {
            mContext.m_VipServerFragment.m_ServerAdapter.select(this.m_data.get(position).m_parentInd);
        }

        // The icon is null when no bound row holds this entry; the flag set above still makes the
        // next bind paint it as selected.
        if (this.m_data.get(position).m_selectImg != null) {
            this.m_data.get(position).m_selectImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_lation_wxzon));
        }

        // Stores the chosen server's ip, port, country, type and city in the UserManager
        // singleton.
        UserManager.getInstance().setServerIp(this.m_data.get(position).m_ip);
        UserManager.getInstance().setServerPort(this.m_data.get(position).m_port);
        UserManager.getInstance().setSltCountryName(this.m_data.get(position).m_countryName);
        UserManager.getInstance().setSltTp(this.m_data.get(position).m_serverTp);
        UserManager.getInstance().setSltCityName( this.m_data.get(position).m_cityName );
    }

    /**
     * Same as clickSelect but without calling either fragment's parent adapter.
     */
    public void select( int position ) {
        mContext.unSelectAll();
        this.m_data.get(position).m_selectTp = true;

        if (this.m_data.get(position).m_selectImg != null) {
            this.m_data.get(position).m_selectImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_lation_wxzon));
        }

        UserManager.getInstance().setServerIp(this.m_data.get(position).m_ip);
        UserManager.getInstance().setServerPort(this.m_data.get(position).m_port);
        UserManager.getInstance().setSltCountryName(this.m_data.get(position).m_countryName);
        UserManager.getInstance().setSltTp(this.m_data.get(position).m_serverTp);
        UserManager.getInstance().setSltCityName( this.m_data.get(position).m_cityName );
    }

    /**
     * Clears every flag in this list and repaints only the icons that are still cached; the
     * UserManager values are left unchanged.
     */
    public void unSelect() {
        for (int i = 0; i < this.m_data.size(); i++) {
            this.m_data.get(i).m_selectTp = false;
            if (this.m_data.get(i).m_selectImg != null) {
                this.m_data.get(i).m_selectImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_lation_wxz));
            }
        }
    }

    //获取图片
    private Drawable getCountryImg(String countryName) {
        // A null code throws here, and HelperBindData's catch absorbs it, leaving that row without
        // a flag.
        if (countryName.equals("US")) {
            return mContext.getResources().getDrawable(R.drawable.us);
        }
        if (countryName.equals("UK")) {
            return mContext.getResources().getDrawable(R.drawable.uk);
        }
        if (countryName.equals("FR")) {
            return mContext.getResources().getDrawable(R.drawable.fr);
        }
        if (countryName.equals("DE")) {
            return mContext.getResources().getDrawable(R.drawable.de);
        }
        if (countryName.equals("AU")) {
            return mContext.getResources().getDrawable(R.drawable.au);
        }
        if (countryName.equals("JP")) {
            return mContext.getResources().getDrawable(R.drawable.jp);
        }
        if (countryName.equals("SG")) {
            return mContext.getResources().getDrawable(R.drawable.sg);
        }
        if (countryName.equals("NL")) {
            return mContext.getResources().getDrawable(R.drawable.nl);
        }
        if (countryName.equals("NO")) {
            return mContext.getResources().getDrawable(R.drawable.no);
        }
        if (countryName.equals("ES")) {
            return mContext.getResources().getDrawable(R.drawable.es);
        }
        if (countryName.equals("CH")) {
            return mContext.getResources().getDrawable(R.drawable.ch);
        }
        if (countryName.equals("DK")) {
            return mContext.getResources().getDrawable(R.drawable.dk);
        }
        if (countryName.equals("BR")) {
            return mContext.getResources().getDrawable(R.drawable.br);
        }
        if (countryName.equals("CZ")) {
            return mContext.getResources().getDrawable(R.drawable.cz);
        }
        if (countryName.equals("HK")) {
            return mContext.getResources().getDrawable(R.drawable.hk);
        }
        if (countryName.equals("IN")) {
            return mContext.getResources().getDrawable(R.drawable.in);
        }
        if (countryName.equals("IT")) {
            return mContext.getResources().getDrawable(R.drawable.it);
        }
        if (countryName.equals("LT")) {
            return mContext.getResources().getDrawable(R.drawable.lt);
        }
        if (countryName.equals("MX")) {
            return mContext.getResources().getDrawable(R.drawable.mx);
        }
        if (countryName.equals("PL")) {
            return mContext.getResources().getDrawable(R.drawable.pl);
        }
        if (countryName.equals("PT")) {
            return mContext.getResources().getDrawable(R.drawable.pt);
        }
        if (countryName.equals("RU")) {
            return mContext.getResources().getDrawable(R.drawable.ru);
        }
        if (countryName.equals("KR")) {
            return mContext.getResources().getDrawable(R.drawable.kr);
        }
        // The fallback for any code not matched above.
        return mContext.getResources().getDrawable(R.drawable.us);
    }

    /**
     * Repaints each cached icon to match its entry's flag, so icons catch up with flags that
     * changed without a rebind; entries without a cached icon are skipped.
     */
    public void reflush() {
        for (int i = 0; i < this.m_data.size(); i++) {
            if (m_data.get(i).m_selectTp) {
                if (this.m_data.get(i).m_selectImg != null) {
                    this.m_data.get(i).m_selectImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_lation_wxzon));
                }
            } else {
                if (this.m_data.get(i).m_selectImg != null) {
                    this.m_data.get(i).m_selectImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.img_lation_wxz));
                }
            }
        }
    }
}
