/*
 * Root binding of the battery saver screen: it finds the ad container, owns the three stage
 * bindings and passes the activity's stage value to ToolBinding.showStage.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.BatterySaverActivity;

import dev.welrerel.vpn.R;

/** Binding of battery_saver_activity: the ad slot and the three stage layouts, one shown at a time. */
public class BatterySaverActivityBinding extends ToolBinding<BatterySaverActivity> {
    public final FrameLayout adContainer;

    public BatterySaverActivityBinding(DataBindingComponent component, View root) {
        // One observed field, matching slot 0 passed to showStage.
        super(component, root, 1);
        adContainer = root.findViewById(R.id.adContainer);
        // As children, the stage bindings get the activity from setActivity and have their
        // bindings run inside this one's executeBindings.
        contain(new BatterySaverActivity1Binding(component, root.findViewById(R.id.stage1)),
                new BatterySaverActivity2Binding(component, root.findViewById(R.id.stage2)),
                new BatterySaverActivity3Binding(component, root.findViewById(R.id.stage3)));
    }

    @Override
    protected void bind(BatterySaverActivity activity) {
        showStage(0, activity.stage);
    }
}
