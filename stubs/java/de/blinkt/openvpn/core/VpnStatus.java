// Stand-in for the OpenVPN engine (de.blinkt.openvpn, a device-level engine): hands the state
// and the byte counts of the connection to the listeners, on the reporting thread.
package de.blinkt.openvpn.core;

import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);
    }

    private static final CopyOnWriteArrayList<ByteCountListener> m_byteListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<StateListener> m_stateListeners = new CopyOnWriteArrayList<>();
    private static String m_lastState = "NOPROCESS";
    private static String m_lastMsg = "";
    private static int m_lastResId = 0;
    private static ConnectionStatus m_lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static long m_lastIn = 0;
    private static long m_lastOut = 0;

    public static void addByteCountListener(ByteCountListener listener) {
        m_byteListeners.addIfAbsent(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        m_byteListeners.remove(listener);
    }

    /**
     * A new listener is told the current state at once, so a screen opened later knows it.
     */
    public static void addStateListener(StateListener listener) {
        if (m_stateListeners.addIfAbsent(listener)) {
            String state, msg;
            int resId;
            ConnectionStatus level;
            synchronized (VpnStatus.class) {
                state = m_lastState;
                msg = m_lastMsg;
                resId = m_lastResId;
                level = m_lastLevel;
            }
            listener.updateState(state, msg, resId, level);
        }
    }

    public static void removeStateListener(StateListener listener) {
        m_stateListeners.remove(listener);
    }

    public static void updateStateString(String state, String msg, int resid, ConnectionStatus level) {
        synchronized (VpnStatus.class) {
            m_lastState = state;
            m_lastMsg = msg;
            m_lastResId = resid;
            m_lastLevel = level;
        }
        for (StateListener listener : m_stateListeners) {
            listener.updateState(state, msg, resid, level);
        }
    }

    /**
     * Takes the totals of the connection. Totals below the previous ones mean a new connection,
     * whose totals are then the differences.
     */
    public static void updateByteCount(long in, long out) {
        long diffIn, diffOut;
        synchronized (VpnStatus.class) {
            diffIn = in >= m_lastIn ? in - m_lastIn : in;
            diffOut = out >= m_lastOut ? out - m_lastOut : out;
            m_lastIn = in;
            m_lastOut = out;
        }
        for (ByteCountListener listener : m_byteListeners) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }
}
