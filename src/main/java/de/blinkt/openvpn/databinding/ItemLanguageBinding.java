/*
 * Binds a language row from its two variables, which may arrive in either order; each arrival
 * rebinds, and bindViews writes what they allow.
 */
package de.blinkt.openvpn.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import de.blinkt.openvpn.activities.LanguageActivity;
import de.blinkt.openvpn.model.LanguageItem;

import dev.welrerel.vpn.R;

/** A language row: variable 1 = LanguageActivity, 2 = LanguageItem. */
public class ItemLanguageBinding extends AppBinding<LanguageActivity> {
    public final TextView languageName;
    public final ImageView checkImage;
    private LanguageItem item;

    public ItemLanguageBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        languageName = root.findViewById(R.id.languageName);
        checkImage = root.findViewById(R.id.checkImage);
        // Clicks before both variables are set are dropped.
        root.setOnClickListener(v -> { if (activity != null && item != null) activity.selectLanguage(item); });
    }

    @Override
    public boolean setVariable(int id, Object value) {
        // Other ids go to AppBinding, which takes 1 as the activity and returns false for the
        // rest.
        if (id != 2) return super.setVariable(id, value);
        item = (LanguageItem) value;
        rebind();
        return true;
    }

    @Override
    protected void bindViews() {
        // The name needs only the item; the colour and the check also need the activity, so with
        // the item alone only the name is set.
        if (item == null) return;
        languageName.setText(item.getName());
        if (activity == null) return;
        languageName.setTextColor(activity.getTextColor(item));
        checkImage.setVisibility(activity.getCheckVisibility(item));
    }
}
