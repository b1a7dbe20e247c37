/*
 * Binds the optimizer's progress stage. It shows the activity's status and result strings in
 * observed slots 0 and 1, without formatting because the format argument is 0.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.OptimizerActivity;

import dev.welrerel.vpn.R;

/** Binding of optimizer_activity_2, the progress stage: status and value texts. */
public class OptimizerActivity2Binding extends ToolBinding<OptimizerActivity> {
    public OptimizerActivity2Binding(DataBindingComponent component, View root) {
        super(component, root, 2);
    }

    @Override
    protected void bind(OptimizerActivity activity) {
        text(0, R.id.statusText, activity.statusText, 0);
        text(1, R.id.resultText, activity.resultText, 0);
    }
}
