/*
 * Binds one speed-test row to its SpeedTestResult and passes a tap on the test button to the
 * activity's test method. setVariable keeps variable 2 as the row's item and hands every other id
 * to AppBinding. bindViews then copies the name and result texts, and does nothing until an item
 * has arrived.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.SpeedTestActivity;
import de.blinkt.openvpn.tls.SpeedTestResult;

import dev.welrerel.vpn.R;

/** A speed-test row: variable 1 = SpeedTestActivity, 2 = SpeedTestResult. */
public class ItemSpeedTestServerBinding extends AppBinding<SpeedTestActivity> {
    public final TextView serverName;
    public final TextView resultText;
    public final View testButton;
    private SpeedTestResult item;

    public ItemSpeedTestServerBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        serverName = root.findViewById(R.id.serverName);
        resultText = root.findViewById(R.id.resultText);
        testButton = root.findViewById(R.id.testButton);
        // The listener exists from construction on, so it can fire before the activity or the item
        // has been supplied; both are checked so such a tap is ignored.
        testButton.setOnClickListener(v -> { if (activity != null && item != null) activity.test(item); });
    }

    @Override
    public boolean setVariable(int id, Object value) {
        if (id != 2) return super.setVariable(id, value);
        item = (SpeedTestResult) value;
        rebind();
        return true;
    }

    @Override
    protected void bindViews() {
        if (item == null) return;
        serverName.setText(item.name);
        resultText.setText(item.result);
    }
}
