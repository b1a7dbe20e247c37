/*
 * Binds connected_activity to ConnectedActivity: it finds the views once and sends exit clicks to
 * the activity, but a rebind sets only the how-much text.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.ConnectedActivity;

import dev.welrerel.vpn.R;

/** Binding of connected_activity. */
public class ConnectedActivityBinding extends AppBinding<ConnectedActivity> {
    /**
     * Public and never set by this binding, so these views are left for code outside it to fill.
     */
    public final TextView serverIpText, serverNameText, latencyText;
    public final ImageView flagImage;
    public final RatingBar ratingBar;
    public final FrameLayout adContainer;
    private final TextView howMuchText;

    public ConnectedActivityBinding(DataBindingComponent component, View root) {
        // No observed fields: the how-much text refreshes only on setActivity or an explicit
        // rebind.
        super(component, root, 0);
        serverIpText = root.findViewById(R.id.serverIpText);
        serverNameText = root.findViewById(R.id.serverNameText);
        latencyText = root.findViewById(R.id.latencyText);
        flagImage = root.findViewById(R.id.flagImage);
        ratingBar = root.findViewById(R.id.ratingBar);
        adContainer = root.findViewById(R.id.adContainer);
        howMuchText = root.findViewById(R.id.howMuchText);
        // Ignored until setActivity has run, as AppBinding.onClick checks for an activity.
        onClick(R.id.exitButton, () -> activity.exitScreen());
    }

    @Override
    protected void bind(ConnectedActivity activity) {
        howMuchText.setText(activity.getHowMuchText());
    }
}
