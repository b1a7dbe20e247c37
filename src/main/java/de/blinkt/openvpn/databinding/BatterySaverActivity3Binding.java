package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import dev.welrerel.vpn.R;

/** Binding of battery_saver_activity_3, the done stage: the texts of stage 2 and a button that ends the screen. */
public class BatterySaverActivity3Binding extends BatterySaverActivity2Binding {
    public BatterySaverActivity3Binding(DataBindingComponent component, View root) {
        super(component, root);
        onClick(R.id.doneButton, () -> activity.dismissAfterDone());
    }
}
