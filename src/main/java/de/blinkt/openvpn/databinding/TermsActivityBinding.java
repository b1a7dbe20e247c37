package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/** A layout with no variables; only the mapper creates it. */
public class TermsActivityBinding extends AppBinding<Void> {
    public TermsActivityBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }
}
