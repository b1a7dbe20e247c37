/*
 * Binds the optimizer's start stage. Start and back clicks go to OptimizerActivity, and the RAM
 * value is shown through the tools_mb format string.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.OptimizerActivity;

import dev.welrerel.vpn.R;

/** Binding of optimizer_activity_1, the start screen. */
public class OptimizerActivity1Binding extends ToolBinding<OptimizerActivity> {
    public OptimizerActivity1Binding(DataBindingComponent component, View root) {
        super(component, root, 1);
        onClick(R.id.startButton, () -> activity.startOptimization());
        onClick(R.id.backButton, () -> activity.onBackClicked());
    }

    @Override
    protected void bind(OptimizerActivity activity) {
        // Uses slot 0, the one slot declared. Because the format is non-zero, text formats
        // ramValue into R.string.tools_mb before setting it.
        text(0, R.id.ramText, activity.ramValue, R.string.tools_mb);
    }
}
