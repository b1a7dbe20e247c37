/*
 * Start stage of the cleaner: each rebind writes four of CleanerActivity's size values into their
 * texts through ToolBinding.text, each with its own string resource, and the start and cancel
 * buttons call the activity.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.CleanerActivity;

import dev.welrerel.vpn.R;

/** Binding of cleaner_activity_1, the start screen. */
public class CleanerActivity1Binding extends ToolBinding<CleanerActivity> {
    public CleanerActivity1Binding(DataBindingComponent component, View root) {
        // Four observed fields, matching the text slots 0 to 3 used in bind.
        super(component, root, 4);
        onClick(R.id.startButton, () -> activity.startCleaning());
        onClick(R.id.cancelButton, () -> activity.dismissAfterCancel());
    }

    @Override
    protected void bind(CleanerActivity activity) {
        text(0, R.id.junkText, activity.junkSize, R.string.tools_mb);
        text(1, R.id.cacheText, activity.cacheSize, R.string.tools_cache);
        text(2, R.id.tempText, activity.tempSize, R.string.tools_temp);
        text(3, R.id.residualText, activity.residualSize, R.string.tools_residual);
    }
}
