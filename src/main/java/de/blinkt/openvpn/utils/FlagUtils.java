package de.blinkt.openvpn.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.Locale;

public class FlagUtils {

    /** The drawable flag_<code> (e.g. flag_de for "DE"), or null when there is none. */
    public static Drawable getFlag(String countryCode, Context context) {
        if (countryCode == null) return null;
        int id = context.getResources().getIdentifier("flag_" + countryCode.toLowerCase(Locale.ROOT),
                "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }
}
