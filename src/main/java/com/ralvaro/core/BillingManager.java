/*
 * Wraps the Play Billing client in one shared instance that loads product details, starts
 * purchases and finishes them. init builds the client with this object as purchase listener and
 * connects. On success it loads subscription and in-app product details into two lists and checks
 * subscription purchase history, answering the init callback with what=1 if any record exists,
 * else 0. buySubId and buyPurId find the id in the matching list and launch the purchase flow,
 * reconnecting first when the connection flag is false. onPurchasesUpdated then consumes in-app
 * items or acknowledges the rest and reports what=1 to the purchase callback.
 */
package com.ralvaro.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler.Callback;
import android.os.Message;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements  PurchasesUpdatedListener{
    /**
     * Created only in init; the query, purchase and reconnect paths all use it, so init must run
     * before any of them.
     */
    private BillingClient billingClient;
    private Activity mActivity;
    /**
     * Set lazily by getInstance; no constructor is declared, so the implicit public one still
     * allows other instances to be made directly.
     */
    private static BillingManager m_this = null;
    /**
     * Subscription details from the last successful SUBS query; buySubId searches only this list,
     * so a subscription can be bought only once its entry has loaded.
     */
    private ArrayList<SkuDetails> m_subSkuIds = new ArrayList<>();
    /**
     * In-app details from the last successful INAPP query; buyPurId searches it, and isPurId uses
     * it to choose between consuming and acknowledging a finished purchase.
     */
    private ArrayList<SkuDetails> m_purSkuIds = new ArrayList<>();
    /**
     * Subscription ids given to init; getSubInfo queries them, and reConnect checks them to decide
     * whether details still need loading.
     */
    private ArrayList<String> m_subids = new ArrayList<>();
    private ArrayList<String> m_inids = new ArrayList<>();
    /**
     * Replaced by every buy call, even one that launches nothing, and cleared after its first
     * what=1 delivery, so only the latest purchase is reported.
     */
    public Callback m_callBack = null;//购买结果回调
    /**
     * Answered once by getSubTp and then cleared, so a later reconnect does not report again.
     */
    public Callback m_initCallBack = null;//初始化回调
    /**
     * Becomes true after a setup with response OK and false on disconnect; the buy methods use it
     * to choose between a direct launch and reConnect.
     */
    private boolean m_isConnect = false;
    /**
     * Set to 1 when an in-app flow is launched and 0 when a subscription flow is launched.
     */
    private int m_buyTp = 0;

    /**
     * synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized BillingManager getInstance() {
        if (m_this == null) {
            m_this = new BillingManager();
        }
        return m_this;
    }
    /**
     * Replaces any previous id lists and callback. If building or connecting throws, the error is
     * logged with tag Bll0 and the init callback is never called; the same holds when setup
     * returns a non-OK code.
     */
    public void init(Activity sAc, ArrayList<String> sSubids, ArrayList<String> sInids,Callback sCallBack) {
        mActivity = sAc;
        m_subids = sSubids;
        m_inids = sInids;
        m_initCallBack = sCallBack;
        try {
            //构建BillingClient
            billingClient = BillingClient.newBuilder(mActivity)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
            // Connection is asynchronous: the listener runs later, so nothing is connected when
            // init returns.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {//连接建立
                        // A null or empty id list skips its query, leaving that detail list empty,
                        // so buy calls of that type find no match.
                        if(m_subids!=null&&m_subids.size()>0){
                            getSubInfo();
                        }
                        if(m_inids!=null&&m_inids.size()>0){
                            getInappInfo();
                        }
                        // The flag is set once the detail queries have been started, not when they
                        // finish, so a buy call right after setup may search a list that is still
                        // empty.
                        m_isConnect = true;
                        CoreMain.logEvent("BillInitSuccess", new Bundle());
                        // Runs on every successful setup started from init; its answer goes to the
                        // init callback.
                        getSubTp();
                    }else{//连接失败
                        // The response code is logged as text under "val"; the connection flag is
                        // left unchanged.
                        Bundle bns = new Bundle();
                        bns.putString("val", "" + billingResult.getResponseCode());
                        CoreMain.logEvent("BillInitFail", bns);
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                    // Only the flag is cleared here; the next buy call sees false and goes through
                    // reConnect.
                    m_isConnect = false;
                    CoreMain.logEvent("BillDisconnecd", new Bundle());
                }
            });
        }catch(Throwable ex) {
            // The exception message is logged under "exception" together with tag Bll0.
            Bundle bns = new Bundle();
            bns.putString("exposion", "Bll0");
            bns.putString("exception", ex.getMessage());
            CoreMain.logEvent("app_param_error", bns);
        }

    }
    /**
     * 重新连接方法
     */
    private void reConnect(Callback sCallBack) {
        // Reuses the client built by init; if init never built one, nothing happens and the
        // callback never runs.
        try {
            CoreMain.logEvent("BillReconnect", new Bundle());
            if(billingClient!=null){
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {//连接建立
                            // Reloads only lists that are still empty, so details loaded before a
                            // disconnect are kept. Example: 3 subscription details loaded and 0
                            // in-app details means only getInappInfo runs.
                            if(m_subids!=null&&m_subids.size()>0&&m_subSkuIds.size()<=0){
                                getSubInfo();
                            }
                            if(m_inids!=null&&m_inids.size()>0&&m_purSkuIds.size()<=0){
                                getInappInfo();
                            }
                            m_isConnect = true;
                            // The callback is invoked right after any reload has been started, so
                            // it may search a detail list that has not finished loading.
                            if( sCallBack != null ) {
                                Message msg = new Message();
                                msg.what = 1;
                                sCallBack.handleMessage(msg);
                            }
                            CoreMain.logEvent("BillReconnectSuccess", new Bundle());
                        }else{//连接失败
                            Bundle bns = new Bundle();
                            bns.putString("val", "" + billingResult.getResponseCode());
                            CoreMain.logEvent("BillReconnectFail", bns);
                        }
                    }
                    @Override
                    public void onBillingServiceDisconnected() {
                        // Clears the flag so the next buy call tries to reconnect again.
                        m_isConnect = false;
                        CoreMain.logEvent("BillReconnectDisconnecd", new Bundle());
                    }
                });
            }
        }catch(Throwable ex) {
            Bundle bns = new Bundle();
            bns.putString("exposion", "Bll1");
            bns.putString("exception", ex.getMessage());
            CoreMain.logEvent("app_param_error", bns);
        }
    }
    /**
     * 获取商品详细信息
     */
    public void getInappInfo() {
        try {
            // The query result replaces the whole in-app list only when the code is OK and the
            // list is non-null; on failure the previous list is kept.
            final ArrayList<String> goodsList = m_inids;
            //获取APP内道具信息
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(goodsList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK&&skuDetailsList!=null) {
                                //商品信息：skuDetailsList
                                m_purSkuIds = (ArrayList) skuDetailsList;
                                CoreMain.logEvent("BillGetSkuSuccess", new Bundle());
                            }else{
                                Bundle bns = new Bundle();
                                bns.putString("val", "" + billingResult.getResponseCode());
                                CoreMain.logEvent("BillGetSkuFail", bns);
                            }
                        }
                    });
        }catch(Throwable ex) {
            Bundle bns = new Bundle();
            bns.putString("exposion", "Bll2");
            bns.putString("exception", ex.getMessage());
            CoreMain.logEvent("app_param_error", bns);
        }
    }
    /**
     * 获取商品详细信息
     */
    public void getSubInfo() {
        // Same as getInappInfo but for subscription ids; its result replaces m_subSkuIds.
        try {
            final ArrayList<String> goodsList = m_subids;
            //获取订阅信息
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(goodsList).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK&&skuDetailsList!=null) {
                                //商品信息：skuDetailsList
                                m_subSkuIds = (ArrayList) skuDetailsList;
                                CoreMain.logEvent("BillGetSkuSuccess", new Bundle());
                            }else{
                                Bundle bns = new Bundle();
                                bns.putString("val", "" + billingResult.getResponseCode());
                                CoreMain.logEvent("BillGetSkuFail", bns);
                            }
                        }
                    });
        }catch(Throwable ex) {
            Bundle bns = new Bundle();
            // Uses the same error tag Bll2 as the in-app query, so the two failures share one tag
            // in the log.
            bns.putString("exposion", "Bll2");
            bns.putString("exception", ex.getMessage());
            CoreMain.logEvent("app_param_error", bns);
        }
    }
    /**
     * 查询订阅购买记录
     */
    private void getSubTp(){
        // The reported value depends only on whether the returned history list is non-empty; a
        // failed query is reported the same way as an empty history.
        try{
            CoreMain.logEvent("Billquery", new Bundle());
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                    if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK){
                        if(list.size()>0){
                            CoreMain.logEvent("Billquery_1", new Bundle());
                            if( m_initCallBack != null ) {
                                Message msg = new Message();
                                msg.what = 1;
                                m_initCallBack.handleMessage(msg);
                                // Cleared after delivery so the init callback receives at most one
                                // answer.
                                m_initCallBack = null;
                            }
                        }else{
                            CoreMain.logEvent("Billquery_0", new Bundle());
                            if( m_initCallBack != null ) {
                                Message msg = new Message();
                                msg.what = 0;
                                m_initCallBack.handleMessage(msg);
                                m_initCallBack = null;
                            }
                        }
                    }else{
                        // Non-OK query result: reported as what=0, the same as having no history.
                        CoreMain.logEvent("Billquery_0", new Bundle());
                        if( m_initCallBack != null ) {
                            Message msg = new Message();
                            msg.what = 0;
                            m_initCallBack.handleMessage(msg);
                            m_initCallBack = null;
                        }
                    }
                }
            });
        }catch (Throwable ex){
        }
    }
    /**
     * 判断是否为道具
     */
    private boolean isPurId(String sProId){
        // Matches the product id linearly; returns false while in-app details are not loaded,
        // which sends the purchase down the acknowledge path.
        if(m_purSkuIds!=null){
            for(int i=0; i<m_purSkuIds.size(); i++) {
                if(m_purSkuIds.get(i).getSku().equals(sProId)){
                    return true;
                }
            }
        }
        return  false;
    }
    /**
     * 购买道具
     */
    public void buyPurId(final Activity sac, final String sid, Callback sCallBack) {
        // The callback is stored before the connection check. If connected but the id is not in
        // m_purSkuIds, the loop ends with no launch, no log and no callback.
        try{
            m_callBack = sCallBack;
            if(m_isConnect){
                Bundle bns = new Bundle();
                CoreMain.logEvent("BillBuyInit", bns);
                for(int i=0; i<m_purSkuIds.size(); i++) {
                    if(m_purSkuIds.get(i).getSku().equals(sid)){
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(m_purSkuIds.get(i)).build();
                        // launchBillingFlow returns once the flow has been launched; the purchase
                        // outcome arrives later in onPurchasesUpdated. "val" logs the
                        // BillingResult's string form.
                        BillingResult responseCode = billingClient.launchBillingFlow(sac, flowParams);
                        m_buyTp = 1;
                        Bundle bns1 = new Bundle();
                        bns1.putString("val", "" + responseCode);
                        CoreMain.logEvent("BillBuyStart", bns1);
                        return;
                    }
                }
            }else{
                CoreMain.logEvent("BillBuyInitRe", new Bundle());
                // Not connected: the purchase is retried inside the reconnect callback, which
                // reConnect calls with what=1 only on a successful setup; the false returned is
                // not used by reConnect.
                reConnect(new Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        try{
                            //重连接来自这里，直接支付
                            if(msg.what==1){
                                // Same search as the connected path, but it stops with break after
                                // the first match because it is inside the callback.
                                for(int i=0; i<m_purSkuIds.size(); i++) {
                                    if(m_purSkuIds.get(i).getSku().equals(sid)){
                                        final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(m_purSkuIds.get(i)).build();
                                        BillingResult responseCode = billingClient.launchBillingFlow(sac, flowParams);
                                        m_buyTp = 1;
                                        Bundle bns = new Bundle();
                                        bns.putString("val", "" + responseCode);
                                        CoreMain.logEvent("BillBuyStartRe", bns);
                                        break;
                                    }
                                }
                            }
                        }catch(Throwable ex) {
                            // Errors here are only printed, not logged as events like the outer
                            // catch does.
                            ex.printStackTrace();
                        }
                        return false;
                    }
                });
            }
        }catch(Throwable ex) {
            Bundle bns = new Bundle();
            bns.putString("exposion", "Bll3");
            bns.putString("exception", ex.getMessage());
            CoreMain.logEvent("app_param_error", bns);
        }
    }
    /**
     * 购买订阅
     */
    public void buySubId(final Activity sac, final String sid, Callback sCallBack) {
        // Mirrors buyPurId but searches m_subSkuIds and marks the flow type as 0.
        try{
            m_callBack = sCallBack;
            if(m_isConnect){
                Bundle bns = new Bundle();
                CoreMain.logEvent("BillBuyInit", bns);
                for(int i=0; i<m_subSkuIds.size(); i++) {
                    if(m_subSkuIds.get(i).getSku().equals(sid)){
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(m_subSkuIds.get(i)).build();
                        BillingResult responseCode = billingClient.launchBillingFlow(sac, flowParams);
                        // Set only when a matching subscription was found and its flow launched.
                        m_buyTp = 0;
                        Bundle bns1 = new Bundle();
                        bns1.putString("val", "" + responseCode);
                        CoreMain.logEvent("BillBuyStart", bns1);
                        return;
                    }
                }
            }else{
                CoreMain.logEvent("BillBuyInitRe", new Bundle());
                // Reconnects and then launches the subscription flow only if the reconnect
                // succeeds.
                reConnect(new Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        try{
                            //重连接来自这里，直接支付
                            if(msg.what==1){
                                for(int i=0; i<m_subSkuIds.size(); i++) {
                                    if(m_subSkuIds.get(i).getSku().equals(sid)){
                                        final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(m_subSkuIds.get(i)).build();
                                        BillingResult responseCode = billingClient.launchBillingFlow(sac, flowParams);
                                        m_buyTp = 0;
                                        Bundle bns = new Bundle();
                                        bns.putString("val", "" + responseCode);
                                        CoreMain.logEvent("BillBuyStartRe", bns);
                                        break;
                                    }
                                }
                            }
                        }catch(Throwable ex) {
                            ex.printStackTrace();
                        }
                        return false;
                    }
                });
            }
        }catch(Throwable ex) {
            Bundle bns = new Bundle();
            bns.putString("exposion", "Bll3");
            bns.putString("exception", ex.getMessage());
            CoreMain.logEvent("app_param_error", bns);
        }
    }
    /**
     * 购买结果回调方法接口
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Called by the client for the outcome of any launched flow. On OK it handles each
        // purchase in the list; cancel and other codes are only logged, and the purchase callback
        // stays set.
        try{
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                CoreMain.logEvent("BillBuy_Success", new Bundle());
                for (Purchase purchase : purchases) {
                    // Ids found in the in-app detail list are consumed; all other ids, including
                    // in-app ids whose details were not loaded, are acknowledged.
                    if(isPurId(purchase.getSku())){//道具：消耗
                        // Purchases that are not in the PURCHASED state, such as pending ones, are
                        // logged with their state and left unconsumed.
                        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            Bundle bns = new Bundle();
                            bns.putString("val", "" + purchase.getPurchaseState());
                            CoreMain.logEvent("BillBuy_ConsumeOther", bns);
                            continue;
                        }
                        // Consuming the purchase token lets the same in-app item be bought again.
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        ConsumeResponseListener listener = new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                // Only a successful consume reports to the callback; a failed
                                // consume is neither logged nor reported.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    CoreMain.logEvent("BillBuy_Consume", new Bundle());
                                    if( m_callBack != null ) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        m_callBack.handleMessage(msg);
                                        // Cleared after the first success, so several purchases in
                                        // one update give the callback a single what=1.
                                        m_callBack = null;
                                    }
                                }
                            }
                        };
                        billingClient.consumeAsync(consumeParams, listener);
                    }else{
                        // Built for every non-consumed purchase, but it is used only when an
                        // acknowledge request is sent below.
                        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK&&purchases!=null) {
                                    CoreMain.logEvent("BillBuy_Confirm", new Bundle());
                                    if( m_callBack != null ) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        m_callBack.handleMessage(msg);
                                        m_callBack = null;
                                    }
                                }else{
                                    Bundle bns = new Bundle();
                                    bns.putString("val", "" + billingResult.getResponseCode());
                                    CoreMain.logEvent("BillBuy_NotConfirm", bns);
                                }
                            }
                        };
                        // Only purchases in the PURCHASED state are acknowledged; others are
                        // logged with their state.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            CoreMain.logEvent("BillBuy_ConfirmStart", new Bundle());
                            // An already-acknowledged purchase gets no acknowledge request and
                            // therefore no callback.
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                            }
                        }else{
                            Bundle bns = new Bundle();
                            bns.putString("val", "" + purchase.getPurchaseState());
                            CoreMain.logEvent("BillBuy_ConfirmOther", bns);
                        }
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // A cancelled purchase is only logged; the callback is not called.
                CoreMain.logEvent("BillBuy_Canceled", new Bundle());
            } else {
                // Handle any other error codes.
                Bundle bns = new Bundle();
                // Any other response code is logged as text under "val".
                bns.putString("val", "" + billingResult.getResponseCode());
                CoreMain.logEvent("BillBuy_Other", bns);
            }
        }catch(Throwable ex) {
            Bundle bns = new Bundle();
            // Any exception thrown while handling the update is logged with tag Bll4, and the
            // remaining purchases in the list are not processed.
            bns.putString("exposion", "Bll4");
            bns.putString("exception", ex.getMessage());
            CoreMain.logEvent("app_param_error", bns);
        }
    }
}
