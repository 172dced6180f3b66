// Stand-in for the OpenVPN engine (de.blinkt.openvpn, a device-level engine): one remote of a
// profile.
package de.blinkt.openvpn.core;

public class Connection {
    public String mServerName;
    public String mServerPort;
}
