package de.blinkt.openvpn.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

/** Shared part of the cooler, optimizer, battery and cleaner bindings: variable 1 is the activity. */
public abstract class ToolBinding<A> extends AppBinding<A> {

    protected ToolBinding(DataBindingComponent component, View root, int observedFields) {
        super(component, root, observedFields);
    }

    /** Observes the field as number i and shows it in the view, through a format string unless format is 0. */
    protected void text(int i, int viewId, ObservableField<String> field, int format) {
        observe(i, field);
        String value = field.get();
        TextView view = getRoot().findViewById(viewId);
        view.setText(format == 0 ? value : view.getContext().getString(format, value));
    }

    /** Observes the stage as number i and shows the contained stage layout n only while it is n. */
    protected void showStage(int i, ObservableInt stage) {
        observe(i, stage);
        for (int n = 0; n < contained.length; n++) {
            contained[n].getRoot().setVisibility(stage.get() == n ? View.VISIBLE : View.GONE);
        }
    }
}
