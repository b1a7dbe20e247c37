/*
 * Drives the app to a connected state with MainActivityTest's helpers, then builds the one
 * ConnectedActivity that the walk started. It checks that screen's server name, host, flag and
 * latency text, what the two star ratings start, and the exit button. The active profile's first
 * host is changed before the screen is built, so the screen shows the changed host.
 */
package de.blinkt.openvpn;

import static de.blinkt.openvpn.MainActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;

import de.blinkt.openvpn.activities.ConnectedActivity;
import de.blinkt.openvpn.core.ProfileManager;

import dev.welrerel.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ConnectedActivityTest {

    @Test
    public void showsProfileAndLatencyRatesAndExits() throws Exception {
        connect(start());
        idle(1500);
        // The .invalid top-level name is reserved and never resolves, so the ping never gets a
        // time to show.
        ProfileManager.getActiveProfile(RuntimeEnvironment.getApplication()).remoteServers[0].host = "nonexistent.invalid";
        ConnectedActivity a = Robolectric.buildActivity(ConnectedActivity.class, only(ConnectedActivity.class)).setup().get();
        View v = a.getWindow().getDecorView();
        assertEquals("Germany", text(v, R.id.serverNameText));
        assertEquals("nonexistent.invalid", text(v, R.id.serverIpText));
        assertFlag(R.drawable.flag_de, v.findViewById(R.id.flagImage));
        // Waits up to 200 rounds, each with 50 ms of real sleep and 50 ms of looper time, for the
        // latency text to settle on its ms suffix.
        for (int t = 0; t < 200 && !text(v, R.id.latencyText).endsWith(" ms"); t++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals("Latency - ms", text(v, R.id.latencyText)); // no ping time

        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        RatingBar rating = v.findViewById(R.id.ratingBar);
        rating.setRating(4);
        Intent store = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=dev.welrerel.vpn", store.getDataString());

        ResolveInfo mailApp = new ResolveInfo(); // a mail app on the device
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        // Registers an activity that answers a mailto: SENDTO intent, so the 3-star rating below
        // finds a mail app to start.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        rating.setRating(3);
        Intent mail = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        v.findViewById(R.id.exitButton).performClick();
        assertTrue(a.isFinishing());
    }
}
