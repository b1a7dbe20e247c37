package de.blinkt.openvpn.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.ConnectedActivity;

import dev.welrerel.vpn.R;

/** Binding of connected_activity. */
public class ConnectedActivityBinding extends AppBinding {
    public final TextView serverIpText, serverNameText, latencyText;
    public final ImageView flagImage;
    public final RatingBar ratingBar;
    public final FrameLayout adContainer;
    private final TextView howMuchText;
    private ConnectedActivity activity;

    public ConnectedActivityBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        serverIpText = root.findViewById(R.id.serverIpText);
        serverNameText = root.findViewById(R.id.serverNameText);
        latencyText = root.findViewById(R.id.latencyText);
        flagImage = root.findViewById(R.id.flagImage);
        ratingBar = root.findViewById(R.id.ratingBar);
        adContainer = root.findViewById(R.id.adContainer);
        howMuchText = root.findViewById(R.id.howMuchText);
        root.findViewById(R.id.exitButton).setOnClickListener(v -> { if (activity != null) activity.exitScreen(); });
    }

    public void setActivity(ConnectedActivity activity) {
        this.activity = activity;
        rebind();
    }

    @Override
    public boolean setVariable(int id, Object value) {
        if (id == 1) {
            setActivity((ConnectedActivity) value);
            return true;
        }
        return false;
    }

    @Override
    protected void bindViews() {
        if (activity == null) return;
        howMuchText.setText(activity.getHowMuchText());
    }
}
