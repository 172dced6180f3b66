/*
 * Shows a three-plan purchase screen. Tapping a plan highlights its selection image, and the buy
 * button passes the key of the selected plan to LauncherActivity.m_this.doSub. Close and back
 * return to the launcher and request an interstitial. m_selectInd is the state shared by clickItem
 * and clickBuy. Indexes 0, 1 and 2 map to the three plan keys and to the shop_buy0/1/2 events. A
 * show_shop event is logged on each creation, and users that UserManager reports as VIP are sent
 * straight out.
 */
package com.privolin.app.vpro.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvaro.core.CoreMain;
import com.privolin.app.lib.manager.AppManager;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.swiftvpn.R;

public class ShopActivity extends AppCompatActivity {

    private ImageView m_closeBtn;
    private ImageView m_shopitem1;
    private ImageView m_shopitem2;
    private ImageView m_shopitem3;
    private ImageView m_shopitemslt1;
    private ImageView m_shopitemslt2;
    private ImageView m_shopitemslt3;
    private ImageView m_buyBtn;

    /**
     * Starts at 0, so the startup call clickItem(2) gets past the same-index guard. A startup call
     * of clickItem(0) would return early and leave every selection image as laid out.
     */
    private int m_selectInd = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);


        // Logged before the VIP check, so visits that end immediately for VIP users are counted
        // too.
        CoreMain.logEvent("show_shop", new Bundle());

        // VIP users leave before any view lookup. The return keeps the listener setup below from
        // running on a finishing activity.
        if (UserManager.getInstance().checkVip() == true) {
            finish();
            return;
        }

        m_closeBtn = findViewById(R.id.shop_close);
        m_shopitem1 = findViewById(R.id.shop_item1);
        m_shopitem2 = findViewById(R.id.shop_item2);
        m_shopitem3 = findViewById(R.id.shop_item3);
        m_shopitemslt1 = findViewById(R.id.shop_item1_slt);
        m_shopitemslt2 = findViewById(R.id.shop_item2_slt);
        m_shopitemslt3 = findViewById(R.id.shop_item3_slt);
        m_buyBtn = findViewById(R.id.shop_buybtn);

        m_shopitem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItem(0);
            }
        });
        m_shopitem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItem(1);
            }
        });
        m_shopitem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickItem(2);
            }
        });
        m_buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBuy();
            }
        });
        m_closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickBack();
            }
        });

        // Preselects the third plan. This sets its highlight and also makes clickBuy use the
        // "12month" key unless the user picks another plan.
        clickItem(2);
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    /**
     * Same flow as the settings screen but without a transition override. It finishes, starts
     * LauncherActivity with action "skip" and requests the "shop" interstitial. Any throw is
     * logged as app_param_error tagged ShpA1.
     */
    private void clickBack() {
        try {
            finish();
            Intent switchActivityIntent = new Intent(this, LauncherActivity.class);
            switchActivityIntent.setAction("skip");
            startActivity(switchActivityIntent);
            CoreMain.showIntAd("shop", null, false);
        } catch (Throwable err) {
            Bundle params = new Bundle();
            params.putString("device_id", AppManager.device_id);
            params.putString("exposion", "ShpA1");
            params.putString("exception", err.getMessage());
            CoreMain.logEvent("app_param_error", params);
        }
    }

    /**
     * A tap on the plan that is already selected does nothing. Otherwise the chosen selector gets
     * img_vip_price_xz and the other two get img_vip_price_wxz. An index outside 0..2 still
     * updates m_selectInd but changes no image.
     */
    private void clickItem(int ind) {
        if (m_selectInd == ind) {
            return;
        }
        m_selectInd = ind;
        if (m_selectInd == 0) {
            // 选中第一个
            m_shopitemslt1.setImageDrawable(getResources().getDrawable(R.drawable.img_vip_price_xz));
            m_shopitemslt2.setImageDrawable(getResources().getDrawable(R.drawable.img_vip_price_wxz));
            m_shopitemslt3.setImageDrawable(getResources().getDrawable(R.drawable.img_vip_price_wxz));
        } else if (m_selectInd == 1) {
            // 选中第二个
            m_shopitemslt1.setImageDrawable(getResources().getDrawable(R.drawable.img_vip_price_wxz));
            m_shopitemslt2.setImageDrawable(getResources().getDrawable(R.drawable.img_vip_price_xz));
            m_shopitemslt3.setImageDrawable(getResources().getDrawable(R.drawable.img_vip_price_wxz));
        } else if (m_selectInd == 2) {
            // 选中第三个
            m_shopitemslt1.setImageDrawable(getResources().getDrawable(R.drawable.img_vip_price_wxz));
            m_shopitemslt2.setImageDrawable(getResources().getDrawable(R.drawable.img_vip_price_wxz));
            m_shopitemslt3.setImageDrawable(getResources().getDrawable(R.drawable.img_vip_price_xz));
        }
    }

    /**
     * The screen is finished and the launcher started before doSub runs on the static
     * LauncherActivity.m_this. If doSub throws, for example because m_this is null, no shop_buy
     * event is logged and the exception is reported as app_param_error tagged SAP0.
     */
    private void clickBuy() {
        try {
            finish();
            Intent switchActivityIntent = new Intent(this, LauncherActivity.class);
            switchActivityIntent.setAction("skip");
            startActivity(switchActivityIntent);
            if (m_selectInd == 0) {
                LauncherActivity.m_this.doSub("1week");
                CoreMain.logEvent("shop_buy0", new Bundle());
            } else if (m_selectInd == 1) {
                LauncherActivity.m_this.doSub("1android");
                CoreMain.logEvent("shop_buy1", new Bundle());
            } else {
                LauncherActivity.m_this.doSub("12month");
                CoreMain.logEvent("shop_buy2", new Bundle());
            }
        } catch (Throwable err) {
            Bundle params = new Bundle();
            params.putString("device_id", AppManager.device_id);
            params.putString("exposion", "SAP0");
            params.putString("exception", err.getMessage());
            CoreMain.logEvent("app_param_error", params);
        }

    }

    /**
     * Behaves exactly like closing the shop.
     */
    private void clickFree() {
        clickBack();
    }
}
