// Stand-in for the VPN core (not available here): replaces its remote server entry of a profile.
package de.blinkt.openvpn.core;

import java.io.Serializable;

public class RemoteServer implements Serializable {
    private static final long serialVersionUID = 1L;

    public String host;

    public RemoteServer(String host) {
        this.host = host;
    }
}
