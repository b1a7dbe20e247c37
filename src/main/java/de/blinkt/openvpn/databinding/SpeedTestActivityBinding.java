package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import de.blinkt.openvpn.activities.SpeedTestActivity;

import dev.welrerel.vpn.R;

public class SpeedTestActivityBinding extends AppBinding {
    public final RecyclerView recyclerView;
    public final View close;
    private SpeedTestActivity activity;

    public SpeedTestActivityBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        recyclerView = root.findViewById(R.id.recyclerView);
        close = root.findViewById(R.id.close);
        close.setOnClickListener(v -> { if (activity != null) activity.close(); });
    }

    public void setActivity(SpeedTestActivity activity) {
        this.activity = activity;
        rebind();
    }

    @Override
    public boolean setVariable(int id, Object value) {
        if (id == 1) {
            setActivity((SpeedTestActivity) value);
            return true;
        }
        return false;
    }

    @Override
    protected void bindViews() {
    }
}
