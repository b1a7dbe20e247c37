package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import de.blinkt.openvpn.dialogs.ServerListDialog;

import dev.welrerel.vpn.R;

/** Binding of server_list_bottom_sheet: the sheet's header views, the server list and the close control. */
public class ServerListBottomSheetBinding extends AppBinding {
    public final View container, sheetHeader, expandedHeader;
    public final RecyclerView serverList;
    private ServerListDialog dialog;

    public ServerListBottomSheetBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        container = root;
        sheetHeader = root.findViewById(R.id.sheetHeader);
        expandedHeader = root.findViewById(R.id.expandedHeader);
        serverList = root.findViewById(R.id.serverList);
        root.findViewById(R.id.closeButton).setOnClickListener(v -> { if (dialog != null) dialog.dismissSheet(); });
    }

    public void setDialog(ServerListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean setVariable(int id, Object value) {
        if (id == 1) {
            setDialog((ServerListDialog) value);
            return true;
        }
        return false;
    }

    @Override
    protected void bindViews() {
    }
}
