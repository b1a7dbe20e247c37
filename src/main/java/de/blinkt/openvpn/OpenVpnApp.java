/*
 * Builds the Room database app.db once at process start and keeps it in a static field that other
 * classes read directly.
 */
package de.blinkt.openvpn;

import android.app.Application;

import androidx.room.Room;

import de.blinkt.openvpn.database.AppDatabase;

public class OpenVpnApp extends Application {

    public static AppDatabase instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = Room.databaseBuilder(this, AppDatabase.class, "app.db").allowMainThreadQueries().build();
    }
}
