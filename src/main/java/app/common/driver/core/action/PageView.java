package app.common.driver.core.action;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.widget.StatusLayout;

/** A page with a StatusLayout: shows its content, or the error hint that retries on a tap. */
public interface PageView {

    StatusLayout getStatusLayout();

    default void showComplete() {
        StatusLayout layout = getStatusLayout();
        if (layout != null && layout.isShow()) {
            layout.hide();
        }
    }

    default void showError(StatusLayout.OnRetryListener listener) {
        StatusLayout layout = getStatusLayout();
        if (layout != null) {
            layout.setHint(R.string.status_layout_error);
            layout.setOnRetryListener(listener);
            layout.show();
        }
    }
}
