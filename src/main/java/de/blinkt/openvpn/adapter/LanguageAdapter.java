/*
 * Shows LanguageItem rows for a LanguageActivity, using one layout for every row. Each row binds
 * its item as variable 2 through BindingAdapter and the activity as variable 1.
 */
package de.blinkt.openvpn.adapter;

import androidx.annotation.NonNull;

import de.blinkt.openvpn.activities.LanguageActivity;
import de.blinkt.openvpn.model.LanguageItem;

import java.util.ArrayList;

public class LanguageAdapter extends BindingAdapter{

    public ArrayList<LanguageItem> items;
    private int viewType;
    public LanguageActivity activity;

    /**
     * viewType must be a layout resource id that declares data-binding variables 1 and 2, because
     * onCreateViewHolder inflates it and onBindViewHolder sets both.
     */
    public LanguageAdapter(ArrayList<LanguageItem> items, int viewType, LanguageActivity activity){
        this.viewType = viewType;
        this.items = items;
        this.activity = activity;
    }

    @Override
    protected int getViewType(int p) {
        // Every position reports the same type, so every row inflates the layout passed to the
        // constructor.
        return viewType;
    }

    @Override
    protected Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The activity is set after super has bound the item and called executePendingBindings().
        holder.binding.setVariable(1, activity);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
