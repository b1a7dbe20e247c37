/*
 * Opens each screen the way a user would. launch() builds the manifest's launcher activity, and
 * open() runs a click or drawer action on it, then builds whatever activity it started. Screens
 * that fetch data are pointed at servers the tests start, through the ipinfo.url and speedtest.url
 * system properties. @After stops every server, clears both properties and restores the default
 * Locale. Work off the main thread is awaited by waitFor, which mixes real sleeps with looper
 * runs.
 */
package de.blinkt.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import de.blinkt.openvpn.activities.AboutActivity;
import de.blinkt.openvpn.activities.IpInfoActivity;
import de.blinkt.openvpn.activities.LanguageActivity;
import de.blinkt.openvpn.activities.MainActivity;
import de.blinkt.openvpn.activities.SpeedTestActivity;
import de.blinkt.openvpn.utils.LocaleUtils;

import dev.welrerel.stubs.ByteServer;
import dev.welrerel.stubs.IpInfoServer;
import dev.welrerel.vpn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The IP info, speed test, language and about screens, each opened from the launcher as the app does. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * The error text that every failed IP lookup is expected to show.
     */
    private static final String PROBLEM = "Problem, please try again.";
    /**
     * The default Locale from before the test; the language test changes it.
     */
    private Locale locale;
    /**
     * Set only by the test that runs its own HTTP server, so stop() checks it for null.
     */
    private HttpServer server;
    /**
     * The launcher activity from the last open(), which the about test reads.
     */
    private MainActivity main;

    @Before
    public void keepLocale() {
        locale = Locale.getDefault();
    }

    @After
    public void stop() {
        IpInfoServer.stop();
        ByteServer.stop();
        if (server != null) server.stop(0);
        System.clearProperty("ipinfo.url");
        System.clearProperty("speedtest.url");
        Locale.setDefault(locale);
    }

    private static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is resolved from the launch intent, so the cast to MainActivity fails if the
        // manifest launches another activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the launcher, acts on it and builds the activity it started. */
    private <T extends Activity> T open(Consumer<MainActivity> action, Class<T> expected) throws Exception {
        main = launch();
        action.accept(main);
        // Takes the next activity started from main; if none was started this is null and the next
        // line throws.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    private static Consumer<MainActivity> drawer(int item) {
        // Fires the menu item directly, without opening the drawer first.
        return main -> main.<NavigationView>findViewById(R.id.navigationView).getMenu().performIdentifierAction(item, 0);
    }

    private static Consumer<MainActivity> button(int id) {
        return main -> main.findViewById(id).performClick();
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 400 rounds of 25 ms give background work about 10 s of real time. idle() runs only
        // the tasks already due, without moving the clock, so results posted from other threads
        // reach the views.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Measures with unspecified specs and lays the list out at 1080 by 4000 so its rows exist.
        // Each call lays out again, so a row read after a click shows the updated item.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.getChildAt(position);
    }

    @Test
    public void ipInfoShowsTheStubsAnswerAndTheMap() throws Exception {
        System.setProperty("ipinfo.url", IpInfoServer.start());
        IpInfoActivity a = open(button(R.id.ipButton), IpInfoActivity.class);
        // The reply may already have come during setup, so the loading state is checked on reload below.
        waitFor(() -> shown(a, R.id.contentLayout) == View.VISIBLE);
        View root = a.findViewById(R.id.contentLayout);
        // Joins the seven fields into one line, in this order: ip, latitude, longitude,
        // organisation, region, city, country.
        assertEquals("127.0.0.1 52.5 13.4 Loopback Local Localhost This machine", String.join(" ", text(root, R.id.ipText),
                text(root, R.id.latText), text(root, R.id.lonText), text(root, R.id.orgText), text(root, R.id.regionText),
                text(root, R.id.cityText), text(root, R.id.countryText)));
        WebView web = a.findViewById(R.id.webView);
        String map = "https://www.google.com/maps/search/?api=1&map_action=map&query=52.5,13.4";
        assertEquals(map, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, web.getVisibility());
        // The map stays invisible until the page reports it has finished. Calling onPageFinished
        // by hand makes the screen load a script that carries the style.css asset.
        shadowOf(web).getWebViewClient().onPageFinished(web, map);
        byte[] css = a.getAssets().open("style.css").readAllBytes();
        // The CSS is embedded Base64-encoded, without line wraps, inside an atob call, so the
        // check must encode it the same way.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("atob('" + Base64.encodeToString(css, Base64.NO_WRAP) + "')"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, shown(a, R.id.mapProgress));

        IpInfoServer.stop();
        // With the server stopped, reload shows the loading layout at once and then the error.
        a.findViewById(R.id.reloadButton).performClick();
        assertEquals(View.VISIBLE, shown(a, R.id.loadingLayout));
        waitFor(() -> shown(a, R.id.errorLayout) == View.VISIBLE);
        assertEquals(PROBLEM, text(a, R.id.errorText));
        assertEquals(View.GONE, shown(a, R.id.contentLayout));
        a.findViewById(R.id.closeButton).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void ipInfoRejectsNon2xxEmptyAndFailedReplies() throws Exception {
        // One-element arrays act as mutable cells that the handler reads on each request, so the
        // test can change the reply between reloads.
        int[] code = {500};
        String[] body = {"{\"status\":\"success\",\"query\":\"127.0.0.1\"}"};
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back for the URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/json", exchange -> {
            asked.incrementAndGet();
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer to send no body, as the empty reply needs.
            exchange.sendResponseHeaders(code[0], bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("ipinfo.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The first reply is 500 with a success body, so the non-2xx code alone must produce the
        // error.
        IpInfoActivity a = open(drawer(R.id.ip), IpInfoActivity.class);
        waitFor(() -> shown(a, R.id.errorLayout) == View.VISIBLE);
        assertEquals(PROBLEM, text(a, R.id.errorText));
        Object[][] replies = {{204, ""}, {200, "{\"status\":\"fail\",\"query\":\"127.0.0.1\"}"}};
        for (Object[] reply : replies) {
            code[0] = (int) reply[0];
            body[0] = (String) reply[1];
            a.findViewById(R.id.reloadButton).performClick();
            // Reload hides the error at once, before the new request.
            assertEquals(View.GONE, shown(a, R.id.errorLayout));
            waitFor(() -> shown(a, R.id.errorLayout) == View.VISIBLE);
            assertEquals(PROBLEM, text(a, R.id.errorText));
            assertEquals(View.GONE, shown(a, R.id.contentLayout));
        }
        // Three requests for three loads, the first load and two reloads, so no retry was made.
        assertEquals(3, asked.get());
    }

    @Test
    public void speedTestTimesADownloadFromTheByteServer() throws Exception {
        System.setProperty("speedtest.url", ByteServer.start());
        SpeedTestActivity a = open(button(R.id.speedButton), SpeedTestActivity.class);
        assertEquals("Download 1 MB", text(row(a, 0), R.id.serverName));
        assertEquals("Download 10 MB", text(row(a, 1), R.id.serverName));
        row(a, 0).findViewById(R.id.testButton).performClick();
        // A result is a number with one decimal digit, followed by Mbit/s.
        waitFor(() -> text(row(a, 0), R.id.resultText).matches("\\d+\\.\\d Mbit/s"));
        // With the server gone, the second row's test must end as failed.
        ByteServer.stop();
        row(a, 1).findViewById(R.id.testButton).performClick();
        waitFor(() -> text(row(a, 1), R.id.resultText).equals("failed"));
        a.findViewById(R.id.close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void languageIsCheckedGreenAppliedAndKeptForTheNextStart() throws Exception {
        LanguageActivity a = open(drawer(R.id.language), LanguageActivity.class);
        String[] names = {"English", "العربية", "فارسی", "Italiano", "Россия", "Português", "中文"};
        int green = a.getColor(R.color.green);
        int plain = a.getColor(R.color.text);
        for (int i = 0; i < names.length; i++) {
            TextView name = row(a, i).findViewById(R.id.languageName);
            assertEquals(names[i], name.getText().toString());
            assertEquals(i == 0 ? green : plain, name.getCurrentTextColor());
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row(a, i).findViewById(R.id.checkImage).getVisibility());
        }
        assertFalse(LocaleUtils.isRtl());
        // Tapping the second row, العربية, applies it, closes the screen and makes the layout
        // right-to-left.
        row(a, 1).performClick();
        assertTrue(a.isFinishing());
        assertTrue(LocaleUtils.isRtl());

        // Restores the default Locale, so the Arabic seen on the next open must come from a kept
        // choice and not from the JVM default.
        Locale.setDefault(locale);
        LanguageActivity next = open(drawer(R.id.language), LanguageActivity.class);
        assertTrue(LocaleUtils.isRtl());
        assertEquals("ar", next.currentLocale().getLanguage());
        assertEquals(View.GONE, row(next, 0).findViewById(R.id.checkImage).getVisibility());
        assertEquals(View.VISIBLE, row(next, 1).findViewById(R.id.checkImage).getVisibility());
        assertEquals(green, ((TextView) row(next, 1).findViewById(R.id.languageName)).getCurrentTextColor());
        next.findViewById(R.id.closeButton).performClick();
        assertTrue(next.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndCloses() throws Exception {
        AboutActivity a = open(drawer(R.id.about), AboutActivity.class);
        // The version shown on the about screen must equal the name that main reports.
        assertEquals("VPN 1.2.23", main.getAppVersionName());
        assertEquals(main.getAppVersionName(), text(a, R.id.versionText));
        a.findViewById(R.id.closeButton).performClick();
        assertTrue(a.isFinishing());
    }
}
