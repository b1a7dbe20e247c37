package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import de.blinkt.openvpn.activities.LanguageActivity;

import dev.welrerel.vpn.R;

public class LanguageActivityBinding extends AppBinding {
    public final RecyclerView recyclerView;
    private LanguageActivity activity;

    public LanguageActivityBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        recyclerView = root.findViewById(R.id.recyclerView);
        root.findViewById(R.id.closeButton).setOnClickListener(v -> { if (activity != null) activity.close(); });
    }

    public void setActivity(LanguageActivity activity) {
        this.activity = activity;
        rebind();
    }

    @Override
    public boolean setVariable(int id, Object value) {
        if (id == 1) {
            setActivity((LanguageActivity) value);
            return true;
        }
        return false;
    }

    @Override
    protected void bindViews() {
    }
}
