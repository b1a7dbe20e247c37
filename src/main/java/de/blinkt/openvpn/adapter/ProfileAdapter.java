/*
 * Lists ServerEntry rows for a ServerListDialog with one layout for all rows, binding each entry
 * as variable 2 and the dialog as variable 1. The list is swapped whole in two ways: setItems
 * redraws every row, and updateItemAt redraws only one position.
 */
package de.blinkt.openvpn.adapter;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import de.blinkt.openvpn.database.ServerEntry;
import de.blinkt.openvpn.dialogs.ServerListDialog;

import java.util.ArrayList;

public class ProfileAdapter extends BindingAdapter{

    public ArrayList<ServerEntry> items;
    private int viewType;
    public ServerListDialog listener;

    public ProfileAdapter(ArrayList<ServerEntry> items, int viewType, ServerListDialog listener){
        this.viewType = viewType;
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected int getViewType(int p) {
        return viewType;
    }

    @Override
    protected Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.binding.setVariable(1, listener);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList<ServerEntry> newItems){
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only position is redrawn even though the list reference is replaced. newItems must therefore
     * have the old size and match the old list at every other position, or the rows on screen go
     * stale.
     */
    public void updateItemAt(ArrayList<ServerEntry> newItems, int position){
        items = newItems;
        notifyItemChanged(position);
    }
}
