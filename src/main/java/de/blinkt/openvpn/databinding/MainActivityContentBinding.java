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
public class MainActivityContentBinding extends AppBinding {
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
    private MainActivity activity;

    public MainActivityContentBinding(DataBindingComponent component, View root) {
        super(component, root, 1);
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
        serverSelector.setOnClickListener(v -> { if (activity != null) activity.showServerList(); });
        menuButton.setOnClickListener(v -> { if (activity != null) activity.onMenuClicked(); });
        connectSwitch.setOnClickListener(v -> { if (activity != null) activity.onConnectClicked(); });
        root.findViewById(R.id.ipButton).setOnClickListener(v -> { if (activity != null) activity.openIpInfo(); });
        root.findViewById(R.id.speedButton).setOnClickListener(v -> { if (activity != null) activity.openSpeedTest(); });
    }

    public void setActivity(MainActivity activity) {
        this.activity = activity;
        rebind();
    }

    @Override
    public boolean setVariable(int id, Object value) {
        if (id == 1) {
            setActivity((MainActivity) value);
            return true;
        }
        return false;
    }

    @Override
    protected void bindViews() {
        if (activity == null) return;
        observe(0, activity.progress);
        loadingView.setVisibility(activity.progress.get() == 1 ? View.VISIBLE : View.GONE);
        versionText.setText(activity.getAppVersionName());
    }
}
