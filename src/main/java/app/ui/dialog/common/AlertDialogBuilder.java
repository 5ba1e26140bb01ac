package app.ui.dialog.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.android.pairtaxi.driver.R;
import com.hjq.base.BaseDialog;

/** A message dialog: title, message, confirm and cancel buttons (a null button text hides it). */
public final class AlertDialogBuilder extends BaseDialog.Builder<AlertDialogBuilder> {

    /** Told when the confirm button is tapped (the dialog closes after). */
    public interface OnListener {
        void onConfirm(BaseDialog dialog);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView confirmView;
    private final TextView cancelView;
    private OnListener listener;

    public AlertDialogBuilder(Context context) {
        super(context);
        setContentView(R.layout.dialog_alert);
        titleView = findViewById(R.id.tv_alert_title);
        messageView = findViewById(R.id.tv_alert_message);
        confirmView = findViewById(R.id.tv_alert_confirm);
        cancelView = findViewById(R.id.tv_alert_cancel);
        confirmView.setOnClickListener(v -> {
            BaseDialog dialog = getDialog();
            dismiss();
            if (listener != null) {
                listener.onConfirm(dialog);
            }
        });
        cancelView.setOnClickListener(v -> dismiss());
    }

    public AlertDialogBuilder setTitle(@StringRes int id) {
        titleView.setText(id);
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence text) {
        messageView.setText(text);
        return this;
    }

    public AlertDialogBuilder setConfirm(@StringRes int id) {
        confirmView.setText(id);
        return this;
    }

    public AlertDialogBuilder setCancel(CharSequence text) {
        cancelView.setText(text);
        cancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setListener(OnListener listener) {
        this.listener = listener;
        return this;
    }
}
