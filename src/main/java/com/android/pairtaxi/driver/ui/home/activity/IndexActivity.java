/*
 * Runs the driver home screen: it loads the cached session, sets request headers and connects the
 * push client, then shows the bound vehicle and an on/off status switch. It then runs a chain of
 * daily checks (vehicle binding, app update, device status), where each later step starts from the
 * earlier step's callback or skip branch. Taps on the title or switch first ask the server whether
 * a check-in is active, and only without one open the vehicle picker or send a status change. The
 * profile field and the static role are shared by these paths, and fetchProfile refreshes them on
 * every onStart. EventBus messages update the unread and checkpoint flags that the side drawer
 * reads, and also handle logout and system message inserts.
 */
package com.android.pairtaxi.driver.ui.home.activity;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import common.event.MessageEvent;
import common.event.PageAnnotation;
import app.base.BaseActivity;
import lib.app.core.base.annotation.Permission;
import app.aop.SingleClick;
import app.data.MessageBean;
import app.data.Repositories;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.util.BuildInfo;
import app.util.ClickThrottle;
import app.map.CurrentLocation;
import app.manager.ActivityStack;
import push.client.NettyClient;
import app.ui.common.dialog.UpdateDialog;
import app.util2.TimeUtils;
import app.util3.DateUtils;
import app.util3.SpUtils;
import app.driver.common.core.util.preference.PreferenceHelper;
import app.speech.tts.SpeechManager;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.checkin.CheckinExistsApi;
import com.android.httplib.http.request.common.GetVersionApi;
import com.android.httplib.http.request.point.DeviceCheckApi;
import com.android.httplib.http.request.profile.ChangeStatusApi;
import com.android.httplib.http.request.profile.GetProfileApi;
import com.android.httplib.http.request.profile.GetVehicleListApi;
import com.android.httplib.http.response.authbean.LoginBean;
import com.android.httplib.http.response.checkinbean.CheckinInfoBean;
import com.android.httplib.http.response.commonbean.VersionBean;
import com.android.httplib.http.response.pointbean.DeviceCheckBean;
import com.android.httplib.http.response.profilebean.ChangeStatusBean;
import com.android.httplib.http.response.profilebean.VehicleListBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.home.xpop.DeviceCheckXpopup;
import com.android.pairtaxi.driver.ui.home.xpop.SlideDrawerXpopup;
import com.android.pairtaxi.driver.ui.home.xpop.VehicleListXpopup;
import com.android.pairtaxi.driver.ui.login.activity.LoginRegisterActivity;
import com.android.pairtaxi.driver.ui.ticketcheck.activity.TicketCheckActivity;
import com.android.pairtaxi.driver.widget.switchbutton.SwitchButton;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.toast.ToastUtils;
import com.lxj.xpopup.XPopup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

import java.util.List;

import okhttp3.Call;

@PageAnnotation
public class IndexActivity extends BaseActivity {
    private ImageButton menuButton;
    private TextView titleText;
    private ImageView titleIcon;
    private SwitchButton stateSwitch;
    private UserBean profile;
    /**
     * Set only by CHECKPOINT_UNCOMPLETE events and passed to the side drawer when the menu opens.
     */
    private boolean checkpointUncomplete;
    /**
     * Recomputed from the local message store by checkUnreadMessages, and cleared by MSG_ALLREADED
     * without a query.
     */
    private boolean hasUnreadMessage;
    /**
     * Static, so the location helper built in requestLocationPermission is created once per
     * process and reused by later instances of this screen.
     */
    public static CurrentLocation gpsUtils;

    static { userRole = "A";}

    /**
     * The field has no initializer, so the value "A" set by the static block above stays until
     * initView or fetchProfile replaces it with the profile's role.
     */
    public static String userRole;

    /**
     * Reached only from the debug icon; it opens the ticket check screen with the extra fakeData
     * set to 1.
     */
    private void openTicketCheck(View view) {
        Intent intent  = new Intent(this, TicketCheckActivity.class);
        intent.putExtra("fakeData", 1);
       startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_index;
    }

    /**
     * Runs on every onStart, and hotfixVersion is the same string as versionName. It does not
     * touch the UI; only the stored session, the role and the ABROLE header change, and the
     * x-me-token header is left as initView set it.
     */
    private void fetchProfile() {
        String versionName = BuildInfo.getVersionName();
        String hotfixVersion = ""+versionName;
        EasyHttp.get(this).api(new GetProfileApi().setApkVersion(versionName).setHotfixVersion(hotfixVersion).setPhoneType("Android")).request(new HttpCallback<HttpData<LoginBean>>(this) {
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onSucceed(HttpData<LoginBean> result) {
                LoginBean loginBean = result.getData();
                // fillUser merges the server data into the current profile. The result is
                // persisted only when it is non-null and carries a token, so a reply without a
                // token leaves the stored session unchanged.
                IndexActivity.this.profile = UserSessionHelper.fillUser(loginBean, IndexActivity.this.profile, 1,"");
                if (IndexActivity.this.profile != null && !TextUtils.isEmpty(IndexActivity.this.profile.getToken())) {
                    UserSessionHelper.updateUser(IndexActivity.this.profile);
                    userRole = IndexActivity.this.profile.getAbRole();
                    EasyConfig.getInstance().addHeader("ABROLE", IndexActivity.this.profile.getAbRole());
                }
            }
        });
    }

    /**
     * Rereads the session each time, so it shows status changes saved elsewhere. A null profile
     * leaves the views as they are. With a vehicle number, the switch is checked only when the
     * driver status is exactly "AVL", and that status must then be non-null.
     */
    private void refreshVehicleInfo() {
        this.profile = UserSessionHelper.getUser();
        if (this.profile != null) {
            if (this.profile.getVehicleNo() != null && this.profile.getVehicleNo().length() != 0) {
                this.titleText.setText(this.profile.getVehicleNo());
                this.stateSwitch.setVisibility(View.VISIBLE);
                this.stateSwitch.setChecked(this.profile.getDriverStatus().equals("AVL"));
            } else {
                this.titleText.setText(this.getString(R.string.home_novehicleconfigured));
                this.stateSwitch.setVisibility(View.GONE);
                // Without a vehicle, the title icon is shown and the title text is enabled as the
                // tap target that opens the vehicle picker.
                this.setTitleIconVisible(Boolean.TRUE);
            }
        }
    }

    /**
     * Also enables or disables the title text, so hiding the icon also stops the title from
     * reacting to taps.
     */
    private void setTitleIconVisible(Boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        this.titleIcon.setVisibility(visibility);
        this.titleText.setEnabled(visible);
    }


    /**
     * Shows the no-vehicle dialog at most once a day: a timestamp stored yesterday is below
     * today's start and shows it, one stored at 09:00 today does not. The timestamp is written as
     * soon as the dialog is shown, whether or not the user confirms.
     */
    private void checkVehicleBinding() {
        long lastCheckDate = PreferenceHelper.getInstance(this).getLong("CHECK_VEHICLE");
        if (this.profile != null && TextUtils.isEmpty(this.profile.getVehicleNo()) && lastCheckDate < DateUtils.getTodayStartMillis()) {
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(true)
                    .asConfirm("未绑定车辆", "请联系您的出租车公司为您的账户绑定车牌号", this.getResources().getString(R.string.common_cancel), this.getResources().getString(R.string.common_confirm), null, null, true, R.layout.xpop_confirm_base)
                    .show();
            PreferenceHelper.getInstance(this).putLong("CHECK_VEHICLE", System.currentTimeMillis());
        }
    }

    /**
     * The update and device checks run only when no drop-off code is cached; a cached code skips
     * the whole chain for this start.
     */
    private void checkDropOffCode() {
        String ticketNumber = PreferenceHelper.getInstance(this).getString("DROP_OFF_CODE_CACHE_KEY");
        if (ticketNumber == null || ticketNumber.length() == 0) {
            checkAppUpdate();
        }
    }

    /**
     * The comparison is strict, so a check stored today after midnight skips the request and goes
     * straight to the device check. A request failure still moves on to the device check.
     */
    private void checkAppUpdate() {
        long lastCheckDate = PreferenceHelper.getInstance(this).getLong("CHECK_UPDATE");
        if (lastCheckDate > DateUtils.getTodayStartMillis()) {
            checkDeviceStatus();
        } else {
            EasyHttp.get(this).api(new GetVersionApi()
                    .setAppDeviceType("ANDROID")
                    .setAppType("DRIVER")
                    .setBrand(Build.BRAND)
                    .setModel(Build.MODEL)
                    .setVersionRelease(Build.VERSION.RELEASE)
                    .setSdkInt(Build.VERSION.SDK_INT)
                    .setVersionCode(BuildInfo.getVersionName()))
                    .request(new HttpCallback<HttpData<VersionBean>>(this) {
                        @Override
                        public void onFail(Exception e) {
                            checkDeviceStatus();
                        }

                        @Override
                        public void onSucceed(HttpData<VersionBean> result) {
                            // Saved before the version comparison, so a day counts as checked even
                            // when a dialog is then shown and dismissed.
                            PreferenceHelper.getInstance(IndexActivity.this).putLong("CHECK_UPDATE", System.currentTimeMillis());
                            VersionBean newVersion = result.getData();
                            // The server version string is parsed as an integer and compared with
                            // the local version code; for example "105" against 104 leads to a
                            // dialog, while "104" falls through to the device check.
                            if (Integer.parseInt(newVersion.getVersion()) > BuildInfo.getVersionCode()) {
                                UpdateDialog updateDialog;
                                // A forced update cannot be cancelled and returns before the
                                // device check, so the chain stops here.
                                if ("Y".equals(newVersion.getForceUpdate())) {
                                    updateDialog = new UpdateDialog(IndexActivity.this)
                                            .setVersionName(newVersion.getVersion())
                                            .setCancelable(false)
                                            .setForceUpdate(true);
                                    updateDialog.setUpdateLog(newVersion.getDescription())
                                            .setDownloadUrl(newVersion.getDownloadUrl())
                                            .setUpdateMode(0)
                                            .show();
                                    return;
                                }

                                // An optional update is suppressed when the stored cancel date
                                // equals today's yyyy-MM-dd string; the empty default never
                                // matches, so the dialog shows.
                                String lastCancelDate = PreferenceHelper.getInstance(IndexActivity.this.getActivity()).getString("LAST_CANCEL_UPDATE_TIME", "");
                                if (!TimeUtils.formatNow("yyyy-MM-dd").equals(lastCancelDate)) {
                                    updateDialog = new UpdateDialog(IndexActivity.this)
                                            .setVersionName(newVersion.getVersion())
                                            .setCancelable(false)
                                            .setForceUpdate(false);
                                    updateDialog.setUpdateLog(newVersion.getDescription())
                                            .setDownloadUrl(newVersion.getDownloadUrl())
                                            .setUpdateMode(0)
                                            .show();
                                    return;
                                }
                            }
                            // Reached only when no update dialog was shown, since both dialog
                            // branches return early.
                            checkDeviceStatus();
                        }
                    });
        }
    }

    /**
     * The device check runs only with a bound vehicle and a stored timestamp at or before today's
     * start; in every other case the step counts as passed.
     */
    private void checkDeviceStatus() {
        long lastCheckDate = PreferenceHelper.getInstance(this).getLong("CHECK_DEVICE_STATUS");
        if (this.profile != null && this.profile.getVehicleNo() != null && this.profile.getVehicleNo().length() != 0 && lastCheckDate <= DateUtils.getTodayStartMillis()) {
            this.checkDevice(false);
        } else {
            this.onDeviceCheckPassed();
        }
    }

    /**
     * showAnyway is true only for the manual DIVECE_CHECK event. It then shows the full result
     * list even when every item is normal, while the daily check shows it only for an abnormal
     * item.
     */
    private void checkDevice(boolean showAnyway) {
        EasyHttp.get(this).api(new DeviceCheckApi().setVehicleNo(this.profile.getVehicleNo())).request(new HttpCallback<HttpData<List<DeviceCheckBean>>>(this) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // A network failure counts as passed, and no timestamp is stored, so the daily
                // check is tried again on the next start.
                IndexActivity.this.onDeviceCheckPassed();
            }

            @Override
            public void onSucceed(HttpData<List<DeviceCheckBean>> result) {
                // Any successful reply, even an empty list, marks today as checked.
                PreferenceHelper.getInstance(IndexActivity.this).putLong("CHECK_DEVICE_STATUS", System.currentTimeMillis());
                List<DeviceCheckBean> checkResult = result.getData();
                if (checkResult != null && checkResult.size() != 0) {
                    if (showAnyway) {
                        new XPopup.Builder(IndexActivity.this.getContext())
                                .isDestroyOnDismiss(true)
                                .asCustom(new DeviceCheckXpopup(IndexActivity.this.getContext(), checkResult))
                                .show();
                    } else {
                        // The first abnormal item opens the popup with the whole list and returns,
                        // so onDeviceCheckPassed runs only when all items are normal.
                        for (DeviceCheckBean device : checkResult) {
                            if (!device.isDeviceItemNormal()) {
                                new XPopup.Builder(IndexActivity.this.getContext())
                                        .isDestroyOnDismiss(true)
                                        .asCustom(new DeviceCheckXpopup(IndexActivity.this.getContext(), checkResult))
                                        .show();
                                return;
                            }
                        }
                        IndexActivity.this.onDeviceCheckPassed();
                    }
                } else {
                    IndexActivity.this.onDeviceCheckPassed();
                }
            }
        });
    }

    private void onDeviceCheckPassed() {
    }

    /**
     * Runs on every return to the foreground. The location helper is created before the profile is
     * refetched.
     */
    @Override
    public void onStart() {
        super.onStart();
        requestLocationPermission();
        fetchProfile();
    }

    @Override
    public void initView() {
        this.menuButton = (ImageButton) this.findViewById(R.id.ib_menu);
        this.titleText = (TextView) this.findViewById(R.id.tv_title);
        this.titleIcon = (ImageView) this.findViewById(R.id.iv_title);
        this.stateSwitch = (SwitchButton) this.findViewById(R.id.sb_state);
        // Debug entry point that opens the ticket check screen.
        this.findViewById(R.id.iv_debug).setOnClickListener((View) -> {
            this.openTicketCheck(View);
        });
        this.setOnClickListener(new View[]{this.menuButton, this.titleText, this.titleIcon, this.stateSwitch});
        this.profile = UserSessionHelper.getUser();
        // The token header is set only here and cleared only by NOT_AUTHORISED. Requests made
        // before a session with a token exists go out without it.
        if (this.profile != null && !TextUtils.isEmpty(this.profile.getToken())) {
            EasyConfig.getInstance().addHeader("x-me-token", this.profile.getToken()).addHeader("ABROLE", this.profile.getAbRole());
            userRole = this.profile.getAbRole();
        }
        logSocketId();
        initSpeechSetting();

        // Connects the push client each time the view is built, through the instance returned by
        // getInstance.
        NettyClient client = NettyClient.getInstance(this);
        client.connect();
    }

    /**
     * The order matters: refreshVehicleInfo reloads the profile that checkVehicleBinding, the
     * check chain and the unread query all read.
     */
    @Override
    public void initData() {
        this.refreshVehicleInfo();
        this.checkVehicleBinding();
        this.checkDropOffCode();
        this.checkUnreadMessages();
    }

    /**
     * Needs a non-null profile, because its mobile number is the query argument. Any stored
     * message for that driver with READ = 0 sets the flag.
     */
    private void checkUnreadMessages() {
        List<MessageBean> messages = Repositories.getInstance().getMessageRepository().queryRaw("where T.DRIVER_ID = ? and T.READ = 0", new String[]{this.profile.getMobile()});
        if (messages != null && messages.size() > 0){
            this.hasUnreadMessage = true;
        }else {
            this.hasUnreadMessage = false;
        }
    }

    /**
     * The annotation lists the fine and coarse location permissions. The method body only creates
     * the shared location helper if none exists yet.
     */
    @Permission(
            {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}
    )
    private void requestLocationPermission() {
        if (gpsUtils == null) {
            gpsUtils = new CurrentLocation(this);
            Timber.d("gpsUtils");
        }
    }

    @Override
    public void onBackPressed() {
        // A press that ClickThrottle does not report as rapid only shows the exit hint. A rapid
        // second press sends the task to the background, then after 300 ms finishes every activity
        // in the stack.
        if (!ClickThrottle.isRapidClick()) {
            this.toast(R.string.home_exit_hint);
        } else {
            this.moveTaskToBack(false);
            this.postDelayed(() -> ActivityStack.getInstance().finishAllActivities(), 300L);
        }
    }
    @Override
    @SingleClick
    public void onClick(View view) {
        // The title and the icon go through the check-in guard with 0, meaning vehicle selection;
        // the switch uses 1, meaning status change.
        if (view == this.menuButton) {
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(false)
                    .isViewMode(true)
                    .asCustom(new SlideDrawerXpopup(this, hasUnreadMessage,checkpointUncomplete))
                    .show();
        }else if(view == titleText || view == titleIcon) {
            checkCheckin(0);
        }else if (view == stateSwitch) {
            checkCheckin(1);
        }
    }

    /**
     * Stores a new unread message timestamped now, under the current user's mobile or "0" when
     * there is no session. It then posts MSG_INSERTED, which this activity also receives to
     * recompute its unread flag.
     */
    private void insertSystemMessage(String messageTitle, String content, String type, long createDateMillis, long updateDateMillis) {
        MessageBean msg = new MessageBean();
        UserBean currentUser = UserSessionHelper.getUser();
        String mobile = currentUser != null ? currentUser.getMobile() : "0";
        msg.setContent(mobile);
        msg.setRead(false);
        msg.setType(type);
        msg.setCreatedAt(createDateMillis);
        msg.setUpdatedAt(updateDateMillis);
        msg.setTitle(content);
        msg.setReceiver(messageTitle);
        msg.setTimestamp(System.currentTimeMillis());
        Repositories.getInstance().getMessageRepository().insert(msg);
        EventBus.getDefault().post(new MessageEvent("MSG_INSERTED"));
    }

    /**
     * The default "1" keeps speech on; any other stored value turns it off.
     */
    private void initSpeechSetting() {
        String canSpeak = PreferenceHelper.getInstance(this).getString("CAN_SPEAK", "1");
        SpeechManager.getInstance(this).setEnabled("1".equals(canSpeak));
    }

    private void logSocketId() {
        String socketId = SpUtils.getString(this, "SOCKET_ID");
        Timber.d("socketId:" + socketId);
    }

    /**
     * A check-in counts as active when the reply has a non-empty hub code. In that case neither
     * the picker nor the status change runs until the check-out event is handled elsewhere.
     */
    private void checkCheckin(int isSwitch) {
        EasyHttp.get(this).api(new CheckinExistsApi()).request(new HttpCallback<HttpData<CheckinInfoBean>>(this) {

            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // The tap already flipped the switch; without an answer the state stays as stored.
                if (isSwitch == 1) {
                    IndexActivity.this.refreshVehicleInfo();
                }
            }

            @Override
            public void onSucceed(HttpData<CheckinInfoBean> result) {
                CheckinInfoBean info = result.getData();
                if (info != null && !TextUtils.isEmpty(info.getHubCode())) {
                    if (isSwitch == 1) {
                        // The tap has already toggled the switch, so it is flipped back without
                        // firing its listener and shows the real status while the confirm dialog
                        // is open.
                        IndexActivity.this.stateSwitch.setCheckedImmediatelyNoEvent(!IndexActivity.this.stateSwitch.isChecked());
                    }

                    // Only the confirm button acts, posting the check-in id for check-out; cancel
                    // just closes the dialog.
                    new XPopup.Builder(IndexActivity.this.getActivity())
                            .isDestroyOnDismiss(true)
                            .asConfirm(IndexActivity.this.getResources().getString(R.string.common_tips), "当前车辆处于报到状态，切换绑定车辆或运营状态会结束本次报到", getResources().getString(R.string.common_cancel), getResources().getString(R.string.common_confirm), () -> proactiveCheckout(info.getId()), null, false, R.layout.xpop_confirm_base_new)
                            .show();
                } else {
                    // With no active check-in, isSwitch picks the action: 0 opens the vehicle
                    // list, 1 sends the status change.
                    if (isSwitch == 0) {
                        showVehicleList();
                    } else {
                        changeDriverStatus();
                    }
                }

            }
        });
    }

    @Subscribe
    public void onEventMainThread(MessageEvent event) {
        switch (event.getMessage()) {
            case "CHECKPOINT_UNCOMPLETE":
                // The event data must be a Boolean for this cast to work.
                checkpointUncomplete = (Boolean) event.getData();
                break;
            case "INDEX_TOP_REFRESH":
                refreshVehicleInfo();
                break;
            case "MSG_INSERTED":
                this.checkUnreadMessages();
                break;
            case "MSG_ALLREADED":
                hasUnreadMessage = false;
                break;
            // A manual device check needs a bound vehicle; without one it only shows a toast.
            case "DIVECE_CHECK":
                if (profile == null || profile.getVehicleNo() == null || profile.getVehicleNo().length() == 0) {
                    ToastUtils.show("当前帐号未配置车辆");
                    break;
                }
                checkDevice(true);
                break;
            case "NOT_AUTHORISED":
                // Clears the session and the token header before opening login, then finishes
                // every other activity so that back cannot return here.
                UserSessionHelper.clearUser();
                EasyConfig.getInstance().addHeader("x-me-token", "");
                this.startActivity(LoginRegisterActivity.class);
                ActivityStack.getInstance().finishAllActivitiesExcept(LoginRegisterActivity.class);
                break;
            // The parameters arrive untyped and are cast. Both timestamps must be non-null Long
            // values, because they are unboxed into long arguments.
            case "INSERT_SYSTEM_MSG":
                String title = (String) event.getData();
                String content = (String) event.getSecondParam();
                String type = (String) event.getThirdParam();
                Long createDateMillis = (Long) event.getFourthParam();
                Long updateDateMillis = (Long) event.getFifthParam();
                insertSystemMessage(title, content, type, createDateMillis, updateDateMillis);
                break;
        }
    }

    /**
     * A non-empty list speaks a prompt when speech is enabled and opens the picker with the
     * switch's current state. An empty list shows the same no-vehicle dialog used by
     * checkVehicleBinding.
     */
    private void showVehicleList() {
        EasyHttp.get(this).api(new GetVehicleListApi()).request(new HttpCallback<HttpData<List<VehicleListBean>>>(this) {
            @Override
            public void onStart(Call call) {
                
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
            }

            @Override
            public void onSucceed(HttpData<List<VehicleListBean>> result) {
                List<VehicleListBean> list = result.getData();
                if (list.size() > 0) {
                    SpeechManager.getInstance(IndexActivity.this).speakIfEnabled(IndexActivity.this.getString(R.string.tts_str));

                    new XPopup.Builder(IndexActivity.this.getContext())
                    .isDestroyOnDismiss(true)
                    .asCustom(new VehicleListXpopup(IndexActivity.this.getContext(), list, stateSwitch.isChecked()))
                    .show();
                } else {
                    new XPopup.Builder(IndexActivity.this.getContext())
                            .isDestroyOnDismiss(true)
                            .asConfirm("未绑定车辆", "请联系您的出租车公司为您的账户绑定车牌号", IndexActivity.this.getResources().getString(R.string.common_cancel), IndexActivity.this.getResources().getString(R.string.common_confirm), null, null, true, R.layout.xpop_confirm_base)
                            .show();
                }
            }
        });
    }

    /**
     * The POST sends no parameters, and the reply carries the new status. On failure the switch is
     * flipped back, undoing the toggle caused by the tap.
     */
    private void changeDriverStatus() {
        EasyHttp.post(this).api(new ChangeStatusApi()).request(new HttpCallback<HttpData<ChangeStatusBean>>(this) {

            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                IndexActivity.this.stateSwitch.setChecked(!IndexActivity.this.stateSwitch.isChecked());
            }

            @Override
            public void onSucceed(HttpData<ChangeStatusBean> result) {
                ChangeStatusBean statusBean = result.getData();
                UserBean userBean = UserSessionHelper.getUser();
                // The session is updated from the reply before refreshVehicleInfo, which sets the
                // switch from the stored status rather than from its visual state.
                userBean.setDriverStatus(statusBean.getDriverStatus());
                UserSessionHelper.updateUser(userBean);
                IndexActivity.this.refreshVehicleInfo();
            }
        });
    }
    /**
     * Receives the check-in id from checkCheckin's confirm button. It only posts
     * PROACTIVE_CHECKOUT with that id, and this class has no case for that message.
     */
    private void proactiveCheckout(int scooterId) {
        EventBus.getDefault().post(new MessageEvent("PROACTIVE_CHECKOUT", scooterId));
    }
}
