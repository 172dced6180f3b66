// Stand-in for the OpenVPN engine (de.blinkt.openvpn, a device-level engine): the connection
// levels that the app reads.
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED
}
