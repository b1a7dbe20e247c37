// Stand-in for the VPN core (not available here): replaces its status hub. It keeps the latest
// status text and level, the connected profile UUID and the byte counts, and tells the registered
// listeners on the caller's thread.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();

    private static String lastState = "No process running.";
    private static String lastMessage = "";
    private static int lastResId;
    private static ConnectionStatus lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static Intent lastIntent;
    private static String connectedUuid;
    private static long lastIn;
    private static long lastOut;

    /**
     * The latest status text: the state, followed by ": message" when a message was given.
     */
    public static synchronized String refreshStatus(Context c) {
        return lastMessage == null || lastMessage.isEmpty() ? lastState : lastState + ": " + lastMessage;
    }

    public static synchronized boolean isConnected() {
        return connectedUuid != null && lastLevel == ConnectionStatus.LEVEL_CONNECTED;
    }

    public static synchronized String getConnectedProfileUUID() {
        return connectedUuid;
    }

    public static void registerStateListener(StateListener l) {
        stateListeners.addIfAbsent(l);
        String state;
        String message;
        int resId;
        ConnectionStatus level;
        Intent intent;
        synchronized (VpnStatus.class) {
            state = lastState;
            message = lastMessage;
            resId = lastResId;
            level = lastLevel;
            intent = lastIntent;
        }
        l.updateState(state, message, resId, level, intent);
    }

    public static void unregisterStateListener(StateListener l) {
        stateListeners.remove(l);
    }

    public static void addByteCountListener(ByteCountListener l) {
        // In this stub a newly added listener gets nothing until the next updateByteCount call.
        // The VPN library's VpnStatus, by contrast, hands a newly added listener the last counts
        // and differences right away.
        byteCountListeners.addIfAbsent(l);
    }

    public static void removeByteCountListener(ByteCountListener l) {
        byteCountListeners.remove(l);
    }

    public static void updateStateString(String state, String msg, int resId, ConnectionStatus level, Intent intent) {
        synchronized (VpnStatus.class) {
            lastState = state;
            lastMessage = msg;
            lastResId = resId;
            lastLevel = level;
            lastIntent = intent;
        }
        for (StateListener l : stateListeners) {
            l.updateState(state, msg, resId, level, intent);
        }
    }

    /**
     * Sets (or with null clears) the connected profile and starts the byte counts afresh.
     */
    public static void setConnectedVPN(String uuid) {
        synchronized (VpnStatus.class) {
            connectedUuid = uuid;
            lastIn = 0;
            lastOut = 0;
        }
        for (StateListener l : stateListeners) {
            l.setConnectedVPN(uuid);
        }
    }

    public static void updateByteCount(long in, long out) {
        long diffIn;
        long diffOut;
        synchronized (VpnStatus.class) {
            diffIn = in - lastIn;
            diffOut = out - lastOut;
            lastIn = in;
            lastOut = out;
        }
        for (ByteCountListener l : byteCountListeners) {
            l.updateByteCount(in, out, diffIn, diffOut);
        }
    }
}
