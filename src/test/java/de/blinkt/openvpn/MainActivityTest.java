/*
 * Tests the main screen and holds static helpers that ConnectedActivityTest imports. start()
 * returns the VPN core's static state to a new process's and builds the launcher activity.
 * status() feeds state strings into VpnStatus, and connect() clicks the switch, then builds
 * LaunchVPN and the OpenVPNService it starts. The main looper is paused, so idle() moves its
 * clock, and Thread.sleep is used only where the app reads wall-clock time.
 */
package de.blinkt.openvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import de.blinkt.openvpn.activities.*;
import de.blinkt.openvpn.core.*;

import dev.welrerel.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The app's start (manifest Application and launcher), the VPN core's state fresh as in a new process. */
    static MainActivity start() throws Exception {
        // Listener lists left by activities of earlier tests are emptied in place, and the active
        // profile is set to null. The name starting with a picks ProfileManager and the other two
        // pick VpnStatus; all three are read with a null receiver, so they must be static.
        for (String name : new String[]{"stateListeners", "byteCountListeners", "activeProfile"}) {
            Field f = (name.startsWith("a") ? ProfileManager.class : VpnStatus.class).getDeclaredField(name);
            f.setAccessible(true);
            if (f.get(null) instanceof List) ((List<?>) f.get(null)).clear(); else f.set(null, null);
        }
        VpnStatus.setConnectedVPN(null);
        // Reports the status of a core with no running process, so the screen starts as Not
        // connected.
        status("No process running.");
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof OpenVpnApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    static void status(String text) {
        // Every status is posted at LEVEL_START with an empty message, so the app is driven by the
        // state text alone.
        VpnStatus.updateStateString(text, "", 0, ConnectionStatus.LEVEL_START, null);
    }

    static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs each task that falls due; no
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void assertFlag(int flag, View image) {
        assertEquals(flag, shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId());
    }

    /** Activities of this class started since the last call (all started ones are taken). */
    static List<Intent> started(Class<?> screen) {
        List<Intent> found = new ArrayList<>();
        // Pulls started intents until the queue returns null. Intents for other classes, or with
        // no component, are dropped, so a later call cannot see them.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) found.add(i);
        }
        return found;
    }

    static Intent only(Class<?> screen) {
        List<Intent> found = started(screen);
        assertEquals(screen.getSimpleName(), 1, found.size());
        return found.get(0);
    }

    static String profileName(Intent launchVpn) {
        return ProfileManager.get(null, launchVpn.getStringExtra(LaunchVPN.EXTRA_KEY)).name;
    }

    /** LaunchVPN runs and starts the OpenVPNService walk. */
    static ServiceController<?> launch(Intent launchVpn) {
        Robolectric.buildActivity(LaunchVPN.class, launchVpn).create();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Builds the service from the intent LaunchVPN started and delivers one start command with
        // flags 0 and start id 1. The controller is returned so a test can destroy the service.
        return Robolectric.buildService(OpenVPNService.class, service).create().startCommand(0, 1);
    }

    static ServiceController<?> connect(MainActivity a) {
        a.findViewById(R.id.connectSwitch).performClick();
        return launch(only(LaunchVPN.class));
    }

    @Test
    public void startShowsDefaultServerNotConnected() throws Exception {
        View v = start().getWindow().getDecorView();
        assertEquals("Not connected", text(v, R.id.statusText));
        assertEquals("Germany", text(v, R.id.serverName));
        assertFlag(R.drawable.flag_de, v.findViewById(R.id.serverFlag));
        assertEquals(View.GONE, v.findViewById(R.id.statsLayout).getVisibility());
        assertEquals("VPN 1.2.23", text(v, R.id.versionText));
        assertEquals(0, ((ViewGroup) v.findViewById(R.id.adContainer)).getChildCount()); // no ad config: no banner
        idle(1400);
        assertEquals(View.VISIBLE, v.findViewById(R.id.loadingView).getVisibility());
        idle(100);
        assertEquals(View.GONE, v.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void connectWalksToConnectedAndOpensConnectedScreenOnce() throws Exception {
        MainActivity a = start();
        View v = a.getWindow().getDecorView();
        connect(a);
        idle(300);
        assertEquals("Connecting", text(v, R.id.statusText));
        idle(1200);
        assertEquals("Connected", text(v, R.id.statusText));
        assertEquals("Germany", text(v, R.id.connectedServerName));
        assertFlag(R.drawable.flag_de, v.findViewById(R.id.connectedServerFlag));
        assertEquals(View.VISIBLE, v.findViewById(R.id.statsLayout).getVisibility());
        // The latest dialog is the one opened on connecting; 2500 ms later it has closed without
        // any tap in this test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        idle(1000);
        String timer = text(v, R.id.timerText);
        idle(1500);
        assertEquals("0 bit/s", text(v, R.id.downloadText));
        assertFalse(dialog.isShowing());
        Thread.sleep(1000); // the timer counts wall-clock time
        idle(1000);
        // Timer texts are zero-padded HH:MM:SS of fixed width, so string order matches time order,
        // and a greater text means the clock moved on.
        assertTrue(text(v, R.id.timerText).compareTo(timer) > 0);
        // started() drains every activity started since launch, so this proves the connected
        // screen was opened only once over the whole walk.
        assertEquals(1, started(ConnectedActivity.class).size());
    }

    @Test
    public void disconnectStopsVpnAndFreezesTimer() throws Exception {
        MainActivity a = start();
        View v = a.getWindow().getDecorView();
        ServiceController<?> vpn = connect(a);
        idle(4000);
        a.findViewById(R.id.connectSwitch).performClick();
        // The second click starts DisconnectVPN; building it shows its confirm dialog, whose
        // positive button asks for the disconnect.
        Robolectric.buildActivity(DisconnectVPN.class, only(DisconnectVPN.class)).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(OpenVPNService.class.getName(), stop.getComponent().getClassName());
        // The stop is only recorded, so destroying the controller is what runs the service's
        // shutdown.
        vpn.destroy();
        idle(100);
        assertEquals("Not connected", text(v, R.id.statusText));
        assertEquals(View.GONE, v.findViewById(R.id.statsLayout).getVisibility());
        assertEquals("00:00:00", text(v, R.id.timerText));
        // Both real time and looper time pass and the timer still reads zero, so it has stopped
        // and was not just reset once.
        Thread.sleep(1000);
        idle(2000);
        assertEquals("00:00:00", text(v, R.id.timerText));
    }

    @Test
    public void failedStatusesRetryAnotherServer() throws Exception {
        MainActivity a = start();
        View v = a.getWindow().getDecorView();
        a.findViewById(R.id.connectSwitch).performClick();
        // Takes the first launch without building it, so no service runs and every status below
        // comes from status().
        only(LaunchVPN.class);
        for (int i = 0; i < 20; i++) { // getNext is random: 20 rounds meet the server to skip about 5 times
            String last = ProfileManager.getActiveProfile(a).name;
            status("AUTH_FAILED: auth-failure");
            // An AUTH_FAILED status starts a new LaunchVPN at once, with no idle, and names a
            // profile other than the one active before.
            assertNotEquals(last, profileName(only(LaunchVPN.class)));
        }
        String[] texts = {"Waiting for user permission to use VPN API", "Authenticating", "Building configuration\u2026",
                "Waiting for server reply", "Reconnecting: tls-error", "Waiting 5 seconds between connection attempt"};
        int[] retryMs = {0, 0, 3500, 3000, 2500, 2500}; // 0: no retry
        for (int i = 0; i < texts.length; i++) {
            String last = ProfileManager.getActiveProfile(a).name;
            status(texts[i]);
            assertEquals(texts[i], "Connecting", text(v, R.id.statusText));
            // For example, with Building configuration the looper runs 3490 ms with no launch, and
            // 10 ms more brings one with another profile. The first two texts, marked 0, see no
            // launch within 4000 ms.
            idle(retryMs[i] > 0 ? retryMs[i] - 10 : 4000);
            assertEquals(texts[i], 0, started(LaunchVPN.class).size());
            if (retryMs[i] > 0) {
                idle(10);
                assertNotEquals(texts[i], last, profileName(only(LaunchVPN.class)));
            }
        }
        status("Waiting for server reply"); // a retry needs the status to hold until its delay ends
        idle(1000);
        status("Authenticating");
        idle(3000);
        // Waiting for server reply alone retries after 3000 ms, yet none comes in 4000 ms, because
        // Authenticating replaced it after 1000 ms.
        assertEquals(0, started(LaunchVPN.class).size());
        status("Assigning IP addresses"); // retries when the process is gone a second later
        idle(500);
        status("No process running.");
        // No process running. turns the screen to Not connected at once, and the retry follows 500
        // ms later, one second after Assigning IP addresses.
        assertEquals("Not connected", text(v, R.id.statusText));
        idle(500);
        only(LaunchVPN.class);
    }

    @Test
    public void timerAndByteCountTexts() throws Exception {
        MainActivity a = start();
        View v = a.getWindow().getDecorView();
        VpnStatus.setConnectedVPN("uuid");
        VpnStatus.updateStateString("Connected", "", 0, ConnectionStatus.LEVEL_CONNECTED, null);
        // 3,725,100 ms ago is 3725.1 s, which shows as 01:02:05 once the broadcast is handled.
        long since = System.currentTimeMillis() - 3_725_100;
        a.sendBroadcast(new Intent("sConnectTime").setPackage(a.getPackageName()).putExtra("duration", since));
        idle(1000);
        assertEquals("01:02:05", text(v, R.id.timerText));
        // totals in, out; shown: half the change since the last count, in bits per second
        String[][] counts = {{"200", "2500", "800 bit/s", "10.0 kbit/s"}, {"450", "2502500", "1.0 kbit/s", "10.0 Mbit/s"},
                {"3000000450", "2502500", "12.0 Gbit/s", "0 bit/s"}};
        // For example, with previous totals of zero, 200 × 8 / 2 = 800 bit/s in and 2500 × 8 / 2 =
        // 10.0 kbit/s out. Changes of 250 and 2,500,000 bytes give 1.0 kbit/s and 10.0 Mbit/s. A
        // change of 3,000,000,000 bytes gives 12.0 Gbit/s, and an unchanged total gives 0 bit/s.
        for (String[] c : counts) {
            VpnStatus.updateByteCount(Long.parseLong(c[0]), Long.parseLong(c[1]));
            assertEquals(c[2], text(v, R.id.downloadText));
            assertEquals(c[3], text(v, R.id.uploadText));
        }
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() throws Exception {
        MainActivity a = start();
        DrawerLayout drawer = a.findViewById(R.id.content);
        Menu menu = ((NavigationView) a.findViewById(R.id.navigationView)).getMenu();
        int[] items = {R.id.fan, R.id.cpu, R.id.battery, R.id.cleaner, R.id.ip, R.id.speed, R.id.language, R.id.donate, R.id.about};
        Class<?>[] screens = {CoolerActivity.class, OptimizerActivity.class, BatterySaverActivity.class, CleanerActivity.class,
                IpInfoActivity.class, SpeedTestActivity.class, LanguageActivity.class, null, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            a.findViewById(R.id.menuButton).performClick();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            menu.performIdentifierAction(items[i], 0);
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // The donate item, paired with null, must start no activity; every other item must
            // start exactly its screen.
            if (screens[i] == null) assertNull(shadowOf(a).getNextStartedActivity()); else only(screens[i]);
        }
    }

    private static void settle(DrawerLayout drawer) {
        // 60 steps of 16 ms give the drawer about a second of looper time. computeScroll is called
        // by hand at each step so the drawer's settle animation moves on.
        for (int i = 0; i < 60; i++) {
            idle(16);
            drawer.computeScroll();
        }
    }
}
