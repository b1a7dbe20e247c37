/*
 * Holds the server list sheet's views for ServerListDialog, with container being the root itself.
 * A click on the close button goes to dismissSheet.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import de.blinkt.openvpn.dialogs.ServerListDialog;

import dev.welrerel.vpn.R;

/** Binding of server_list_bottom_sheet: the sheet's header views, the server list and the close control. */
public class ServerListBottomSheetBinding extends AppBinding<ServerListDialog> {
    public final View container, sheetHeader, expandedHeader;
    public final RecyclerView serverList;

    public ServerListBottomSheetBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        container = root;
        sheetHeader = root.findViewById(R.id.sheetHeader);
        expandedHeader = root.findViewById(R.id.expandedHeader);
        serverList = root.findViewById(R.id.serverList);
        onClick(R.id.closeButton, () -> activity.dismissSheet());
    }

    /**
     * Named for the dialog, this only forwards to AppBinding's setActivity, so the dialog takes
     * the place an activity holds in other bindings.
     */
    public void setDialog(ServerListDialog dialog) {
        setActivity(dialog);
    }
}
