/*
 * Wraps the main screen's root and builds the binding for the included content view, found under
 * R.id.content. contain records it as a child binding of this one.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.MainActivity;

import dev.welrerel.vpn.R;

/** Binding of main_activity: it only holds the included main_activity_content. */
public class MainActivityBinding extends AppBinding<MainActivity> {
    public final MainActivityContentBinding content;

    public MainActivityBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        content = new MainActivityContentBinding(component, root.findViewById(R.id.content));
        contain(content);
    }
}
