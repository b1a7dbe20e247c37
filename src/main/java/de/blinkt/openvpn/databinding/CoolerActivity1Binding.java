/*
 * Start stage of the cooler: each rebind writes the activity's status into its text, and the start
 * and close buttons call startCooling and closeScreen.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.CoolerActivity;

import dev.welrerel.vpn.R;

/** Binding of cooler_activity_1, the start screen. */
public class CoolerActivity1Binding extends ToolBinding<CoolerActivity> {
    public CoolerActivity1Binding(DataBindingComponent component, View root) {
        // One observed field, for text slot 0.
        super(component, root, 1);
        onClick(R.id.startButton, () -> activity.startCooling());
        onClick(R.id.closeButton, () -> activity.closeScreen());
    }

    @Override
    protected void bind(CoolerActivity activity) {
        text(0, R.id.statusText, activity.statusText, 0);
    }
}
