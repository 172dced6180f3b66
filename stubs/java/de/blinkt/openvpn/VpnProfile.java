// Stand-in for the OpenVPN engine (de.blinkt.openvpn, a device-level engine): a profile is a
// name and its remotes.
package de.blinkt.openvpn;

import de.blinkt.openvpn.core.Connection;

public class VpnProfile {
    public String mName;
    public Connection[] mConnections;

    public VpnProfile(String name) {
        mName = name;
    }
}
