/*
 * Plain holder of the ad settings that Gson fills and writes through the public fields. Gson maps
 * each field to the JSON key of the same name, so renaming a field changes its key.
 */
package de.blinkt.openvpn.model.ads;

/**
 * Ad settings as stored (Gson JSON) by AdConfigUtil.saveAdConfig and read by getAdConfig.
 */
public class AdConfig {

    public String admobAppId;
    public String admobNative1;
    public String admobNative2;
    public String admobNative3;
    public String admobFull1;
    public String admobFull2;
    public String admobFull3;
    public String vungleAppId;
    public String vungleBanner;
    public String vungleBanner1;
    public String vungleInter;
    public String vungleRect;
    public String vungleRect1;
    /**
     * The switches and the interval are primitive ints, so a key missing from the JSON leaves them
     * at 0.
     */
    public int adsEnabled;
    public int interstitialEnabled;
    public int bannerEnabled;
    public int refreshInterval;
}
