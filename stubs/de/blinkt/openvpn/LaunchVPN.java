// Stand-in for the VPN core (not available here): replaces its launch screen. It finds the profile
// named by EXTRA_KEY, starts the stand-in OpenVPNService with its UUID and finishes.
package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;

public class LaunchVPN extends Activity {
    public static final String EXTRA_KEY = "de.blinkt.openvpn.shortcutProfileUUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VpnProfile profile = ProfileManager.get(this, getIntent().getStringExtra(EXTRA_KEY));
        if (profile != null) {
            startService(new Intent(this, OpenVPNService.class).putExtra(EXTRA_KEY, profile.getUUIDString()));
        }
        finish();
    }
}
