/*
 * Builds a bottom, full-width dialog whose option rows are inflated from string resource ids.
 * Tapping a row closes the dialog, then reports the row's index and text to the listener. The
 * cancel row only closes it.
 */
package core.driver.common.app.ui.dialog.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pairtaxi.driver.R;
import com.hjq.base.BaseDialog;

/** A list of options in a dialog (at the bottom by default); a tap tells the listener and closes it. */
public final class OptionPopup extends BaseDialog.Builder<OptionPopup> {

    /** Told which option was chosen: its index and text. */
    public interface OnListener {
        void onSelected(BaseDialog dialog, int position, String text);
    }

    private final LinearLayout listView;
    private OnListener listener;

    public OptionPopup(Context context) {
        super(context);
        setContentView(R.layout.option_popup);
        setGravity(Gravity.BOTTOM);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        listView = findViewById(R.id.ll_option_list);
        findViewById(R.id.tv_option_cancel).setOnClickListener(v -> dismiss());
    }

    /**
     * Clears old rows first, so calling it again replaces the list and the indices restart at 0.
     */
    public OptionPopup setList(int... ids) {
        listView.removeAllViews();
        for (int id : ids) {
            String text = getContext().getString(id);
            TextView item = (TextView) android.view.LayoutInflater.from(getContext()).inflate(R.layout.option_popup_item, listView, false);
            item.setText(text);
            // Read before the row is added, so it is that row's index: for ids {a, b, c}, b gets
            // 1.
            final int position = listView.getChildCount();
            item.setOnClickListener(v -> {
                // Taken before dismiss, so the listener gets the dialog that the tap closed.
                BaseDialog dialog = getDialog();
                dismiss();
                if (listener != null) {
                    listener.onSelected(dialog, position, text);
                }
            });
            listView.addView(item);
        }
        return this;
    }

    public OptionPopup setListener(OnListener listener) {
        this.listener = listener;
        return this;
    }
}
