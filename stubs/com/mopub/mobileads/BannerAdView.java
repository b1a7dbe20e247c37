// Plain stand-in for the ad SDK's banner view: no ad network, just a small grey box saying "Ad".
package com.mopub.mobileads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class BannerAdView extends TextView {

    public BannerAdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(0xFF333333);
        setBackgroundColor(0xFFDDDDDD);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }
}
