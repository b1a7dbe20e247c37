/*
 * Base RecyclerView adapter that builds every row from a data-binding layout. RecyclerView gets
 * the row type from the subclass's getViewType and hands it to onCreateViewHolder, which inflates
 * the binding. onBindViewHolder then passes the subclass's getItem result to
 * BindingViewHolder.bind. Subclasses must still supply getItemCount.
 */
package de.blinkt.openvpn.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BindingAdapter extends RecyclerView.Adapter<BindingViewHolder>{

    protected abstract int getViewType(int p);
    protected abstract Object getItem(int position);

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @NonNull
    @Override
    public BindingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type is used as the layout resource id
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, viewType, parent, false);
        // attachToParent is false above because RecyclerView adds the row's root view to the
        // parent itself.
        return new BindingViewHolder(binding);
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }
}
