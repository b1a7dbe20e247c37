/*
 * Shows the device's public IP details fetched from a web service and a map of the reported
 * coordinates. onCreate configures the web view, starts the request and loads a banner into
 * adContainer. On a valid reply the text fields are filled, the map URL is loaded and the content
 * layout appears, while the map itself stays hidden until its page finishes, gets the asset
 * stylesheet injected and 1.5 s pass. Any failed request shows the error layout, and reload
 * returns to the loading state and fetches again.
 */
package de.blinkt.openvpn.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import app.base.ui.activity.BaseActivity;

import de.blinkt.openvpn.VpnHelper;
import de.blinkt.openvpn.tls.ApiClient;
import de.blinkt.openvpn.databinding.IpInfoActivityBinding;
import de.blinkt.openvpn.model.response.IpInfoResponse;

import dev.welrerel.vpn.R;

import java.io.IOException;
import java.io.InputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IpInfoActivity extends BaseActivity {

    private IpInfoActivityBinding binding;
    private VpnHelper vpnHelper;

    /**
     * The request runs asynchronously through the shared ApiClient service; both callbacks touch
     * the binding, so it must already be set, which onCreate ensures by calling this after
     * setContentView.
     */
    private void loadIpInfo() {
        ApiClient.getInstance().getService().getIpInfo().enqueue(new Callback<IpInfoResponse>() {
            @Override
            public void onResponse(Call<IpInfoResponse> call, Response<IpInfoResponse> response) {
                IpInfoResponse info = response.body();
                // A reply counts only if the HTTP call succeeded, the body parsed and its status
                // equals "success" ignoring case; anything else, such as status "fail", takes the
                // failure path below.
                if (response.isSuccessful() && info != null && info.getStatus() != null && info.getStatus().equalsIgnoreCase("success")) {
                    binding.ipText.setText(info.getQuery());
                    String lat = String.valueOf(info.getLat());
                    String lon = String.valueOf(info.getLon());
                    binding.latText.setText(lat);
                    binding.lonText.setText(lon);
                    binding.orgText.setText(info.getOrg());
                    binding.regionText.setText(info.getRegion());
                    binding.cityText.setText(info.getCity());
                    binding.countryText.setText(info.getCountry());
                    // Coordinates go into the query as "lat,lon", e.g. latitude 48.85 and
                    // longitude 2.35 give query=48.85,2.35.
                    String mapUrl = "https://www.google.com/maps/search/?api=1&map_action=map&query=" + lat + "," + lon;
                    binding.webView.loadUrl(mapUrl);
                    // State 2 leaves the map progress and web view untouched; they are switched by
                    // showContent once the page has loaded.
                    showState(2, "");
                } else {
                    // Routing to onFailure with a new exception makes bad replies show the same
                    // error message as network errors.
                    onFailure(call, new IOException());
                }
            }

            @Override
            public void onFailure(Call<IpInfoResponse> call, Throwable t) {
                showState(1, "Problem, please try again.");
            }
        });
    }

    // Injects assets/style.css into the page currently shown in the web view
    private void injectStyle() {
        try {
            InputStream inputStream = getAssets().open("style.css");
            // The whole asset is read in one call into a buffer sized by available().
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // Base64 without line wraps keeps quotes and newlines in the CSS from breaking the
            // JavaScript string literal; atob decodes it inside the page.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            binding.webView.loadUrl("javascript:(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var style = document.createElement('style');" +
                    "style.type = 'text/css';" +
                    "style.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(style)" +
                    "})()");
        } catch (Exception e) {
            // Errors only print; the page is then shown unstyled.
            e.printStackTrace();
        }
    }

    public void close() {
        finish();
    }

    public void reload() {
        showState(0, "");
        loadIpInfo();
    }

    /**
     * State 0 is loading, 1 is error with the given message, 2 is content; any other value changes
     * nothing.
     */
    void showState(int state, String message) {
        switch (state) {
            case 0:
                binding.loadingLayout.setVisibility(View.VISIBLE);
                binding.mapProgress.setVisibility(View.VISIBLE);
                binding.contentLayout.setVisibility(View.GONE);
                binding.errorLayout.setVisibility(View.GONE);
                binding.webView.setVisibility(View.INVISIBLE);
                break;

            case 1:
                binding.loadingLayout.setVisibility(View.GONE);
                binding.mapProgress.setVisibility(View.VISIBLE);
                binding.contentLayout.setVisibility(View.GONE);
                binding.errorLayout.setVisibility(View.VISIBLE);
                binding.webView.setVisibility(View.INVISIBLE);
                binding.errorText.setText(message);
                break;

            case 2:
                binding.loadingLayout.setVisibility(View.GONE);
                binding.errorLayout.setVisibility(View.GONE);
                binding.contentLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.ip_info_activity);
        // The layout binding receives this activity.
        binding.setActivity(this);
        binding.setLifecycleOwner(this);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        binding.webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/95.0.4638.69 Safari/537.36");
        binding.webView.clearCache(true);
        binding.webView.setLongClickable(false);
        // Returning true consumes every touch, so the map cannot be panned or tapped.
        binding.webView.setOnTouchListener((v, event) -> true);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                injectStyle();
                // The 1.5 s delay runs after the style has been queued, before the map is
                // revealed.
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> showContent(),
                        1500
                );
                super.onPageFinished(view, url);
            }

            private void showContent() {
                binding.mapProgress.setVisibility(View.GONE);
                binding.webView.setVisibility(View.VISIBLE);
            }
        });
        loadIpInfo();
        vpnHelper = VpnHelper.getInstance(getApplicationContext());
        vpnHelper.loadBanner(this, binding.adContainer);
    }
}
