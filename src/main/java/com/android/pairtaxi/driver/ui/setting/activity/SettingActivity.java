/*
 * Settings screen that restores two switch states from storage, saves their changes, and offers
 * language switching, account security, cache clearing and logout. initView reads the voice flag
 * from PreferenceHelper and the hot-spot flag from MMKV, applies both to the switches, and only
 * then attaches listeners; onCheckedChanged writes back to the same keys. Cache clearing empties
 * the in-memory image cache on the calling thread, hands file and disk-cache clearing to
 * TaskExecutor, then posts a size refresh back to the UI. Logout sends LogoutApi with the last
 * known location and passes the response to LogoutCallback, which acts on this activity.
 */
package com.android.pairtaxi.driver.ui.setting.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.aop.SingleClick;
import app.base.BaseActivity;
import app.driver.common.core.util.preference.PreferenceHelper;
import app.speech.tts.SpeechManager;
import app.util.loader.ImageLoader;
import app.map.CurrentLocation;
import core.driver.common.app.ui.dialog.menu.OptionPopup;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.format.FormatUtils;
import app.logistics.util.TaskExecutor;
import app.map.LocationInfo;

import com.android.httplib.http.request.auth.LogoutApi;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.home.activity.IndexActivity;
import com.hjq.widget.view.SwitchButton;
import com.tencent.mmkv.MMKV;
import com.hjq.base.BaseDialog;
import com.hjq.base.action.AnimAction;
import com.hjq.http.EasyHttp;
import com.hjq.http.request.GetRequest;
import com.hjq.language.MultiLanguages;
import com.lxj.xpopup.XPopup;
import timber.log.Timber;

import java.util.Locale;

/**
 *设置中心
 */
public final class SettingActivity extends BaseActivity implements SwitchButton.OnCheckedChangeListener {
    public UserBean presenter;
    public MMKV store;
    public SwitchButton voiceSwitch;
    public SwitchButton msgSwitch;
    public SwitchButton hotSpotSwitch;
    public LinearLayout languageLayout;
    public TextView currentLanguageView;
    public LinearLayout accountSecurityLayout;
    public LinearLayout cacheLayout;
    public TextView cacheView;
    public TextView logoutView;

    public String canSpeak;//语音播报开启状态 1开启 0不开启

    public boolean hotSpotEnabled;



    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {

        presenter = UserSessionHelper.getUser();

        // A missing key yields "1", so voice announcement starts enabled; only the exact string
        // "1" checks the switch below, and onCheckedChanged stores only "1" or "0".
        canSpeak = PreferenceHelper.getInstance(SettingActivity.this).getString("CAN_SPEAK", "1");

        store = MMKV.defaultMMKV();
        // Defaults to true when unset. This is the same key onCheckedChanged writes, so the switch reflects the
        // last saved choice.
        hotSpotEnabled = store.decodeBool("RECOMMENDED_HOT_SPOTS_SWITCH", true);

        voiceSwitch = findViewById(R.id.sb_voice_announcement);
        msgSwitch = findViewById(R.id.sb_msg_notification);
        hotSpotSwitch = findViewById(R.id.sb_hot_spot);

        languageLayout = findViewById(R.id.ll_language);
        currentLanguageView = findViewById(R.id.tv_currentLanguage);

        accountSecurityLayout = findViewById(R.id.ll_account_security);

        cacheLayout = findViewById(R.id.ll_cache);
        cacheView = findViewById(R.id.tv_currentCache);

        logoutView = findViewById(R.id.tv_logout);

        voiceSwitch.setColors(0xFF00A0A8, Color.WHITE, 0xFF999999, 0xFF999999, 0xFF999999);
        voiceSwitch.setShadow(true);

        msgSwitch.setColors(0xFF00A0A8, Color.WHITE, 0xFF999999, 0xFF999999, 0xFF999999);
        msgSwitch.setShadow(true);

        hotSpotSwitch.setColors(0xFF00A0A8, Color.WHITE, 0xFF999999, 0xFF999999, 0xFF999999);
        hotSpotSwitch.setShadow(true);

        voiceSwitch.setChecked("1".equals(canSpeak));
        hotSpotSwitch.setChecked(hotSpotEnabled);

        // Listeners are attached only after the saved states are applied, so restoring them cannot
        // reach onCheckedChanged and rewrite the stored values.
        voiceSwitch.setOnCheckedChangeListener(this);
        msgSwitch.setOnCheckedChangeListener(this);
        hotSpotSwitch.setOnCheckedChangeListener(this);

        // All four views share onClick, which tells them apart by comparing the clicked view with
        // these fields.
        setOnClickListener(languageLayout,accountSecurityLayout,cacheLayout,logoutView);
    }

    @Override
    public void initData() {
        // The label comes from a string resource resolved under the current app locale, so it
        // names whichever language is active.
        currentLanguageView.setText(getString(R.string.setting_language_current));

        // Shows the size at screen start; refreshCacheSize recomputes it the same way after
        // clearing.
        cacheView.setText(FormatUtils.getCacheSize(SettingActivity.this));

        Timber.d("getAppLanguage:"+ MultiLanguages.getAppLanguage());
        Timber.d("getSystemLanguage:"+MultiLanguages.getSystemLanguage());
    }

    @SingleClick
    @Override
    public void onClick(View view){

        if (view == languageLayout) {

            // List position matters: switchLanguage maps position 0 to Locale.CHINA and any other
            // position to Locale.ENGLISH, so reordering these options would swap the applied
            // languages.
            new OptionPopup(this)
                    .setList(R.string.setting_language_simple, R.string.setting_language_en)
                    .setListener(this::switchLanguage)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(AnimAction.ANIM_BOTTOM).show();

        } else if (view == accountSecurityLayout) {

            startActivity(new Intent(this, AccountSecurityActivity.class));

        } else if (view == cacheLayout) {

            // Nothing is cleared until the user confirms; the cancel listener is null, so
            // cancelling only dismisses the dialog.
            new XPopup.Builder(this)
                    .isDestroyOnDismiss(true)
                    .asConfirm(this.getContext().getResources().getString(R.string.common_tips),
                            this.getContext().getResources().getString(R.string.setting_clear_cache),
                            this.getContext().getResources().getString(R.string.common_cancel),
                            this.getContext().getResources().getString(R.string.common_confirm),
                            this::confirmClearCache, null, false, R.layout.xpop_confirm_base_new)
                    .show();

        } else if (view == logoutView) {

            // Reads the last known location directly; without a fix yet (or no location permission) 0/0 is sent.
            LocationInfo locationInfo = CurrentLocation.location;

            // Latitude and longitude fall back to 0 and locale to null when no location is known.
            GetRequest request = EasyHttp.get(this)
                    .api(new LogoutApi()
                            .setLat(locationInfo == null ? 0 : locationInfo.getLatitude())
                            .setLng(locationInfo == null ? 0 : locationInfo.getLongitude())
                            .setLocale(locationInfo == null ? null : locationInfo.getLocale()));
            // This activity is passed both as the screen LogoutCallback tears down and navigates
            // from, and as the listener handed to HttpCallback.
            request.request(new LogoutCallback(this, this));

        }


    }

    /**
     * Runs only from the confirm button; the memory cache is cleared here, and the remaining work
     * is queued on TaskExecutor.
     */
    public final void confirmClearCache() {

        ImageLoader.get(getActivity())
                .clearMemory();


        TaskExecutor.getInstance().execute(this::clearCacheAndRefresh);
    }

    /**
     * Runs on the executor's thread, so the view update is posted back to the UI thread rather
     * than applied here.
     */
    private void clearCacheAndRefresh() {

        FormatUtils.clearCache(this);
        ImageLoader.get(getActivity())
                .clearDiskCache();
        post(() -> refreshCacheSize());

    }

    private void refreshCacheSize() {
        cacheView.setText(FormatUtils.getCacheSize(getActivity()));

    }

    /**
     * i is the chosen list position and s its label; the label is updated before the language
     * change is attempted, so it changes even when setAppLanguage returns false.
     */
    private void switchLanguage(BaseDialog basePopupView, int i, String s) {

        currentLanguageView.setText(s);

        boolean result = MultiLanguages.setAppLanguage(this, i== 0 ? Locale.CHINA : Locale.ENGLISH);

        if(result){
            // NEW_TASK together with CLEAR_TASK removes every activity in the task and starts
            // IndexActivity fresh, so all screens are rebuilt under the new locale; this screen is
            // then finished.
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_alpha_in, R.anim.activity_alpha_out);
            this.finish();
        }

    }

    @Override
    public void onCheckedChanged(SwitchButton shapeSwitchButton, boolean checked) {

        // Switches are told apart by identity, matching the fields set in initView.
        if (shapeSwitchButton == voiceSwitch) {

            // The change takes effect immediately in SpeechManager and is also saved so that
            // initView restores it next time.
            SpeechManager.getInstance(SettingActivity.this).setEnabled(checked);

            PreferenceHelper.getInstance(SettingActivity.this).putString("CAN_SPEAK", checked ? "1" : "0");

        } else if (shapeSwitchButton == hotSpotSwitch) {

            // Written under the same key and default that initView reads, so the switch shows the
            // last choice on reopening.
            MMKV.defaultMMKV().encode("RECOMMENDED_HOT_SPOTS_SWITCH", checked);

        }
    }
}
