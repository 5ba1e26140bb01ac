package com.android.pairtaxi.driver.ui.ticketcheck.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.ticketcheck.xpop.TicketXpop;
import com.lxj.xpopup.XPopup;

import java.nio.charset.StandardCharsets;

import app.base.BaseActivity;

/**
 * Entry to the ticket screens: ticket scan, simple route map, dedicated-line navigation and the
 * order's ticket list, each given the trip link (orderId, vehicleNo, replyUrl, originGps, destGps,
 * routes, gdMpId, tripType). With the extra fakeData = 1 (the home screen's debug button) it makes
 * a test trip link; otherwise it passes on the link it was opened with.
 */
public class TicketCheckActivity extends BaseActivity {

    private View qrButton;
    private View simpleNaviButton;
    private View naviButton;
    private View listButton;
    private Uri trip;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticketentry;
    }

    @Override
    public void initView() {
        qrButton = findViewById(R.id.btn_ticket_qr);
        simpleNaviButton = findViewById(R.id.btn_simple_navi);
        naviButton = findViewById(R.id.btn_ticket_navi);
        listButton = findViewById(R.id.btn_ticket_list);
        setOnClickListener(qrButton, simpleNaviButton, naviButton, listButton);
    }

    @Override
    public void initData() {
        trip = getInt("fakeData") == 1 ? testTrip() : getIntent().getData();
    }

    /** A test trip: a short route from the device's home position, the passengers of the debug order. */
    private static Uri testTrip() {
        String replyUrl = Base64.encodeToString("https://workflow.example/trip/DEBUG-TRIP-001".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new Uri.Builder().scheme("pairtaxi").authority("ticket").path("/qr")
                .appendQueryParameter("orderId", "DEBUG-TRIP-001")
                .appendQueryParameter("vehicleNo", "川A·T1001")
                .appendQueryParameter("replyUrl", replyUrl)
                .appendQueryParameter("originGps", "[104.429788, 30.230243]")
                .appendQueryParameter("destGps", "[104.438788, 30.239243]")
                .appendQueryParameter("routes", "104.429788,30.230243;104.434288,30.234743;104.438788,30.239243")
                .appendQueryParameter("gdMpId", "")
                .appendQueryParameter("tripType", "PICKUP")
                .build();
    }

    @Override
    public void onClick(View view) {
        if (trip == null) {
            toast("数据参数错误");
            return;
        }
        if (view == qrButton) {
            startActivity(new Intent(this, TicketQrActivity.class).setData(trip));
        } else if (view == simpleNaviButton) {
            startActivity(new Intent(this, TicketSimpleNaviActivity.class).setData(trip));
        } else if (view == naviButton) {
            startActivity(new Intent(this, TicketNaviActivity.class).setData(trip));
        } else if (view == listButton) {
            TicketXpop popup = new TicketXpop(this);
            popup.orderId = trip.getQueryParameter("orderId");
            new XPopup.Builder(this).asCustom(popup).show();
        }
    }
}
