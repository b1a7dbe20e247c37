/*
 * Binds ip_info_activity to IpInfoActivity by finding its views and wiring the close and reload
 * buttons. It overrides no bind, so a rebind writes no view. The text fields, the web view and the
 * four state layouts are public, and code outside the binding must fill them and show or hide
 * them.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.IpInfoActivity;

import dev.welrerel.vpn.R;

public class IpInfoActivityBinding extends AppBinding<IpInfoActivity> {
    public final TextView ipText;
    public final TextView latText;
    public final TextView lonText;
    public final TextView orgText;
    public final TextView regionText;
    public final TextView cityText;
    public final TextView countryText;
    public final WebView webView;
    public final View loadingLayout;
    public final View mapProgress;
    public final View contentLayout;
    public final View errorLayout;
    public final TextView errorText;
    public final FrameLayout adContainer;

    public IpInfoActivityBinding(DataBindingComponent component, View root) {
        // No observed fields, since nothing in this binding reads the activity's values.
        super(component, root, 0);
        ipText = root.findViewById(R.id.ipText);
        latText = root.findViewById(R.id.latText);
        lonText = root.findViewById(R.id.lonText);
        orgText = root.findViewById(R.id.orgText);
        regionText = root.findViewById(R.id.regionText);
        cityText = root.findViewById(R.id.cityText);
        countryText = root.findViewById(R.id.countryText);
        webView = root.findViewById(R.id.webView);
        loadingLayout = root.findViewById(R.id.loadingLayout);
        mapProgress = root.findViewById(R.id.mapProgress);
        contentLayout = root.findViewById(R.id.contentLayout);
        errorLayout = root.findViewById(R.id.errorLayout);
        errorText = root.findViewById(R.id.errorText);
        adContainer = root.findViewById(R.id.adContainer);
        // Both buttons are ignored until setActivity has run, because AppBinding.onClick checks
        // for an activity first.
        onClick(R.id.closeButton, () -> activity.close());
        onClick(R.id.reloadButton, () -> activity.reload());
    }
}
