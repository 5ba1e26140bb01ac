/*
 * Shows the given vehicles in a vertical RecyclerView inside a centered popup, passing the list
 * and the edit flag to VehicleListAdapter. The add-license row is hidden whatever the flag. The
 * popup is registered on EventBus from onCreate to onDestroy, and only within that window can a
 * DISMISS_XPOP event close it.
 */
package com.android.pairtaxi.driver.ui.home.xpop;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.VehicleListAdapter;
import common.event.MessageEvent;

import com.android.httplib.http.response.profilebean.VehicleListBean;
import com.android.pairtaxi.driver.R;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.lxj.xpopup.core.CenterPopupView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * Centered list of vehicles that runs dismiss() on any DISMISS_XPOP event.
 */
public class VehicleListXpopup extends CenterPopupView {

    private RecyclerView recyclerView;
    private ShapeLinearLayout addLicenseLayout;
    private VehicleListAdapter adapter;

    private List<VehicleListBean> vehicles;
    private boolean isEditable;


    /**
     * Both arguments are only stored here. They reach the adapter in onCreate(), when the popup's
     * views exist.
     */
    public VehicleListXpopup(@NonNull Context context, List<VehicleListBean> vehicles, boolean isEditable) {
        super(context);
        this.vehicles = vehicles;
        this.isEditable = isEditable;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_vehiclelist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration happens before the views are bound, so a DISMISS_XPOP event can close the
        // popup from its creation onward.
        EventBus.getDefault().register(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv_vehicleList);
        addLicenseLayout = (ShapeLinearLayout) findViewById(R.id.ll_add_license);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells RecyclerView that adapter changes never change its own size, which lets it skip a
        // full relayout on updates.
        recyclerView.setHasFixedSize(true);
        adapter = new VehicleListAdapter(vehicles, isEditable);
        recyclerView.setAdapter(adapter);

        // The add-license row is hidden even when isEditable is true. Only the list remains
        // visible.
        addLicenseLayout.setVisibility(GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register in onCreate(), so no further DISMISS_XPOP events reach a
        // destroyed popup.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        // A null message would throw NullPointerException from the string switch. Other messages
        // are ignored.
        switch (event.getMessage()) {
            case "DISMISS_XPOP":
                dismiss();
                break;
        }
    }

}
