/*
 * Drives the main VPN screen. It listens to VpnStatus state and byte-count callbacks, maps the
 * latest status text to one of three UI states, and reconnects to another server when certain
 * status texts persist. updateStatus is the shared refresh point: onCreate, onResume, profile
 * changes, setConnectedVPN and every status message call it to redraw the current profile and to
 * start or stop a one-second elapsed-time tick on uiHandler. Connection starts go through connect
 * or connectProfile into launchVpn, which stores the profile as active and starts LaunchVPN.
 * Listeners and the duration receiver are registered in onResume and removed in onStop, so
 * callbacks arrive only between those two calls.
 */
package de.blinkt.openvpn.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import app.base.ui.activity.BaseActivity;

import com.Mixroot.dlg;
import com.mopub.common.MoPub;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.OpenVpnApp;
import de.blinkt.openvpn.ProfileLoader;
import de.blinkt.openvpn.VpnHelper;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.database.AdConfigUtil;
import de.blinkt.openvpn.database.ServerEntry;
import de.blinkt.openvpn.databinding.MainActivityBinding;
import de.blinkt.openvpn.dialogs.ServerListDialog;
import de.blinkt.openvpn.utils.FlagUtils;
import de.blinkt.openvpn.utils.LocaleUtils;
import de.blinkt.openvpn.views.ConnectSwitch;

import dev.welrerel.library.update.UpdateDialogBuilder;
import dev.welrerel.vpn.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import timber.log.Timber;

public class MainActivity extends BaseActivity implements VpnStatus.StateListener, VpnStatus.ByteCountListener {
    private Context context;
    private Handler uiHandler;
    /**
     * Delay in milliseconds between elapsed-time ticks.
     */
    private int timerInterval = 1000;
    private Runnable timerTask;
    /**
     * Epoch-millisecond start of the current connection. It is read from prefs or the "duration"
     * broadcast extra and cleared on disconnect statuses. While it is 0, updateTimer leaves the
     * timer text alone.
     */
    private long connectTime;
    private DrawerLayout drawerLayout;
    private Dialog dialog;
    private SharedPreferences prefs;
    /**
     * Set by onConnectClicked and cleared on the first "Connected" status, so the
     * interstitial-then-ConnectedActivity step runs once per user-initiated connect.
     */
    private boolean waitingForConnect = false;
    private String lastStatusMessage;
    /**
     * Reconnect budget. It is decremented only in connect, when the picked server matches the
     * active profile; the delayed retry helpers stop calling connect once it reaches 0.
     */
    private int retryCount = 100;
    private MainActivityBinding binding;
    private ConnectSwitch connectSwitch;
    private boolean connected = false;
    /**
     * One-shot flag. The connecting and disconnected states set it, and the connected state
     * consumes it to show disconnect_dialog once per transition into connected.
     */
    private boolean pendingDisconnectDialog = false;
    private VpnHelper vpnHelper;
    /**
     * Intent that came with the latest status update. connect and connectProfile start it instead
     * of DisconnectVPN when it is non-null.
     */
    private Intent pendingIntent;
    private MainActivity activity;
    /**
     * Stays true for 3 s after a first back press; a second press inside that window finishes the
     * activity.
     */
    private Boolean backPressedOnce = false;
    /**
     * Loading indicator bound to the layout. It is 1 while showLoadingBriefly runs and 0 after 1.5
     * s.
     */
    public ObservableInt progress = new ObservableInt(1);

    /**
     * Handles "sConnectTime" broadcasts registered in onResume and takes the "duration" extra as
     * the connection start. A missing extra yields 0, which pauses timer text updates.
     */
    BroadcastReceiver durationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                connectTime = intent.getLongExtra("duration", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void checkConnectSwitch() {
        connectSwitch.setChecked(true);
    }

    private void setTimerText(String time) {
        binding.content.timerText.setText(time);
    }

    /**
     * Formats now minus connectTime as HH:mm:ss in GMT, so the Date acts as a plain duration. For
     * example, 3,725,000 ms elapsed renders 01:02:05. Only hour-of-day is printed, so the hours
     * wrap after 24 h.
     */
    private void updateTimer() {
        if (connectTime != 0) {
            Date elapsed = new Date(System.currentTimeMillis() - connectTime);
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String time = format.format(elapsed);
            runOnUiThread(() -> setTimerText(time));

        }
        // Reposts even while connectTime is 0, so the loop keeps running until updateStatus
        // removes timerTask.
        uiHandler.postDelayed(timerTask, timerInterval);
    }

    /**
     * Fills both the disconnected and the connected name and flag views from one profile, and
     * mirrors the selector icons for RTL layouts.
     */
    private void updateProfileView(VpnProfile profile) {
        binding.content.serverName.setText(profile.getName());
        binding.content.connectedServerName.setText(profile.getName());
        // The city is shown only when remoteServers is non-null and non-empty and its first entry's host is
        // displayable. Otherwise the field is cleared.
        binding.content.serverCity.setText((profile.remoteServers != null && profile.remoteServers.length > 0 && new LocaleUtils().isDisplayable(profile.remoteServers[0].host)) ? profile.remoteServers[0].host : "");

        if (LocaleUtils.isRtl()) {
            binding.content.serverSelector.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_left_24dp, 0, R.drawable.ic_earth_24dp, 0);
        } else {
            binding.content.serverSelector.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_earth_24dp, 0, R.drawable.ic_arrow_right_24dp, 0);

        }

        // getCountryFlag returns null when no server entry matches, which clears the image.
        binding.content.serverFlag.setImageDrawable(getCountryFlag(profile));
        binding.content.connectedServerFlag.setImageDrawable(getCountryFlag(profile));
    }

    private void resetTimer() {
        binding.content.timerText.setText("00:00:00");
    }

    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {
        // Posted to the UI thread because handleStatusMessage changes views.
        MainActivity.this.runOnUiThread(() -> {
            handleStatusMessage(intent, level);

        });
    }

    @Override
    public void setConnectedVPN(String uuid) {
        updateStatus();
    }

    /**
     * Checks substrings of the VpnStatus.refreshStatus text in a fixed order, and the first
     * matching branch wins. A text containing both "Connected" and "Waiting for server reply"
     * counts as connected, since that check comes first. Delayed retries reconnect only if
     * lastStatusMessage still holds the expected text when they fire. pendingIntent is replaced
     * and updateStatus runs whichever branch matched.
     */
    private void handleStatusMessage(Intent intent, ConnectionStatus level) {
        lastStatusMessage = VpnStatus.refreshStatus(context);
        Log.e("mLastStatusMessage", lastStatusMessage);

        if (lastStatusMessage.contains("Waiting for user permission to use VPN API")) {
            setUiState(0);
        } else if (lastStatusMessage.contains("Building configuration…")) {
            setUiState(0);
            // After 3.5 s, reconnects only if the status still says "Building configuration…".
            new Handler(Looper.getMainLooper()).postDelayed(() -> retryBuildingConfig(), 3500);
        } else if (lastStatusMessage.contains("Authenticating") || lastStatusMessage.contains("Getting client configuration") || lastStatusMessage.contains("VPN pause requested by user") || lastStatusMessage.contains("Waiting for usable network")) {
            setUiState(0);
        } else if (lastStatusMessage.contains("Assigning IP addresses")) {
            setUiState(0);
            // After 1 s, retryOnNoProcess reconnects only if the status by then contains "No
            // process running".
            new Handler(Looper.getMainLooper()).postDelayed(() -> retryOnNoProcess(), 1000);
        } else if (lastStatusMessage.contains("Connected")) {
            setUiState(1);
            connected = true;
            if (waitingForConnect) {
                waitingForConnect = false;
                // The interstitial is shown first, and its completion callback opens
                // ConnectedActivity.
                vpnHelper.showInterstitialThen(this, () -> openConnectedIfNotConnected());
            }
        } else if (lastStatusMessage.contains("auth-failure") || lastStatusMessage.contains("failed: Auth")) {
            // Auth failures reconnect at once through connect, which picks another server. With no
            // budget left, the screen stays in the connecting state.
            if (retryCount > 0) {
                connect();
            } else {
                setUiState(0);
            }
        } else if (lastStatusMessage.contains("No process running.") || lastStatusMessage.contains("Exiting") || lastStatusMessage.contains("VPN API permission dialog cancelled")) {
            // Zeroing the start time stops timer text updates until a new start time arrives.
            connectTime = 0;
            setUiState(2);
            if (connected) {
                connected = false;
            }
        } else if (lastStatusMessage.contains("Waiting for server reply")) {
            setUiState(0);
            // After 3 s, reconnects if the status still mentions a TLS-error reconnect or waiting
            // for a server reply.
            new Handler(Looper.getMainLooper()).postDelayed(() -> retryAfterServerReply(), 3000);
        } else if (lastStatusMessage.contains("Reconnecting: tls-error")) {
            setUiState(0);
            // After 2.5 s, uses the same still-stuck check as the server-reply retry.
            new Handler(Looper.getMainLooper()).postDelayed(() -> retryAfterTlsError(), 2500);
        } else if (lastStatusMessage.contains("seconds between connection attempt")) {
            setUiState(0);
            // After 2.5 s, reconnects only if the wait-between-attempts text is still current.
            new Handler(Looper.getMainLooper()).postDelayed(() -> retryOnConnectionAttempt(), 2500);
        }
        pendingIntent = intent;
        needsChallenge(level, intent);

        updateStatus();
    }

    private void retryOnConnectionAttempt() {
        if (lastStatusMessage.contains("seconds between connection attempt")) {
            if (retryCount > 0) {
                connect();
            }
        }
    }

    /**
     * Returns true only when level is LEVEL_WAITING_FOR_USER_INPUT and the intent carries a
     * CR_TEXT_CHALLENGE extra. A null intent gives false.
     */
    private boolean needsChallenge(ConnectionStatus level, Intent intent) {
        if (intent == null) {
            return false;
        }
        if (level != ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT) {
            return false;
        }

        if (intent.getStringExtra("de.blinkt.openvpn.core.CR_TEXT_CHALLENGE") != null) {
            return true;
        }
        return false;
    }

    private void openConnectedIfNotConnected() {
        // Skipped while an interstitial is on screen; dismissDisconnectDialog opens
        // ConnectedActivity in that case instead.
        if (!vpnHelper.interstitialShowing) {
            Intent intent = new Intent(context, ConnectedActivity.class);
            startActivity(intent);
        }
    }

    private void retryAfterServerReply() {
        // Reconnects if the status still shows a TLS-error reconnect or a wait for the server's
        // reply and the budget is positive.
        if (lastStatusMessage.contains("Reconnecting: tls-error") || lastStatusMessage.contains("Waiting for server reply")) {
            if (retryCount > 0) {
                connect();
            }
        }
    }

    private void retryAfterTlsError() {
        if (lastStatusMessage.contains("Reconnecting: tls-error") || lastStatusMessage.contains("Waiting for server reply")) {
            if (retryCount > 0) {
                connect();
            }
        }
    }

    private void retryBuildingConfig() {
        if (lastStatusMessage.contains("Building configuration…")) {
            if (retryCount > 0) {
                connect();
            }
        }
    }

    private void retryOnNoProcess() {
        if (lastStatusMessage.contains("No process running")) {
            if (retryCount > 0) {
                connect();
            }
        }
    }

    /**
     * Switches the main screen between connecting (0), connected (1) and disconnected (2).
     */
    private void setUiState(int state) {
        switch (state) {
            case 0:
                // Arms the disconnect dialog for the next transition into connected.
                pendingDisconnectDialog = true;

                connectSwitch.setConnecting();

                binding.content.statusText.setText(getString(R.string.connecting));
                binding.content.statusText.setTextColor(Color.parseColor("#ffc40e"));
                binding.content.serverSelector.setVisibility(View.VISIBLE);
                binding.content.disconnectedInfo.setVisibility(View.VISIBLE);
                binding.content.connectedServerName.setVisibility(View.GONE);
                binding.content.connectedInfo.setVisibility(View.GONE);

                binding.content.statsLayout.setVisibility(View.GONE);
                binding.content.menuButton.setImageResource(R.drawable.dis_menu);
                binding.content.footerImage.setImageResource(R.drawable.dis_footer);
                binding.content.footerImage.setImageResource(R.drawable.pcon_footer);
                binding.content.mainLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.dis_background));

                break;

            case 1:
                connectSwitch.setConnected();

                binding.content.statusText.setText(getString(R.string.connected));
                binding.content.statusText.setTextColor(Color.WHITE);
                binding.content.serverSelector.setVisibility(View.GONE);
                binding.content.disconnectedInfo.setVisibility(View.GONE);
                binding.content.connectedServerName.setVisibility(View.VISIBLE);
                binding.content.connectedInfo.setVisibility(View.VISIBLE);

                binding.content.statsLayout.setVisibility(View.VISIBLE);
                binding.content.menuButton.setImageResource(R.drawable.con_menu);
                binding.content.footerImage.setImageResource(R.drawable.con_footer);
                binding.content.mainLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.con_background));
                // Only the first connected update after a connecting or disconnected state shows
                // the dialog, because repeated "Connected" statuses find the flag already cleared.
                if (pendingDisconnectDialog) {
                    pendingDisconnectDialog = false;
                    showDisconnectDialog();
                }

                break;

            case 2:
                // Re-arms the dialog so a later reconnect shows it again.
                pendingDisconnectDialog = true;

                connectSwitch.setDisconnected();

                binding.content.statusText.setText(getString(R.string.not_connected));
                binding.content.statusText.setTextColor(Color.WHITE);
                binding.content.serverSelector.setVisibility(View.VISIBLE);
                binding.content.disconnectedInfo.setVisibility(View.VISIBLE);

                binding.content.connectedServerName.setVisibility(View.GONE);
                binding.content.connectedInfo.setVisibility(View.GONE);
                binding.content.statsLayout.setVisibility(View.GONE);
                binding.content.menuButton.setImageResource(R.drawable.dis_menu);
                binding.content.footerImage.setImageResource(R.drawable.dis_footer);
                binding.content.mainLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.dis_background));
                break;
        }
    }

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        Log.v("testtest", "testtest");
        Resources res = getResources();
        // Per-interval diffs are halved and formatted with the rate flag set. Only these two
        // strings reach the screen, and they are set on the UI thread.
        String byteIn = OpenVPNService.humanReadableByteCount(diffIn / 2, true, res);
        String byteOut = OpenVPNService.humanReadableByteCount(diffOut / 2, true, res);
        String networkStatus = String.format(getString(R.string.statusline_bytecount), OpenVPNService.humanReadableByteCount(in, false, res), OpenVPNService.humanReadableByteCount(diffIn / 2, true, res), OpenVPNService.humanReadableByteCount(out, false, res), OpenVPNService.humanReadableByteCount(diffOut / 2, true, res));
        Timber.d("updateByteCount %s", byteIn);
        Timber.d("updateByteCount %s", byteOut);

        runOnUiThread(() -> setByteCounts(byteIn, byteOut));
    }

    public String getAppVersionName() {
        return getString(R.string.app_name) + " 1.2.23";
    }

    private ProfileManager getProfileManager() {
        return ProfileManager.getInstance(context);
    }

    private VpnProfile getCurrentProfile() {
        // Prefers ProfileManager's active profile and otherwise builds one from the database's
        // default server entry. Returns null when neither exists, which connectProfile reports as
        // a server list still loading.
        if (getProfileManager().getActiveProfile(context) != null) return getProfileManager().getActiveProfile(context);
        final ServerEntry defaultServerEntry = OpenVpnApp.instance.serverDao().getDefault();
        if (defaultServerEntry != null)
            return ProfileLoader.createProfile(MainActivity.this, defaultServerEntry);
        return null;
    }

    public void showServerList() {
        final ServerListDialog fragment = new ServerListDialog();
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    private void updateStatus() {
        // connectSwitch is assigned only here, so setUiState and connectProfile depend on
        // updateStatus having run once, which onCreate ensures.
        connectSwitch = binding.content.connectSwitch;
        Timber.d("latest %s", getProfileManager().getActiveProfile(context));
        Timber.d("latest %s", getProfileManager().getLastProfileUUID(context));
        Timber.d("latest %s", VpnStatus.getConnectedProfileUUID());

        final VpnProfile vpnProfile = getCurrentProfile();
        if (vpnProfile == null) {
            // With no profile, nothing is redrawn and the timer is left in its current state.
            return;
        }

        runOnUiThread(() -> updateProfileView(vpnProfile));

        // When VpnStatus.isConnected() holds, the start time is restored from "mConnecttime". The
        // uiHandler null check keeps more than one 1 s tick from being started.
        if (VpnStatus.isConnected()) {
            runOnUiThread(() -> checkConnectSwitch());

            connectTime = prefs.getLong("mConnecttime", 0);
            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper());
                timerTask = () -> updateTimer();
                uiHandler.postDelayed(timerTask, timerInterval);
            }
        } else {
            // Stops the tick and shows 00:00:00. Nulling uiHandler lets the next connected refresh
            // start a fresh loop.
            if (uiHandler != null) {
                runOnUiThread(() -> resetTimer());
                uiHandler.removeCallbacks(timerTask);
                uiHandler = null;
            }
        }
    }

    private void connect() {
        // Takes the next server entry and falls back to the first when getNext returns none.
        ServerEntry newEntry = OpenVpnApp.instance.serverDao().getNext();
        if (newEntry == null) {
            newEntry = OpenVpnApp.instance.serverDao().getFirst();
        }
        // Pick again while the chosen server is the last connected profile
        if (retryCount > 0 && ProfileManager.getActiveProfile(context) != null && newEntry.getName().equals(ProfileManager.getActiveProfile(context).getName())) {
            // Each re-pick spends one unit of the budget. If getNext keeps returning the active
            // server, this recurses until retryCount reaches 0 and then launches that server
            // anyway.
            retryCount--;
            connect();
            return;
        }
        final VpnProfile profile = ProfileLoader.createProfile(this, newEntry);
        // If the chosen profile is already the one VpnStatus.getConnectedProfileUUID() reports and
        // VpnStatus.isConnected() holds, the disconnect path opens instead of a second launch.
        if (VpnStatus.isConnected() && profile.getUUIDString().equals(VpnStatus.getConnectedProfileUUID())) {
            startActivity(pendingIntent == null ? new Intent(context, DisconnectVPN.class) : pendingIntent);
        } else {
            launchVpn(profile);

        }
    }

    private void connectProfile(VpnProfile profile) {
        // A null profile resets the switch, since the tap already moved it, and shows a toast
        // instead of launching.
        if (profile == null) {
            Toast.makeText(context, "Please wait to fetch server list!", Toast.LENGTH_SHORT).show();
            connectSwitch.setDisconnected();
            return;
        }
        // Tapping while already connected to this same profile opens the disconnect path rather
        // than launching again.
        if (VpnStatus.isConnected() && profile.getUUIDString().equals(VpnStatus.getConnectedProfileUUID())) {
            startActivity(pendingIntent == null ? new Intent(context, DisconnectVPN.class) : pendingIntent);
        } else {
            launchVpn(profile);

        }
    }

    private void resetBackPressed() {
        backPressedOnce = false;
    }

    private void hideLoading() {
        progress.set(0);
    }

    private void setByteCounts(String downloadText, String uploadText) {
        binding.content.downloadText.setText(downloadText);
        binding.content.uploadText.setText(uploadText);
    }

    private void openNavigationDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    private void launchVpn(VpnProfile profile) {
        // The profile goes to the ProfileManager before LaunchVPN is started with its getUUID() as the
        // key.
        getProfileManager().setActiveProfile(context, profile);

        // LaunchVPN reads EXTRA_KEY to find the profile that was just stored as active.
        final Intent intent = new Intent(context, LaunchVPN.class);
        intent.putExtra(LaunchVPN.EXTRA_KEY, profile.getUUID().toString());
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void setupDrawer() {
        drawerLayout = binding.content.drawerLayout;
        // A transparent scrim keeps the scaled main content fully visible behind the drawer.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Beyond half open, the title shows and the menu button becomes a back icon chosen
                // by connection state; below half, it shows con_menu whatever the state.
                binding.content.menuTitle.setVisibility(slideOffset > .5 ? View.VISIBLE : View.GONE);
                int backIconResId = VpnStatus.isConnected() ? R.drawable.con_back_menu : R.drawable.back_menu;
                binding.content.menuButton.setImageResource(slideOffset > .5 ? backIconResId : R.drawable.con_menu);

                // Shrink the main content and slide it along with the drawer
                final float moveFactor = (drawerView.getWidth() * slideOffset);
                float scalingFactor = 0.3f;
                float scaleX = 1 - (scalingFactor * slideOffset);
                float scaleY = 1 - (scalingFactor * slideOffset);
                // Worked example: drawer width 300, slideOffset 1 and content width 1000 give
                // scale 0.7 and translateX 300 − 1000·0.3/2 = 150. In RTL, the sign flips to −150.
                float translateX = moveFactor - (binding.content.mainLayout.getWidth() * (scalingFactor * slideOffset) / 2);

                binding.content.mainLayout.setScaleX(scaleX);
                binding.content.mainLayout.setScaleY(scaleY);
                if (LocaleUtils.isRtl())
                    translateX = (binding.content.mainLayout.getWidth() * (scalingFactor * slideOffset) / 2) - moveFactor;
                binding.content.mainLayout.setTranslationX(translateX);

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                binding.content.menuTitle.setVisibility(View.GONE);
                binding.content.menuButton.setImageResource(R.drawable.con_menu);
            }
        });
    }

    private boolean onNavigationItemSelected(MenuItem item) {
        // Ids without a matching branch, donate included, start nothing. The drawer closes either
        // way, and true marks the item as handled.
        int id = item.getItemId();
        Intent intent = null;

        if (id == R.id.fan) {
            intent = new Intent(this, CoolerActivity.class);
        } else if (id == R.id.cpu) {
            intent = new Intent(this, OptimizerActivity.class);
        } else if (id == R.id.battery) {
            intent = new Intent(this, BatterySaverActivity.class);
        } else if (id == R.id.cleaner) {
            intent = new Intent(this, CleanerActivity.class);
        } else if (id == R.id.ip) {
            intent = new Intent(this, IpInfoActivity.class);
        } else if (id == R.id.speed) {
            intent = new Intent(this, SpeedTestActivity.class);
        } else if (id == R.id.language) {
            intent = new Intent(this, LanguageActivity.class);
        } else if (id == R.id.donate) {

        } else if (id == R.id.about) {
            intent = new Intent(this, AboutActivity.class);
        }

        if (intent != null) startActivity(intent);

        closeDrawer();
        return true;
    }

    private void setupNavigation() {
        // Navigation item clicks are routed to onNavigationItemSelected through a method
        // reference.
        binding.content.navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
    }

    public void openIpInfo() {
        closeDrawer();
        startActivity(new Intent(this, IpInfoActivity.class));
    }

    public void onMenuClicked() {
        openNavigationDrawer();
    }

    public void openSpeedTest() {
        closeDrawer();
        startActivity(new Intent(this, SpeedTestActivity.class));
    }

    public void onConnectClicked() {
        // Arms the interstitial and both one-shot flags only when VpnStatus.isConnected() is false, so the
        // later "Connected" status opens ConnectedActivity.
        if (!VpnStatus.isConnected()) {
            vpnHelper.showInterstitial(this);
            pendingDisconnectDialog = true;
            waitingForConnect = true;
        }
        connectProfile(getCurrentProfile());
    }

    @Override
    public void onBackPressed() {
        // Double-press to exit. The flag resets after 3 s via resetBackPressed.
        if (backPressedOnce) {
            finish();
        } else {
            Toast.makeText(this, getString(R.string.back_press), Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
            new Handler(Looper.getMainLooper()).postDelayed(this::resetBackPressed, 3000);
        }
    }

    private void showUpdateDialog() {
        // Builds a non-cancelable update prompt with a remind-later option. It hands check the two
        // versions that AdConfigUtil returns for the false and true arguments.
        UpdateDialogBuilder builder = new UpdateDialogBuilder(this);
        builder.setTitle(getString(R.string.available_update));
        builder.setRemindLaterText(getString(R.string.remind_later));
        builder.setMessage(AdConfigUtil.getUpdateMessage());
        builder.setCancelText(getString(R.string.cancel));
        builder.setUpdateText(getString(R.string.update));
        builder.setUpdateType(1);
        builder.setCancelable(false);
        builder.setShowRemindLater(true);
        builder.setRequestCode(1043);
        builder.check(AdConfigUtil.getVersion(OpenVpnApp.instance, false), AdConfigUtil.getVersion(OpenVpnApp.instance, true), false);

    }

    private void initVpnHelper() {
        vpnHelper = VpnHelper.getInstance(getApplicationContext());
        // The banner loads into adContainer on every creation; interstitial loading depends on
        // connection state.
        vpnHelper.loadBanner(this, binding.content.adContainer);
        // The interstitial is preloaded only when VpnStatus.isConnected() is false, matching
        // onConnectClicked.
        if (!VpnStatus.isConnected()) {
            vpnHelper.loadInterstitial(this);
        }
    }

    public Drawable getCountryFlag(VpnProfile profile) {
        // Scans every server entry for a name equal to getName(). Returns null, meaning no flag, when
        // none matches.
        for (ServerEntry entry : OpenVpnApp.instance.serverDao().getAll()) {
            if (entry.name.equals(profile.getName())) {
                return FlagUtils.getFlag(entry.countryCode, context);
            }
        }
        return null;
    }

    private void initAll() {
        // Registers navigation and profile listeners, checks for updates, sets up the drawer,
        // shows the loading indicator briefly and loads ads.
        setupNavigation();
        registerProfileListener();
        showUpdateDialog();
        setupDrawer();
        showLoadingBriefly();
        initVpnHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context, activity and prefs are set before initAll and updateStatus, which read them.
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.main_activity);
        binding.setActivity(this);
        context = this;
        activity = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        initAll();
        updateStatus();

    }

    private void registerProfileListener() {
        // The ProfileLoader instance is not kept. Its callback refreshes status whenever the
        // server configuration changes.
        new ProfileLoader(MainActivity.this, () -> onConfigChanged());
    }

    private void onConfigChanged() {
        updateStatus();
    }

    private void showLoadingBriefly() {
        // Shows the loading indicator for a fixed 1.5 s, without waiting on any load.
        progress.set(1);
        new Handler(Looper.getMainLooper()).postDelayed(() -> hideLoading(), 1500);
    }

    private void showDisconnectDialog() {
        // Non-cancelable, title-less dialog that closes itself after 2.5 s.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.disconnect_dialog);
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> dismissDisconnectDialog(), 2500);
    }

    private void dismissDisconnectDialog() {
        // Errors from dismiss are swallowed, so the ConnectedActivity check below still runs.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        }
        // Opens ConnectedActivity while an interstitial is showing, which is the case
        // openConnectedIfNotConnected skips.
        if (vpnHelper.interstitialShowing) {
            final Intent i = new Intent(context, ConnectedActivity.class);
            startActivity(i);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MoPub.onStop(this);
        // Reverses the onResume registrations inside one try block; any exception is printed.
        try {
            if (durationReceiver != null)
                unregisterReceiver(durationReceiver);
            VpnStatus.unregisterStateListener(this);
            VpnStatus.removeByteCountListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MoPub.onPause(this);
    }

    @Override
    protected void onResume() {
        // The dlg.mods call runs before super.onResume.
        dlg.mods(this);
        super.onResume();
        MoPub.onResume(this);
        // Listeners and the receiver are registered on every resume, matching their removal in
        // onStop.
        VpnStatus.registerStateListener(this);
        VpnStatus.addByteCountListener(this);
        registerReceiver(durationReceiver, new IntentFilter("sConnectTime"));

        // Catches up on connection changes missed while the activity was stopped.
        updateStatus();
        vpnHelper.onActivityResume(this);
    }
}
