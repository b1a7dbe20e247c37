package de.blinkt.openvpn.database;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One server of the list. The ping fields live only in memory: the server list dialog fills them.
 */
@Entity(tableName = "servers")
public class ServerEntry {

    @PrimaryKey(autoGenerate = true)
    public int id;

    public String name;

    public String countryCode;

    public String hostname;

    public boolean isDefault;

    @Ignore
    public String pingLabel;

    @Ignore
    private String ping;

    public String getName() {
        return name;
    }

    public String getHostname() {
        return hostname;
    }

    // -1 until a ping has set a number.
    public int getPing() {
        try {
            return Integer.parseInt(ping);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setPing(String ping) {
        this.ping = ping;
    }

    public String getPingLabel() {
        return pingLabel;
    }

    public void setPingLabel(String pingLabel) {
        this.pingLabel = pingLabel;
    }
}
