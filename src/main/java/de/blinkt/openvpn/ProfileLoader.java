package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import de.blinkt.openvpn.core.RemoteServer;
import de.blinkt.openvpn.database.ServerDao;
import de.blinkt.openvpn.database.ServerEntry;

/**
 * Loads the server list that ships with the app (assets/servers.json) into the servers table,
 * then runs the callback.
 */
public class ProfileLoader {

    public ProfileLoader(Activity activity, Runnable onLoaded) {
        try (Reader reader = new InputStreamReader(activity.getAssets().open("servers.json"), StandardCharsets.UTF_8)) {
            ServerEntry[] entries = new Gson().fromJson(reader, ServerEntry[].class);
            ServerDao dao = OpenVpnApp.instance.serverDao();
            OpenVpnApp.instance.runInTransaction(() -> {
                dao.deleteAll();
                dao.insertAll(Arrays.asList(entries));
            });
        } catch (IOException e) {
            Log.e("ProfileLoader", "cannot read the server list", e);
        }
        onLoaded.run();
    }

    // The UUID comes from the entry's name and hostname, so one entry always gives the same profile id.
    public static VpnProfile createProfile(Context context, ServerEntry entry) {
        UUID uuid = UUID.nameUUIDFromBytes((entry.name + "\n" + entry.hostname).getBytes(StandardCharsets.UTF_8));
        VpnProfile profile = new VpnProfile(entry.name, uuid);
        profile.remoteServers = new RemoteServer[]{new RemoteServer(entry.hostname)};
        return profile;
    }
}
