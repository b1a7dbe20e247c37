/*
 * Lists SpeedTestResult rows for a SpeedTestActivity using one layout for every row. Each row
 * binds its result as variable 2 and the activity as variable 1.
 */
package de.blinkt.openvpn.adapter;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import de.blinkt.openvpn.activities.SpeedTestActivity;
import de.blinkt.openvpn.tls.SpeedTestResult;

import java.util.ArrayList;

public class SpeedTestAdapter extends BindingAdapter{

    public ArrayList<SpeedTestResult> items;
    private int viewType;
    public SpeedTestActivity activity;

    public SpeedTestAdapter(ArrayList<SpeedTestResult> items, int viewType, SpeedTestActivity activity){
        this.viewType = viewType;
        this.items = items;
        this.activity = activity;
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
        holder.binding.setVariable(1, activity);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(ArrayList<SpeedTestResult> newItems){
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
