/*
 * Reads test entries from an asset, lists them, and on request times an HTTP download for one
 * entry on a worker thread. The worker divides the bytes by the elapsed time and posts the text
 * back to the main thread. There the entry's result field changes and only its row is redrawn.
 * Requests go through the shared client from ApiClient.
 */
package de.blinkt.openvpn.activities;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.ui.activity.BaseActivity;

import com.google.gson.Gson;

import de.blinkt.openvpn.adapter.SpeedTestAdapter;
import de.blinkt.openvpn.databinding.SpeedTestActivityBinding;
import de.blinkt.openvpn.tls.ApiClient;
import de.blinkt.openvpn.tls.SpeedTestResult;

import dev.welrerel.vpn.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Lists the download URLs of assets/speed_test_servers.json; testing a row times the download of
 * its URL, resolved against the system property "speedtest.url", and shows the rate in the row.
 */
public class SpeedTestActivity extends BaseActivity {

    /**
     * Base used when the system property speedtest.url is not set; each row's url is resolved
     * against it.
     */
    private static final String DEFAULT_BASE_URL = "https://speed.cloudflare.com/";

    private SpeedTestAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpeedTestActivityBinding binding = DataBindingUtil.setContentView(this, R.layout.speed_test_activity);
        binding.setActivity(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SpeedTestAdapter(readServers(), R.layout.item_speed_test_server, this);
        binding.recyclerView.setAdapter(adapter);
    }

    private ArrayList<SpeedTestResult> readServers() {
        try (Reader reader = new InputStreamReader(getAssets().open("speed_test_servers.json"), StandardCharsets.UTF_8)) {
            return new ArrayList<>(Arrays.asList(new Gson().fromJson(reader, SpeedTestResult[].class)));
        } catch (IOException e) {
            // A missing or unreadable asset gives an empty list, so the screen still opens with no
            // rows.
            return new ArrayList<>();
        }
    }

    /** Downloads the row's URL on a background thread and shows e.g. "12.3 Mbit/s", or "failed". */
    public void test(SpeedTestResult item) {
        showResult(item, "Testing…");
        String baseUrl = System.getProperty("speedtest.url", DEFAULT_BASE_URL);
        new Thread(() -> {
            String result;
            try {
                // The clock starts before the request, so the rate includes connection setup and
                // the wait for the response, not only the body transfer.
                long start = System.nanoTime();
                long bytes = download(HttpUrl.get(baseUrl).resolve(item.url));
                double seconds = (System.nanoTime() - start) / 1e9;
                // Example: 12,500,000 bytes in 8 s gives 100,000,000 bits / 8 / 1e6 = 12.5 Mbit/s;
                // Locale.US keeps the decimal point a dot whatever language is chosen.
                result = String.format(Locale.US, "%.1f Mbit/s", bytes * 8 / seconds / 1e6);
            } catch (Exception e) {
                result = "failed";
            }
            // result is assigned in two branches, so it is not effectively final; this copy lets
            // the lambda capture it.
            String text = result;
            runOnUiThread(() -> showResult(item, text));
        }).start();
    }

    /** Reads the whole body and returns its length in bytes. */
    private long download(HttpUrl url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = ApiClient.getInstance().getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            InputStream in = response.body().byteStream();
            byte[] buffer = new byte[8192];
            long total = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                total += n;
            }
            return total;
        }
    }

    private void showResult(SpeedTestResult item, String text) {
        item.result = text;
        // Finds the row by the item's position in the adapter's list and redraws only that row.
        adapter.notifyItemChanged(adapter.items.indexOf(item));
    }

    public void close() {
        finish();
    }
}
