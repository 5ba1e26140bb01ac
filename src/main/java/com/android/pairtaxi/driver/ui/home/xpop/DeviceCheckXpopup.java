/*
 * Centered popup that lists device-check items and shows an overall result title. onCreate binds
 * the views, wires the two clickable views and sets up the list, then calls startCheck, which
 * needs those views already bound. startCheck puts the title in the checking state and hides
 * checkLayout. When the adapter invokes its callback, updateStatusText shows checkLayout again and
 * sets the final title. Clicking checkLayout reruns startCheck on the same list, and okButton
 * dismisses the popup.
 */
package com.android.pairtaxi.driver.ui.home.xpop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.aop.SingleClick;
import app.ui.adapter.DeviceCheckAdapter;
import com.hjq.base.action.ClickAction;

import com.android.httplib.http.response.pointbean.DeviceCheckBean;
import com.android.pairtaxi.driver.R;
import com.hjq.shape.view.ShapeTextView;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

public class DeviceCheckXpopup extends CenterPopupView
        implements ClickAction {
    public TextView statusText;
    public LinearLayout checkLayout;
    public RecyclerView checkList;
    public ShapeTextView okButton;
    /**
     * Holds the list reference passed to the constructor; startCheck hands this same reference to
     * the adapter on every run.
     */
    public List<DeviceCheckBean> deviceList;
    public DeviceCheckAdapter adapter;


    public DeviceCheckXpopup(Context context, List<DeviceCheckBean> list) {
        super(context);
        deviceList = list;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_devicecheck;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        statusText = findViewById(R.id.tv_check_title);
        checkLayout = findViewById(R.id.ll_check);
        checkList = findViewById(R.id.rv_list);
        okButton = findViewById(R.id.btn_ok);
        setOnClickListener(checkLayout,okButton);
        checkList.setLayoutManager(new LinearLayoutManager(
                getContext()));
        checkList.setHasFixedSize(true);
        startCheck();
    }

    /**
     * Sets the normal title first and overwrites it with the fail title at the first item that is
     * not normal. An empty list therefore shows the normal title.
     */
    private void updateStatusText(){
        checkLayout.setVisibility(View.VISIBLE);
        statusText.setText(getContext().getString(R.string.xpop_devicecheck_status_normal));
        for (DeviceCheckBean item : deviceList){
            if(!item.isDeviceItemNormal()){
                statusText.setText(getContext().getString(R.string.xpop_devicecheck_status_fail));
                break;
            }
        }
    }

    // Shows the "checking" state and (re)loads the items; the title is updated once the adapter reports back
    public final void startCheck(){
        statusText.setText(getContext().getString(R.string.xpop_devicecheck_status_checking));
        checkLayout.setVisibility(View.GONE);
        // The adapter and its callback are created only on the first run; later runs reuse them
        // and only reload the list.
        if(adapter == null){
            adapter = new DeviceCheckAdapter(deviceList);
            adapter.setCheckCallback(() -> updateStatusText());
            checkList.setAdapter(adapter);
        }else{
            adapter.setList(deviceList);
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == checkLayout) {
            startCheck();
        } else if(v == okButton){
            dismiss();
        }
    }
}
