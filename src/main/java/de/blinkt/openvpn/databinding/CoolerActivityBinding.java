/*
 * Root binding of the cooler screen: it finds the ad container, owns the three stage bindings and
 * passes the activity's stage value to ToolBinding.showStage.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.CoolerActivity;

import dev.welrerel.vpn.R;

/** Binding of cooler_activity: the ad slot and the three stage layouts, one shown at a time. */
public class CoolerActivityBinding extends ToolBinding<CoolerActivity> {
    public final FrameLayout adContainer;

    public CoolerActivityBinding(DataBindingComponent component, View root) {
        // One observed field, matching slot 0 passed to showStage.
        super(component, root, 1);
        adContainer = root.findViewById(R.id.adContainer);
        // As children, the stage bindings get the activity from setActivity and have their
        // bindings run inside this one's executeBindings.
        contain(new CoolerActivity1Binding(component, root.findViewById(R.id.stage1)),
                new CoolerActivity2Binding(component, root.findViewById(R.id.stage2)),
                new CoolerActivity3Binding(component, root.findViewById(R.id.stage3)));
    }

    @Override
    protected void bind(CoolerActivity activity) {
        showStage(0, activity.stage);
    }
}
