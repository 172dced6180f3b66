/*
 * Sends JSON requests to a backend over OkHttp and routes the replies into UserManager and
 * CoreMain. Init fires three independent requests: login, logic and server list. Each request goes
 * through SendMsg to SendDataToServerPri, which posts it asynchronously; receiveMsg then parses
 * the reply body, and ReceiveMsg dispatches it by action id to the matching callback. Replies can
 * arrive in any order and run on OkHttp worker threads, so a callback cannot rely on another reply
 * having been handled first. A login reply with a non-empty download URL starts downConfig, and
 * getServerListReflush stores a one-shot listener that serverListCallBack later runs on the main
 * thread.
 */
package com.privolin.app.lib.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvaro.core.CoreMain;
import com.privolin.app.lib.crypto.CryptoManager;
import com.privolin.app.lib.net.Msg.RequestLoginMessage;
import com.privolin.app.lib.net.Msg.RequestMessageBase;
import com.privolin.app.lib.net.Msg.RequestSLogicMessage;
import com.privolin.app.lib.net.Msg.RequestServerListMessage;
import com.privolin.app.lib.net.Msg.ResponseLoginMessage;
import com.privolin.app.lib.net.Msg.ResponseMessageBase;
import com.privolin.app.lib.net.Msg.ResponseSLogicMessage;
import com.privolin.app.lib.net.Msg.ResponseServerListMessage;
import com.privolin.app.vpro.config.GloableConst;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetManager {
    /**
     * The single instance is created on the first getInstance call.
     */
    private static NetManager m_this = null;
    /**
     * Holds the one-shot listener set by getServerListReflush. serverListCallBack clears it just
     * before running it.
     */
    private Handler.Callback m_serverCall = null;

    protected NetManager() {
    }

    public static NetManager getInstance() {
        if (m_this == null) {
            m_this = new NetManager();
        }
        return m_this;
    }

    public void Init() {
        // The three requests go out back to back without waiting for each other, and each reply is
        // handled whenever it arrives.
        loginUser();
        logicSDK();
        getServerList();
    }

    // 回包分发
    public void ReceiveMsg(ResponseMessageBase respMsg) {
        if (respMsg != null) {
            // The action id selects the reply type, and each cast relies on getResponseByStr
            // having built the subclass that matches the id. Replies with any other id are
            // dropped.
            if (respMsg.getActionId().equals("20001")) {
                loginCallBack((ResponseLoginMessage) respMsg);
            } else if (respMsg.getActionId().equals("20007")) {
                serverListCallBack((ResponseServerListMessage) respMsg);
            } else if (respMsg.getActionId().equals("30001")) {
                logicSDKCallBack((ResponseSLogicMessage) respMsg);
            }
        }
    }

    // 发送消息通用

    public void SendMsg(RequestMessageBase reqMsg) {
        // The URL comes from a JVM system property when that property is set, and otherwise from
        // GloableConst.m_url. No callback is passed, so replies reach the app only through
        // receiveMsg.
        SendDataToServerPri(System.getProperty("swiftvpn.backend", GloableConst.m_url), reqMsg.getToJsonStr(), null);
    }

    /**
     * Returns null on every path, because the reply arrives later on an OkHttp thread and is
     * handed to receiveMsg.
     */
    private String SendDataToServerPri(final String strUrl, final String strData, final Handler.Callback callback) {
        try {
            // Builds a new client for each request with a 5-second read timeout. The connect and
            // write timeouts keep OkHttp's defaults.
            OkHttpClient client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
            MediaType mediaType = MediaType.parse("application/json");
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] bt = strData.getBytes();
            RequestBody body = RequestBody.create(mediaType, bt);
            Request request = new Request.Builder().url(strUrl).post(body).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override

                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response.body() != null) {
                            // string() reads the whole body, and it can be called only once per
                            // response.
                            String data = response.body().string();
                            receiveMsg(data);
                        }
                    } catch (Throwable throwable) {
                        // Catches exceptions from reading the body and from the dispatched
                        // callbacks, since both run on this thread. Each is logged as an analytics
                        // event tagged "OKHTP2", together with the device id.
                        Bundle param = new Bundle();
                        param.putString("device_id", AppManager.device_id);
                        param.putString("exposion", "OKHTP2");
                        param.putString("exception", throwable.getMessage());
                        CoreMain.logEvent("app_param_error", param);
                    }
                }
            });
        } catch (Throwable throwable) {
            // Catches failures while building or enqueuing the request, such as an invalid URL,
            // and logs them with the tag "OKHTP1".
            Bundle param = new Bundle();
            param.putString("device_id", AppManager.device_id);
            param.putString("exposion", "OKHTP1");
            param.putString("exception", throwable.getMessage());
            CoreMain.logEvent("app_param_error", param);
        }

        return null;
    }

    public boolean receiveMsg(String msg) {
        // If parsing returns null, the reply is skipped. The method returns true whatever happens.
        ResponseMessageBase message = ResponseMessageBase.getResponseByStr(msg);
        if (message != null) {
            getInstance().ReceiveMsg(message);
        }
        return true;
    }

    public void loginUser() {
        try {
            RequestLoginMessage req = new RequestLoginMessage();
            req.m_appId = GloableConst.m_appid;
            req.m_chId = GloableConst.m_cid;
            // The device id is sent as its MD5 hash. The login, logic and server-list requests all
            // hash it the same way.
            req.m_deviceId = CryptoManager.getMD5(AppManager.device_id);
            req.m_referer = GloableConst.m_ref;
            req.m_version = GloableConst.m_version;
            SendMsg(req);
        } catch (Throwable throwable) {

        }
    }

    public void loginCallBack(ResponseLoginMessage msg) {
        // The token is persisted through UserManager and also copied into GloableConst.m_sid.
        UserManager.getInstance().setToken(msg.m_token);
        UserManager.getInstance().setCountry(msg.m_country);
        GloableConst.m_sid = msg.m_token;
        // Only the country code "CN" turns the CoreMain flag off. Any other code leaves the flag
        // unchanged.
        if (msg.m_country.equals("CN")) {
            CoreMain.setOable(false);
        }
        UserManager.getInstance().setAppVersion(msg.m_ver);
        // The config download starts only when the download URL is non-empty.
        if (msg.m_downurl.length() > 0) {
            downConfig(msg.m_downurl);
        }
    }

    public void logicSDK() {
        try {
            RequestSLogicMessage req = new RequestSLogicMessage();
            req.m_appId = GloableConst.m_appid;
            req.m_chId = GloableConst.m_cid;
            req.m_deviceId = CryptoManager.getMD5(AppManager.device_id);
            req.m_version = GloableConst.m_version;
            SendMsg(req);
        } catch (Throwable throwable) {

        }
    }

    public void logicSDKCallBack(ResponseSLogicMessage msg) {
        try {
            // The whole reply is handled inside one try block. If one entry throws, the loop stops
            // and the entries after it are not applied.
            UserManager.getInstance().setCountryMulVal(msg.m_coutryMulVal);
            if (msg.m_adPtList.size() > 0) {
                for (int i = 0; i < msg.m_adPtList.size(); i++) {
                    int pt = msg.m_adPtList.get(i).m_pt;
                    int id = msg.m_adPtList.get(i).m_id;
                    int val = msg.m_adPtList.get(i).m_val;
                    // Entries of type 3 and type 4 pass their id and value to two different
                    // CoreMain setters, and every other type is skipped. For example, {pt:3, id:2,
                    // val:50} calls setIntMulVal(2, 50).
                    if (pt == 3) CoreMain.setIntMulVal(id, val);
                    if (pt == 4) CoreMain.setRwMulVal(id, val);
                }
            }
        } catch (Throwable throwable) {

        }

    }

    /**
     * The whole body of a successful response replaces the stored config data; an error status
     * keeps the stored data. A null body throws inside the try and is logged as "OKHTP2".
     */
    private void downConfig(final String url) {

        try {
            OkHttpClient client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();

            Request request = new Request.Builder().url(url).get().build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override

                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response.isSuccessful()) {
                            String body = response.body().string();
                            UserManager.getInstance().setConfigData(body);
                        }
                    } catch (Throwable throwable) {
                        Bundle param = new Bundle();
                        param.putString("device_id", AppManager.device_id);
                        param.putString("exposion", "OKHTP2");
                        param.putString("exception", throwable.getMessage());
                        CoreMain.logEvent("app_param_error", param);
                    }
                }
            });
        } catch (Throwable throwable) {
            Bundle param = new Bundle();
            param.putString("device_id", AppManager.device_id);
            param.putString("exposion", "OKHTP1");
            param.putString("exception", throwable.getMessage());
            CoreMain.logEvent("app_param_error", param);
        }

    }

    public void getAppInfo() {

    }


    /**
     * Sends the same request as getServerListReflush, but registers no listener.
     */
    public void getServerList() {
        try {
            RequestServerListMessage req = new RequestServerListMessage();
            req.m_appId = GloableConst.m_appid;
            req.m_chId = GloableConst.m_cid;
            req.m_deviceId = CryptoManager.getMD5(AppManager.device_id);
            req.m_version = GloableConst.m_version;
            SendMsg(req);
        } catch (Throwable throwable) {

        }
    }

    public void getServerListReflush(Handler.Callback ca) {
        try {
            // Replaces any listener still waiting, so only the most recent one is kept.
            m_serverCall = ca;
            RequestServerListMessage req = new RequestServerListMessage();
            req.m_appId = GloableConst.m_appid;
            req.m_chId = GloableConst.m_cid;
            req.m_deviceId = CryptoManager.getMD5(AppManager.device_id);
            req.m_version = GloableConst.m_version;
            SendMsg(req);

        } catch (Throwable throwable) {

        }
    }

    public void serverListCallBack(ResponseServerListMessage msg) {
        // Stores the list and the recommended node on the OkHttp thread, before the listener is
        // posted. A listener that reads UserManager therefore sees the new data.
        UserManager.getInstance().setServerList(msg.m_nodeList, msg.m_tjnode);

        try {
            // Posting to the main looper makes the listener run on the UI thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (m_serverCall != null) {
                            // An empty Message serves only as a notification. Clearing
                            // m_serverCall before the call makes it fire once, and any
                            // server-list reply, including the one from Init, consumes it; a
                            // callback stored again from inside handleMessage waits for the next.
                            Message msg = new Message();
                            Handler.Callback callback = m_serverCall;
                            m_serverCall = null;
                            callback.handleMessage(msg);
                        }
                    } catch (Throwable throwable) {

                    }

                }
            });
        } catch (Throwable throwable) {

        }
    }
}
