package de.blinkt.openvpn.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.Observable;
import androidx.databinding.ViewDataBinding;

/**
 * What the data-binding compiler would generate for every layout, written once: a binding keeps a
 * dirty flag, rebinds when one of its observed fields changes and leaves the view work to bindViews.
 */
public abstract class AppBinding extends ViewDataBinding {
    private boolean dirty = true;

    protected AppBinding(DataBindingComponent component, View root, int observedFields) {
        super(component, root, observedFields);
        setRootTag(root);
    }

    /** Sets the views from the bound variables; runs on the main thread. */
    protected abstract void bindViews();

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

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    public void invalidateAll() {
        rebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
    }
}
