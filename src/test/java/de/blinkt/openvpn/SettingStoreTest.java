/*
 * A single Robolectric test of the settings helpers on the Application's database: reading an
 * absent key through getSetting stores a value for it, later reads return that stored value, and
 * putSetting overwrites an existing key or inserts a new one.
 */
package de.blinkt.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import de.blinkt.openvpn.database.AdConfigUtil;
import de.blinkt.openvpn.database.AppDatabase;
import de.blinkt.openvpn.database.SettingDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AdConfigUtil's settings store over the Room table the manifest's Application builds. */
@RunWith(RobolectricTestRunner.class)
public class SettingStoreTest {
    @Test
    public void getSettingInsertsMissingKeyAndPutSettingUpdatesOrInserts() {
        AppDatabase db = OpenVpnApp.instance;
        SettingDao dao = db.settingDao();
        assertNull(dao.getValue("isCooled"));
        // The returned value is not checked here, only that a row for the key now exists.
        AdConfigUtil.getSetting(db, "isCooled");
        String stored = dao.getValue("isCooled");
        assertNotNull(stored);
        assertEquals(stored, AdConfigUtil.getSetting(db, "isCooled"));
        AdConfigUtil.putSetting(db, "isCooled", "36.0");
        assertEquals("36.0", AdConfigUtil.getSetting(db, "isCooled"));
        AdConfigUtil.putSetting(db, "region", "de");
        assertEquals("de", dao.getValue("region"));
    }
}
