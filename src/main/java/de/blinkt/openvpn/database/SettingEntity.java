/*
 * One settings row: a non-null text key that is the primary key, and a value that may be null.
 */
package de.blinkt.openvpn.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "settings")
public class SettingEntity {

    @PrimaryKey
    @NonNull
    public String key;

    public String value;

    public SettingEntity(@NonNull String key, String value) {
        this.key = key;
        this.value = value;
    }
}
