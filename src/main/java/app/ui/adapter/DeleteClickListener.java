/*
 * VehicleListAdapter attaches one new instance to each bound row's delete icon, passing itself as
 * the stored adapter.
 */
package app.ui.adapter;

import android.view.View;

public class DeleteClickListener implements View.OnClickListener {

    private final VehicleListAdapter adapter;

    public DeleteClickListener(VehicleListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Clicking the delete icon does nothing.
    }
}
