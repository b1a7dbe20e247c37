/*
 * Robolectric tests that drive four tool screens (cooler, optimizer, battery saver, cleaner) from
 * the launcher's navigation drawer. open builds the launcher activity once per test instance,
 * fires a drawer item and builds the activity that item started, checking that the ad container is
 * empty and the first stage shows. A Run taps the start button and, on each round of until's
 * looper idling, records the visible stage and the status and value texts, keeping only changes.
 * Tests then compare those recordings with expected sequences and check what the screens saved.
 */
package de.blinkt.openvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import de.blinkt.openvpn.activities.BatterySaverActivity;
import de.blinkt.openvpn.activities.CleanerActivity;
import de.blinkt.openvpn.activities.CoolerActivity;
import de.blinkt.openvpn.activities.OptimizerActivity;
import de.blinkt.openvpn.database.AdConfigUtil;
import de.blinkt.openvpn.database.SettingDao;

import dev.welrerel.vpn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The four tool screens, each opened from the launcher's drawer and run through stages 0 -> 1 -> 2. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {
    /**
     * Stage layout ids in order; an index into this array is what stage() returns and what text()
     * and click() take.
     */
    private static final int[] STAGES = {R.id.stage1, R.id.stage2, R.id.stage3};
    /**
     * Launcher activity, built lazily in open and reused; JUnit makes a new test instance for each
     * test method, so each test builds its own.
     */
    private Activity main;

    /** Starts the launcher once, picks the drawer item and builds the activity it started. */
    private Activity open(int item) throws Exception {
        if (main == null) {
            Application app = RuntimeEnvironment.getApplication();
            // The launch intent names the launcher class, which is loaded by name and built with
            // that same intent.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<?> type = Class.forName(launch.getComponent().getClassName());
            main = Robolectric.buildActivity(type.asSubclass(Activity.class), launch).setup().get();
        }
        NavigationView nav = main.findViewById(R.id.navigationView);
        // performIdentifierAction is true only when the item exists and its action was handled;
        // the started activity is then read back with getNextStartedActivity.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // No ad config is stored: VpnHelper leaves the banner slot empty, and no interstitial holds up a task.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.adContainer)).getChildCount());
        assertEquals(0, stage(screen));
        return screen;
    }

    /** Index of the one stage layout shown: _1 -> 0, _2 -> 1, _3 -> 2. */
    private static int stage(Activity screen) {
        // -1 means no stage is visible; a second visible stage fails the assert, so at most one
        // may show.
        int shown = -1;
        for (int i = 0; i < 3; i++) {
            if (screen.findViewById(STAGES[i]).getVisibility() == View.VISIBLE) {
                assertEquals(-1, shown);
                shown = i;
            }
        }
        return shown;
    }

    private static String text(Activity screen, int stage, int id) {
        return ((TextView) screen.findViewById(STAGES[stage]).findViewById(id)).getText().toString();
    }

    private static void click(Activity screen, int stage, int id) {
        screen.findViewById(STAGES[stage]).findViewById(id).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Appends only when value differs from the last entry, so a text held over many looks is
     * recorded once: looks of 1, 1, 2, 2 give [1, 2].
     */
    private static void add(List<String> list, String value) {
        if (list.isEmpty() || !list.get(list.size() - 1).equals(value)) list.add(value);
    }

    /** A tapped start button and what the screen showed since: each new stage, status and value text. */
    private static final class Run {
        final Activity screen;
        final int valueId;
        final List<String> stages = new ArrayList<>(), status = new ArrayList<>(), values = new ArrayList<>();

        Run(Activity screen, int valueId) {
            this.screen = screen;
            this.valueId = valueId;
            screen.findViewById(R.id.stage1).findViewById(R.id.startButton).performClick();
        }

        void look() {
            int s = stage(screen);
            if (s == 0 && stages.isEmpty()) return; // the task has not started yet
            // Stage indexes are kept as strings; since stage 0 is never stored first, a run that
            // only moves forward reads ["1", "2"].
            add(stages, "" + s);
            // Stage 0 has no status or value to record; both texts are read from inside the
            // visible stage layout.
            if (s > 0) {
                add(status, text(screen, s, R.id.statusText));
                add(values, text(screen, s, valueId));
            }
        }

        boolean done() {
            return !stages.isEmpty() && stages.get(stages.size() - 1).equals("2");
        }
    }

    /** Idles the main looper while the tasks sleep on their threads, until the condition holds. */
    private static void until(BooleanSupplier done, Run... runs) throws InterruptedException {
        // One 40 s deadline for the whole wait; each round sleeps 40 ms of real time so the task
        // threads advance, idles 40 ms of looper time so their posted updates run, then looks at
        // every run.
        long end = System.currentTimeMillis() + 40000;
        do {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            for (Run run : runs) run.look();
        } while (!done.getAsBoolean());
    }

    private static int mb(String text) {
        // Reads the leading whole number of a text such as "512 MB"; a text with no space or a
        // non-integer first word throws.
        return Integer.parseInt(text.substring(0, text.indexOf(' ')));
    }

    /** The values a task shows for the quarters of total, a blank for 0, each change once. */
    private static List<String> quarters(int total) {
        List<String> shown = new ArrayList<>(List.of(""));
        // Integer division per quarter, then shown as a float: 602 gives 150.0, 301.0, 451.0 and
        // 602.0 MB; 3 gives a blank for its first quarter, merged into the opening blank, then
        // 1.0, 2.0 and 3.0 MB.
        for (int q = 1; q <= 4; q++) add(shown, q * total / 4 == 0 ? "" : (float) (q * total / 4) + " MB");
        return shown;
    }

    private static void sendBattery(Intent intent) {
        // Sent sticky, so a receiver registered for ACTION_BATTERY_CHANGED afterwards still gets
        // this state.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent.setAction(Intent.ACTION_BATTERY_CHANGED));
    }

    @Test
    public void coolerStepsByFreshnessFrom40Fallback() throws Exception {
        Activity cold = open(R.id.fan);
        assertEquals("Temperature is very high", text(cold, 0, R.id.statusText));
        // Not fresh: the sensor can't be read here, so 40 °C, lowered by 1.0 a step.
        Run slow = new Run(cold, R.id.valueText);
        // Waiting only for the first lowered value leaves this task part-way through when the
        // second screen starts.
        until(() -> slow.values.contains("39.0°C"), slow);
        // A sync time of now (isSyncFresh's key, as AdConfigUtil names it) makes the next screen fresh:
        // getRatio floored at 20, lowered by 0.2 a step; both tasks then run side by side.
        AdConfigUtil.putSetting(OpenVpnApp.instance, j.a.a.a.a(-926897386505784932L), "" + System.currentTimeMillis());
        Activity fresh = open(R.id.fan);
        assertEquals("Temperature is normal", text(fresh, 0, R.id.statusText));
        Run fast = new Run(fresh, R.id.valueText);
        until(() -> slow.done() && fast.done(), slow, fast);
        List<String> status = List.of("Detecting temperature…", "Reducing CPU usage…", "CPU cooled down");
        assertEquals(List.of("1", "2"), slow.stages);
        assertEquals(status, slow.status);
        assertEquals(List.of("", "39.0°C", "38.0°C", "37.0°C", "36.0°C"), slow.values);
        assertEquals(List.of("1", "2"), fast.stages);
        assertEquals(status, fast.status);
        assertEquals(List.of("", "19.8°C", "19.6°C", "19.4°C", "19.2°C"), fast.values);
        // Saved: the fetch time and, through saveLanguage, the last task's end temperature.
        SettingDao dao = OpenVpnApp.instance.settingDao();
        assertTrue(dao.getValue(j.a.a.a.a(-926897425160490596L)) != null);
        // 19.2 is the fast screen's final value, so that task was the last to finish.
        assertEquals(19.2f, Float.parseFloat(dao.getValue(j.a.a.a.a(-926899181802114660L))), 0.001f);
        // The finished screen closes from stage 2's done button; a newly opened cooler closes from
        // stage 0's close button.
        click(cold, 2, R.id.doneButton);
        click(open(R.id.fan), 0, R.id.closeButton);
    }

    @Test
    public void optimizerQuartersThenOptimized() throws Exception {
        Activity screen = open(R.id.cpu);
        // Before any optimizing, the RAM text lies between 400 and 799 MB.
        int ram = mb(text(screen, 0, R.id.ramText));
        assertTrue(ram >= 400 && ram < 800);
        Run run = new Run(screen, R.id.resultText);
        until(run::done, run);
        assertEquals(List.of("1", "2"), run.stages);
        assertEquals(List.of("Evaluating RAM...", "Optimizing speed…", "Speed optimized"), run.status);
        assertEquals(quarters(ram), run.values);
        // The result is remembered: a cooler opened afterwards is not affected, but a new
        // optimizer screen reports under 200 MB.
        assertTrue(AdConfigUtil.isOptimized(OpenVpnApp.instance));
        click(screen, 2, R.id.closeButton);
        Activity again = open(R.id.cpu);
        assertTrue(mb(text(again, 0, R.id.ramText)) < 200);
        click(again, 0, R.id.backButton);
    }

    @Test
    public void batterySaverAddsMinutes() throws Exception {
        // Level 45 of scale 50 is 90%, the percentage expected below.
        sendBattery(new Intent().putExtra("level", 45).putExtra("scale", 50));
        Activity screen = open(R.id.battery);
        assertEquals("90%", text(screen, 0, R.id.levelText));
        // The test values fit 4.8 minutes per percent: 90 gives 432 minutes, 7 h 12 min, and -1 in
        // the next test gives -4.8, shown truncated as -4.
        assertEquals("7 h 12 min", text(screen, 0, R.id.valueText));
        Run run = new Run(screen, R.id.valueText);
        until(run::done, run);
        assertEquals(List.of("1", "2"), run.stages);
        assertEquals(List.of("Evaluating…", "Optimizing battery…", "Battery optimized"), run.status);
        // "7 h 12 min" itself may show for an instant before the +5 step.
        assertEquals("", run.values.get(0));
        // The last five values are four +5 steps from 7 h 12 min, then a final +2 to 7 h 34 min.
        assertEquals(List.of("7 h 17 min", "7 h 22 min", "7 h 27 min", "7 h 32 min", "7 h 34 min"),
                run.values.subList(run.values.size() - 5, run.values.size()));
        click(screen, 2, R.id.doneButton);
        click(open(R.id.battery), 0, R.id.cancelButton);
    }

    @Test
    public void batteryWithoutScaleShowsUnknownLevelAndNegativeTime() {
        // Only level is sent; with no scale the screen shows -1% and a negative time, split as 0 h
        // and -4 min.
        sendBattery(new Intent().putExtra("level", 45));
        Activity screen = Robolectric.buildActivity(BatterySaverActivity.class).setup().get();
        assertEquals("-1%", text(screen, 0, R.id.levelText));
        assertEquals("0 h -4 min", text(screen, 0, R.id.valueText));
    }

    @Test
    public void cleanerPartsAndQuarters() throws Exception {
        Activity screen = open(R.id.cleaner);
        int junk = mb(text(screen, 0, R.id.junkText));
        assertTrue(junk < 300);
        // The parts are the total's truncated 7:3:9 shares over 19.
        assertEquals("Cache: " + junk * 7 / 19 + " MB", text(screen, 0, R.id.cacheText));
        assertEquals("Temporary files: " + junk * 3 / 19 + " MB", text(screen, 0, R.id.tempText));
        assertEquals("Residual files: " + junk * 9 / 19 + " MB", text(screen, 0, R.id.residualText));
        Run run = new Run(screen, R.id.valueText);
        until(run::done, run);
        assertEquals(List.of("1", "2"), run.stages);
        assertEquals(List.of("Evaluating storage…", "Cleaning storage…", "Storage cleaned"), run.status);
        assertEquals(quarters(junk), run.values);
        click(screen, 2, R.id.doneButton);
        click(open(R.id.cleaner), 0, R.id.cancelButton);
    }

    @Test
    public void roundToRoundsTheShortDecimalHalfUp() {
        // 2.665f is 2.66499996... in binary; its decimal text rounds half up to 2.67.
        assertEquals(2.67f, CoolerActivity.roundTo(2.665f, 2), 0f);
        assertEquals(2.67f, OptimizerActivity.roundTo(2.665f, 2), 0f);
        assertEquals(2.67f, CleanerActivity.roundTo(2.665f, 2), 0f);
    }
}
