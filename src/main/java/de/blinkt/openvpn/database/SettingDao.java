/*
 * Room access to the settings table: read one value by key, insert a whole row replacing any with
 * that key, or update a value.
 */
package de.blinkt.openvpn.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface SettingDao {

    // Null when no row has the key.
    @Query("SELECT value FROM settings WHERE `key` = :key")
    String getValue(String key);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SettingEntity setting);

    /**
     * Changes no row when the key is absent; only insert creates rows.
     */
    @Query("UPDATE settings SET value = :value WHERE `key` = :key")
    void updateValue(String key, String value);
}
