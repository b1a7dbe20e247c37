/*
 * Hosts a credentials dialog built from the activity's launch intent. If CredentialsDialog cannot
 * build one from that intent, the activity finishes at once; otherwise it shows the dialog under
 * the tag "dialog".
 */
package de.blinkt.openvpn.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import de.blinkt.openvpn.core.CredentialsDialog;

public final class CredentialsPopup extends AppCompatActivity {
    private final void showCredentialsDialog(Intent intent) {
        DialogFragment dialogFragment = CredentialsDialog.Companion.fromIntent(intent, true);
        if (dialogFragment == null) {
            finish();
        } else {
            dialogFragment.show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        showCredentialsDialog(getIntent());
    }
}
