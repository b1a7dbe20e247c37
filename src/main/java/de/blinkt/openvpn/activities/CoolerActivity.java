/*
 * Shows a CPU temperature screen. onCreate sets the status to cool or very_high depending on
 * AdConfigUtil.isSyncFresh. When cooling starts, the activity shows an interstitial and runs a
 * timed task that takes a starting temperature from getTargetTemp, lowers it in four equal steps
 * and shows each one. The final value is stored through AdConfigUtil. The task writes stage,
 * statusText, valueText and the temperature field, and the bound layout observes the three public
 * fields; stage moves from 0 to 1 and finally to 2.
 */
package de.blinkt.openvpn.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.base.ui.activity.BaseActivity;

import de.blinkt.openvpn.VpnHelper;
import de.blinkt.openvpn.database.AdConfigUtil;
import de.blinkt.openvpn.OpenVpnApp;
import de.blinkt.openvpn.databinding.CoolerActivityBinding;

import dev.welrerel.vpn.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;

public class CoolerActivity extends BaseActivity {
    private VpnHelper vpnHelper;
    /**
     * Written only by the task, which keeps the running temperature here between steps.
     */
    float temperature;
    private CoolerActivityBinding binding;
    public ObservableInt stage = new ObservableInt(0);
    public ObservableField<String> statusText = new ObservableField("");
    public ObservableField<String> valueText = new ObservableField("");

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.cooler_activity);
        this.binding.setActivity(this);
        // Logs the stored "isCooled" setting at error level whenever the screen opens.
        Log.e("temppp", AdConfigUtil.getSetting(OpenVpnApp.instance, "isCooled"));
        if (AdConfigUtil.isSyncFresh(OpenVpnApp.instance)) {
            this.statusText.set(getString(R.string.cool));
        } else {
            this.statusText.set(getString(R.string.very_high));
        }


        this.vpnHelper = VpnHelper.getInstance(this.getApplicationContext());
        this.vpnHelper.loadBanner(this, this.binding.adContainer);
        this.vpnHelper.loadInterstitial(this);
    }

    /**
     * Uses the same decimal-string rounding as CleanerActivity.roundTo, which also hides float
     * drift: 39.399998f at two places gives 39.4.
     */
    public static float roundTo(float value, int afterPoint) {
        return new BigDecimal(Float.toString(value)).setScale(afterPoint, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public void startCooling() {
        this.vpnHelper.showInterstitial(this);
        new CoolerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    public void closeScreen() {
        this.finish();
    }

    public void dismiss() {
        this.finish();
    }

    private void updateStep(float degrees, String status) {
        // A value of exactly 0.0 clears the text instead of showing "0.0°C".
        if (degrees == 0.0F) {
            this.valueText.set("");
        } else {
            this.valueText.set(roundTo(degrees, 2) + "°C");
        }
        this.statusText.set(status);
    }

    /**
     * Starts from the sensor reading, and uses 40 when the read returns 0 (the value readCpuTemp
     * gives on any failure). When sync is fresh, the stored ratio replaces the reading entirely,
     * raised to at least 20, so a ratio of 15 yields 20.
     */
    public float getTargetTemp() {
        float targetTemp = this.readCpuTemp();
        if (targetTemp == 0.0F) {
            targetTemp = 40.0F;
        }

        if (AdConfigUtil.isSyncFresh(OpenVpnApp.instance)) {
            float ratio = AdConfigUtil.getRatio(OpenVpnApp.instance);
            if (ratio < 20) {
                ratio = 20;
            }
            targetTemp = ratio;
        }
        return targetTemp;
    }

    public float readCpuTemp() {
        Process process;
        try {
            // The thermal zone reports millidegrees, so 42500 becomes 42.5. waitFor lets the
            // command finish before its single line of output is read.
            process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
            process.waitFor();
            String data = (new BufferedReader(new InputStreamReader(process.getInputStream()))).readLine();
            // Empty output makes readLine return null, and the parse then throws, so this case
            // also ends in the catch and gives 0.
            return Float.parseFloat(data) / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private class CoolerTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }

        /**
         * Runs on a worker thread and takes about 12.9 s of sleeps in total. From a start of 40
         * with a step of 1 it shows 39, 38, 37 and 36, then repeats 36 with the cpuCooledDown
         * status.
         */
        protected String doInBackground(String... params) {

            CoolerActivity.this.statusText.set(CoolerActivity.this.getString(R.string.detect_temp));
            CoolerActivity.this.valueText.set("");
            CoolerActivity.this.stage.set(1);
            CoolerActivity.this.temperature = CoolerActivity.this.getTargetTemp();

            float step;
            // The step is 0.2°C when sync is fresh and 1°C otherwise, so the total drop over four
            // steps is 0.8 or 4 degrees.
            if (AdConfigUtil.isSyncFresh(OpenVpnApp.instance)) {
                step = 0.2F;
            } else {
                step = 1.0F;
            }


            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            CoolerActivity.this.temperature -= step;
            CoolerActivity.this.updateStep(CoolerActivity.this.temperature, CoolerActivity.this.getResources().getString(R.string.reducingCpuUsage));

            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            CoolerActivity.this.temperature -= step;
            CoolerActivity.this.updateStep(CoolerActivity.this.temperature, CoolerActivity.this.getResources().getString(R.string.reducingCpuUsage));

            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            CoolerActivity.this.temperature -= step;
            CoolerActivity.this.updateStep(CoolerActivity.this.temperature, CoolerActivity.this.getResources().getString(R.string.reducingCpuUsage));

            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            CoolerActivity.this.temperature -= step;
            CoolerActivity.this.updateStep(CoolerActivity.this.temperature, CoolerActivity.this.getResources().getString(R.string.reducingCpuUsage));
            try {
                Thread.sleep(2300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            CoolerActivity.this.updateStep(CoolerActivity.this.temperature, CoolerActivity.this.getResources().getString(R.string.cpuCooledDown));

            // The time is stored first, and then the final temperature as a string such as "36.0".
            AdConfigUtil.saveFetchTime(OpenVpnApp.instance);
            AdConfigUtil.saveLanguage(OpenVpnApp.instance, "" + CoolerActivity.this.temperature);
            try {
                Thread.sleep(2600L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Stage 2 comes 2.6 s after the final value. The task then sleeps another 1.5 s and
            // returns a result that onPostExecute ignores.
            CoolerActivity.this.stage.set(2);

            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return "Executed";
        }

        protected void onPostExecute(String result) {
        }

        protected void onProgressUpdate(Void... values) {
        }
    }
}
