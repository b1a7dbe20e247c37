// Stand-in for the VPN core's settings page base: loads the profile the page edits and writes the
// page back into it when the page is paused.
package de.blinkt.openvpn.dialogs;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.views.FileSelectLayout;

public class BaseSettingsFragment extends Fragment implements FileSelectLayout.FileSelectListener {
    protected VpnProfile profile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getActivity().getPackageName();
        String uuid = getArguments() == null ? null : getArguments().getString(pkg + ".profileUUID");
        if (uuid == null && savedInstanceState != null) {
            uuid = savedInstanceState.getString(pkg + "profileUUID");
        }
        profile = ProfileManager.get(getActivity(), uuid);
    }

    protected void loadFromProfile() {
    }

    protected void saveToProfile() {
    }

    protected void setupViews(View root) {
        loadFromProfile();
    }

    @Override
    public void onPause() {
        super.onPause();
        saveToProfile();
    }
}
