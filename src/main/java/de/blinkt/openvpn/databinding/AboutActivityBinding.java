package de.blinkt.openvpn.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.AboutActivity;

import dev.welrerel.vpn.R;

public class AboutActivityBinding extends AppBinding {
    public final TextView versionText;
    private AboutActivity activity;

    public AboutActivityBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        versionText = root.findViewById(R.id.versionText);
        root.findViewById(R.id.closeButton).setOnClickListener(v -> { if (activity != null) activity.close(); });
    }

    public void setActivity(AboutActivity activity) {
        this.activity = activity;
        rebind();
    }

    @Override
    public boolean setVariable(int id, Object value) {
        if (id == 1) {
            setActivity((AboutActivity) value);
            return true;
        }
        return false;
    }

    @Override
    protected void bindViews() {
        if (activity == null) return;
        versionText.setText(activity.getAppVersionName());
    }
}
