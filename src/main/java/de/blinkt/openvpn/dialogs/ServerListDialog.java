/*
 * Shows a bottom sheet listing servers read from the app's server DAO. Tapping a row turns the
 * entry into a VpnProfile and either launches it or, when that profile is already connected, opens
 * the last status intent or the disconnect screen. While resumed it listens to VpnStatus and keeps
 * the latest intent that status updates carry. Ping labels are filled lazily: a background task
 * runs a one-shot ping and updates the matching adapter row. Dragging the sheet in its upper half
 * resizes the header and rounds its corners in step with the slide offset.
 */
package de.blinkt.openvpn.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.OpenVpnApp;
import de.blinkt.openvpn.ProfileLoader;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.activities.DisconnectVPN;
import de.blinkt.openvpn.adapter.ProfileAdapter;
import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.database.ServerEntry;
import de.blinkt.openvpn.databinding.ServerListBottomSheetBinding;
import de.blinkt.openvpn.utils.AsyncTaskCoroutine;
import de.blinkt.openvpn.utils.FlagUtils;

import dev.welrerel.vpn.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerListDialog extends BottomSheetDialogFragment implements VpnStatus.StateListener {

    private BottomSheetBehavior sheetBehavior;
    /**
     * The latest intent received from a status update, opened in place of DisconnectVPN when the
     * tapped profile is already connected.
     */
    private Intent pendingIntent;
    private ServerListBottomSheetBinding binding;
    private Context context;
    private ProfileAdapter serverAdapter;
    private ArrayList<ServerEntry> servers;
    /**
     * Self reference handed to the adapter. It is set in onCreateDialog before setupRecycler reads
     * it.
     */
    private ServerListDialog dialog;

    private ProfileManager getProfileManager() {
        return ProfileManager.getInstance(context);
    }

    private void handleStatus(Intent intent, ConnectionStatus status) {
        VpnStatus.refreshStatus(context);
        pendingIntent = intent;
        needsUserInput(status, intent);
    }

    public static void loadFlag(ImageView image, ServerEntry server) {

        Drawable drawable = FlagUtils.getFlag(server.countryCode, image.getContext());
        RequestBuilder<Drawable> request = Glide.with(image.getContext()).load(drawable).placeholder(R.drawable.loading);
        request.thumbnail(0.5f);
        request.override(64, 64).diskCacheStrategy(DiskCacheStrategy.ALL).into(image);

    }

    private void refreshServers() {
        // The DAO array is copied into an ArrayList so pingServer can replace entries in place.
        servers = new ArrayList<>(Arrays.asList(OpenVpnApp.instance.serverDao().getAll()));
        serverAdapter.setItems(servers);
    }

    /**
     * Maps ping time to a drawable level on the 0 to 10000 scale. For example, 150 ms gives 10000,
     * 300 gives 6700, 420 gives 3300, and 600 or a negative ping gives 0.
     */
    public static void setPingLevel(ImageView pingBg, ServerEntry s) {
        int level = 0;
        int ping = s.getPing();

        if (ping >= 0 && ping <= 200)
            level = 10000;
        else if (ping > 200 && ping <= 350)
            level = 6700;
        else if (ping > 350 && ping <= 500)
            level = 3300;
        else
            level = 0;

        pingBg.getBackground().setLevel(level);
    }

    /**
     * The adapter is created only once, because this runs from both onCreateDialog and onResume.
     * Items are always reloaded, and refreshServers replaces whatever list the adapter was built with.
     */
    private void setupRecycler() {
        if (serverAdapter == null) {
            RecyclerView recyclerView = binding.serverList;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            serverAdapter = new ProfileAdapter(servers, R.layout.item_vpn, this.dialog);
            recyclerView.setAdapter(serverAdapter);
        }

        refreshServers();

    }

    /**
     * Returns true only when the connection is waiting for user input and the intent carries a
     * challenge text extra.
     */
    private boolean needsUserInput(ConnectionStatus status, Intent intent) {
        if (intent == null) {
            // No intent has been passed by the updateState event
            // so this can't need any user input.
            return false;
        }
        if (status == ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT
                && intent.getStringExtra("de.blinkt.openvpn.core.CR_TEXT_CHALLENGE") != null) {
            return true;
        }
        return false;
    }

    private void onConnect(VpnProfile profile) {

        // The profile is recorded as the last one used before either connecting or disconnecting.
        ProfileManager.setLastProfileUUID(getContext(), profile.getUUID().toString());

        // Tapping the profile that is already connected does not reconnect. It opens the pending
        // intent, or DisconnectVPN when no status intent has arrived.
        if (VpnStatus.isConnected()
                && profile.getUUIDString().equals(VpnStatus.getConnectedProfileUUID())) {

            Intent intent = pendingIntent;

            if (intent == null) {
                intent = new Intent(context, DisconnectVPN.class);
            }

            startActivity(intent);
        } else {
            launchVpn(profile);
        }

        // The sheet closes in both branches.
        dismiss();
    }

    private void launchVpn(VpnProfile profile) {
        // The profile is made active first, and LaunchVPN receives its UUID through EXTRA_KEY.
        getProfileManager().setActiveProfile(context, profile);
        Intent intent = new Intent(context, LaunchVPN.class);
        intent.putExtra(LaunchVPN.EXTRA_KEY, profile.getUUID().toString());
        intent.setAction(Intent.ACTION_MAIN);
        startActivity(intent);
    }

    @Override
    public void setConnectedVPN(String uuid) {

    }

    @Override
    public void onResume() {
        super.onResume();
        setupRecycler();
        // The adapter is reloaded on every resume, and status updates are received from here until
        // onStop.
        VpnStatus.registerStateListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sheet opens collapsed on every start, whatever state it was left in.
        sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onStop() {
        super.onStop();
        VpnStatus.unregisterStateListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        BottomSheetDialog dialog = null;
        View view = View.inflate(getContext(), R.layout.server_list_bottom_sheet, null);
        binding = DataBindingUtil.bind(view);
        // Gives the layout's data binding variable this fragment.
        binding.setDialog(this);
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(view);
        // The behavior is taken from the view's parent, the sheet container created by
        // setContentView.
        sheetBehavior = BottomSheetBehavior.from((View) view.getParent());
        sheetBehavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);

        // context and this.dialog must be assigned before setupRecycler, which passes them to the
        // adapter.
        context = getActivity();
        this.dialog = this;
        setupRecycler();

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(ContextCompat.getColor(context, R.color.primary));
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top corners are rounded at 50 px.
        shape.setCornerRadii(new float[]{50, 50, 50, 50, 0, 0, 0, 0});

        binding.sheetHeader.setBackground(shape);


        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Only the upper half of the drag range animates the header. Below an offset of
                // 0.5 it keeps its last layout.
                if (slideOffset > 0.5) {
                    if (slideOffset < 1f) {
                        binding.expandedHeader.setVisibility(View.GONE);
                        binding.sheetHeader.setVisibility(View.VISIBLE);
                    } else {
                        binding.expandedHeader.setVisibility(View.VISIBLE);
                        binding.sheetHeader.setVisibility(View.GONE);
                    }

                    // The header height is interpolated from 20 dp at offset 0.5 to the container
                    // height at offset 1. For example, with density 2 and a 1000 px container,
                    // dialogHeight is 960, so offset 0.75 gives 40 + 960 × 0.5 = 520 px and a
                    // corner radius of 25.
                    int dialogHeight = (int) (binding.container.getHeight() - 20 * context.getResources().getDisplayMetrics().density);
                    double slideRate = slideOffset - 0.5;
                    int height = (int) (20 * context.getResources().getDisplayMetrics().density + dialogHeight * (slideRate * 2));


                    // y' = y1 + (y2-y1) * ((x'-x1)/x2-x1);

                    binding.sheetHeader.getLayoutParams().height = height;
                    binding.sheetHeader.requestLayout();

                    shape.setCornerRadii(new float[]{(int) (50 * (1 - (slideRate * 2))),
                            (int) (50 * (1 - (slideRate * 2))),
                            (int) (50 * (1 - (slideRate * 2))),
                            (int) (50 * (1 - (slideRate * 2))),
                            0, 0, 0, 0});
                    binding.sheetHeader.setBackground(shape);
                }
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Swiping the sheet fully away closes the fragment as well.
                if (BottomSheetBehavior.STATE_HIDDEN == newState)
                    dismiss();
            }
        });

        return dialog;
    }


    @Override
    public void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level, Intent intent) {
        // handleStatus is posted to the UI thread because it updates fragment state.
        getActivity().runOnUiThread(() -> handleStatus(intent, level));
    }

    public void pingServer(ServerEntry server) {
        new AsyncTaskCoroutine<String, String>() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public String doInBackground(String... params) {

                // "-" is returned when the ping fails or no time is found, which gives a "- ms"
                // label and no ping level.
                String str = "-";
                Runtime runtime = Runtime.getRuntime();
                try {
                    // Runs a single system ping, and all its output is read before the process is
                    // destroyed.
                    Process ipProcess = runtime.exec("ping -c 1 " + server.getHostname());
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(ipProcess.getInputStream()));
                    StringBuilder outStr = new StringBuilder();
                    String line;
                    while ((line = in.readLine()) != null) {
                        outStr.append(line);
                        System.out.println(line);
                    }
                    ipProcess.destroy();

                    // Matches the digits right after "time=": "time=23.4" yields "23" and
                    // "time=5 ms" yields "5".
                    Pattern pattern = Pattern.compile("(?<=time=)([0-9])+");
                    Matcher matcher = pattern.matcher(outStr);
                    if (matcher.find()) {
                        str = matcher.group(0);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                return str;
            }

            @Override
            public void onPostExecute(String str) {
                {
                    server.setPingLabel(str + " ms");
                    server.setPing(str);
                    // The entry is found through ServerEntry equality. If the list was reloaded
                    // and no longer holds it, only the entry object keeps the new label and no row
                    // is refreshed.
                    int i = servers.indexOf(server);
                    if (i >= 0 && i < servers.size()) {
                        servers.set(i, server);
                        serverAdapter.updateItemAt(servers, i);
                    }
                }

            }


        }.execute();
    }

    /**
     * Returns the current label at once, which is empty on first use. The measured value reaches
     * the row later through updateItemAt.
     */
    public String getPingLabel(ServerEntry server) {
        if (TextUtils.isEmpty(server.pingLabel))
            this.pingServer(server);

        return server.getPingLabel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set in onCreate so it applies when onCreateDialog builds the dialog.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    public void dismissSheet() {
        dismiss();
    }

    public void onServerClicked(View v, ServerEntry serverEntry) {
        onConnect(ProfileLoader.createProfile(getActivity(), serverEntry));
    }
}
