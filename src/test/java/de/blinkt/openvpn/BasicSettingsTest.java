package de.blinkt.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;

import de.blinkt.openvpn.activities.BasicSettingsActivity;
import de.blinkt.openvpn.activities.CredentialsPopup;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.dialogs.BasicSettingsFragment;
import dev.welrerel.vpn.R;

/** The credentials popup and the basic profile settings screen. */
@RunWith(RobolectricTestRunner.class)
public class BasicSettingsTest {
    private static final int[] SECTIONS = {R.id.cacert, R.id.certs, R.id.key_password_layout, R.id.pkcs12,
            R.id.keystore, R.id.statickeys, R.id.external_auth, R.id.userpassword, R.id.crlfile};
    private final Application app = RuntimeEnvironment.getApplication();

    /** ProfileManager's stand-in keeps the active profile in a static field: forget it for later tests. */
    @After
    public void forgetActiveProfile() throws Exception {
        Field active = ProfileManager.class.getDeclaredField("activeProfile");
        active.setAccessible(true);
        active.set(null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void credentialsPopupSendsTheAnswerOrFinishes() throws Exception {
        Activity empty = Robolectric.buildActivity(CredentialsPopup.class, new Intent(app, CredentialsPopup.class)).setup().get();
        assertTrue(empty.isFinishing());

        Intent intent = new Intent(app, CredentialsPopup.class).putExtra("de.blinkt.openvpn.core.CR_TEXT_CHALLENGE", "Enter the code");
        Activity popup = Robolectric.buildActivity(CredentialsPopup.class, intent).setup().get();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter the code", shadowOf(dialog).getMessage().toString());
        ((EditText) shadowOf(dialog).getView()).setText("123456");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Field response = OpenVPNService.class.getDeclaredField("crResponse");
        response.setAccessible(true);
        assertEquals("123456", response.get(null));
        assertTrue(popup.isFinishing());
    }

    private BasicSettingsFragment open(VpnProfile profile) {
        ProfileManager.getInstance(app).setActiveProfile(app, profile);
        Intent intent = new Intent(app, BasicSettingsActivity.class)
                .putExtra(app.getPackageName() + ".profileUUID", profile.getUUIDString());
        BasicSettingsActivity activity = Robolectric.buildActivity(BasicSettingsActivity.class, intent).setup().get();
        idle();
        return (BasicSettingsFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private static String shown(View root) {
        StringBuilder s = new StringBuilder();
        for (int id : SECTIONS) {
            if (root.findViewById(id).getVisibility() == View.VISIBLE) s.append(root.getResources().getResourceEntryName(id)).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void eachAuthTypeShowsItsSections() {
        String[] expected = {"cacert certs crlfile", "cacert pkcs12 crlfile", "cacert keystore crlfile",
                "cacert userpassword crlfile", "statickeys", "cacert certs userpassword crlfile",
                "cacert pkcs12 userpassword crlfile", "cacert keystore userpassword crlfile", "external_auth crlfile"};
        View root = open(new VpnProfile("p", UUID.randomUUID())).getView();
        Spinner type = root.findViewById(R.id.type);
        for (int i = 0; i < expected.length; i++) {
            type.setSelection(i);
            idle();
            assertEquals("type " + i, expected[i], shown(root));
        }
    }

    @Test
    public void pickedFilesLandInTheProfileAndTheKeyPasswordRowFollowsTheKey() throws Exception {
        VpnProfile profile = new VpnProfile("p", UUID.randomUUID());
        BasicSettingsFragment fragment = open(profile);
        View keyPassword = fragment.getView().findViewById(R.id.key_password_layout);
        assertEquals(View.GONE, keyPassword.getVisibility());
        String[] texts = {"ca", "cert", "-----BEGIN ENCRYPTED PRIVATE KEY-----", "p12", "crl"};
        for (int i = 0; i < texts.length; i++) {
            File file = File.createTempFile("pick", ".pem");
            Files.write(file.toPath(), texts[i].getBytes(StandardCharsets.UTF_8));
            fragment.onActivityResult(1000 + i, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        String[] stored = {profile.caFile, profile.clientCertFile, profile.keyFile, profile.pkcs12File, profile.crlFile};
        texts[3] = Base64.encodeToString("p12".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        for (int i = 0; i < texts.length; i++) assertEquals("[[INLINE]]" + texts[i], stored[i]);
        assertEquals(View.VISIBLE, keyPassword.getVisibility());

        File plain = File.createTempFile("pick", ".pem");
        Files.write(plain.toPath(), "-----BEGIN PRIVATE KEY-----".getBytes(StandardCharsets.UTF_8));
        fragment.onActivityResult(1002, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(plain)));
        assertEquals(View.GONE, keyPassword.getVisibility());

        EditText name = fragment.getView().findViewById(R.id.profilename);
        assertEquals("p", name.getText().toString());
        name.setText("renamed");
        Bundle state = new Bundle();
        fragment.onSaveInstanceState(state);
        assertEquals(profile.getUUIDString(), state.getString(app.getPackageName() + "profileUUID"));
        assertEquals("renamed", profile.name);
    }
}
