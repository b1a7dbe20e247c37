/*
 * Stores app settings as string key/value rows through the settingDao of an AppDatabase and builds
 * ad, timing and version settings on them. getSetting and putSetting are the shared path:
 * getSetting inserts a default row for a missing key, so many readers here also write on first
 * use, and putSetting updates or inserts. The ad config is one Gson JSON string that getAdConfig
 * re-parses on every call, with per-network getters falling back to string resources. The
 * freshness checks compare stored millisecond times with the current time.
 */
package de.blinkt.openvpn.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;

import dev.welrerel.vpn.R;

import de.blinkt.openvpn.OpenVpnApp;
import de.blinkt.openvpn.model.ads.AdConfig;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AdConfigUtil {

    /**
     * Both values are computed once when the class loads and, being non-final, can be reassigned
     * by any caller.
     */
    public static String primaryKey = j.a.a.a.a(-926903141761961572L);
    public static String secondaryKey = j.a.a.a.a(-926903214776405604L);

    public static AdConfig getAdConfig(AppDatabase database) {

        // The read goes through getSetting, so the first call on a database without this key
        // inserts a default row. The value is parsed only if it is non-null, differs from three
        // constants and has at least 30 characters. Gson parse errors are not caught and reach the
        // caller.
        String config = getSetting(database, j.a.a.a.a(-926900019320737380L));
        if (config != null && !config.equals(j.a.a.a.a(-926900075155312228L))
                && !config.equals(j.a.a.a.a(-926900096630148708L))
                && !config.equals(j.a.a.a.a(-926900118104985188L))
            && config.length() >= 30) {
            return new Gson().fromJson(config, AdConfig.class);
        }
        return null;
    }

    /**
     * Returns null when context is null, without reading the database. Otherwise it returns the
     * config's admobAppId, or the bundled resource when getAdConfig returns null. Every getter
     * down to getVungleRect1 repeats this pattern for its own field and resource.
     */
    public static String getAdmobAppId(AppDatabase database, Context context) {

            if (context == null){
                return null;
            }

            AdConfig config = getAdConfig(database);
            if (config == null) {
                return context.getString(R.string.admob_app_id);
            } else {
                return config.admobAppId;
            }
    }

    /**
     * An unset key, or one equal to the sentinel constant, yields one of two fixed constants
     * chosen by forceLive; any other stored string is returned as is. getBannerUnit,
     * getInterstitialUnit and getRewardUnit apply the same rule to their own keys.
     */
    public static String getNativeUnit(AppDatabase database, boolean forceLive) {
        String unit = getSetting(database, j.a.a.a.a(-926900173939560036L));
        if (unit == null || unit.equals(j.a.a.a.a(-926900225479167588L))) {
            return forceLive ? j.a.a.a.a(-926900246954004068L) : j.a.a.a.a(-926900423047663204L);
        } else {
            return unit;
        }
    }

    public static String getAdmobNative1(AppDatabase database, Context context) {

        if (context == null){
            return null;
        }

        AdConfig config = getAdConfig(database);
        if (config == null) {
            return context.getString(R.string.admob_native1);
        } else {
            return config.admobNative1;
        }
    }

    public static String getAdmobNative2(AppDatabase database, Context context) {

        if (context == null){
            return null;
        }

        AdConfig config = getAdConfig(database);
        if (config == null) {
            return context.getString(R.string.admob_native2);
        } else {
            return config.admobNative2;
        }
    }

    public static String getAdmobNative3(AppDatabase database, Context context) {

        if (context == null){
            return null;
        }

        AdConfig config = getAdConfig(database);
        if (config == null) {
            return context.getString(R.string.admob_native3);
        } else {
            return config.admobNative3;
        }
    }

    public static String getAdmobFull1(AppDatabase database, Context context) {

        if (context == null){
            return null;
        }

        AdConfig config = getAdConfig(database);
        if (config == null) {
            return context.getString(R.string.admob_full1);
        } else {
            return config.admobFull1;
        }
    }

    public static String getAdmobFull2(AppDatabase database, Context context) {

        if (context == null){
            return null;
        }

        AdConfig config = getAdConfig(database);
        if (config == null) {
            return context.getString(R.string.admob_full2);
        } else {
            return config.admobFull2;
        }
    }

    public static String getAdmobFull3(AppDatabase database, Context context) {

        if (context == null){
            return null;
        }

        AdConfig config = getAdConfig(database);
        if (config == null) {
            return context.getString(R.string.admob_full3);
        } else {
            return config.admobFull3;
        }
    }

    public static String getVungleAppId(AppDatabase database, Context context) {

        if (context == null){
            return null;
        }

        AdConfig config = getAdConfig(database);
        if (config == null) {
            return context.getString(R.string.vungle_app_id);
        } else {
            return config.vungleAppId;
        }
    }

    public static String getVungleBanner(AppDatabase database, Context context) {

        if (context == null){
            return null;
        }

        AdConfig config = getAdConfig(database);
        if (config == null) {
            return context.getString(R.string.vungle_banner);
        } else {
            return config.vungleBanner;
        }
    }

    public static String getVungleBanner1(AppDatabase database, Context context) {

        if (context == null){
            return null;
        }

        AdConfig config = getAdConfig(database);
        if (config == null) {
            return context.getString(R.string.vungle_banner1);
        } else {
            return config.vungleBanner1;
        }
    }

    public static String getVungleInter(AppDatabase database, Context context) {

        if (context == null){
            return null;
        }

        AdConfig config = getAdConfig(database);
        if (config == null) {
            return context.getString(R.string.vungle_inter);
        } else {
            return config.vungleInter;
        }
    }

    public static String getVungleRect(AppDatabase database, Context context) {

        if (context == null){
            return null;
        }

        AdConfig config = getAdConfig(database);
        if (config == null) {
            return context.getString(R.string.vungle_rect);
        } else {
            return config.vungleRect;
        }
    }

    public static String getVungleRect1(AppDatabase database, Context context) {

        if (context == null){
            return null;
        }

        AdConfig config = getAdConfig(database);
        if (config == null) {
            return context.getString(R.string.vungle_rect1);
        } else {
            return config.vungleRect1;
        }
    }

    /**
     * Unlike the banner and interstitial checks, this one defaults to true on a null context or no
     * valid config. With a config, only adsEnabled equal to 1 enables ads, so 0, 2 or -1 all
     * disable them.
     */
    public static boolean isAdEnabled(AppDatabase database, Context context) {

        if (context == null){
            return true;
        }

        AdConfig config = getAdConfig(database);
        if (config == null ) {
            return true;
        }
        return config.adsEnabled == 1;
    }

    /**
     * Defaults to false, and only the exact value 1 enables; isBannerEnabled applies the same rule
     * to bannerEnabled.
     */
    public static boolean isInterstitialEnabled(AppDatabase database, Context context) {
        if (context == null){
            return false;
        }

        AdConfig config = getAdConfig(database);
        if (config == null ) {
            return false;
        }

        return config.interstitialEnabled == 1;
    }

    public static boolean isBannerEnabled(AppDatabase database, Context context) {

        if (context == null){
            return false;
        }

        AdConfig config = getAdConfig(database);
        if (config == null ) {
            return false;
        }
        return config.bannerEnabled == 1;
    }

    /**
     * Needs no context. The result is 100 without a valid config; otherwise the stored value
     * passes through unchecked, so 0 or a negative number is returned as is.
     */
    public static int getRefreshInterval(AppDatabase database) {

        AdConfig config = getAdConfig(database);
        if (config == null ) {
            return 100;
        }
        return config.refreshInterval;
    }

    public static String getBannerUnit(AppDatabase database, boolean forceLive) {
        String unit = getSetting(database, j.a.a.a.a(-926900839659490916L));
        if (unit == null || unit.equals(j.a.a.a.a(-926900895494065764L))) {
            return forceLive ? j.a.a.a.a(-926900916968902244L) : j.a.a.a.a(-926901088767594084L);
        } else {
            return unit;
        }
    }

    public static String getInterstitialUnit(AppDatabase database, boolean forceLive) {
        String unit = getSetting(database, j.a.a.a.a(-926901522559290980L));
        if (unit == null || unit.equals(j.a.a.a.a(-926901595573735012L))) {
            return forceLive ? j.a.a.a.a(-926901617048571492L) : j.a.a.a.a(-926901810322099812L);
        } else {
            return unit;
        }
    }

    public static String getRewardUnit(AppDatabase database, boolean forceLive) {
        String unit = getSetting(database, j.a.a.a.a(-926902226933927524L));
        if (unit == null || unit.equals(j.a.a.a.a(-926902291358436964L))) {
            return forceLive ? j.a.a.a.a(-926902312833273444L) : j.a.a.a.a(-926902467452096100L);
        } else {
            return unit;
        }
    }

    public static String getConfigUrl() {
        return j.a.a.a.a(-926902862589087332L);
    }

    // Returns the stored value; a missing key is inserted with a default value first.
    public static String getSetting(AppDatabase database, String key) {

        String value = database.settingDao().getValue(key);
        if (value != null) {
            return value;
        }

        // The inserted row gets one constant, and this call returns a second constant directly
        // rather than re-reading the row. Later calls find the row and return what it holds.
        database.settingDao().insert(new SettingEntity(key, j.a.a.a.a(-926897141692649060L)));
        return j.a.a.a.a(-926897163167485540L);
    }

    @SuppressLint("WrongConstant")
    public static boolean isSyncFresh(AppDatabase database) {

        Long tsLong = new Timestamp(System.currentTimeMillis()).getTime();

        // getSetting runs twice, reading the key twice. If the stored value equals the comparison
        // constant, tsLong is subtracted from itself, diff is 0 and the result is fresh. Otherwise
        // the value must parse as a long, or Long.parseLong throws NumberFormatException.
        Long diff = tsLong - (!getSetting(database, j.a.a.a.a(-926897326376242788L)).equals(j.a.a.a.a(-926897365030948452L)) ?
                Long.parseLong( getSetting(database, j.a.a.a.a(-926897386505784932L))) : tsLong);

        // 15 * 60 * 1000 is 900000 ms. For example, a stored time of 1000000 with now at 1600000
        // gives diff 600000, which is fresh, while now at 2000000 is stale. A stored time in the
        // future gives a negative diff, which also counts as fresh.
        if (diff < 15 * 60 * 1000) {
            return true;
        }

        return false;
    }

    @SuppressLint("WrongConstant")
    public static boolean isPopupFresh(AppDatabase database) {

        Long tsLong = new Timestamp(System.currentTimeMillis()).getTime();

        // Unlike isSyncFresh, the matching-constant case subtracts 0. diff is then the whole
        // current epoch time, far past 15 minutes, so the result is stale.
        Long diff = tsLong - (!getSetting(database, j.a.a.a.a(-926898017865977444L)).equals(j.a.a.a.a(-926898069405584996L)) ?
                Long.parseLong( getSetting(database, j.a.a.a.a(-926898090880421476L))) : 0);

        if (diff < 15 * 60 * 1000) {
            return true;
        }

        return false;
    }

    @SuppressLint("WrongConstant")
    public static boolean isDailyFresh(AppDatabase database) {

        Long tsLong = new Timestamp(System.currentTimeMillis()).getTime();

        Long diff = tsLong - (!getSetting(database, j.a.a.a.a(-926897854657220196L)).equals(j.a.a.a.a(-926897897606893156L)) ?
                Long.parseLong( getSetting(database, j.a.a.a.a(-926897919081729636L))) : 0);

        // 86400000 ms is 24 hours; as in isPopupFresh, the matching-constant case subtracts 0 and
        // reports stale.
        if (diff < 86400000) {
            return true;
        }

        return false;
    }

    public static void saveSyncTime(AppDatabase database){
        Long tsLong = new Timestamp(System.currentTimeMillis()).getTime();

        // The time is stored as text, the millisecond count with a constant appended.
        // saveUpdateTime and saveFetchTime do the same under their own keys.
        putSetting(database, j.a.a.a.a(-926898464542576228L), tsLong + j.a.a.a.a(-926898507492249188L));
    }

    public static void saveUpdateTime(AppDatabase database){
        Long tsLong = new Timestamp(System.currentTimeMillis()).getTime();

        putSetting(database, j.a.a.a.a(-926897962031402596L), tsLong + j.a.a.a.a(-926898013571010148L));
    }

    public static void saveFetchTime(AppDatabase database){
        Long tsLong = new Timestamp(System.currentTimeMillis()).getTime();

        putSetting(database, j.a.a.a.a(-926897425160490596L), tsLong + j.a.a.a.a(-926897463815196260L));
    }

    public static void saveAdConfig(AppDatabase database, AdConfig config){

        // Serialized with Gson, which getAdConfig uses to parse it back.
        String json = new Gson().toJson(config);

        // A null config is written as the text "null", 4 characters, which fails the 30-character
        // check in getAdConfig and so reads back as null.
        putSetting(database, j.a.a.a.a(-926902806754512484L), json);
    }

    public static void saveStatus(AppDatabase database, String isSubscribed){

        putSetting(database, j.a.a.a.a(-926900783824916068L), isSubscribed);
    }

    public static void saveUserId(AppDatabase database, String userId){

        putSetting(database, j.a.a.a.a(-926901449544846948L), userId);
    }

    public static void saveToken(AppDatabase database, String token){

        putSetting(database, j.a.a.a.a(-926902162509418084L), token);
    }

    public static void saveRegion(AppDatabase database, String region){

        putSetting(database, j.a.a.a.a(-926900122399952484L), region);
    }

    public static void saveLanguage(AppDatabase database, String language){

        putSetting(database, j.a.a.a.a(-926899181802114660L), language);
    }

    public static float getRatio(AppDatabase database) {

        // A missing key is first inserted by getSetting. The result is 0 when the stored value
        // equals the constant; otherwise the value is read again and must parse as a float. For
        // example, "1.5" gives 1.5f, and non-numeric text throws NumberFormatException.
        return getSetting(database, j.a.a.a.a(-926899057248063076L)).equals(j.a.a.a.a(-926899108787670628L)) ? 0 :
                Float.parseFloat( getSetting(database, j.a.a.a.a(-926899130262507108L)));
    }

    // Updates the row for the key if it exists, otherwise inserts a new one.
    public static void putSetting(AppDatabase database, String key, String value){

        // Reading first means a key that getValue already finds gets updateValue, not a second
        // inserted row.
        String currentValue = database.settingDao().getValue(key);
        if (currentValue != null) {
            database.settingDao().updateValue(key, value);
        } else {
            database.settingDao().insert(new SettingEntity(key, value));
        }
    }

    public static String decryptAes(String ciphered, String key, String iv)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The transformation and key algorithm are constants. The key and IV are the raw bytes of
        // the strings in the platform default charset, so their byte lengths must suit that
        // cipher, or init throws.
        Cipher c = Cipher.getInstance(j.a.a.a.a(-926898919809109604L));
        IvParameterSpec iv_spec = new IvParameterSpec(iv.getBytes());
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), j.a.a.a.a(-926899010003422820L)), iv_spec);

        // The input is Base64-decoded with DEFAULT flags before doFinal, and the plaintext becomes
        // a String in the default charset. Every crypto exception passes to the caller.
        return new String(c.doFinal(Base64.decode(ciphered, Base64.DEFAULT)));
    }

    // The stored update message, or "" when none is stored.
    public static String getUpdateMessage() {
        // Reads through the OpenVpnApp.instance singleton instead of a passed database, so that
        // instance must be set first. Unlike getSetting, it never inserts a row.
        String message = OpenVpnApp.instance.settingDao().getValue("updateMessage");
        return message == null ? "" : message;
    }

    /**
     * The stored latest version, or with force the stored forced (minimum) version. 0 when the
     * setting is missing or not a number; nothing is inserted.
     */
    public static int getVersion(AppDatabase database, boolean force) {
        // A missing row gives null, and Integer.parseInt throws NumberFormatException for null
        // too, so it lands in the catch.
        String version = database.settingDao().getValue(force ? "forceVersion" : "latestVersion");
        try {
            return Integer.parseInt(version);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isOptimized(AppDatabase database) {
        // The first check inserts a default row through getSetting. Only the exact text "true"
        // counts, so "True" or "1" read as false.
        return getSetting(database, "optimized").equals("true");
    }

    public static void setOptimized(AppDatabase database) {
        putSetting(database, "optimized", "true");
    }
}
