// Stand-in for the OpenVPN engine (de.blinkt.openvpn, a device-level engine): instead of a tunnel
// it opens a plain TCP connection to the profile's first remote on one background thread,
// reports connected / not connected from it, and once a second reports the bytes really read
// and written on it.
package de.blinkt.openvpn.core;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import de.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper {

    private static Socket m_socket = null;

    /**
     * Replaces any earlier connection without reporting it closed.
     */
    public static void startOpenVpn(VpnProfile profile, Context context) {
        final Connection connection = profile.mConnections[0];
        final Socket socket = new Socket();
        synchronized (VPNLaunchHelper.class) {
            closeQuietly(m_socket);
            m_socket = socket;
        }
        VpnStatus.updateStateString("CONNECTING", "", 0, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection(socket, connection);
            }
        }, "openvpn-standin").start();
    }

    public static void stopOpenVpn() {
        Socket socket;
        synchronized (VPNLaunchHelper.class) {
            socket = m_socket;
            m_socket = null;
        }
        closeQuietly(socket);
        VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    private static boolean isCurrent(Socket socket) {
        synchronized (VPNLaunchHelper.class) {
            return m_socket == socket;
        }
    }

    private static void runConnection(Socket socket, Connection connection) {
        long in = 0;
        long out = 0;
        try {
            socket.connect(new InetSocketAddress(connection.mServerName, Integer.parseInt(connection.mServerPort)), 3000);
            if (!isCurrent(socket)) {
                return;
            }
            VpnStatus.updateStateString("CONNECTED", "", 0, ConnectionStatus.LEVEL_CONNECTED);
            InputStream is = socket.getInputStream();
            OutputStream os = socket.getOutputStream();
            byte[] buf = new byte[4096];
            byte[] chunk = new byte[64];
            while (true) {
                long end = System.currentTimeMillis() + 1000;
                os.write(chunk);
                os.flush();
                out += chunk.length;
                // Read whatever comes until the second is over; -1 means the peer closed.
                long left;
                while ((left = end - System.currentTimeMillis()) > 0) {
                    socket.setSoTimeout((int) left);
                    try {
                        int n = is.read(buf);
                        if (n < 0) {
                            return;
                        }
                        in += n;
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                }
                VpnStatus.updateByteCount(in, out);
            }
        } catch (Throwable throwable) {
            // Unreachable node, bad port, peer reset or stopOpenVpn closing the socket.
        } finally {
            closeQuietly(socket);
            boolean report;
            synchronized (VPNLaunchHelper.class) {
                report = m_socket == socket;
                if (report) {
                    m_socket = null;
                }
            }
            if (report) {
                VpnStatus.updateStateString("NOPROCESS", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED);
            }
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Throwable throwable) {
        }
    }
}
