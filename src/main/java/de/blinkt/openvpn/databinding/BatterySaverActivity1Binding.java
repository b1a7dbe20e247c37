/*
 * Start stage of the battery saver: each rebind writes two of BatterySaverActivity's values into
 * their texts through ToolBinding.text, and the start and cancel buttons call the activity.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.BatterySaverActivity;

import dev.welrerel.vpn.R;

/** Binding of battery_saver_activity_1, the start screen. */
public class BatterySaverActivity1Binding extends ToolBinding<BatterySaverActivity> {
    public BatterySaverActivity1Binding(DataBindingComponent component, View root) {
        // Two observed fields, matching the text slots 0 and 1 used in bind.
        super(component, root, 2);
        onClick(R.id.startButton, () -> activity.startOptimizing());
        onClick(R.id.cancelButton, () -> activity.dismissAfterCancel());
    }

    @Override
    protected void bind(BatterySaverActivity activity) {
        text(0, R.id.levelText, activity.batteryLevel, R.string.tools_percent);
        text(1, R.id.valueText, activity.valueText, 0);
    }
}
