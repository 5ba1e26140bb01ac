/*
 * Runs a scan-to-check screen for one trip order: passenger QR codes are decrypted, recorded
 * locally as boardings or cancellations, counted on screen, and finally uploaded. initData reads
 * the order, vehicle, reply link and coordinates from the launching URI. It then loads the stored
 * records and sends them to the server for a second check, which rewrites their remarks. Each scan
 * goes through handleScanResult, which adds or updates a record according to the current mode;
 * refreshCounts then recounts the records and redraws the list. The upload button posts all
 * records, then the passenger count, then opens the reply link built from replyUrl.
 */
package com.android.pairtaxi.driver.ui.ticketcheck.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.ticket.TicketCheckApi;
import com.android.httplib.http.request.ticket.TicketRecordApi;
import com.android.httplib.http.request.ticket.UdPssgerNumApi;
import com.android.httplib.http.response.ticket.TicketCheckBean;
import com.android.pairtaxi.driver.R;
import lib.app.core.base.annotation.Permission;
import app.aop.SingleClick;
import app.base.BaseActivity;
import app.data.Repositories;
import app.data.TicketBean;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.ui.ticketcheck.adapter.TicketAdapter;
import app.util3.SoundPlayer;
import app.speech.tts.SpeechManager;
import com.common.crypto.util.QrDecoder;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.shape.view.ShapeView;
import com.lxj.xpopup.XPopup;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 扫码验票
 */
public class TicketQrActivity extends BaseActivity implements QRCodeView.Delegate {

    /**
     * Charset used to turn the decrypted QR bytes into the "userId:code" text.
     */
    private final static Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Passed with every scanned string to QrDecoder.decrypt; a null result from that call is
     * treated as an unreadable code.
     */
    private final String storageKey = "YOUR_QR_DECRYPT_KEY";

    private ZXingView zxingView;

    private RelativeLayout checkLayout;
    private ShapeView checkLine;
    private RelativeLayout deleteLayout;
    private ShapeView deleteLine;

    private TextView totalText;
    private TextView cardCountText;
    private TextView appCountText;
    private TextView invalidCountText;
    private TextView wrongBusCountText;

    private RecyclerView ticketList;

    private ShapeTextView uploadButton;
    /**
     * Reset in onStart, so a camera open error gets at most one automatic retry per start.
     */
    private boolean cameraRetried;

    /**
     * Plays the alert on each successful scan; its player is refreshed in onResume and closed in
     * onPause.
     */
    private SoundPlayer qrScanHelper;

    /**
     * Passenger last announced for boarding and for cancellation. A repeat scan of the same
     * passenger skips the spoken prompt, and speaking in one mode clears the other mode's value.
     */
    private String lastBoardingId = "";
    private String lastRefundId = "";

    /**
     * Result of the most recent per-passenger query in handleScanResult; only its first element is
     * ever used.
     */
    private List<TicketBean> matchedTickets;
    /**
     * Records for this order, newest first as loaded by loadTickets; addTicket prepends to it, and
     * the upload and passenger-count steps read from it.
     */
    private List<TicketBean> tickets;

    // 验票记录列表
    private TicketAdapter ticketAdapter;

    // 验票统计

    // 登车
    private int cardCount;
    private int appCount;
    // 无效票
    private int invalidCount;
    // 误登
    private int wrongBusCount;

    // 验票方式，0为登车，1为退票
    private int mode;

    // 任务ID
    private String orderId;
    /**
     * Sent with the check and record requests, and stored in the driverName field of each new
     * record.
     */
    private String vehicleNo;
    // 钉钉回跳地址（Base64）
    private String replyUrl;

    // 起点位置
    private double originLat;
    private double originLng;
    // 目的地位置
    private double destLat;
    private double destLng;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticketqr;
    }

    @Override
    public void initData() {

        // The launch intent must carry a data URI, because getData() is dereferenced directly for
        // every parameter.
        orderId = getIntent().getData().getQueryParameter("orderId");
        vehicleNo = getIntent().getData().getQueryParameter("vehicleNo");
        replyUrl = getIntent().getData().getQueryParameter("replyUrl");
        // originGps and destGps must both be present in the URI, since replace is called on the
        // result directly. Quotes, brackets and spaces are stripped, so "['104.1', '30.2']"
        // becomes "104.1,30.2".
        String originStr = getIntent().getData().getQueryParameter("originGps").replace("'", "").replace("[", "")
                .replace("]", "").replace(" ", "").trim();
        String destStr = getIntent().getData().getQueryParameter("destGps").replace("'", "").replace("[", "")
                .replace("]", "").replace(" ", "").trim();
        // Coordinates are parsed only when both strings contain a comma; otherwise all four keep
        // their default of 0.0.
        if (originStr.contains(",") && destStr.contains(",")) {
            String[] originGps = originStr.split(",");
            String[] destGps = destStr.split(",");
            try {
                // The first value is read as longitude and the second as latitude. If parsing
                // fails, coordinates already assigned keep their value and the rest stay 0.0.
                originLat = Double.parseDouble(originGps[1]);
                originLng = Double.parseDouble(originGps[0]);
                destLat = Double.parseDouble(destGps[1]);
                destLng = Double.parseDouble(destGps[0]);
            } catch (Exception exc){
                // 不处理
            }
        }

        // loadTickets fills tickets and starts the server check. Passing null to refreshCounts
        // makes it query again, so the adapter's first list is a separate query result without the
        // boarding-time ordering.
        loadTickets();

        refreshCounts(null);
    }

    @Override
    public void initView() {
        zxingView = findViewById(R.id.zxingview);

        checkLayout = findViewById(R.id.rl_check);
        checkLine = findViewById(R.id.sv_checkLine);

        deleteLayout = findViewById(R.id.rl_delete);
        deleteLine = findViewById(R.id.sv_delLine);

        uploadButton = findViewById(R.id.tv_upload);

        totalText = findViewById(R.id.tv_total);
        cardCountText = findViewById(R.id.tv_total_card);
        appCountText = findViewById(R.id.tv_total_app);
        invalidCountText = findViewById(R.id.tv_total_invalid);
        wrongBusCountText = findViewById(R.id.tv_total_wrongBus);

        ticketList = findViewById(R.id.rv_ticket);
        ticketList.setLayoutManager(new LinearLayoutManager(getContext()));
        ticketList.setHasFixedSize(true);

        // All three views route to onClick, which switches the mode or starts the upload.
        setOnClickListener(checkLayout, deleteLayout, uploadButton);

        // Scan results and camera errors come back through the QRCodeView.Delegate methods below.
        zxingView.setDelegate(this);

        qrScanHelper = new SoundPlayer(this, true);

    }

    /**
     * The mode field drives handleScanResult: 0 boards or re-validates a passenger, and any other
     * value cancels. Before this is first called, mode holds Java's default of 0.
     */
    private void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            checkLine.setVisibility(View.VISIBLE);
            deleteLine.setVisibility(View.GONE);
        } else {
            checkLine.setVisibility(View.GONE);
            deleteLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加扫码验票
     */
    private void addTicket(String userId, String code) {

        // Record fields are reused for this screen's data: orderNo holds the order id, driverName
        // the vehicle, distance/duration/fare/tip the origin lat/lng and destination lat/lng,
        // pickup the user id, and destination the scanned code. Both request builders read them
        // back in the same mapping.
        TicketBean ticket = new TicketBean();

        ticket.setOrderNo(orderId);
        ticket.setDriverName(vehicleNo);
        ticket.setCreatedAt(System.currentTimeMillis());
        ticket.setDistance(originLat);
        ticket.setDuration(originLng);
        ticket.setFare(destLat);
        ticket.setTip(destLng);
        ticket.setPickup(userId);
        ticket.setDestination(code);

        // Only the code length decides the type. For example, "12345678" (8 characters) becomes
        // APP, while "123456789" becomes CARD.
        ticket.setStatus(
                code.length() == 8
                        ? "APP"
                        : "CARD");
        ticket.setRemark("VALID");

        // Inserting at index 0 keeps the list newest first, matching the BOARDING_TIME DESC order
        // used by loadTickets.
        tickets.add(0, ticket);

        refreshCounts(tickets);

        // The record is persisted after the counts are redrawn, so later queries for this order in
        // handleScanResult and refreshCounts can see it.
        Repositories.getInstance().getTicketRepository().insert(ticket);
    }

    /**
     * Recounts the stored records for this order and shows the totals. It then posts every record
     * whose remark is not WRONG to the check API and applies the returned statuses. A VALID record
     * whose status is neither CARD nor APP adds to the total but to neither type count.
     */
    private void loadTickets(){
        cardCount = 0;
        appCount = 0;
        invalidCount = 0;
        wrongBusCount = 0;

        tickets = Repositories.getInstance().getTicketRepository().queryRaw(
                "where T.ORDER_ID = ? order by T.BOARDING_TIME DESC", new String[]{orderId});

        for (TicketBean ticket : tickets) {
            if("VALID".equals(ticket.getRemark())) {
                if ("CARD".equals(ticket.getStatus())) {
                    cardCount++;
                }
                if ("APP".equals(ticket.getStatus())) {
                    appCount++;
                }
            } else if("INVALID".equals(ticket.getRemark())) {
                // 无效票
                invalidCount++;
            } else if ("WRONG".equals(ticket.getRemark())) {
                // 误登
                wrongBusCount++;
            }
            
        }

        // 有效票 = 总票数 - 误登票
        totalText.setText(String.format(getString(R.string.ticketcheck_total),
                tickets.size() - wrongBusCount));
        cardCountText.setText(String.valueOf(cardCount));
        appCountText.setText(String.valueOf(appCount));
        invalidCountText.setText(String.valueOf(invalidCount));
        wrongBusCountText.setText(String.valueOf(wrongBusCount));

        if (tickets == null || tickets.size() <= 0)
            return;

        // 向后台二次验证用户
        List<TicketCheckApi.TicketInfo> users = new ArrayList<>();
        for (TicketBean ticket : tickets) {
            TicketCheckApi.TicketInfo info = new TicketCheckApi.TicketInfo();
            info.setUserId(ticket.getPickup());
            info.setCode(ticket.getDestination());
            info.setType(ticket.getStatus());
            info.setBoardingTime(ticket.getCreatedAt());
            info.setDriverLat(ticket.getDistance());
            info.setDriverLng(ticket.getDuration());
            info.setDestLat(ticket.getFare());
            info.setDestLng(ticket.getTip());
            // Records already marked WRONG are left out of the check, so the server response never
            // changes their remark.
            if (!"WRONG".equals(ticket.getRemark()))
                users.add(info);
        }
        TicketCheckApi ticketCheckApi = new TicketCheckApi().setOrderId(orderId).setVehicleNo(vehicleNo).setList(users);

        EasyHttp.post(this).api(ticketCheckApi)
                .request(new HttpCallback<HttpData<List<TicketCheckBean>>>(this) {

                    @Override
                    public void onSucceed(HttpData<List<TicketCheckBean>> data) {
                        // Each record takes the status of the first check entry with the same user
                        // id; records with no match keep their remark. For example, a record for
                        // "u1" with the entry {u1, INVALID} becomes INVALID, and invalidCount
                        // rises by one. These changes are made only to the in-memory list, not
                        // written to the repository in this callback.
                        List<TicketCheckBean> checks = data.getData();
                        for (TicketBean ticket : tickets) {
                            for (TicketCheckBean check : checks) {
                                if (check.getUserId().equals(ticket.getPickup())) {
                                    ticket.setRemark(check.getStatus());
                                    break;
                                }
                            }
                        }

                        refreshCounts(tickets);
                    }
                });
    }

    /**
     * Resets the four counters and recounts them from the given list, or from a fresh repository
     * query when it is null. An empty result returns early, leaving the text views and the adapter
     * as they were. The total excludes WRONG records: 5 records with 1 WRONG show 4.
     */
    private void refreshCounts(List<TicketBean> list) {

        cardCount = 0;
        appCount = 0;
        invalidCount = 0;
        wrongBusCount = 0;

        if (list == null) {
            list = Repositories.getInstance().getTicketRepository().queryRaw("where T.ORDER_ID = ? ", new String[] { orderId });
        }

        if (list == null || list.size() == 0)
            return;

        for (TicketBean ticket : list) {
            if("VALID".equals(ticket.getRemark())) {
                if ("CARD".equals(ticket.getStatus())) {
                    cardCount++;
                }
                if ("APP".equals(ticket.getStatus())) {
                    appCount++;
                }
            } else if("INVALID".equals(ticket.getRemark())) {
                // 无效票
                invalidCount++;
            } else if ("WRONG".equals(ticket.getRemark())) {
                // 误登
                wrongBusCount++;
            }

        }

        // 有效票 = 总票数 - 误登票
        totalText.setText(String.format(getString(R.string.ticketcheck_total),
                list.size() - wrongBusCount));
        cardCountText.setText(String.valueOf(cardCount));
        appCountText.setText(String.valueOf(appCount));
        invalidCountText.setText(String.valueOf(invalidCount));
        wrongBusCountText.setText(String.valueOf(wrongBusCount));

        // The adapter is created once, on the first non-empty refresh; later calls only swap its
        // list.
        if (ticketAdapter == null) {
            ticketAdapter = new TicketAdapter(list);
            ticketList.setAdapter(ticketAdapter);
        } else {
            ticketAdapter.setList(list);
        }
    }

    /**
     * 修改验票记录表
     * @param mode 0为登车，1为退票
     */
    private void updateTicketStatus(TicketBean ticket, int mode) {
        // 登车记为VALID，退票记为WRONG
        ticket.setRemark(mode == 0 ? "VALID" : "WRONG");
        // The boarding time is reset to the moment of this scan, so a re-scan moves the record's
        // timestamp forward.
        ticket.setCreatedAt(System.currentTimeMillis());
        // Persisted at once, before the counts are redrawn from the in-memory tickets list.
        Repositories.getInstance().getTicketRepository().update(ticket);
        refreshCounts(tickets);
    }

    /**
     * 启动Zxing二维码识别控件
     */
    @Permission({Manifest.permission.CAMERA, Manifest.permission.MANAGE_EXTERNAL_STORAGE})
    private void startZxingView() {
        // The camera must be started before spotting begins; the same method is reused for the one
        // retry after an open error.
        zxingView.startCamera();
        zxingView.startSpotAndShowRect();
        // The returned instance is not used here; the speech manager is obtained before the first
        // scan needs to speak.
        SpeechManager.getInstance(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each new start allows one more retry after a camera error.
        cameraRetried = false;
        startZxingView();
    }

    @Override
    public void onStop() {
        // The camera is released when the screen is no longer visible and reopened by onStart.
        zxingView.stopCamera();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        zxingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        qrScanHelper.refreshPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        qrScanHelper.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it never reaches the default handling that
        // would close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 屏蔽退出按钮
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v == checkLayout) {
            setMode(0);
        } else if (v == deleteLayout) {
            setMode(1);
        } else if (v == uploadButton) {
            uploadTickets();
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // The alert plays before decoding, so it sounds even for codes that then fail to parse.
        qrScanHelper.playAlert();
        handleScanResult(result);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Tries once to open the camera again through the same permission-guarded method.
        if (!cameraRetried) {
            cameraRetried = true;
            startZxingView();
        }
    }

    /**
     * handleScanResult calls this one second after each result, so scanning resumes after every
     * outcome.
     */
    private void showScanRect(){
        zxingView.startSpotAndShowRect();
    }

    /**
     * Decodes with Base64.DEFAULT flags and builds the String with the platform default charset.
     * It returns "" only when UTF-8 encoding is unsupported; for example, "aGVsbG8=" yields
     * "hello".
     */
    static String decodeBase64(String base64Url) {
        try {
            return new String(Base64.decode(base64Url.getBytes("UTF-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 上传乘客数量
     */
    private void uploadPassengerNum() {

        // Every outcome below hides this dialog, either on success or before the failure popup.
        showDialog();

        UserBean user = UserSessionHelper.getUser();
        // Without a logged-in user the literal "unlogin" is sent as the user id.
        String uid = user == null ? "unlogin" : String.valueOf(user.getIdx());

        // 只上传有效乘客
        int passengerNum = tickets.size() - wrongBusCount;

        UdPssgerNumApi udPssgerNumApi = new UdPssgerNumApi()
                .setTask_id(orderId)
                .setUser_id(uid)
                .setPassenger_num(passengerNum);

        EasyHttp.post(this).api(udPssgerNumApi)
        .request(new HttpCallback<HttpData<String>>(this) {

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                e.printStackTrace();
                hideDialog();
                // The popup cannot be dismissed by tapping outside. Its confirm button reruns this
                // upload, and its cancel button opens the reply link without a successful upload.
                new XPopup
                        .Builder(TicketQrActivity.this)
                        .dismissOnTouchOutside(false)
                        .asConfirm("扫码数据上报失败", "", "返回钉钉", "重新上报",
                                this::retryUpload, this::backToDingTalk, false
                        )
                        .show();
            }

            @Override
            public void onSucceed(HttpData<String> data) {
                hideDialog();
                // After a successful count upload the reply link is opened; the returned data is
                // only logged.
                openDingTalk(TicketQrActivity.this);
                Timber.d(data.getData());
            }

            private void backToDingTalk() {
                openDingTalk(TicketQrActivity.this);
            }

            private void retryUpload(){
                uploadPassengerNum();
            }
        });
    }

    /**
     * 上传扫码数据
     */
    private void uploadTickets() {

        showDialog();

        // Unlike the check request in loadTickets, this sends every record, WRONG ones included,
        // with its remark as the status.
        List<TicketCheckApi.TicketInfo> users = new ArrayList<>();
        for (TicketBean ticket : tickets) {
            TicketCheckApi.TicketInfo info = new TicketCheckApi.TicketInfo();
            info.setUserId(ticket.getPickup());
            info.setCode(ticket.getDestination());
            info.setType(ticket.getStatus());
            info.setBoardingTime(ticket.getCreatedAt());
            info.setDriverLat(ticket.getDistance());
            info.setDriverLng(ticket.getDuration());
            info.setDestLat(ticket.getFare());
            info.setDestLng(ticket.getTip());
            info.setStatus(ticket.getRemark());
            users.add(info);
        }

        // With no records the record request is skipped and the passenger count goes out directly;
        // with an empty list that count is 0 minus wrongBusCount.
        if (users.size() == 0) {
            hideDialog();
            uploadPassengerNum();
            return;
        }
        
        TicketRecordApi ticketRecordApi = new TicketRecordApi().setOrderId(orderId).setVehicleNo(vehicleNo).setList(users);

        EasyHttp.post(this).api(ticketRecordApi)
                .request(new HttpCallback<HttpData<String>>(this) {

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        e.printStackTrace();
                        // Retry rebuilds the whole record list from tickets and posts it again;
                        // the other button leaves through the reply link.
                        new XPopup
                                .Builder(TicketQrActivity.this)
                                .dismissOnTouchOutside(false)
                                .asConfirm("扫码数据上报失败", "", "返回钉钉", "重新上报",
                                        this::retryUpload, this::backToDingTalk, false
                        )
                        .show();
                    }

                    @Override
                    public void onSucceed(HttpData<String> data) {
                        Timber.d("result:" + data);
                        // On success the passenger count is uploaded next, then the reply link is
                        // opened. uploadPassengerNum shows the loading dialog for its own request.
                        hideDialog();
                        uploadPassengerNum();
                    }

                    private void backToDingTalk() {
                        openDingTalk(TicketQrActivity.this);
                    }

                    private void retryUpload(){
                        uploadTickets();
                    }
                });
    }

    /**
     * 处理验票数据结果
     * @param result
     */
    private void handleScanResult(String result) {
        // 二维码封装userId和code
        // 处理完成后，一秒后重新开启扫码

        Timber.d("result:" + result);

        // Decryption with storageKey must succeed; on null the scan is rejected and spotting
        // restarts after one second.
        byte[] bdata = QrDecoder.decrypt(result, storageKey);
        if (bdata == null) {
            toast("二维码解析失败!");
            postDelayed(() -> showScanRect(), 1000);
            return;
        }

        // 格式：userId:code
        String strData = new String(bdata, UTF8);
        // A decrypted text without a colon is rejected the same way as a failed decryption.
        if (!strData.contains(":")) {
            toast("二维码解析失败");
            postDelayed(() -> showScanRect(), 1000);
            return;
        }

        Timber.d("data:" + strData);

        // The first part is taken as the user id and the second as the code; any further
        // colon-separated parts are ignored. For example, "u42:12345678" gives user "u42" with an
        // APP-length code.
        String[] split = strData.split(":");
        String userId = split[0];
        String code = split[1];

        // Looks up existing records for this passenger within the current order; the result
        // decides between update and insert.
        matchedTickets = Repositories.getInstance().getTicketRepository()
                .queryRaw("where T.ORDER_ID = ? and T.P_ID = ?", new String[]{ orderId, userId });

        // 登车
        if (mode == 0) {
            // 同一乘客连续扫码只播报一次
            if (!lastBoardingId.equals(userId)) {
                SpeechManager.getInstance(this).speak("扫码成功" );
                // Clearing this makes the next cancellation prompt speak, even for the passenger
                // last cancelled.
                lastRefundId = "";
            }
            lastBoardingId = userId;
            // An existing record is re-marked VALID; only a passenger with no record for this
            // order gets a new one.
            if (matchedTickets != null && matchedTickets.size() > 0) {
                // 找到该乘客，并修改验票状态
                updateTicketStatus(matchedTickets.get(0), 0);
            } else {
                // 未找到该乘客，新增验票记录
                addTicket(userId, code);
            }
        } else {
            // 退车
            if (matchedTickets != null && matchedTickets.size() > 0) {
                // 同一乘客连续扫码只播报一次
                if (!lastRefundId.equals(userId)) {
                    // Clearing the boarding id makes the next boarding prompt speak again.
                    SpeechManager.getInstance(this).speak("退票成功");
                    lastBoardingId = "";
                }
                lastRefundId = userId;
                // Cancellation marks the first matching record WRONG, so it drops out of the total
                // and out of the uploaded passenger count.
                updateTicketStatus(matchedTickets.get(0), 1);
            } else{
                // 需要撤销的该乘客未上车
                toast("该乘客未上车,请选择验票");
            }
        }

        // 延迟1秒开启扫码
        postDelayed(() -> showScanRect(), 1000);
    }

    private void openDingTalk(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("dingtalk://dingtalkclient/page/link?url=" + URLEncoder.encode(decodeBase64(replyUrl))));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
