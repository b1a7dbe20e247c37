package dev.welrerel.library.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.PackageInfoCompat;

/**
 * Offers the store page when the config names a newer version than the installed one. A forced
 * version (above the installed one) gives a dialog with no way out but the update button.
 */
public class UpdateDialogBuilder {
    private final Activity activity;
    private String title;
    private String message;
    private String remindLaterText;
    private String cancelText;
    private String updateText;
    private boolean cancelable = true;
    private boolean showRemindLater;
    private int requestCode;

    public UpdateDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRemindLaterText(String remindLaterText) {
        this.remindLaterText = remindLaterText;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setUpdateText(String updateText) {
        this.updateText = updateText;
    }

    /** Only the store-page dialog is offered, so the type is accepted and not used. */
    public void setUpdateType(int updateType) {
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setShowRemindLater(boolean showRemindLater) {
        this.showRemindLater = showRemindLater;
    }

    /** The request code the store page is started with. */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void check(int latestVersion, int forceVersion, boolean always) {
        long installed;
        try {
            installed = PackageInfoCompat.getLongVersionCode(
                    activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        boolean forced = forceVersion > installed;
        if (!always && !forced && latestVersion <= installed) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(updateText, null)
                .setCancelable(cancelable && !forced);
        if (!forced) {
            builder.setNegativeButton(cancelText, (d, w) -> d.dismiss());
            if (showRemindLater) builder.setNeutralButton(remindLaterText, (d, w) -> d.dismiss());
        }
        AlertDialog dialog = builder.show();
        // Set after show so a forced dialog stays open when the store page is left without updating.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            openStore();
            if (!forced) dialog.dismiss();
        });
    }

    private void openStore() {
        String pkg = activity.getPackageName();
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + pkg)), requestCode);
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivityForResult(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)), requestCode);
            } catch (ActivityNotFoundException ignored) {
                // Neither a store nor a browser is installed: nothing to open.
            }
        }
    }
}
