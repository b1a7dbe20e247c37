/*
 * Robolectric tests of what MainActivity shows when it starts: an update dialog driven by stored
 * latestVersion and updateMessage settings, and a banner and interstitial driven by an AdConfig
 * stored as JSON. start builds the activity and idles the main looper 100 ms so posted start-up
 * work runs. showInterstitialThen hands VpnHelper a callback that sets a flag, so a test can tell
 * whether the action ran at once or only after the ad closed.
 */
package de.blinkt.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.mopub.mobileads.BannerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import de.blinkt.openvpn.activities.MainActivity;
import de.blinkt.openvpn.database.AdConfigUtil;
import de.blinkt.openvpn.model.ads.AdConfig;
import dev.welrerel.vpn.R;

/** The update dialog and the ads at the main screen's start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndAdsTest {

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void updateDialogShowsOnlyForANewerVersion() {
        AdConfigUtil.putSetting(OpenVpnApp.instance, "latestVersion", "23");
        start();
        assertNull(ShadowDialog.getLatestDialog());

        AdConfigUtil.putSetting(OpenVpnApp.instance, "latestVersion", "24");
        AdConfigUtil.putSetting(OpenVpnApp.instance, "updateMessage", "Faster servers");
        // Each button is tried on a fresh activity; every one must dismiss the dialog, and only
        // Update may start an activity, a view intent for the store page.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            MainActivity activity = start();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Update available", text(dialog, androidx.appcompat.R.id.alertTitle));
            assertEquals("Faster servers", text(dialog, android.R.id.message));
            assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            assertEquals("Remind me later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
            dialog.getButton(button).performClick();
            // Idling lets the dismissal and any click work posted to the main looper run before
            // the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            // getNextStartedActivity gives null when nothing was started.
            Intent store = shadowOf(activity).getNextStartedActivity();
            if (button == DialogInterface.BUTTON_POSITIVE) {
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                assertEquals("market://details?id=dev.welrerel.vpn", store.getDataString());
            } else {
                assertNull(store);
            }
        }
    }

    private static boolean[] showInterstitialThen(MainActivity activity) {
        boolean[] ran = {false};
        VpnHelper.getInstance(activity).showInterstitialThen(activity, () -> ran[0] = true);
        return ran;
    }

    @Test
    public void enabledAdsShowTheBannerAndTheInterstitialBeforeTheAction() {
        AdConfig config = new AdConfig();
        // All three flags are set to 1; the next test stores a config with adsEnabled left at its
        // default and sees neither ad.
        config.adsEnabled = config.bannerEnabled = config.interstitialEnabled = 1;
        AdConfigUtil.putSetting(OpenVpnApp.instance, j.a.a.a.a(-926900019320737380L), new Gson().toJson(config));
        MainActivity activity = start();
        ViewGroup container = activity.findViewById(R.id.adContainer);
        assertTrue(container.getChildAt(0) instanceof BannerAdView);

        // The callback must wait while the interstitial dialog shows, then run once it is
        // dismissed and the looper idles, with the helper's interstitialShowing flag cleared
        // afterwards.
        boolean[] ran = showInterstitialThen(activity);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertFalse(ran[0]);
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
        assertFalse(VpnHelper.getInstance(activity).interstitialShowing);
    }

    @Test
    public void disabledOrMissingAdsShowNothingAndRunTheActionAtOnce() {
        // Round 0 stores no config; round 1 stores one with adsEnabled left at its default. Both
        // must give no banner, run the action at once and open no dialog.
        for (int stored = 0; stored < 2; stored++) {
            if (stored == 1) {
                AdConfig config = new AdConfig();
                config.bannerEnabled = config.interstitialEnabled = 1;
                AdConfigUtil.putSetting(OpenVpnApp.instance, j.a.a.a.a(-926900019320737380L), new Gson().toJson(config));
            }
            MainActivity activity = start();
            assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adContainer)).getChildCount());
            // The flag is read right after the call, with no idling, so true means the action ran
            // synchronously.
            assertTrue(showInterstitialThen(activity)[0]);
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
