package de.blinkt.openvpn.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import de.blinkt.openvpn.dialogs.BasicSettingsFragment;

/**
 * Shows BasicSettingsFragment for one profile. The intent carries the profile's UUID under the
 * package name plus ".profileUUID", the key BaseSettingsFragment reads from its arguments.
 */
public class BasicSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            BasicSettingsFragment fragment = new BasicSettingsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
