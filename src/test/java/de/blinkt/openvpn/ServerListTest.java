/*
 * Robolectric tests of the server picker dialog and its ping bar. open taps serverSelector and
 * returns the serverList RecyclerView of whichever ServerListDialog fragment is attached, or null
 * when none is. loaded tells when a row's ping text and flag image have arrived. The first test
 * adds an unresolvable server, checks every row in order, then taps one row to connect and again
 * to disconnect; the second maps ping strings to bar levels.
 */
package de.blinkt.openvpn;

import static de.blinkt.openvpn.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import de.blinkt.openvpn.activities.*;
import de.blinkt.openvpn.database.ServerEntry;
import de.blinkt.openvpn.dialogs.ServerListDialog;

import dev.welrerel.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

    private static RecyclerView open(MainActivity a) {
        a.findViewById(R.id.serverSelector).performClick();
        idle(100);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ServerListDialog) return ((ServerListDialog) f).getDialog().findViewById(R.id.serverList);
        }
        return null;
    }

    /**
     * A row counts as loaded once its ping text ends in " ms" (which "- ms" also does) and its
     * flag holds a drawable that shadowOf reports as created from a resource other than the
     * loading placeholder.
     */
    private static boolean loaded(View row) {
        ImageView flag = row.findViewById(R.id.flagImage);
        return text(row, R.id.pingText).endsWith(" ms") && flag.getDrawable() != null
                && shadowOf(flag.getDrawable()).getCreatedFromResId() != R.drawable.loading;
    }

    @Test
    public void rowsShowServersAndTapConnectsOrDisconnects() throws Exception {
        MainActivity a = start();
        ServerEntry dead = new ServerEntry(); // a host that does not resolve: no ping time
        dead.name = "Unreachable";
        dead.countryCode = "de";
        dead.hostname = "nonexistent.invalid";
        OpenVpnApp.instance.serverDao().insertAll(Collections.singletonList(dead));
        RecyclerView list = open(a);
        String[] names = {"Germany", "United States", "Netherlands", "France", "United Kingdom", "Unreachable"};
        // The rows must match names in order, with the inserted server last.
        assertEquals(names.length, list.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getChildAt(i);
            for (int t = 0; t < 200 && !loaded(row); t++) { // Glide and the ping work on their own threads
                Thread.sleep(50);
                idle(50);
            }
            assertTrue(loaded(row));
            assertEquals(names[i], text(row, R.id.nameText));
        }
        // The unresolvable host still counts as loaded through "- ms", and its bar stays at level
        // 0.
        assertEquals("- ms", text(list.getChildAt(5), R.id.pingText));
        assertEquals(0, list.getChildAt(5).findViewById(R.id.pingLevel).getBackground().getLevel());
        // The tap must close the dialog, so the list is detached; the second tap, on the server
        // now shown as connected, is expected to start DisconnectVPN instead of LaunchVPN.
        list.getChildAt(1).performClick();
        idle(500);
        assertFalse(list.isAttachedToWindow());
        launch(only(LaunchVPN.class));
        idle(1500);
        assertEquals("United States", text(a.getWindow().getDecorView(), R.id.connectedServerName));
        list = open(a);
        list.getChildAt(1).performClick();
        idle(500);
        assertFalse(list.isAttachedToWindow());
        only(DisconnectVPN.class);
    }

    @Test
    public void pingLevelBands() {
        ImageView bar = new ImageView(org.robolectric.RuntimeEnvironment.getApplication());
        bar.setBackgroundResource(R.drawable.ping_level);
        ServerEntry server = new ServerEntry();
        // Each band is checked at both edges: up to 200 ms gives 10000, 201 to 350 gives 6700, 351
        // to 500 gives 3300, above 500 gives 0, as does -1.
        int[][] bands = {{-1, 0}, {0, 10000}, {200, 10000}, {201, 6700}, {350, 6700}, {351, 3300}, {500, 3300}, {501, 0}};
        for (int[] band : bands) { // ping, level; -1: not pinged yet
            server.setPing(String.valueOf(band[0]));
            ServerListDialog.setPingLevel(bar, server);
            assertEquals("ping " + band[0], band[1], bar.getBackground().getLevel());
        }
    }
}
