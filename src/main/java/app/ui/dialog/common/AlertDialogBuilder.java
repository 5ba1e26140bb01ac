/*
 * A message dialog built on BaseDialog.Builder. The constructor inflates dialog_alert, finds the
 * title, message, cancel and confirm views, and routes clicks on both buttons to onClick. Chained
 * setters fill in the texts and set the listener. Any button click dismisses the dialog, and only
 * a confirm click then hands the dialog to OnListener.onConfirm.
 */
package app.ui.dialog.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.android.pairtaxi.driver.R;
import com.hjq.base.BaseDialog;

/**
 * A message dialog: title, message, a cancel and a confirm button; confirming calls the listener.
 */
public final class AlertDialogBuilder extends BaseDialog.Builder<AlertDialogBuilder> {

    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelView;
    private final TextView confirmView;
    private OnListener listener;

    public AlertDialogBuilder(Context context) {
        super(context);
        setContentView(R.layout.dialog_alert);
        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
        cancelView = findViewById(R.id.tv_dialog_cancel);
        confirmView = findViewById(R.id.tv_dialog_confirm);
        // Both buttons go to this builder's onClick, which tells them apart by view identity.
        setOnClickListener(cancelView, confirmView);
    }

    /**
     * Takes a string resource id; setMessage and setCancel take text instead.
     */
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

    /** A null text hides the cancel button. */
    public AlertDialogBuilder setCancel(CharSequence text) {
        cancelView.setText(text);
        cancelView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialogBuilder setListener(OnListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means cancel needs no code of its own, and the confirm listener runs
        // after the dismiss call.
        dismiss();
        if (view == confirmView && listener != null) {
            listener.onConfirm(getDialog());
        }
    }

    public interface OnListener {

        /**
         * Called only for the confirm button, with the dialog this builder made.
         */
        void onConfirm(BaseDialog dialog);
    }
}
