/*
 * Exposes the speed-test screen's RecyclerView to SpeedTestActivity and sends a click on the view
 * with id close to the activity's close method.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import de.blinkt.openvpn.activities.SpeedTestActivity;

import dev.welrerel.vpn.R;

public class SpeedTestActivityBinding extends AppBinding<SpeedTestActivity> {
    public final RecyclerView recyclerView;

    public SpeedTestActivityBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        recyclerView = root.findViewById(R.id.recyclerView);
        onClick(R.id.close, () -> activity.close());
    }
}
