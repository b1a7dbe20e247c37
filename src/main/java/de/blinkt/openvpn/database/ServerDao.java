package de.blinkt.openvpn.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ServerDao {

    @Query("SELECT * FROM servers ORDER BY id")
    ServerEntry[] getAll();

    @Query("SELECT * FROM servers WHERE isDefault = 1 ORDER BY id LIMIT 1")
    ServerEntry getDefault();

    // A random entry, so a caller that skips one server gets another on the next call.
    @Query("SELECT * FROM servers ORDER BY RANDOM() LIMIT 1")
    ServerEntry getNext();

    @Query("SELECT * FROM servers ORDER BY id LIMIT 1")
    ServerEntry getFirst();

    @Insert
    void insertAll(List<ServerEntry> entries);

    @Query("DELETE FROM servers")
    void deleteAll();
}
