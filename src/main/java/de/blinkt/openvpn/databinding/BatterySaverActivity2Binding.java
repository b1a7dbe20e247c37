/*
 * Progress stage of the battery saver: each rebind writes the activity's status and value into
 * their texts; it has no buttons, and the done stage extends it.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.BatterySaverActivity;

import dev.welrerel.vpn.R;

/** Binding of battery_saver_activity_2, the progress stage: status and value texts. */
public class BatterySaverActivity2Binding extends ToolBinding<BatterySaverActivity> {
    public BatterySaverActivity2Binding(DataBindingComponent component, View root) {
        // Two observed fields, one per text slot.
        super(component, root, 2);
    }

    @Override
    protected void bind(BatterySaverActivity activity) {
        text(0, R.id.statusText, activity.statusText, 0);
        text(1, R.id.valueText, activity.valueText, 0);
    }
}
