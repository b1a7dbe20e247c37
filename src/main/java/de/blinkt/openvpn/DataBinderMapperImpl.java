/*
 * Picks the binding class for an inflated layout by turning its layout resource id into a small
 * index through layoutIds and then checking the root view's tag string, and also maps those tag
 * strings back to layout resource ids. The indices 1 to 29 in layoutIds must line up with the
 * cases in the single-view getDataBinder, and each tag string there must also appear as a key in
 * InnerLayoutIdLookup. To add a layout, a maintainer therefore updates all three places together.
 * Layouts this class does not list yield null or 0, and collectDependencies names two further
 * mappers that cover other layouts.
 */
package de.blinkt.openvpn;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.blinkt.openvpn.databinding.AboutActivityBinding;
import de.blinkt.openvpn.databinding.CoolerActivityBinding;
import de.blinkt.openvpn.databinding.SpeedTestActivityBinding;
import de.blinkt.openvpn.databinding.BatterySaverActivity1Binding;
import de.blinkt.openvpn.databinding.IpInfoActivityBinding;
import de.blinkt.openvpn.databinding.TermsActivityBinding;
import de.blinkt.openvpn.databinding.ItemLanguageBinding;
import de.blinkt.openvpn.databinding.WebViewActivityBinding;
import de.blinkt.openvpn.databinding.BatterySaverActivity2Binding;
import de.blinkt.openvpn.databinding.ItemSpeedTestServerBinding;
import de.blinkt.openvpn.databinding.BatterySaverActivity3Binding;
import de.blinkt.openvpn.databinding.ItemVpnBinding;
import de.blinkt.openvpn.databinding.BatterySaverActivityBinding;
import de.blinkt.openvpn.databinding.LanguageActivityBinding;
import de.blinkt.openvpn.databinding.CleanerActivity1Binding;
import de.blinkt.openvpn.databinding.MainActivityBinding;
import de.blinkt.openvpn.databinding.CleanerActivity2Binding;
import de.blinkt.openvpn.databinding.MainActivityContentBinding;
import de.blinkt.openvpn.databinding.CleanerActivity3Binding;
import de.blinkt.openvpn.databinding.OptimizerActivity1Binding;
import de.blinkt.openvpn.databinding.CleanerActivityBinding;
import de.blinkt.openvpn.databinding.ConnectedActivityBinding;
import de.blinkt.openvpn.databinding.OptimizerActivity2Binding;
import de.blinkt.openvpn.databinding.CoolerActivity1Binding;
import de.blinkt.openvpn.databinding.OptimizerActivity3Binding;
import de.blinkt.openvpn.databinding.CoolerActivity2Binding;
import de.blinkt.openvpn.databinding.OptimizerActivityBinding;
import de.blinkt.openvpn.databinding.CoolerActivity3Binding;
import de.blinkt.openvpn.databinding.ServerListBottomSheetBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state is static and filled in static initializers, so every instance shares the same tables
 * and the methods keep no per-call state beyond their arguments.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    // Maps layout resource ids to the internal index used to pick a binding class.
    private static final SparseIntArray layoutIds = new SparseIntArray(29);

    static {
        // Indices start at 1 because SparseIntArray.get returns 0 for an absent key, which
        // getDataBinder treats as "not one of ours". Each index must be unique and must equal the
        // case number that builds the matching binding.
        layoutIds.put(dev.welrerel.vpn.R.layout.about_activity, 1);
        layoutIds.put(dev.welrerel.vpn.R.layout.battery_saver_activity, 2);
        layoutIds.put(dev.welrerel.vpn.R.layout.battery_saver_activity_1, 3);
        layoutIds.put(dev.welrerel.vpn.R.layout.battery_saver_activity_2, 4);
        layoutIds.put(dev.welrerel.vpn.R.layout.battery_saver_activity_3, 5);
        layoutIds.put(dev.welrerel.vpn.R.layout.cleaner_activity, 6);
        layoutIds.put(dev.welrerel.vpn.R.layout.cleaner_activity_1, 7);
        layoutIds.put(dev.welrerel.vpn.R.layout.cleaner_activity_2, 8);
        layoutIds.put(dev.welrerel.vpn.R.layout.cleaner_activity_3, 9);
        layoutIds.put(dev.welrerel.vpn.R.layout.connected_activity, 10);
        layoutIds.put(dev.welrerel.vpn.R.layout.cooler_activity, 11);
        layoutIds.put(dev.welrerel.vpn.R.layout.cooler_activity_1, 12);
        layoutIds.put(dev.welrerel.vpn.R.layout.cooler_activity_2, 13);
        layoutIds.put(dev.welrerel.vpn.R.layout.cooler_activity_3, 14);
        layoutIds.put(dev.welrerel.vpn.R.layout.ip_info_activity, 15);
        layoutIds.put(dev.welrerel.vpn.R.layout.item_language, 16);
        layoutIds.put(dev.welrerel.vpn.R.layout.item_speed_test_server, 17);
        layoutIds.put(dev.welrerel.vpn.R.layout.item_vpn, 18);
        layoutIds.put(dev.welrerel.vpn.R.layout.language_activity, 19);
        layoutIds.put(dev.welrerel.vpn.R.layout.main_activity, 20);
        layoutIds.put(dev.welrerel.vpn.R.layout.main_activity_content, 21);
        layoutIds.put(dev.welrerel.vpn.R.layout.optimizer_activity, 22);
        layoutIds.put(dev.welrerel.vpn.R.layout.optimizer_activity_1, 23);
        layoutIds.put(dev.welrerel.vpn.R.layout.optimizer_activity_2, 24);
        layoutIds.put(dev.welrerel.vpn.R.layout.optimizer_activity_3, 25);
        layoutIds.put(dev.welrerel.vpn.R.layout.server_list_bottom_sheet, 26);
        layoutIds.put(dev.welrerel.vpn.R.layout.speed_test_activity, 27);
        layoutIds.put(dev.welrerel.vpn.R.layout.terms_activity, 28);
        // The capacity of 29 given above equals the number of put calls here. Adding a layout
        // without raising it still works, because SparseIntArray grows, but the count and the
        // switch cases should stay in step.
        layoutIds.put(dev.welrerel.vpn.R.layout.web_view_activity, 29);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The list holds exactly the two mappers added below, so the initial capacity of 2 avoids
        // any resize.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
        // Adds the base adapters mapper from the androidx data binding library, so layouts and ids
        // it covers can be resolved alongside the ones listed here.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        // Adds the mapper from the library package, which covers layouts that the table in this
        // class does not list.
        result.add(new dev.welrerel.library.DataBinderMapperImpl());
        return result;
    }

    /**
     * Builds the binding for one root view. It first looks up the layout id in layoutIds and then
     * requires the view's tag to equal the expected string for that layout. A wrong tag throws
     * instead of returning null, so a view inflated from one layout cannot be bound with another
     * layout's class.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unknown layoutId gives 0 here. For example, a layout that only a dependency mapper
        // knows falls straight through to the final return null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag is read only after the layout is known, so a view from an unlisted layout
            // never throws, even when it has no tag.
            final Object tag = view.getTag();
            // A known layout whose root view carries no tag fails at once with a RuntimeException.
            // This runs before the switch, so it applies to all 29 cases alike.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case compares the tag with equals on the constant string, so any non-String
            // tag, such as an Integer, never matches and reaches the IllegalArgumentException.
            switch(localizedLayoutId) {
                case  1: {
                    // The expected tag is "layout/" plus the layout name plus "_0". The same
                    // string is the key for about_activity in InnerLayoutIdLookup, so getLayoutId
                    // maps it back to R.layout.about_activity.
                    if ("layout/about_activity_0".equals(tag)) {
                        return new AboutActivityBinding(component, view);
                    }
                    // The message includes the received tag, so a view from a different layout
                    // shows which tag it actually carries.
                    throw new IllegalArgumentException("The tag for about_activity is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/battery_saver_activity_0".equals(tag)) {
                        return new BatterySaverActivityBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for battery_saver_activity is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/battery_saver_activity_1_0".equals(tag)) {
                        return new BatterySaverActivity1Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for battery_saver_activity_1 is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/battery_saver_activity_2_0".equals(tag)) {
                        return new BatterySaverActivity2Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for battery_saver_activity_2 is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/battery_saver_activity_3_0".equals(tag)) {
                        return new BatterySaverActivity3Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for battery_saver_activity_3 is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/cleaner_activity_0".equals(tag)) {
                        return new CleanerActivityBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cleaner_activity is invalid. Received: " + tag);
                }
                case  7: {
                    if ("layout/cleaner_activity_1_0".equals(tag)) {
                        return new CleanerActivity1Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cleaner_activity_1 is invalid. Received: " + tag);
                }
                case  8: {
                    if ("layout/cleaner_activity_2_0".equals(tag)) {
                        return new CleanerActivity2Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cleaner_activity_2 is invalid. Received: " + tag);
                }
                case  9: {
                    if ("layout/cleaner_activity_3_0".equals(tag)) {
                        return new CleanerActivity3Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cleaner_activity_3 is invalid. Received: " + tag);
                }
                case  10: {
                    if ("layout/connected_activity_0".equals(tag)) {
                        return new ConnectedActivityBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for connected_activity is invalid. Received: " + tag);
                }
                case  11: {
                    if ("layout/cooler_activity_0".equals(tag)) {
                        return new CoolerActivityBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cooler_activity is invalid. Received: " + tag);
                }
                case  12: {
                    if ("layout/cooler_activity_1_0".equals(tag)) {
                        return new CoolerActivity1Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cooler_activity_1 is invalid. Received: " + tag);
                }
                case  13: {
                    if ("layout/cooler_activity_2_0".equals(tag)) {
                        return new CoolerActivity2Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cooler_activity_2 is invalid. Received: " + tag);
                }
                case  14: {
                    if ("layout/cooler_activity_3_0".equals(tag)) {
                        return new CoolerActivity3Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for cooler_activity_3 is invalid. Received: " + tag);
                }
                case  15: {
                    if ("layout/ip_info_activity_0".equals(tag)) {
                        return new IpInfoActivityBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for ip_info_activity is invalid. Received: " + tag);
                }
                case  16: {
                    if ("layout/item_language_0".equals(tag)) {
                        return new ItemLanguageBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_language is invalid. Received: " + tag);
                }
                case  17: {
                    if ("layout/item_speed_test_server_0".equals(tag)) {
                        return new ItemSpeedTestServerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_speed_test_server is invalid. Received: " + tag);
                }
                case  18: {
                    if ("layout/item_vpn_0".equals(tag)) {
                        return new ItemVpnBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for item_vpn is invalid. Received: " + tag);
                }
                case  19: {
                    if ("layout/language_activity_0".equals(tag)) {
                        return new LanguageActivityBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for language_activity is invalid. Received: " + tag);
                }
                // Worked case: R.layout.main_activity maps to 20 in layoutIds, so this case runs.
                // A tag of "layout/main_activity_0" returns a MainActivityBinding, while
                // "layout/main_activity_content_0" falls to the throw below.
                case  20: {
                    if ("layout/main_activity_0".equals(tag)) {
                        return new MainActivityBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
                }
                case  21: {
                    if ("layout/main_activity_content_0".equals(tag)) {
                        return new MainActivityContentBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for main_activity_content is invalid. Received: " + tag);
                }
                case  22: {
                    if ("layout/optimizer_activity_0".equals(tag)) {
                        return new OptimizerActivityBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for optimizer_activity is invalid. Received: " + tag);
                }
                case  23: {
                    if ("layout/optimizer_activity_1_0".equals(tag)) {
                        return new OptimizerActivity1Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for optimizer_activity_1 is invalid. Received: " + tag);
                }
                case  24: {
                    if ("layout/optimizer_activity_2_0".equals(tag)) {
                        return new OptimizerActivity2Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for optimizer_activity_2 is invalid. Received: " + tag);
                }
                case  25: {
                    if ("layout/optimizer_activity_3_0".equals(tag)) {
                        return new OptimizerActivity3Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for optimizer_activity_3 is invalid. Received: " + tag);
                }
                case  26: {
                    if ("layout/server_list_bottom_sheet_0".equals(tag)) {
                        return new ServerListBottomSheetBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for server_list_bottom_sheet is invalid. Received: " + tag);
                }
                case  27: {
                    if ("layout/speed_test_activity_0".equals(tag)) {
                        return new SpeedTestActivityBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for speed_test_activity is invalid. Received: " + tag);
                }
                case  28: {
                    if ("layout/terms_activity_0".equals(tag)) {
                        return new TermsActivityBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for terms_activity is invalid. Received: " + tag);
                }
                // The last index, 29, matches the final put in layoutIds. A new layout needs index
                // 30 both there and in a new case here.
                case  29: {
                    if ("layout/web_view_activity_0".equals(tag)) {
                        return new WebViewActivityBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for web_view_activity is invalid. Received: " + tag);
                }
            }
        }
        // Reached only when layoutIds has no entry for layoutId. Every known index has its own
        // case, and each case either returns a binding or throws.
        return null;
    }

    /**
     * Variant for a layout whose content spans several root views. Only the first view's tag is
     * checked, and only for layouts listed in layoutIds.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before views[0] is read, so the index access below
        // cannot go out of bounds.
        if(views == null || views.length == 0) {
            return null;
        }
        // The index is used only to decide whether the tag check below runs. There is no switch
        // here, so the value beyond being positive does not matter.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // For a listed layout, the first view must carry a tag or this throws. Otherwise
            // control reaches the return null below for every input.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        // Returned for every input that does not throw, including all 29 listed layouts, so this
        // mapper builds no binding from a view array.
        return null;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // BR ids: 1 = the activity, dialog or listener variable, 2 = the row item.
        return localId == 1 ? "activity" : localId == 2 ? "item" : null;
    }

    /**
     * Reverse of the tag check in getDataBinder. It turns a tag string such as "layout/item_vpn_0"
     * into R.layout.item_vpn, and 0 signals that the tag is not known here.
     */
    @Override
    public int getLayoutId(String tag) {
        // The null check runs before the lookup, so a null tag gives 0 without ever loading
        // InnerLayoutIdLookup.
        if (tag == null) {
            return 0;
        }
        // This is the first use of InnerLayoutIdLookup. The JVM initializes a nested class on
        // first access, so sKeys is filled exactly once, under the JVM's class-initialization
        // lock.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // A missing key gives null from HashMap.get, which becomes 0 rather than a
        // NullPointerException from unboxing. For example, "layout/item_vpn_1" is absent and so
        // returns 0.
        return tmpVal == null ? 0 : tmpVal;
    }

    // Holder class so the tag-to-layout map is only built on first lookup.
    private static class InnerLayoutIdLookup {
        /**
         * The map is never changed after the static block below, so lookups from several threads
         * read a table that is already complete.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(29);

        static {
            // Every key here must match, character for character, the string that the
            // corresponding case in getDataBinder compares against. Otherwise getLayoutId and
            // getDataBinder would disagree about the same layout.
            sKeys.put("layout/about_activity_0", dev.welrerel.vpn.R.layout.about_activity);
            sKeys.put("layout/battery_saver_activity_0", dev.welrerel.vpn.R.layout.battery_saver_activity);
            sKeys.put("layout/battery_saver_activity_1_0", dev.welrerel.vpn.R.layout.battery_saver_activity_1);
            sKeys.put("layout/battery_saver_activity_2_0", dev.welrerel.vpn.R.layout.battery_saver_activity_2);
            sKeys.put("layout/battery_saver_activity_3_0", dev.welrerel.vpn.R.layout.battery_saver_activity_3);
            sKeys.put("layout/cleaner_activity_0", dev.welrerel.vpn.R.layout.cleaner_activity);
            sKeys.put("layout/cleaner_activity_1_0", dev.welrerel.vpn.R.layout.cleaner_activity_1);
            sKeys.put("layout/cleaner_activity_2_0", dev.welrerel.vpn.R.layout.cleaner_activity_2);
            sKeys.put("layout/cleaner_activity_3_0", dev.welrerel.vpn.R.layout.cleaner_activity_3);
            sKeys.put("layout/connected_activity_0", dev.welrerel.vpn.R.layout.connected_activity);
            sKeys.put("layout/cooler_activity_0", dev.welrerel.vpn.R.layout.cooler_activity);
            sKeys.put("layout/cooler_activity_1_0", dev.welrerel.vpn.R.layout.cooler_activity_1);
            sKeys.put("layout/cooler_activity_2_0", dev.welrerel.vpn.R.layout.cooler_activity_2);
            sKeys.put("layout/cooler_activity_3_0", dev.welrerel.vpn.R.layout.cooler_activity_3);
            sKeys.put("layout/ip_info_activity_0", dev.welrerel.vpn.R.layout.ip_info_activity);
            sKeys.put("layout/item_language_0", dev.welrerel.vpn.R.layout.item_language);
            sKeys.put("layout/item_speed_test_server_0", dev.welrerel.vpn.R.layout.item_speed_test_server);
            sKeys.put("layout/item_vpn_0", dev.welrerel.vpn.R.layout.item_vpn);
            sKeys.put("layout/language_activity_0", dev.welrerel.vpn.R.layout.language_activity);
            sKeys.put("layout/main_activity_0", dev.welrerel.vpn.R.layout.main_activity);
            sKeys.put("layout/main_activity_content_0", dev.welrerel.vpn.R.layout.main_activity_content);
            sKeys.put("layout/optimizer_activity_0", dev.welrerel.vpn.R.layout.optimizer_activity);
            sKeys.put("layout/optimizer_activity_1_0", dev.welrerel.vpn.R.layout.optimizer_activity_1);
            sKeys.put("layout/optimizer_activity_2_0", dev.welrerel.vpn.R.layout.optimizer_activity_2);
            sKeys.put("layout/optimizer_activity_3_0", dev.welrerel.vpn.R.layout.optimizer_activity_3);
            sKeys.put("layout/server_list_bottom_sheet_0", dev.welrerel.vpn.R.layout.server_list_bottom_sheet);
            sKeys.put("layout/speed_test_activity_0", dev.welrerel.vpn.R.layout.speed_test_activity);
            sKeys.put("layout/terms_activity_0", dev.welrerel.vpn.R.layout.terms_activity);
            // There are 29 keys in all, one per entry in layoutIds, and each value is the resource
            // id that layoutIds maps to the same index.
            sKeys.put("layout/web_view_activity_0", dev.welrerel.vpn.R.layout.web_view_activity);
        }
    }
}
