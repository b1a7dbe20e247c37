package de.blinkt.openvpn.utils;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import java.util.Locale;

public class LocaleUtils {

    /** True for non-empty text with no control, unassigned, private-use or lone surrogate character. */
    public boolean isDisplayable(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            int type = Character.getType(c);
            if (Character.isISOControl(c) || type == Character.UNASSIGNED
                    || type == Character.PRIVATE_USE || type == Character.SURROGATE) {
                return false;
            }
            i += Character.charCount(c);
        }
        return true;
    }

    /** True for a host name (e.g. "localhost", "vpn.example.com") or an IP address text. */
    public boolean matches(String host) {
        return host != null && (Patterns.DOMAIN_NAME.matcher(host).matches()
                || host.matches("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?"));
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
