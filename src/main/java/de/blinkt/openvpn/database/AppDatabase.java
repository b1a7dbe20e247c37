package de.blinkt.openvpn.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The app's Room database: the server list and the key/value settings.
 */
@Database(entities = {ServerEntry.class, SettingEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract ServerDao serverDao();

    public abstract SettingDao settingDao();
}
