package de.blinkt.openvpn.adapter;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class BindingViewHolder extends RecyclerView.ViewHolder {

    public final ViewDataBinding binding;

    public BindingViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /**
     * Sets obj as binding variable 2, then calls executePendingBindings() on the binding.
     */
    public void bind(Object obj) {
        binding.setVariable(2, obj);
        binding.executePendingBindings();
    }
}
