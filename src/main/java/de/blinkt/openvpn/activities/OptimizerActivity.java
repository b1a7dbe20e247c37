/*
 * Shows a RAM optimization sequence. onCreate picks the displayed RAM figure at random: 400 to
 * 799, or 0 to 199 once AdConfigUtil reports an earlier run. startOptimization shows an
 * interstitial and runs OptimizeTask, which steps the result through quarters of that figure with
 * fixed sleeps and writes observable fields bound to the layout. progressState moves from 0 to 1
 * to 2 for idle, running and done.
 */
package de.blinkt.openvpn.activities;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.base.ui.activity.BaseActivity;

import de.blinkt.openvpn.OpenVpnApp;
import de.blinkt.openvpn.VpnHelper;
import de.blinkt.openvpn.database.AdConfigUtil;
import de.blinkt.openvpn.databinding.OptimizerActivityBinding;

import dev.welrerel.vpn.R;

import java.math.BigDecimal;
import java.util.Random;

public class OptimizerActivity extends BaseActivity {
    public ObservableInt progressState = new ObservableInt(0);
    public ObservableField<String> statusText = new ObservableField<String>("");
    public ObservableField<String> resultText = new ObservableField<String>("");
    public ObservableField<String> ramValue = new ObservableField<String>("0");
    private OptimizerActivityBinding binding;
    private VpnHelper vpnHelper;

    /**
     * Rounds through the float's decimal string with HALF_UP. For example, 2.345f to two places
     * gives 2.35, where binary float arithmetic could round the other way.
     */
    public static float roundTo(float d, int decimal) {
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimal, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    private void showResult(float result, String text) {
        // A zero result clears the text; otherwise the value is shown to two decimals plus " MB".
        if (result == 0) {
            resultText.set("");
        } else {
            resultText.set(roundTo(result, 2) + " MB");
        }

        statusText.set(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.optimizer_activity);
        binding.setActivity(this);
        Random random = new Random();
        // nextInt(400) yields 0 to 399, so the first figure lies in 400 to 799.
        ramValue.set("" + (400 + random.nextInt(400)));
        if (AdConfigUtil.isOptimized(OpenVpnApp.instance)) {
            ramValue.set("" + random.nextInt(200));
        }
        vpnHelper = VpnHelper.getInstance(getApplicationContext());
        vpnHelper.loadBanner(this, binding.adContainer);
        vpnHelper.loadInterstitial(this);
    }

    public void startOptimization() {
        vpnHelper.showInterstitial(this);
        new OptimizeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    public void onBackClicked() {
        finish();
    }

    public void onCloseClicked() {
        finish();
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR and updates the observable fields directly from the background
     * thread.
     */
    private class OptimizeTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            statusText.set("Evaluating RAM...");
            resultText.set("");
            progressState.set(1);
            // ramValue only ever holds the digit strings set in onCreate, so parsing yields that
            // number.
            int ram = Integer.parseInt(ramValue.get());
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Integer division happens before the float conversion. With ram 599, the steps show
            // 149.0, 299.0, 449.0 and 599.0 MB.
            showResult(1 * ram / 4, getResources().getString(R.string.optimizingSpeed));

            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            showResult(2 * ram / 4, getResources().getString(R.string.optimizingSpeed));

            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            showResult(3 * ram / 4, getResources().getString(R.string.optimizingSpeed));
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            showResult(4 * ram / 4, getResources().getString(R.string.optimizingSpeed));
            try {
                Thread.sleep(2300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            showResult(ram, getResources().getString(R.string.optimizedSpeed));
            // Persists the flag so the next onCreate picks the lower range.
            AdConfigUtil.setOptimized(OpenVpnApp.instance);
            try {
                Thread.sleep(2600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Reached after 11.4 s of sleeps; one more 1.5 s sleep follows before the task ends.
            progressState.set(2);
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
