/*
 * Checks what the app start stores after talking to the test backend: the saved token, all six
 * nodes, and the recommended node as the selected country, city and port. It also checks that the
 * config points at the local host and that the user's country is set.
 */
package com.privolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.privolin.app.lib.manager.DataManager;
import com.privolin.app.vpro.MyApplication;
import com.privolin.app.vpro.data.UserInfo;

import org.junit.Test;

public class AppStartTest extends AppTest {

    @Test
    public void startLogsInAndStoresServerListAndConfig() {
        UserInfo info = awaitStart();
        assertEquals(info.m_Token, DataManager.getToken(MyApplication.mMyApplication));
        assertEquals(6, info.m_serverList.size());
        // the recommended node (free, lowest latency) becomes the selection
        assertEquals("US", info.m_selectCountryName);
        assertEquals("Chicago", info.m_selectCityName);
        assertEquals(info.m_port, DataManager.getServerPort(MyApplication.mMyApplication));
        // The stored port must belong to a Chicago node in the list. The two are compared as text
        // because a node's port is a number.
        assertTrue(info.m_serverList.stream().anyMatch(n -> n.m_region.equals("Chicago") && info.m_port.equals("" + n.m_port)));
        assertTrue(info.m_configData.contains("remote 127.0.0.1"));
        assertEquals("US", info.m_Contry);
    }
}
