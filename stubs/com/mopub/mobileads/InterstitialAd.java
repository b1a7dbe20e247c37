// Plain stand-in for the ad SDK's interstitial: no ad network; "loading" only marks it ready and
// showing opens a full-screen dialog that closes when tapped.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd {
    private boolean ready;

    public void load() {
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    /** Shows the ad over the activity; onClose runs once it is dismissed. One load, one show. */
    public void show(Activity activity, Runnable onClose) {
        ready = false;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView text = new TextView(activity);
        text.setText("Ad (tap to close)");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFFFFFFFF);
        text.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(text);
        dialog.setOnDismissListener(d -> {
            if (onClose != null) onClose.run();
        });
        dialog.show();
    }
}
