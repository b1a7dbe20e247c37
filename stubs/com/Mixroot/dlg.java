// Plain stand-in for an outside mod-menu library: does nothing.
package com.Mixroot;

import android.content.Context;

public class dlg {

    public static void mods(Context context) {
    }
}
