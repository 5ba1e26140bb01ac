/*
 * Shows the new-version prompt. Chained setters store the version name, update log, download link
 * and flags, and show builds a new AppCompatDialog from them on each call. A forced update hides
 * the later button and makes the dialog non-cancelable. Later stores today's date under
 * LAST_CANCEL_UPDATE_TIME and dismisses the dialog. Update opens the download link through an
 * ACTION_VIEW intent and closes the dialog only when the update is optional.
 */
package app.ui.common.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import app.driver.common.core.util.preference.PreferenceHelper;
import app.util2.TimeUtils;

import com.android.pairtaxi.driver.R;

/**
 * The new-version dialog: version name and update log; "update" opens the download link, "later"
 * closes it (not offered when the update is forced).
 */
public final class UpdateDialog {

    private final Context context;
    private String versionName;
    private String updateLog;
    private String downloadUrl;
    private boolean forceUpdate;
    /**
     * This takes effect only when the update is not forced, because show combines it with
     * !forceUpdate.
     */
    private boolean cancelable = true;
    private int updateMode;
    private AppCompatDialog dialog;

    public UpdateDialog(Context context) {
        this.context = context;
    }

    public UpdateDialog setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public UpdateDialog setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public UpdateDialog setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public UpdateDialog setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    public UpdateDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public UpdateDialog setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
        return this;
    }

    public void show() {
        // The field is replaced on each show, and the button handlers dismiss whichever dialog it
        // holds.
        dialog = new AppCompatDialog(context);
        dialog.setContentView(R.layout.dialog_update);
        // Back press and outside touch close the dialog only when it is cancelable and not forced.
        // Because the update button also keeps a forced dialog open, a forced update cannot be
        // dismissed from the dialog.
        dialog.setCancelable(cancelable && !forceUpdate);
        ((TextView) dialog.findViewById(R.id.tv_update_name)).setText(versionName);
        ((TextView) dialog.findViewById(R.id.tv_update_content)).setText(updateLog);
        View close = dialog.findViewById(R.id.tv_update_close);
        close.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
        // Later is shown only for optional updates, so a forced update never records a cancel
        // date.
        close.setOnClickListener(v -> {
            // "Later": the home screen offers an optional update again only on another day.
            PreferenceHelper.getInstance(context).putString("LAST_CANCEL_UPDATE_TIME", TimeUtils.formatNow("yyyy-MM-dd"));
            dialog.dismiss();
        });
        dialog.findViewById(R.id.tv_update_update).setOnClickListener(v -> {
            try {
                // The link goes to whatever activity handles ACTION_VIEW for its scheme.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            } catch (ActivityNotFoundException ignored) {
                // no browser: the dialog stays for another try
                return;
            }
            // With a forced update the dialog stays up after the link opens, so it is still there
            // when the user comes back to the app.
            if (!forceUpdate) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
