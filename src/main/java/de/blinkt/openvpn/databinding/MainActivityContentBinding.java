/*
 * Looks up the views of the main screen, whose root is the DrawerLayout itself, and exposes them
 * to MainActivity. Clicks on the server selector, menu button, connect switch and the IP and speed
 * buttons go to the matching activity methods. When the activity is bound, its progress field is
 * observed in slot 0, and the loading view and version text are set from that field and from the
 * activity.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import de.blinkt.openvpn.activities.MainActivity;
import de.blinkt.openvpn.views.ConnectSwitch;

import dev.welrerel.vpn.R;

/** Binding of main_activity_content: the drawer and the main screen, loading view from activity.progress. */
public class MainActivityContentBinding extends AppBinding<MainActivity> {
    public final DrawerLayout drawerLayout;
    public final NavigationView navigationView;
    public final View mainLayout, disconnectedInfo, connectedInfo, statsLayout, menuTitle;
    public final TextView timerText, serverName, connectedServerName, serverCity, serverSelector, statusText,
            downloadText, uploadText;
    public final ImageView serverFlag, connectedServerFlag, menuButton, footerImage;
    public final FrameLayout adContainer;
    public final ConnectSwitch connectSwitch;
    private final View loadingView;
    private final TextView versionText;

    public MainActivityContentBinding(DataBindingComponent component, View root) {
        // One observed slot, the one that the observe(0, ...) call in bind uses.
        super(component, root, 1);
        // This cast throws ClassCastException if the layout's root is not a DrawerLayout.
        drawerLayout = (DrawerLayout) root;
        navigationView = root.findViewById(R.id.navigationView);
        mainLayout = root.findViewById(R.id.mainLayout);
        disconnectedInfo = root.findViewById(R.id.disconnectedInfo);
        connectedInfo = root.findViewById(R.id.connectedInfo);
        statsLayout = root.findViewById(R.id.statsLayout);
        menuTitle = root.findViewById(R.id.menuTitle);
        timerText = root.findViewById(R.id.timerText);
        serverName = root.findViewById(R.id.serverName);
        connectedServerName = root.findViewById(R.id.connectedServerName);
        serverCity = root.findViewById(R.id.serverCity);
        serverSelector = root.findViewById(R.id.serverSelector);
        statusText = root.findViewById(R.id.statusText);
        downloadText = root.findViewById(R.id.downloadText);
        uploadText = root.findViewById(R.id.uploadText);
        serverFlag = root.findViewById(R.id.serverFlag);
        connectedServerFlag = root.findViewById(R.id.connectedServerFlag);
        menuButton = root.findViewById(R.id.menuButton);
        footerImage = root.findViewById(R.id.footerImage);
        adContainer = root.findViewById(R.id.adContainer);
        connectSwitch = root.findViewById(R.id.connectSwitch);
        loadingView = root.findViewById(R.id.loadingView);
        versionText = root.findViewById(R.id.versionText);
        // Each lambda reads activity only when it is clicked, so activity must be set by then or
        // the call throws NullPointerException.
        onClick(R.id.serverSelector, () -> activity.showServerList());
        onClick(R.id.menuButton, () -> activity.onMenuClicked());
        onClick(R.id.connectSwitch, () -> activity.onConnectClicked());
        onClick(R.id.ipButton, () -> activity.openIpInfo());
        onClick(R.id.speedButton, () -> activity.openSpeedTest());
    }

    @Override
    protected void bind(MainActivity activity) {
        observe(0, activity.progress);
        // Only the value 1 shows the loading view. Zero and every other value hide it with GONE,
        // so it takes no layout space.
        loadingView.setVisibility(activity.progress.get() == 1 ? View.VISIBLE : View.GONE);
        versionText.setText(activity.getAppVersionName());
    }
}
