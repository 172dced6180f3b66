/*
 * Wraps one process-wide FirebaseAnalytics instance behind static methods that turn game and ad
 * events into named analytics events with small parameter bundles. init must run first and stores
 * the instance in a static field; until then every recording method except recodeClickNum returns
 * without doing anything. Most methods build a fresh Bundle per call, fill fixed keys and call
 * logEvent, while a few set user properties instead or as well. The interstitial and native ad
 * click methods also call recodeClickNum, which keeps a per-day click counter through DataManager
 * and reports it through CoreMain.logEvent rather than through this class's instance.
 */
package com.ralvaro.core;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseManager {

    /**
     * Null until init runs; each recorder tests it, so calls made before init return at once and
     * are not kept for later.
     */
    private static FirebaseAnalytics mFirebaseAnalytics = null;

    public static void init(Context context) {
        // Can be called again; each call replaces the stored instance with whatever
        // FirebaseAnalytics.getInstance returns for the given context.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * リファラーコードを登録
     */
    public static void setReffer(String _reffer) {
        if (mFirebaseAnalytics == null) return;
        // Event name and parameter key are both the literal reffer_id, so the referrer code
        // travels as the single string parameter of that event.
        Bundle bundle = new Bundle();
        bundle.putString("reffer_id", _reffer);
        mFirebaseAnalytics.logEvent("reffer_id", bundle);
    }

    /**
     * ユーザーチャネルを登録
     */
    public static void setChannel(String _channel) {
        if (mFirebaseAnalytics == null) return;
        // The channel is kept twice: as a user property here, which Firebase attaches to this
        // user's later events, and as an event through setUserChnnel below.
        mFirebaseAnalytics.setUserProperty("channel_id", _channel);
        // setUserChnnel repeats the null check; this call adds a second record, an event whose
        // name is the channel string itself.
        setUserChnnel(_channel);
    }

    /**
     * ユーザーインストールコードを登録
     */
    public static void setInstaller(String _installer) {
        if (mFirebaseAnalytics == null) return;
        // Like setChannel, the installer code is kept both as a user property and as a
        // one-parameter event of the same name.
        mFirebaseAnalytics.setUserProperty("installer_id", _installer);
        Bundle bundle = new Bundle();
        bundle.putString("installer_id", _installer);
        mFirebaseAnalytics.logEvent("installer_id", bundle);
    }

    /**
     * ユーザーチャネルを登録
     */
    public static void setUserChnnel(String _channel) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("channel_id", _channel);
        // The flag is stored as a string made by concatenating an empty string with
        // CoreMain.getOable(), whatever type that returns.
        bundle.putString("ismask",""+CoreMain.getOable());
        // The event name is the caller's channel value, not a fixed name: a channel of abc logs an
        // event called abc carrying channel_id abc plus ismask.
        mFirebaseAnalytics.logEvent(_channel, bundle);
    }

    /**
     * ユーザー自身のイベント
     */
    public static void setUserEvent(String _channel,String _name) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        // As in setUserChnnel, the first argument becomes the event name, and only the user event
        // name goes into the bundle.
        bundle.putString("usereventname", _name);
        mFirebaseAnalytics.logEvent(_channel, bundle);
    }

    /**
     * ログイン
     */
    public static void RecodeLogin() {
        if (mFirebaseAnalytics == null) return;
        // Passing null instead of a Bundle logs the event with no custom parameters.
        mFirebaseAnalytics.logEvent("login", null);
    }

    /**
     * ユーザーアップ
     */
    public static void RecodeLvUp(int _val, String _type) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        // Level goes in as an int and the character type as a string, under the keys of the
        // standard level_up event.
        bundle.putInt("level", _val);
        bundle.putString("character", _type);
        mFirebaseAnalytics.logEvent("level_up", bundle);
    }

    /**
     * ショップアイテム購入
     */
    public static void RecodeBuyShopItem(String _item, String _cur, int _val) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("item_name", _item);
        // Uses the keys of the standard spend_virtual_currency event; value is an int amount in
        // whatever unit the caller counts.
        bundle.putString("virtual_currency_name", _cur);
        bundle.putInt("value", _val);
        mFirebaseAnalytics.logEvent("spend_virtual_currency", bundle);
    }

    /**
     * 新チュートリアルプロセス開始
     */
    public static void RecodeGuidStart() {
        if (mFirebaseAnalytics == null) return;
        // The tutorial_begin and tutorial_complete events below carry no parameters, so each one
        // only records that the step was reached.
        mFirebaseAnalytics.logEvent("tutorial_begin", null);
    }

    /**
     * 新チュートリアルプロセス終了
     */
    public static void RecodeGuidEnd() {
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.logEvent("tutorial_complete", null);
    }

    /**
     * 実績解除
     */
    public static void RecodeUnlockAch(String _str) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        // achievement_id is the standard parameter of unlock_achievement; the string is passed
        // through unchanged.
        bundle.putString("achievement_id", _str);
        mFirebaseAnalytics.logEvent("unlock_achievement", bundle);
    }

    /**
     * shopプレゼントpush
     */
    public static void RecodeShopGift(String _str, String _category, String _id) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        // present_offer gets name, id and category, all stored as strings.
        bundle.putString("item_name", _str);
        bundle.putString("item_id", _id);
        bundle.putString("item_category", _category);
        mFirebaseAnalytics.logEvent("present_offer", bundle);
    }

    /**
     * 動画広告読み込みが成功
     * @param channelId
     * @param appName
     */
    public static void RecodeIntAdCache(int channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        // In the cache, success, error, show and click recorders the channel id goes in as an int
        // under item_id, but the no-ad recorders further down store item_id as a string, so the
        // same key carries two types across these events.
        bundle.putInt("item_id", channelId);
        bundle.putString("item_name", appName);
        // The ad recorders differ only in their fixed event name: the prefix gives the stage
        // (cache, success, error, show, click, no) and the suffix the ad kind (Int, Rw, Na or
        // Native).
        mFirebaseAnalytics.logEvent("cacheInt", bundle);
    }

    /**
     * 激励広告読み込みが成功
     * @param channelId
     * @param appName
     */
    public static void RecodeRwAdCache(int channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("cacheRw", bundle);
    }

    /**
     * ネイティブ広告読み込みが成功
     * @param channelId
     * @param appName
     */
    public static void RecodeNaAdCache(int channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("cacheNa", bundle);
    }


    /**
     * 動画広告の表示に成功
     * @param channelId
     * @param appName
     */
    public static void RecodeIntAdSuccess(int channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("successInt", bundle);
    }

    /**
     * 激励広告表示成功
     * @param channelId
     * @param appName
     */
    public static void RecodeRwAdSuccess(int channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("successRw", bundle);
    }

    /**
     * ネイティブ広告表示成功
     * @param channelId
     * @param appName
     */
    public static void RecodeNaAdSuccess(int channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("successNa", bundle);
    }

    /**
     * 動画広告読み込みが失敗
     * @param channelId
     * @param appName
     */
    public static void RecodeIntAdError(int channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("errorInt", bundle);
    }

    /**
     * 激励広告リードアウト失敗
     * @param channelId
     * @param appName
     */
    public static void RecodeRwAdError(int channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("errorRw", bundle);
    }

    /**
     * ネイティブ広告読み込みが失敗
     * @param channelId
     * @param appName
     */
    public static void RecodeNaAdError(int channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("errorNa", bundle);
    }

    /**
     * 動画広告表示
     * @param channelId
     * @param appName
     */
    public static void RecodeIntAdView(int channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("showInt", bundle);
    }

    /**
     * 激励広告表示
     * @param channelId
     * @param appName
     */
    public static void RecodeRwAdView(int channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("showRw", bundle);
    }

    /**
     * ネイティブ広告表示
     * @param channelId
     * @param appName
     */
    public static void RecodeNaAdView(int channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("showNative", bundle);
    }

    /**
     * 動画広告タッチ
     * @param channelId
     * @param appName
     */
    public static void RecodeIntAdClick(int channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("clickInt", bundle);
        // Only the interstitial and native click recorders feed the daily click counter, and they
        // do so after their own event has been logged.
        recodeClickNum();
    }

    /**
     * 激励広告タッチ
     * @param channelId
     * @param appName
     */
    public static void RecodeRwAdClick(int channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", channelId);
        bundle.putString("item_name", appName);
        // There is no recodeClickNum call here, so rewarded ad clicks do not raise the daily count
        // that interstitial and native clicks raise.
        mFirebaseAnalytics.logEvent("clickRw", bundle);
    }

    /**
     * ネイティブ広告タッチ
     * @param channelId
     * @param appName
     */
    public static void RecodeNaAdClick(int channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("clickNative", bundle);
        recodeClickNum();
    }

    /**
     * 動画広告なし
     * @param channelId
     * @param appName
     */
    public static void RecodeIntAdNo(String channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        // channelId is a String here and is written with putString, unlike the int item_id written
        // by the methods above.
        bundle.putString("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("noInt", bundle);
    }

    /**
     * 激励広告なし
     * @param channelId
     * @param appName
     */
    public static void RecodeRwAdNo(String channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("noRw", bundle);
    }

    /**
     * ネイティブ広告なし
     * @param channelId
     * @param appName
     */
    public static void RecodeNaAdNo(String channelId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("item_id", channelId);
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("noNative", bundle);
    }

    //////////////////////////////////
    //cusploy

    /**
     * 動画広告表示
     * @param eventId
     * @param appName
     */
    public static void RecodeIntCusAdView(String eventId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("item_name", appName);
        // The event name is built per placement: an eventId of menu logs showInt_menu. Only
        // item_name is sent, with no channel id.
        mFirebaseAnalytics.logEvent("showInt_"+eventId, bundle);
    }
    public static void RecodeIntRelAdView(String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("item_name", appName);
        // Fixed-name counterpart of RecodeIntCusAdView that always logs showInt_Rel.
        mFirebaseAnalytics.logEvent("showInt_Rel", bundle);
    }
    /**
     * 激励広告表示
     * @param eventId
     * @param appName
     */
    public static void RecodeRwCusAdView(String eventId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("showRw_"+eventId, bundle);
    }

    /**
     * ネイティブ広告表示
     * @param eventId
     * @param appName
     */
    public static void RecodeNaCusAdView(String eventId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("showNative_"+eventId, bundle);
    }

    /**
     * 動画広告タッチ
     * @param eventId
     * @param appName
     */
    public static void RecodeIntCusAdClick(String eventId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("item_name", appName);
        // The custom click recorders use the same naming scheme as the custom show recorders and
        // do not call recodeClickNum.
        mFirebaseAnalytics.logEvent("clickInt_"+eventId, bundle);
    }

    /**
     * 激励広告タッチ
     * @param eventId
     * @param appName
     */
    public static void RecodeRwCusAdClick(String eventId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("clickRw_"+eventId, bundle);
    }

    /**
     * ネイティブ広告タッチ
     * @param eventId
     * @param appName
     */
    public static void RecodeNaCusAdClick(String eventId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("clickNative_"+eventId, bundle);
    }

    /**
     * 動画広告なし
     * @param eventId
     * @param appName
     */
    public static void RecodeIntCusAdNo(String eventId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("item_name", appName);
        // The no-ad variants follow the same pattern, giving names such as noInt_menu for an
        // eventId of menu.
        mFirebaseAnalytics.logEvent("noInt_"+eventId, bundle);
    }

    /**
     * 激励広告なし
     * @param eventId
     * @param appName
     */
    public static void RecodeRwCusAdNo(String eventId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("noRw_"+eventId, bundle);
    }

    /**
     * ネイティブ広告なし
     * @param eventId
     * @param appName
     */
    public static void RecodeNaCusAdNo(String eventId, String appName) {
        if (mFirebaseAnalytics == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("item_name", appName);
        mFirebaseAnalytics.logEvent("noNative_"+eventId, bundle);
    }

    //other event
    public static void RecodeLog(String eventId, Bundle bundle) {
        if (mFirebaseAnalytics == null) return;
        // Pass-through for callers that build their own name and Bundle; the bundle reaches
        // logEvent as given, so null gives a parameterless event as in RecodeLogin.
        mFirebaseAnalytics.logEvent(eventId, bundle);
    }

    //log
    public static void recodeClickNum()
    {
        // Unlike the other methods this does not check mFirebaseAnalytics, because it logs through
        // CoreMain.logEvent. It counts only when DataManager.isNewDay reports false for the app
        // context; when it reports true, nothing is stored or logged here.
        if(!DataManager.isNewDay(CoreMain.getContext())) {
            // Reads the stored count, adds one and writes it back before logging, so the event
            // name reflects this click's position within the day.
            int num = DataManager.getAdClickNum(CoreMain.getContext()) + 1;
            DataManager.setAdClickNum(CoreMain.getContext(),num);
            // Counts 1 to 10 each get their own event name, and later clicks share one: a stored 9
            // becomes 10 and logs clickAd_10, while a stored 10 becomes 11 and logs clickAd_More.
            if(num <= 10) {
                CoreMain.logEvent("clickAd_" + num, new Bundle());
            }else{
                CoreMain.logEvent("clickAd_More", new Bundle());
            }
        }
    }
}
