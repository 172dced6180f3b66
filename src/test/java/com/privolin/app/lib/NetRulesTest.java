/*
 * Tests the message layer and the managers that act on replies. It covers how the reply envelope
 * is parsed by status and action id, and the signature a request carries. It also covers how
 * NetManager's dispatch stores login, logic and server-list replies and calls a refresh callback,
 * and how unlock groups are kept as one dash-joined string. The dispatch test waits for the app's
 * own start first.
 */
package com.privolin.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import com.privolin.app.AppTest;
import com.privolin.app.lib.manager.DataManager;
import com.privolin.app.lib.manager.NetManager;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.lib.net.Msg.RequestMessageBase;
import com.privolin.app.lib.net.Msg.ResponseLoginMessage;
import com.privolin.app.lib.net.Msg.ResponseMessageBase;
import com.privolin.app.lib.net.Msg.ResponseSLogicMessage;
import com.privolin.app.lib.net.Msg.ResponseServerListMessage;
import com.privolin.app.vpro.MyApplication;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class NetRulesTest extends AppTest {

    /**
     * Builds the envelope the parser reads: ret holds the status, actionId names the message type,
     * and data holds the payload as a JSON string rather than a nested object.
     */
    private static String reply(int ret, String actionId, String data) throws Exception {
        return new JSONObject().put("ret", ret).put("actionId", actionId).put("data", data).toString();
    }

    /**
     * A single complete node record, used both as a list entry and as the recommended node.
     */
    private static final String NODE = "{\"id\":9,\"country\":\"NO\",\"region\":\"Oslo\",\"ip\":\"10.0.0.9\","
            + "\"port\":1194,\"type\":1,\"useage\":5,\"latency\":40}";

    @Test
    public void responseParsing() throws Exception {
        // Null comes back in three cases: a non-200 status, an action id with no message type, and
        // text that is not JSON.
        assertNull(ResponseMessageBase.getResponseByStr(reply(500, "20001", "{}")));
        assertNull(ResponseMessageBase.getResponseByStr(reply(200, "20099", "{}")));
        assertNull(ResponseMessageBase.getResponseByStr("not json"));
        // a missing required field stops the parse there: fields after it stay unset
        ResponseLoginMessage login = (ResponseLoginMessage) ResponseMessageBase.getResponseByStr(
                reply(200, "20001", "{\"id\":7,\"vip\":0,\"country\":\"NO\",\"city\":\"Oslo\",\"ip\":\"x\"}"));
        assertEquals(7, login.m_userId);
        assertNull(login.m_token);
        // Country is in the payload but stays null, because it is read after the missing token.
        assertNull(login.m_country);
        ResponseServerListMessage list = (ResponseServerListMessage) ResponseMessageBase.getResponseByStr(
                reply(200, "20007", "{\"nodes\":[" + NODE + "]}"));
        assertEquals(1, list.m_nodeList.size());
        // The recommend field is absent, so no recommended node is set even though the list itself
        // parses.
        assertNull(list.m_tjnode);
        ResponseSLogicMessage logic = (ResponseSLogicMessage) ResponseMessageBase.getResponseByStr(
                reply(200, "30001", "{\"countryMulVals\":3}"));
        assertEquals(3, logic.m_coutryMulVal);
        // A missing adMulVals leaves an empty list rather than null.
        assertTrue(logic.m_adPtList.isEmpty());
    }

    @Test
    public void requestsCarryTheirSignature() throws Exception {
        RequestMessageBase req = new RequestMessageBase();
        req.setData("{\"appId\":1}");
        JSONObject sent = new JSONObject(req.getToJsonStr());
        // The sign is 32 characters long and matches what getSign returns, so the JSON carries the
        // value computed on the object.
        assertEquals(32, sent.getString("sign").length());
        assertEquals(req.getSign(), sent.getString("sign"));
    }

    @Test
    public void dispatchStoresRepliesAndCallsTheRefreshCallbackOnce() throws Exception {
        // Waiting for the start first keeps the start's own replies from arriving mid-test and
        // overwriting the values checked below.
        awaitStart();
        NetManager net = NetManager.getInstance();
        // A login reply with an empty downloadUrl updates only the saved token and the user's
        // country.
        net.receiveMsg(reply(200, "20001", "{\"id\":1,\"token\":\"tk\",\"vip\":0,\"country\":\"NO\","
                + "\"city\":\"Oslo\",\"ip\":\"x\",\"downloadUrl\":\"\"}"));
        assertEquals("tk", DataManager.getToken(MyApplication.mMyApplication));
        assertEquals("NO", UserManager.getInstance().m_UserInfo.m_Contry);
        net.receiveMsg(reply(200, "30001", "{\"countryMulVals\":4,\"adMulVals\":[]}"));
        assertEquals(4, DataManager.getCoutryMulVal(MyApplication.mMyApplication));

        // a config URL answering with an error status keeps the stored config
        UserManager.getInstance().setConfigData("kept");
        // downloadUrl now points at /missing on the test backend, and the sleep gives that fetch
        // time to finish with its error.
        net.receiveMsg(reply(200, "20001", "{\"id\":1,\"token\":\"tk\",\"vip\":0,\"country\":\"NO\","
                + "\"city\":\"Oslo\",\"ip\":\"x\",\"downloadUrl\":\"" + System.getProperty("swiftvpn.backend") + "/missing\"}"));
        Thread.sleep(1500);
        assertEquals("kept", UserManager.getInstance().m_UserInfo.m_configData);

        // a callback that asks again from inside its call is called for the next reply too
        AtomicInteger calls = new AtomicInteger();
        // The one-element array lets the lambda refer to itself when it registers again.
        Handler.Callback[] again = new Handler.Callback[1];
        again[0] = msg -> {
            // The callback registers itself again on its first call only. Returning false leaves
            // the message unconsumed.
            if (calls.incrementAndGet() == 1) net.getServerListReflush(again[0]);
            return false;
        };
        net.getServerListReflush(again[0]);
        // Waits for the second call that the re-registration brings about.
        waitFor(() -> calls.get() == 2);
        net.receiveMsg(reply(200, "20007", "{\"nodes\":[" + NODE + "],\"recommend\":" + NODE + "}"));
        waitFor(() -> UserManager.getInstance().m_UserInfo.m_serverList.size() == 1);
        // The later server-list reply leaves the count at 2, so no registration was left to call.
        assertEquals(2, calls.get());
        // The recommended Oslo node becomes the selection, stored both in preferences and as the
        // selected city.
        assertEquals("10.0.0.9", DataManager.getServerIp(MyApplication.mMyApplication));
        assertEquals("Oslo", UserManager.getInstance().m_UserInfo.m_selectCityName);
    }

    @Test
    public void unlockListJoinsGroupsOnce() {
        UserManager user = UserManager.getInstance();
        // Each new group is appended after a dash, and the repeated JP adds nothing.
        user.addUnlockList("JP");
        user.addUnlockList("DK");
        user.addUnlockList("JP");
        assertEquals("-JP-DK", DataManager.getUnLockList(MyApplication.mMyApplication));
        assertTrue(user.isServerUnLock("DK"));
        // whole entries only: a part of a stored group is a group of its own
        assertFalse(user.isServerUnLock("J"));
        // D is appended even though DK is stored, because matching works on whole entries.
        user.addUnlockList("D");
        assertEquals("-JP-DK-D", DataManager.getUnLockList(MyApplication.mMyApplication));
    }
}
