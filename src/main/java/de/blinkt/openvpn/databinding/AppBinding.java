package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

/**
 * What the data-binding compiler would generate for every layout, written once: a binding keeps a
 * dirty flag, rebinds when variable 1 (the activity, dialog or listener) or one of its observed fields
 * changes, passes variable 1 on to its contained bindings and leaves the view work to bindViews.
 */
public abstract class AppBinding<A> extends ViewDataBinding {
    protected A activity;
    protected ViewDataBinding[] contained = {};
    private boolean dirty = true;

    protected AppBinding(DataBindingComponent component, View root, int observedFields) {
        super(component, root, observedFields);
        setRootTag(root);
    }

    public void setActivity(A activity) {
        this.activity = activity;
        for (ViewDataBinding binding : contained) {
            binding.setVariable(1, activity);
        }
        rebind();
    }

    /** Sets the views from the bound variables; runs on the main thread. */
    protected void bindViews() {
        if (activity != null) {
            bind(activity);
        }
    }

    /** Sets the views from the activity once one is set. */
    protected void bind(A activity) {
    }

    /** Runs the action on a click on the given view once an activity is set. */
    protected void onClick(int viewId, Runnable action) {
        getRoot().findViewById(viewId).setOnClickListener(v -> {
            if (activity != null) {
                action.run();
            }
        });
    }

    /** Makes the given bindings part of this one, which passes them its activity and rebinds them. */
    protected void contain(ViewDataBinding... bindings) {
        contained = bindings;
        for (ViewDataBinding binding : bindings) {
            setContainedBinding(binding);
        }
    }

    protected void observe(int localFieldId, Observable field) {
        updateRegistration(localFieldId, field);
    }

    protected void rebind() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == 1) {
            setActivity((A) value);
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        rebind();
    }

    @Override
    public boolean hasPendingBindings() {
        for (ViewDataBinding binding : contained) {
            if (binding.hasPendingBindings()) {
                return true;
            }
        }
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        bindViews();
        for (ViewDataBinding binding : contained) {
            executeBindingsOn(binding);
        }
    }
}
