/*
 * Handles taps on a vehicle's license text. In selectable mode it asks the adapter to change
 * driver status first and then switch vehicle; otherwise it switches vehicle directly, reading
 * adapter.selectable at tap time.
 */
package app.ui.adapter;

import android.view.View;

import com.android.httplib.http.response.profilebean.VehicleListBean;

public class VehicleClickListener implements View.OnClickListener {
    private final VehicleListAdapter adapter;
    private final VehicleListBean bean;

    public VehicleClickListener(VehicleListAdapter vehicleListAdapter, VehicleListBean vehicleListBean) {
        this.adapter = vehicleListAdapter;
        this.bean = vehicleListBean;
    }

    @Override
    public void onClick(View view) {
        if (adapter.selectable)
            adapter.changeStatusThenSwitch(bean.getVehicleId(), bean.getVehicleNo());
        else {
            adapter.changeVehicle(bean.getVehicleId(), bean.getVehicleNo());
        }
    }
}
