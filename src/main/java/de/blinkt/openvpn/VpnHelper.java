package de.blinkt.openvpn;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.mopub.mobileads.BannerAdView;
import com.mopub.mobileads.InterstitialAd;

import de.blinkt.openvpn.database.AdConfigUtil;

/**
 * The app's ad helper, one per process. Every ad follows AdConfigUtil's switches; the ads
 * themselves are the plain stand-ins in com.mopub.mobileads (no ad network).
 */
public class VpnHelper {
    private static VpnHelper instance;
    private final Context context;
    private InterstitialAd interstitial;
    /** True from showInterstitialThen's show until that interstitial is closed. */
    public boolean interstitialShowing;

    private VpnHelper(Context context) {
        this.context = context;
    }

    public static synchronized VpnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VpnHelper(context.getApplicationContext());
        }
        return instance;
    }

    private boolean adsEnabled() {
        return AdConfigUtil.isAdEnabled(OpenVpnApp.instance, context);
    }

    public void loadBanner(Activity activity, ViewGroup container) {
        container.removeAllViews();
        if (adsEnabled() && AdConfigUtil.isBannerEnabled(OpenVpnApp.instance, context)) {
            container.addView(new BannerAdView(activity));
        }
    }

    public void attachNativeAd(Activity activity, ViewGroup container) {
        container.removeAllViews();
        if (adsEnabled()) {
            container.addView(new BannerAdView(activity));
        }
    }

    public void loadInterstitial(Activity activity) {
        if (adsEnabled() && AdConfigUtil.isInterstitialEnabled(OpenVpnApp.instance, context)) {
            if (interstitial == null) interstitial = new InterstitialAd();
            interstitial.load();
        }
    }

    private boolean interstitialReady(Activity activity) {
        return interstitial != null && interstitial.isReady() && !activity.isFinishing();
    }

    public void showInterstitial(Activity activity) {
        if (interstitialReady(activity)) {
            interstitial.show(activity, null);
        }
    }

    /** Runs then after the interstitial closes, or at once when none is loaded. */
    public void showInterstitialThen(Activity activity, Runnable then) {
        if (!interstitialReady(activity)) {
            then.run();
            return;
        }
        interstitialShowing = true;
        interstitial.show(activity, () -> {
            interstitialShowing = false;
            then.run();
        });
    }

    public void onActivityResume(Activity activity) {
        // The stand-in ads keep no per-activity state, so there is nothing to refresh.
    }
}
