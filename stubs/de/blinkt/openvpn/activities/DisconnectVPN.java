// Stand-in for the VPN core (not available here): replaces its disconnect screen. It asks whether
// to disconnect; yes stops the stand-in OpenVPNService, either way the screen finishes.
package de.blinkt.openvpn.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import de.blinkt.openvpn.core.OpenVPNService;

public class DisconnectVPN extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setMessage("Disconnect the VPN?")
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    stopService(new Intent(this, OpenVPNService.class));
                    finish();
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> finish())
                .setOnCancelListener(d -> finish())
                .show();
    }
}
