// Stand-in for the VPN core (not available here): replaces its profile manager. Profiles are kept
// in memory by UUID, with the active profile and the last-profile UUID.
package de.blinkt.openvpn.core;

import android.content.Context;

import de.blinkt.openvpn.VpnProfile;

import java.util.HashMap;
import java.util.Map;

public class ProfileManager {
    private static ProfileManager instance;
    private static final Map<String, VpnProfile> profiles = new HashMap<>();
    private static VpnProfile activeProfile;
    private static String lastProfileUuid;

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) instance = new ProfileManager();
        return instance;
    }

    public void setActiveProfile(Context context, VpnProfile profile) {
        synchronized (ProfileManager.class) {
            profiles.put(profile.getUUIDString(), profile);
            activeProfile = profile;
        }
    }

    public static synchronized VpnProfile getActiveProfile(Context context) {
        return activeProfile;
    }

    public static synchronized VpnProfile get(Context context, String uuid) {
        return uuid == null ? null : profiles.get(uuid);
    }

    public static synchronized String getLastProfileUUID(Context context) {
        return lastProfileUuid;
    }

    public static synchronized void setLastProfileUUID(Context context, String uuid) {
        lastProfileUuid = uuid;
    }
}
