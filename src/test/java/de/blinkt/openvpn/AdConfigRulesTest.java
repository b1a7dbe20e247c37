/*
 * Runs under Robolectric against the database from OpenVpnApp.instance and the application
 * context. It stores raw values under KEY with putSetting and checks what getAdConfig makes of
 * them. It also checks that each ad-unit getter falls back to its bundled string, checks the
 * defaults of the three on/off switches, and checks that both OkHttpTlsCompat classes return the
 * builder unchanged.
 */
package de.blinkt.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import de.blinkt.openvpn.database.AdConfigUtil;
import de.blinkt.openvpn.database.AppDatabase;
import dev.welrerel.vpn.R;
import okhttp3.OkHttpClient;

/** AdConfigUtil's config rules, getters and switches, and OkHttpTlsCompat on this SDK. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigRulesTest {
    /**
     * The settings key that getAdConfig reads, as the first test shows by writing values under it.
     */
    private static final String KEY = j.a.a.a.a(-926900019320737380L);
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDatabase db = OpenVpnApp.instance;

    @Test
    public void getAdConfigRejectsMissingShortAndRejectedValues() {
        // Expects that nothing is stored under KEY when the test starts.
        assertNull(AdConfigUtil.getAdConfig(db));
        String[] rejected = {j.a.a.a.a(-926900075155312228L), j.a.a.a.a(-926900096630148708L),
                j.a.a.a.a(-926900118104985188L), "{\"refreshInterval\":123456789}"};
        for (String value : rejected) {
            // Each value overwrites the previous one under the same key. The value is also the
            // assertion message, so a failure names it.
            AdConfigUtil.putSetting(db, KEY, value);
            assertNull(value, AdConfigUtil.getAdConfig(db));
        }
        // This value is one digit longer than the last rejected one and is accepted. 1234567890
        // fits in an int, so refreshInterval reads back intact.
        AdConfigUtil.putSetting(db, KEY, "{\"refreshInterval\":1234567890}");
        assertEquals(1234567890, AdConfigUtil.getAdConfig(db).refreshInterval);
    }

    @Test
    public void gettersFallBackToTheBundledStringsAndNeedAContext() {
        // getters and bundled are matched by index, so both must list the thirteen ad units in the
        // same order. A shorter getters list would throw IndexOutOfBoundsException.
        List<BiFunction<AppDatabase, Context, String>> getters = Arrays.asList(AdConfigUtil::getAdmobAppId,
                AdConfigUtil::getAdmobNative1, AdConfigUtil::getAdmobNative2, AdConfigUtil::getAdmobNative3,
                AdConfigUtil::getAdmobFull1, AdConfigUtil::getAdmobFull2, AdConfigUtil::getAdmobFull3,
                AdConfigUtil::getVungleAppId, AdConfigUtil::getVungleBanner, AdConfigUtil::getVungleBanner1,
                AdConfigUtil::getVungleInter, AdConfigUtil::getVungleRect, AdConfigUtil::getVungleRect1);
        int[] bundled = {R.string.admob_app_id, R.string.admob_native1, R.string.admob_native2, R.string.admob_native3,
                R.string.admob_full1, R.string.admob_full2, R.string.admob_full3, R.string.vungle_app_id,
                R.string.vungle_banner, R.string.vungle_banner1, R.string.vungle_inter, R.string.vungle_rect, R.string.vungle_rect1};
        for (int i = 0; i < bundled.length; i++) {
            // A null context yields null rather than a fallback, while the application context
            // yields the bundled resource text.
            assertNull(getters.get(i).apply(db, null));
            assertEquals(app.getString(bundled[i]), getters.get(i).apply(db, app));
        }
    }

    @Test
    public void switchDefaultsWithoutContextOrConfig() {
        // With a null context and with the application context alike, ads must be on and banner
        // and interstitial off.
        for (Context context : new Context[]{null, app}) {
            assertTrue(AdConfigUtil.isAdEnabled(db, context));
            assertFalse(AdConfigUtil.isBannerEnabled(db, context));
            assertFalse(AdConfigUtil.isInterstitialEnabled(db, context));
        }
    }

    @Test
    public void applyTlsLeavesTheBuilderUntouchedOnThisSdk() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        assertSame(builder, new de.blinkt.openvpn.tls.OkHttpTlsCompat().applyTls(builder));
        assertSame(builder, new dev.welrerel.library.tls.OkHttpTlsCompat().applyTls(builder));
        // Both applyTls calls got this builder. Matching the connection specs of a fresh default
        // client confirms that nothing on the builder changed, not just that the same object came
        // back.
        assertEquals(new OkHttpClient().connectionSpecs(), builder.build().connectionSpecs());
    }
}
