// Stand-in for the VPN core (not available here): replaces its challenge/response dialog. It shows
// the challenge text of the intent with an input field and hands the answer to the stand-in
// OpenVPNService.
package de.blinkt.openvpn.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class CredentialsDialog extends DialogFragment {
    public static final Companion Companion = new Companion();
    private static final String EXTRA_CHALLENGE = "de.blinkt.openvpn.core.CR_TEXT_CHALLENGE";
    private static final String ARG_FINISH = "finishActivity";

    public static class Companion {
        /** Null when the intent carries no challenge text. */
        public DialogFragment fromIntent(Intent intent, boolean finishActivity) {
            String challenge = intent == null ? null : intent.getStringExtra(EXTRA_CHALLENGE);
            if (challenge == null) return null;
            Bundle args = new Bundle();
            args.putString(EXTRA_CHALLENGE, challenge);
            args.putBoolean(ARG_FINISH, finishActivity);
            CredentialsDialog dialog = new CredentialsDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = new EditText(requireContext());
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString(EXTRA_CHALLENGE))
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    OpenVPNService.sendCRResponse(input.getText().toString());
                    finishActivityIfAsked();
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> finishActivityIfAsked())
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        finishActivityIfAsked();
    }

    private void finishActivityIfAsked() {
        FragmentActivity activity = getActivity();
        if (activity != null && requireArguments().getBoolean(ARG_FINISH)) activity.finish();
    }
}
