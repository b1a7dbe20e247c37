/*
 * Exposes the language screen's RecyclerView to the activity and sends a click on the close button
 * to LanguageActivity.close.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import de.blinkt.openvpn.activities.LanguageActivity;

import dev.welrerel.vpn.R;

public class LanguageActivityBinding extends AppBinding<LanguageActivity> {
    public final RecyclerView recyclerView;

    public LanguageActivityBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        recyclerView = root.findViewById(R.id.recyclerView);
        onClick(R.id.closeButton, () -> activity.close());
    }
}
