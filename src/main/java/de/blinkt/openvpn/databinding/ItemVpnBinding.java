package de.blinkt.openvpn.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.database.ServerEntry;
import de.blinkt.openvpn.dialogs.ServerListDialog;

import dev.welrerel.vpn.R;

/** Binding of an item_vpn row: variable 1 = the ServerListDialog, 2 = the ServerEntry. */
public class ItemVpnBinding extends AppBinding {
    private final ImageView flagImage, pingLevel;
    private final TextView nameText, pingText;
    private ServerListDialog listener;
    private ServerEntry item;

    public ItemVpnBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        flagImage = root.findViewById(R.id.flagImage);
        pingLevel = root.findViewById(R.id.pingLevel);
        nameText = root.findViewById(R.id.nameText);
        pingText = root.findViewById(R.id.pingText);
        root.setOnClickListener(v -> { if (listener != null && item != null) listener.onServerClicked(v, item); });
    }

    @Override
    public boolean setVariable(int id, Object value) {
        if (id == 1) {
            listener = (ServerListDialog) value;
        } else if (id == 2) {
            item = (ServerEntry) value;
        } else {
            return false;
        }
        rebind();
        return true;
    }

    @Override
    protected void bindViews() {
        if (item == null) return;
        ServerListDialog.loadFlag(flagImage, item);
        nameText.setText(item.getName());
        ServerListDialog.setPingLevel(pingLevel, item);
        if (listener != null) pingText.setText(listener.getPingLabel(item));
    }
}
