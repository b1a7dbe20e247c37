// Stand-in for the VPN core (not available here): replaces its connection profile, holding only
// the fields the app reads and writes.
package de.blinkt.openvpn;

import de.blinkt.openvpn.core.RemoteServer;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class VpnProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public RemoteServer[] remoteServers;
    public String caFile;
    public String clientCertFile;
    public String keyFile;
    public String crlFile;
    public String pkcs12File;
    public String pkcs12Password;
    public String username;
    public String password;
    public String keyPassword;
    public boolean useLzo;
    public int authType;
    public int authRetry;
    private final UUID uuid;

    public VpnProfile(String name, UUID uuid) {
        this.name = name;
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getUUIDString() {
        return uuid.toString();
    }

    /**
     * True when the key (its PEM text, or the file keyFile names) is an encrypted PEM key: either
     * "BEGIN ENCRYPTED PRIVATE KEY" or a "Proc-Type: 4,ENCRYPTED" header.
     */
    public boolean needsKeyPassword() {
        if (keyFile == null) return false;
        String text = keyFile;
        if (!text.contains("-----BEGIN")) {
            File file = new File(text);
            if (!file.isFile()) return false;
            try {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return false;
            }
        }
        return text.contains("ENCRYPTED");
    }
}
