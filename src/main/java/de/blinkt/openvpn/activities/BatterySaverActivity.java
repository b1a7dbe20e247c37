/*
 * Shows a battery screen that reads the charge once from the battery-changed broadcast, turns it
 * into an estimated remaining time, and on request runs a timed sequence that raises that estimate
 * in fixed steps. onCreate binds the layout to this activity, registers the one-shot receiver and
 * preloads banner and interstitial ads through VpnHelper. The bound layout observes stage,
 * statusText, valueText and batteryLevel, and the background task rewrites them in order while
 * moving stage from 0 to 1 and finally to 2. The task reads only remainingTime, so it formats zero
 * if it starts before the broadcast has been delivered.
 */
package de.blinkt.openvpn.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.base.ui.activity.BaseActivity;

import de.blinkt.openvpn.VpnHelper;
import de.blinkt.openvpn.OpenVpnApp;
import de.blinkt.openvpn.database.AdConfigUtil;
import de.blinkt.openvpn.databinding.BatterySaverActivityBinding;

import dev.welrerel.vpn.R;

import java.util.concurrent.TimeUnit;

public class BatterySaverActivity extends BaseActivity {
    private VpnHelper vpnHelper;
    private BatterySaverActivityBinding binding;
    /**
     * Step read by the bound layout: 0 before starting, 1 while the task runs, 2 once it has
     * finished.
     */
    public ObservableInt stage = new ObservableInt(0);
    public ObservableField<String> statusText = new ObservableField("");
    public ObservableField<String> valueText = new ObservableField("");

    public ObservableField<String> batteryLevel = new ObservableField("0");
    /**
     * Estimate in milliseconds. The receiver writes it and the task reads it as the base for every
     * value it shows.
     */
    private long remainingTime = 0L;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.battery_saver_activity);
        this.binding.setActivity(this);
        this.registerBatteryReceiver();

        this.vpnHelper = VpnHelper.getInstance(this.getApplicationContext());
        this.vpnHelper.loadBanner(this, this.binding.adContainer);
        this.vpnHelper.loadInterstitial(this);
    }

    private void registerBatteryReceiver() {
        this.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Unregisters on the first delivery, so only one reading is taken and later
                // battery changes leave the screen as it is.
                context.unregisterReceiver(this);
                int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                int level = -1;
                // A missing extra arrives as -1, and a zero scale would divide by zero, so either
                // case leaves level at -1. Integer division truncates: raw 33 on a scale of 70
                // gives 3300 / 70 = 47.
                if (rawlevel >= 0 && scale > 0) {
                    level = rawlevel * 100 / scale;
                }
                batteryLevel.set(level + "");
                // Estimated remaining time: a full charge counts as 8 hours
                remainingTime = level * 28800000L / 100;
                valueText.set(formatTime(remainingTime));
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Shows the interstitial, then runs the task on the thread pool rather than the serial default
     * executor, so it does not wait behind other AsyncTasks.
     */
    public void startOptimizing() {
        this.vpnHelper.showInterstitial(this);
        new BatteryOptimizerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    public void dismissAfterCancel() {
        this.finish();
    }

    /**
     * Minutes are the remainder after whole hours, so 25,920,000 ms passes 7 and 12 to the
     * hours_minutes format.
     */
    @SuppressLint({"DefaultLocale"})
    public String formatTime(long millis) {

        // Each formatted value is logged at error level under the tag "timet", including every
        // step of the task.
        Log.e("timet", millis + " time ");

        return String.format(getString(R.string.hours_minutes),
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))
        );
    }

    /**
     * Writes the value before the status. Both are observable fields, so the layout updates from
     * whichever thread calls this.
     */
    private void updateStep(String value, String status) {
        this.valueText.set(value);
        this.statusText.set(status);
    }

    public void dismissAfterDone() {
        this.finish();
    }

    private class BatteryOptimizerTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }

        /**
         * Runs on a worker thread and takes about 12.9 s of sleeps in total. It shows the base
         * estimate plus 5, 10, 15, 20 and then 22 minutes, changing the status to batteryOptimized
         * at the last step.
         */
        protected String doInBackground(String... params) {

            BatterySaverActivity.this.statusText.set(BatterySaverActivity.this.getString(R.string.evaluating_ram));
            BatterySaverActivity.this.valueText.set("");
            BatterySaverActivity.this.stage.set(1);
            Integer.parseInt(BatterySaverActivity.this.batteryLevel.get());

            try {
                // An interrupt is only printed and the sequence goes on, so cancelling the task
                // with interruption does not stop the later steps.
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            BatterySaverActivity.this.valueText.set(formatTime(remainingTime));
            // With a base of 25,920,000 ms, adding 300,000 ms gives 26,220,000 ms, which is 7
            // hours and 17 minutes.
            BatterySaverActivity.this.updateStep(formatTime(remainingTime + 5 * 60 * 1000), BatterySaverActivity.this.getResources().getString(R.string.optimizingBatterySpeed));

            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            BatterySaverActivity.this.updateStep(formatTime(remainingTime + 10 * 60 * 1000), BatterySaverActivity.this.getResources().getString(R.string.optimizingBatterySpeed));

            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            BatterySaverActivity.this.updateStep(formatTime(remainingTime + 15 * 60 * 1000), BatterySaverActivity.this.getResources().getString(R.string.optimizingBatterySpeed));

            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            BatterySaverActivity.this.updateStep(formatTime(remainingTime + 20 * 60 * 1000), BatterySaverActivity.this.getResources().getString(R.string.optimizingBatterySpeed));
            try {
                Thread.sleep(2300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            BatterySaverActivity.this.updateStep(formatTime(remainingTime + 22 * 60 * 1000), BatterySaverActivity.this.getResources().getString(R.string.batteryOptimized));

            // The time is stored through AdConfigUtil after the final value is shown and before
            // the closing stage change.
            AdConfigUtil.saveUpdateTime(OpenVpnApp.instance);
            try {
                Thread.sleep(2600L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Stage 2 comes 2.6 s after the final value, and the task then sleeps another 1.5 s
            // before it returns.
            BatterySaverActivity.this.stage.set(2);

            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // onPostExecute is empty, so this result has no effect.
            return "Executed";
        }

        protected void onPostExecute(String result) {
        }

        protected void onProgressUpdate(Void... values) {
        }
    }
}
