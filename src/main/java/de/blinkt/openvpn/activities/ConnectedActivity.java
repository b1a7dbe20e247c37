/*
 * Shows the screen after a connection, filled in from the active profile: its name, its country
 * flag, its first remote host and a latency taken from one ping of that host. The ping runs in the
 * background and fills the latency text when it returns, while everything else is set
 * synchronously in onCreate. The rating bar sends four stars or more to the app's store listing
 * and lower ratings to a feedback email. A native ad is attached only when an active profile
 * exists.
 */
package de.blinkt.openvpn.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RatingBar;

import androidx.databinding.DataBindingUtil;

import app.base.ui.activity.BaseActivity;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.OpenVpnApp;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.VpnHelper;
import de.blinkt.openvpn.core.RemoteServer;
import de.blinkt.openvpn.database.ServerEntry;
import de.blinkt.openvpn.databinding.ConnectedActivityBinding;
import de.blinkt.openvpn.utils.AsyncTaskCoroutine;
import de.blinkt.openvpn.utils.FlagUtils;
import de.blinkt.openvpn.utils.LocaleUtils;

import dev.welrerel.vpn.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectedActivity extends BaseActivity {

    private ConnectedActivityBinding binding;
    /**
     * Set to this activity in onCreate. findActiveProfile and getCountryFlag read it, so they must
     * run after that assignment.
     */
    private Context context;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.connected_activity);
        this.binding.setActivity(this);

        context = this;
        // Null when no profile is active, in which case the name, host and flag views keep their
        // layout defaults.
        VpnProfile activeProfile = ProfileManager.getActiveProfile(this);


        if (activeProfile != null) {
            RemoteServer[] remoteServers = activeProfile.remoteServers;

            if (remoteServers != null && remoteServers.length > 0) {

                String host = remoteServers[0].host;
                // Returns at once. The latency text is filled in later, when the background ping
                // finishes.
                pingHost(host);
                // The host is shown only when LocaleUtils.matches accepts it. Otherwise the view
                // is cleared.
                if (new LocaleUtils().matches(host)){
                    this.binding.serverIpText.setText(host);
                }else {
                    this.binding.serverIpText.setText("");
                }


            } else {
                this.binding.serverIpText.setText("");
            }
            this.binding.serverNameText.setText(activeProfile.getName());
            // getCountryFlag returns null when no stored server has this name, and a null drawable
            // clears the image.
            this.binding.flagImage.setImageDrawable(this.getCountryFlag(activeProfile));
        }
        // fromUser is not checked, so a rating set from code also opens the store listing or the
        // email.
        this.binding.ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            onRatingChanged(ratingBar, rating, fromUser);
        });
        showAdIfNeeded();
    }

    /**
     * Gives the profile ProfileManager reports as active for the stored context, or null when none
     * is.
     */
    private VpnProfile findActiveProfile() {
        getProfileManager();
        if (ProfileManager.getActiveProfile(this.context) != null) {
            getProfileManager();
            return ProfileManager.getActiveProfile(this.context);
        }
        return null;
    }

    private ProfileManager getProfileManager() {
        return ProfileManager.getInstance(this.context);
    }

    /**
     * When the store app is installed and enabled, the intent is aimed at it with a market: URI.
     * Otherwise the web listing is used. If starting the intent throws, it is retried as a plain
     * web URL with no package set.
     */
    private void openPlayStoreListing() {
        String listingUrl;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (isPlayStoreInstalled()) {
            intent.setPackage("com.android.vending");
            listingUrl = "market://details?id=";
        } else {
            listingUrl = "https://play.google.com/store/apps/details?id=";
        }
        intent.setData(Uri.parse(listingUrl + getPackageName()));

        try {
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // The threshold is inclusive, so 4.0 opens the listing and 3.5 sends the email.
        if (rating >= 4) {
            openPlayStoreListing();
        } else {
            sendFeedbackEmail(new String[]{SUPPORT_EMAIL}, getString(R.string.feedback));
        }
    }

    private void showAdIfNeeded() {
        VpnProfile activeProfile = findActiveProfile();
        if (activeProfile == null) return;
        VpnHelper.getInstance(this).attachNativeAd(this, this.binding.adContainer);

    }

    /**
     * Runs one ping of the host through AsyncTaskCoroutine and writes the rounded-down
     * milliseconds into the latency text.
     */
    public void pingHost(final String host) {
        new AsyncTaskCoroutine<String, String>() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public String doInBackground(String... s) {
                String str = "-";
                try {
                    // "-c 1" sends a single echo request, so the output ends after one reply or a
                    // timeout, and the loop below reads it to the end.
                    Process exec = Runtime.getRuntime().exec("ping -c 1 " + host);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()));
                    StringBuilder stringBuilder = new StringBuilder();
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine != null) {
                            stringBuilder.append(readLine);
                            System.out.println(readLine);
                        } else {
                            exec.destroy();
                            // Takes the digits right after "time=", so "time=23.4 ms" yields "23".
                            // No match, or any exception, gives "-".
                            Matcher matcher = Pattern.compile("(?<=time=)([0-9])+").matcher(stringBuilder);
                            return matcher.find() ? matcher.group(0) : str;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return "-";
                }
            }

            @Override
            public void onPostExecute(String str) {
                // Shows, for example, "<latency> 23 ms", or "- ms" when no time was found.
                ConnectedActivity.this.binding.latencyText.setText(getString(R.string.latency) + " " + str + " ms");
            }
        }.execute();
    }


    /**
     * SENDTO with a bare mailto: URI limits the choice to email apps. If none can handle it,
     * nothing happens.
     */
    public void sendFeedbackEmail(String[] addresses, String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, addresses);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(emailIntent);
        }
    }

    private static final String SUPPORT_EMAIL = "support@mail.example";

    /**
     * Scans every ServerEntry from serverDao and takes the first whose name exactly equals the
     * profile's name, or returns null if none does. It runs on the caller's thread, which is the
     * main thread when called from onCreate.
     */
    public Drawable getCountryFlag(VpnProfile item) {
        for (ServerEntry server : OpenVpnApp.instance.serverDao().getAll()) {
            if (server.name.equals(item.getName())) {
                return FlagUtils.getFlag(server.countryCode, this.context);
            }
        }
        return null;
    }

    public String getHowMuchText() {
        return String.format(getString(R.string.how_much), getString(R.string.app_name));
    }

    /**
     * True only when the store app is installed and enabled. A missing package gives false.
     */
    public boolean isPlayStoreInstalled() {
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo("com.android.vending", 0);
            return app.enabled;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    public void exitScreen() {
        this.finish();
    }
}
