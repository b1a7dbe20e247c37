package de.blinkt.openvpn.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

/** Shared part of the cooler, optimizer, battery and cleaner bindings: variable 1 is the activity. */
public abstract class ToolBinding<A> extends AppBinding {
    protected A activity;
    private ViewDataBinding[] stages = {};

    protected ToolBinding(DataBindingComponent component, View root, int observedFields) {
        super(component, root, observedFields);
    }

    public void setActivity(A activity) {
        this.activity = activity;
        for (ViewDataBinding stage : stages) {
            stage.setVariable(1, activity);
        }
        rebind();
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

    /** Sets the views from the activity's fields. */
    protected abstract void bind(A activity);

    @Override
    protected void bindViews() {
        if (activity != null) {
            bind(activity);
        }
    }

    /** Runs the action on a click on the given view once an activity is set. */
    protected void onClick(int viewId, Runnable action) {
        getRoot().findViewById(viewId).setOnClickListener(v -> {
            if (activity != null) {
                action.run();
            }
        });
    }

    /** Observes the field as number i and shows it in the view, through a format string unless format is 0. */
    protected void text(int i, int viewId, ObservableField<String> field, int format) {
        observe(i, field);
        String value = field.get();
        TextView view = getRoot().findViewById(viewId);
        view.setText(format == 0 ? value : view.getContext().getString(format, value));
    }

    @Override
    public boolean hasPendingBindings() {
        for (ViewDataBinding stage : stages) {
            if (stage.hasPendingBindings()) {
                return true;
            }
        }
        return super.hasPendingBindings();
    }

    /** Makes the stage layouts' bindings part of this one, which passes them its activity and rebinds them. */
    protected void contain(ViewDataBinding... stages) {
        this.stages = stages;
        for (ViewDataBinding stage : stages) {
            setContainedBinding(stage);
        }
    }

    /** Observes the stage as number i, shows stage layout n only while it is n and rebinds the stages. */
    protected void showStage(int i, ObservableInt stage) {
        observe(i, stage);
        for (int n = 0; n < stages.length; n++) {
            stages[n].getRoot().setVisibility(stage.get() == n ? View.VISIBLE : View.GONE);
            executeBindingsOn(stages[n]);
        }
    }
}
