// Stand-in for the VPN core's service (the tunnel is a device, not available here): it opens no
// tunnel. It walks the status texts of a connection on the main looper, then reports the app's
// own traffic counts every two seconds (MainActivity halves each change into a rate) until it is stopped.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import androidx.preference.PreferenceManager;

import de.blinkt.openvpn.LaunchVPN;

import java.util.Locale;

public class OpenVPNService extends Service {
    private static final long STEP_MS = 300;
    private static final long TICK_MS = 2000;

    private static final String[] STEPS = {"Building configuration\u2026", "Waiting for server reply",
            "Authenticating", "Getting client configuration", "Assigning IP addresses"};
    private static final ConnectionStatus[] LEVELS = {ConnectionStatus.LEVEL_START,
            ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED,
            ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED};

    /** The latest answer to a challenge, given through CredentialsDialog. */
    static volatile String crResponse;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long connectTime;
    private long baseRx;
    private long baseTx;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacksAndMessages(null);
        String uuid = intent == null ? null : intent.getStringExtra(LaunchVPN.EXTRA_KEY);
        for (int i = 0; i < STEPS.length; i++) {
            final int step = i;
            handler.postDelayed(() -> VpnStatus.updateStateString(STEPS[step], "", 0, LEVELS[step], null), STEP_MS * i);
        }
        handler.postDelayed(() -> onConnected(uuid), STEP_MS * STEPS.length);
        return START_NOT_STICKY;
    }

    private void onConnected(String uuid) {
        connectTime = System.currentTimeMillis();
        baseRx = uidBytes(true);
        baseTx = uidBytes(false);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("mConnecttime", connectTime).apply();
        VpnStatus.setConnectedVPN(uuid);
        VpnStatus.updateStateString("Connected", "", 0, ConnectionStatus.LEVEL_CONNECTED, null);
        sendConnectTime();
        handler.postDelayed(this::tick, TICK_MS);
    }

    /** Reports the bytes this app moved since the connection came up. */
    private void tick() {
        VpnStatus.updateByteCount(Math.max(0, uidBytes(true) - baseRx), Math.max(0, uidBytes(false) - baseTx));
        sendConnectTime();
        handler.postDelayed(this::tick, TICK_MS);
    }

    private static long uidBytes(boolean rx) {
        int uid = Process.myUid();
        return Math.max(0, rx ? TrafficStats.getUidRxBytes(uid) : TrafficStats.getUidTxBytes(uid));
    }

    private void sendConnectTime() {
        sendBroadcast(new Intent("sConnectTime").setPackage(getPackageName()).putExtra("duration", connectTime));
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        VpnStatus.setConnectedVPN(null);
        VpnStatus.updateStateString("No process running.", "", 0, ConnectionStatus.LEVEL_NOTCONNECTED, null);
        super.onDestroy();
    }

    /** Takes the answer to a challenge and goes on authenticating. */
    public static void sendCRResponse(String response) {
        crResponse = response;
        VpnStatus.updateStateString("Authenticating", "", 0, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED, null);
    }

    /**
     * Bytes as B/kB/MB/GB (base 1024), or with speed as bits per second (bytes * 8, base 1000).
     * Below one unit the whole number is shown ("0 B", "800 bit/s"), above it one decimal.
     */
    public static String humanReadableByteCount(long bytes, boolean speed, Resources res) {
        String[] units = speed ? new String[]{"bit/s", "kbit/s", "Mbit/s", "Gbit/s"} : new String[]{"B", "kB", "MB", "GB"};
        long value = speed ? bytes * 8 : bytes;
        int base = speed ? 1000 : 1024;
        if (value < base) return value + " " + units[0];
        double scaled = value;
        int exp = 0;
        while (scaled >= base && exp < units.length - 1) {
            scaled /= base;
            exp++;
        }
        return String.format(Locale.getDefault(), "%.1f %s", scaled, units[exp]);
    }
}
