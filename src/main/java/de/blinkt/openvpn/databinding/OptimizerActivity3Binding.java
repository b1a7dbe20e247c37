package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import dev.welrerel.vpn.R;

/** Binding of optimizer_activity_3, the done stage: the texts of stage 2 and a button that ends the screen. */
public class OptimizerActivity3Binding extends OptimizerActivity2Binding {
    public OptimizerActivity3Binding(DataBindingComponent component, View root) {
        super(component, root);
        onClick(R.id.closeButton, () -> activity.onCloseClicked());
    }
}
