/*
 * Binds the optimizer screen's container. It builds the three stage bindings on their stage1 to
 * stage3 views and registers them with contain in that order. On bind, showStage keeps visible
 * only the stage whose index equals progressState.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.OptimizerActivity;

import dev.welrerel.vpn.R;

/** Binding of optimizer_activity: the ad slot and the three stage layouts, one shown at a time. */
public class OptimizerActivityBinding extends ToolBinding<OptimizerActivity> {
    public final FrameLayout adContainer;

    public OptimizerActivityBinding(DataBindingComponent component, View root) {
        super(component, root, 1);
        adContainer = root.findViewById(R.id.adContainer);
        contain(new OptimizerActivity1Binding(component, root.findViewById(R.id.stage1)),
                new OptimizerActivity2Binding(component, root.findViewById(R.id.stage2)),
                new OptimizerActivity3Binding(component, root.findViewById(R.id.stage3)));
    }

    @Override
    protected void bind(OptimizerActivity activity) {
        // Order matters here: progressState 0, 1 and 2 show the first, second and third contained
        // binding, and any other value hides all three.
        showStage(0, activity.progressState);
    }
}
