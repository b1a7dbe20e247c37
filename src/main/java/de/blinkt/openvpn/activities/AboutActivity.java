/*
 * Shows the app name and a fixed version string through its binding, which calls back here for the
 * text and for closing.
 */
package de.blinkt.openvpn.activities;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import app.base.ui.activity.BaseActivity;

import de.blinkt.openvpn.databinding.AboutActivityBinding;

import dev.welrerel.vpn.R;

/** Shows the app's name and version. */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.onCreate runs first, so the saved language applies before the layout
        // inflates; setActivity then fills the version text.
        AboutActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.about_activity);
        binding.setActivity(this);
    }

    /** The same text as MainActivity.getAppVersionName. */
    public String getAppVersionName() {
        return getString(R.string.app_name) + " 1.2.23";
    }

    public void close() {
        finish();
    }
}
