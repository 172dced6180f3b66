/*
 * Checks ConsccActivity's report screen once the app's start has finished: the location line, the
 * selected node's name and flag, and the download and upload rates worked out from VpnStatus byte
 * counts.
 */
package com.privolin.app.vpro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.widget.ImageView;
import android.widget.TextView;

import com.privolin.app.AppTest;
import com.privolin.app.lib.manager.UserManager;
import com.privolin.app.lib.net.Data.ServerListInfo;
import com.privolin.app.vpro.data.UserInfo;
import com.privolin.swiftvpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.blinkt.openvpn.core.VpnStatus;

public class ReportTest extends AppTest {

    private static String text(ConsccActivity report, int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    @Test
    public void reportShowsLocationAndFlag() {
        // The first UK node from the loaded list is saved as the selection before the activity is
        // built, since the screen reads the selection when it is created.
        UserInfo info = awaitStart();
        ServerListInfo uk = info.m_serverList.stream().filter(n -> n.m_country.equals("UK")).findFirst().get();
        UserManager.getInstance().setSltCountryName(uk.m_country);
        UserManager.getInstance().setSltCityName(uk.m_region);
        ConsccActivity report = Robolectric.buildActivity(ConsccActivity.class).setup().get();
        assertEquals(info.m_Contry, text(report, R.id.report_lolcoutrytxt));
        assertEquals(uk.m_country + " " + uk.m_region, text(report, R.id.report_citynametxt));
        // Drawables loaded from the same resource share a ConstantState, so assertSame proves the
        // uk flag is shown and assertNotSame rules out the us flag.
        Object flag = ((ImageView) report.findViewById(R.id.report_countryimg)).getDrawable().getConstantState();
        assertSame(report.getResources().getDrawable(R.drawable.uk).getConstantState(), flag);
        assertNotSame(report.getResources().getDrawable(R.drawable.us).getConstantState(), flag);
    }

    @Test
    public void ratesFollowByteCountsInBands() {
        awaitStart();
        ConsccActivity report = Robolectric.buildActivity(ConsccActivity.class).setup().get();
        // Each step adds diffs[i] to the running totals and the rate shows that step's increase:
        // 999 stays in bytes, 1500 shows 1 KB/s with whole units, 1000000 shows 1000 KB/s and
        // 2500000 shows 2 MB/s. Upload gets the same steps in reverse, so it expects shown[]
        // reversed.
        long[] diffs = {999, 1500, 1000000, 2500000};
        String[] shown = {"999 B/s", "1 KB/s", "1000 KB/s", "2 MB/s"};
        long in = 0, out = 0;
        // Both totals start at zero so the first step's increase is exactly diffs[0].
        VpnStatus.updateByteCount(0, 0);
        for (int i = 0; i < diffs.length; i++) {
            in += diffs[i];
            out += diffs[diffs.length - 1 - i];
            VpnStatus.updateByteCount(in, out);
            assertEquals(shown[i], text(report, R.id.report_downspeedtxt));
            assertEquals(shown[diffs.length - 1 - i], text(report, R.id.report_upspeedtxt));
        }
    }
}
