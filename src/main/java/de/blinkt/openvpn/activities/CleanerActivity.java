/*
 * Shows a storage screen whose junk total is a random whole number of megabytes picked in onCreate
 * and split into cache, temp and residual parts for display. When cleaning starts, the activity
 * shows an interstitial and runs a timed background task that counts the total up in quarters and
 * then reports it as cleaned. The task writes stage, statusText and valueText, which the bound
 * layout observes, and moves stage from 0 to 1 and finally to 2. Banner and interstitial ads are
 * preloaded through VpnHelper in onCreate.
 */
package de.blinkt.openvpn.activities;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.base.ui.activity.BaseActivity;

import de.blinkt.openvpn.VpnHelper;
import de.blinkt.openvpn.database.AdConfigUtil;
import de.blinkt.openvpn.OpenVpnApp;
import de.blinkt.openvpn.databinding.CleanerActivityBinding;

import dev.welrerel.vpn.R;

import java.math.BigDecimal;
import java.util.Random;

public class CleanerActivity extends BaseActivity {
    private VpnHelper vpnHelper;
    private CleanerActivityBinding binding;
    public ObservableInt stage = new ObservableInt(0);
    public ObservableField<String> statusText = new ObservableField("");
    public ObservableField<String> valueText = new ObservableField("");

    public ObservableField<String> junkSize = new ObservableField("0");
    public ObservableField<String> cacheSize = new ObservableField("0");
    public ObservableField<String> tempSize = new ObservableField("0");
    public ObservableField<String> residualSize = new ObservableField("0");

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.cleaner_activity);
        this.binding.setActivity(this);
        Random rand = new Random();

        // nextInt(300) yields 0 to 299.
        this.junkSize.set(rand.nextInt(300) + "");

        if (AdConfigUtil.isDailyFresh(OpenVpnApp.instance)) {
            // When AdConfigUtil.isDailyFresh is true, the total is replaced by a smaller one from
            // 0 to 39.
            this.junkSize.set(rand.nextInt(40) + "");
        }
        // The parts use truncating integer fractions of 7, 3 and 9 nineteenths, so they can sum to
        // less than the total: 100 gives 36, 15 and 47, which make 98.
        this.cacheSize.set(Integer.parseInt(this.junkSize.get()) * 7 / 19 + "");
        this.tempSize.set(Integer.parseInt(this.junkSize.get()) * 3 / 19 + "");
        this.residualSize.set(Integer.parseInt(this.junkSize.get()) * 9 / 19 + "");

        this.vpnHelper = VpnHelper.getInstance(this.getApplicationContext());
        this.vpnHelper.loadBanner(this, this.binding.adContainer);
        this.vpnHelper.loadInterstitial(this);
    }

    public static float roundTo(float value, int afterPoint) {
        // Going through Float.toString keeps the short decimal form, so 2.675f rounds to 2.68
        // rather than being rounded from its binary expansion.
        return new BigDecimal(Float.toString(value)).setScale(afterPoint, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public void startCleaning() {
        this.vpnHelper.showInterstitial(this);
        new CleanerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    public void dismissAfterCancel() {
        this.finish();
    }

    /**
     * A zero value clears the text rather than showing "0.0 MB", so a total of 0 leaves the value
     * blank at every step.
     */
    private void updateStep(float processed, String status) {
        if (processed == 0.0F) {
            this.valueText.set("");
        } else {
            // The float is concatenated after rounding, so 37 shows as "37.0 MB".
            this.valueText.set(roundTo(processed, 2) + " MB");
        }
        this.statusText.set(status);
    }

    public void dismissAfterDone() {
        this.finish();
    }

    private class CleanerTask extends AsyncTask<String, Void, String> {
        protected void onPreExecute() {
        }

        /**
         * Runs on a worker thread. After a 2 s pause it shows four quarter steps, then the full
         * total with the storageCleaned status, then stage 2, with about 12.9 s of sleeps in
         * total.
         */
        protected String doInBackground(String... params) {

            CleanerActivity.this.statusText.set(CleanerActivity.this.getString(R.string.evaluating_space));
            CleanerActivity.this.valueText.set("");
            CleanerActivity.this.stage.set(1);
            // junkSize is the only input. It is read back from the string that onCreate stored.
            int junk = Integer.parseInt(CleanerActivity.this.junkSize.get());

            try {
                Thread.sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The multiplication and division are done in int before the conversion to float, so a
            // total of 150 shows 37, 75, 112 and 150.
            CleanerActivity.this.updateStep(junk * 1 / 4, CleanerActivity.this.getResources().getString(R.string.cleaningStorage));

            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            CleanerActivity.this.updateStep(junk * 2 / 4, CleanerActivity.this.getResources().getString(R.string.cleaningStorage));

            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            CleanerActivity.this.updateStep(junk * 3 / 4, CleanerActivity.this.getResources().getString(R.string.cleaningStorage));

            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                // An interrupt is only printed, so the sequence keeps going if the task is
                // cancelled with interruption.
                e.printStackTrace();
            }

            CleanerActivity.this.updateStep(junk * 4 / 4, CleanerActivity.this.getResources().getString(R.string.cleaningStorage));
            try {
                Thread.sleep(2300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }


            // Same value as the last quarter step. Only the status changes here.
            CleanerActivity.this.updateStep(junk, CleanerActivity.this.getResources().getString(R.string.storageCleaned));

            // The time is stored through AdConfigUtil while the storageCleaned status is showing.
            AdConfigUtil.saveSyncTime(OpenVpnApp.instance);
            try {
                Thread.sleep(2600L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            CleanerActivity.this.stage.set(2);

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
