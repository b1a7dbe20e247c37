package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import dev.welrerel.vpn.R;

/** Binding of cleaner_activity_3, the done stage: the texts of stage 2 and a button that ends the screen. */
public class CleanerActivity3Binding extends CleanerActivity2Binding {
    public CleanerActivity3Binding(DataBindingComponent component, View root) {
        super(component, root);
        onClick(R.id.doneButton, () -> activity.dismissAfterDone());
    }
}
