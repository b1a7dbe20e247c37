/*
 * Binds about_activity to AboutActivity: close-button clicks go to its close, and each rebind
 * writes its version text into versionText.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.AboutActivity;

import dev.welrerel.vpn.R;

public class AboutActivityBinding extends AppBinding<AboutActivity> {
    public final TextView versionText;

    public AboutActivityBinding(DataBindingComponent component, View root) {
        // No observed fields, so only setActivity or an explicit rebind refreshes the text.
        super(component, root, 0);
        versionText = root.findViewById(R.id.versionText);
        onClick(R.id.closeButton, () -> activity.close());
    }

    @Override
    protected void bind(AboutActivity activity) {
        versionText.setText(activity.getAppVersionName());
    }
}
