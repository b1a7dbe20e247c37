/*
 * Binds one row of the server list dialog to a ServerEntry: its flag, name, ping level icon and
 * ping label. A tap anywhere on the row passes the view and the entry to the dialog's
 * onServerClicked. Variable 2 is stored as the item and followed by rebind, and other ids go to
 * AppBinding.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.database.ServerEntry;
import de.blinkt.openvpn.dialogs.ServerListDialog;

import dev.welrerel.vpn.R;

/** Binding of an item_vpn row: variable 1 = the ServerListDialog, 2 = the ServerEntry. */
public class ItemVpnBinding extends AppBinding<ServerListDialog> {
    private final ImageView flagImage, pingLevel;
    private final TextView nameText, pingText;
    private ServerEntry item;

    public ItemVpnBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        flagImage = root.findViewById(R.id.flagImage);
        pingLevel = root.findViewById(R.id.pingLevel);
        nameText = root.findViewById(R.id.nameText);
        pingText = root.findViewById(R.id.pingText);
        root.setOnClickListener(v -> { if (activity != null && item != null) activity.onServerClicked(v, item); });
    }

    @Override
    public boolean setVariable(int id, Object value) {
        if (id != 2) return super.setVariable(id, value);
        item = (ServerEntry) value;
        rebind();
        return true;
    }

    @Override
    protected void bindViews() {
        if (item == null) return;
        ServerListDialog.loadFlag(flagImage, item);
        nameText.setText(item.getName());
        ServerListDialog.setPingLevel(pingLevel, item);
        // The ping label comes from the dialog instance, so it stays unchanged while no dialog is
        // set. The flag and level use static helpers and are drawn either way.
        if (activity != null) pingText.setText(activity.getPingLabel(item));
    }
}
