/*
 * Drives phone-number login with a slider check and an SMS-style code. Typing exactly 11 digits
 * shows an embedded sliding-check page. The page's result arrives as a MessageEvent and
 * immediately triggers the code request. A successful code request starts the countdown and saves
 * the number and time, so reopening within five minutes refills the number. Login needs the
 * agreement checkbox, 11 digits and a 4- or 6-character code, then stores the returned user, sets
 * request headers and opens the home screen. Keyboard callbacks slide the form up and shrink the
 * logo, and reverse it when the keyboard hides.
 */
package com.android.pairtaxi.driver.ui.login.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import app.aop.SingleClick;
import app.manager.InputValidator;
import app.util.KeyboardVisibilityListener;
import app.data.UserBean;
import app.data.UserSessionHelper;
import app.util3.SpUtils;
import app.tts.TextEncoder;
import app.driver.common.core.util.preference.PreferenceHelper;
import app.driver.core.common.util.stats.StatisticsReporter;
import app.ui.webview.bridge.JsBridge;
import common.event.MessageEvent;
import common.event.PageAnnotation;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;

import com.android.httplib.http.model.HttpData;
import com.android.httplib.http.request.auth.GetCodeV3Api;
import com.android.httplib.http.request.auth.LoginApi;
import com.android.httplib.http.response.authbean.LoginBean;
import com.android.pairtaxi.driver.R;
import com.android.pairtaxi.driver.ui.home.activity.IndexActivity;
import com.android.pairtaxi.driver.ui.webview.activity.BrowserActivity;
import com.android.pairtaxi.driver.widget.BrowserView;
import com.hjq.widget.view.CountdownView;
import com.hjq.widget.view.RegexEditText;
import com.hjq.widget.view.SubmitButton;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import okhttp3.Call;

@PageAnnotation
public class LoginRegisterActivity extends BaseActivity implements KeyboardVisibilityListener.KeyboardListener, TextView.OnEditorActionListener {

    /**
     * Scale applied to the logo while the keyboard is shown: 0.8 shrinks it to 80% of its size,
     * and onKeyboardHidden animates it back to 1.0.
     */
    public final float logoScale = 0.8f;
    /**
     * Duration in milliseconds shared by every keyboard animation.
     */
    public final int animDuration = 300;

    public LinearLayout bodyLayout;
    public AppCompatImageView logoView;
    public TextView titleView;
    public RegexEditText phoneEdit;
    public CountdownView getCodeButton;
    public EditText codeEdit;
    public LinearLayout checkLayout;
    public ImageView checkIcon;
    public TextView agreementText;
    public SubmitButton loginButton;

    public BrowserView webView;
    /**
     * Set true after a code request succeeds, so the next press of the code button resets the
     * slider instead of sending again; each new code therefore needs a fresh slide.
     */
    public boolean slidingPassed;
    /**
     * The three sliding fields are filled from the "ALI_SLIDERS_ARGS" event; slidingToken is
     * cleared to "" on every slider reset, and an empty token blocks requestVerifyCode.
     */
    public String slidingSessionId;
    public String slidingSign;
    public String slidingToken;

    /**
     * Toggled by the checkbox row or icon; login refuses to proceed while this is false.
     */
    public boolean agreed;

    @Override
    public int getLayoutId() {
        return R.layout.activity_loginregister;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void initView() {
        bodyLayout = (LinearLayout) findViewById(R.id.ll_body);
        logoView = (AppCompatImageView) findViewById(R.id.iv_login_logo);
        titleView = (TextView) findViewById(R.id.tv_login_name);
        phoneEdit = (RegexEditText) findViewById(R.id.ret_mobilenumber);
        getCodeButton = (CountdownView) findViewById(R.id.cdv_getVerifycode);
        codeEdit = (EditText) findViewById(R.id.et_verfiycode);
        checkLayout = (LinearLayout) findViewById(R.id.ll_check);
        checkIcon = (ImageView) findViewById(R.id.iv_check);
        agreementText = (TextView) findViewById(R.id.tv_check);
        loginButton = (SubmitButton) findViewById(R.id.sbtn_login);

        webView = (BrowserView) findViewById(R.id.wv_browser_view);
        webView.setLifecycleOwner(LoginRegisterActivity.this);
        // A JavaScript interface applies to pages loaded after it is added, so it must be
        // registered before the sliding page is loaded at the end of initView.
        webView.addJavascriptInterface(new JsBridge(), "androidFunc");

        getCodeButton.setmRecordText(getString(R.string.login_verify_code));

        setOnClickListener(getCodeButton, checkLayout, checkIcon, loginButton);
        codeEdit.setOnEditorActionListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each time the text reaches exactly 11 characters, the slider is shown and reset
                // and the token and pass flag are cleared, so an edited number needs a new slide;
                // any other length hides both the slider and the countdown button.
                if (s.toString().length() == 11) {
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl("javascript:slidingReset()");
                    slidingToken = "";
                    slidingPassed = false;
                    getCodeButton.reset();
                } else {
                    webView.setVisibility(View.GONE);
                    getCodeButton.setVisibility(View.GONE);
                }
            }
        });

        // Builds spans over the text already set in the layout, so this must run after
        // agreementText is found; LinkMovementMethod is what makes the ClickableSpans respond to
        // taps.
        agreementText.setText(createAgreementText());
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        InputValidator.with(LoginRegisterActivity.this).addView(phoneEdit).addView(codeEdit).setMain(loginButton).build();

        // Loads the sliding-check page last, after the text watcher and JavaScript interface are
        // in place.
        webView.loadUrl("file:///android_asset/slidingVerification.html");
    }

    @Override
    public void initData() {
        // Despite its name, requestPermissions only attaches the keyboard listener; the 500 ms
        // delay defers that until after the first layout pass is queued.
        postDelayed(this::requestPermissions, 500);

        long lastGetCodeTime = PreferenceHelper.getInstance(this).getLong("LASTGETCODETIME");
        if (lastGetCodeTime != 0) {
            String lastLoginNumber = PreferenceHelper.getInstance(this).getString("LASTLOGINNUMBER");
            // Whole minutes since the last code request, truncated by integer division: for
            // example, 299,000 ms gives 4 and refills the number, while 300,000 ms gives 5 and
            // does not; a stored time of 0 skips this block.
            int minute = (int) ((System.currentTimeMillis() - lastGetCodeTime) / 1000 / 60);
            if (minute < 5) {
                if (!TextUtils.isEmpty(lastLoginNumber)) {
                    phoneEdit.setText(lastLoginNumber);
                }
            }
        }
    }

    private void requestPermissions() {
        KeyboardVisibilityListener.attach(LoginRegisterActivity.this).setListener(LoginRegisterActivity.this);
    }

    private void showCountdown() {
        getCodeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Spans use fixed character offsets into the layout's agreement text (27–33 and 35–44), so
     * rewording that string means moving them, and offsets past its end make setSpan throw; flag
     * 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    public final SpannableString createAgreementText() {
        final SpannableString string = new SpannableString(agreementText.getText().toString());
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserActivity.start(getContext(), "https://api.ridehail.example/cdmaas/dashboard/driver/protocol.html");
            }
        }, 27, 33, 33);
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_0091ff)), 27, 33, 33);
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserActivity.start(getContext(), "file:///android_asset/protocols.html");
            }
        }, 35, 44, 33);
        string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_0091ff)), 35, 44, 33);
        return string;
    }

    @SingleClick
    @Override
    public void onClick(View v) {//点击事件
        // Button presses route to the code request or login; the checkbox row and its icon both
        // flip the agreement flag.
        if (v == getCodeButton) {
            requestVerifyCode();
        } else if (v == loginButton) {
            login();
        } else if (v == checkLayout || v == checkIcon) {
            agreed = !agreed;
            // The icon is the only visible sign of the agreed state, so it is swapped on every
            // toggle.
            checkIcon.setImageResource(agreed ? R.drawable.login_check : R.drawable.login_uncheck);
        }
    }

    public final void requestVerifyCode() {
        // After a successful send, a second press resets the slider and asks the user to slide
        // again rather than reusing the old token.
        if (slidingPassed) {
            slidingPassed = false;
            webView.loadUrl("javascript:slidingReset()");
            slidingToken = "";
            toast(R.string.login_sliders_resend);
            return;
        }
        // No token means the slide has not been completed for the current number.
        if (TextUtils.isEmpty(slidingToken)) {
            toast(R.string.login_sliders);
            return;
        }
        final String mobileNumber = phoneEdit.getText().toString();
        if (mobileNumber.length() != 11) {
            phoneEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            toast(R.string.login_input_mobile);
            return;
        }
        // Sends the phone, client type "APP" and the slider session, sign and token; only success
        // starts the countdown, sets the pass flag and saves the number and time that initData
        // reads back.
        EasyHttp.post(this).api(new GetCodeV3Api().setPhone(phoneEdit.getText().toString()).setClientType("APP").setSlidingRequest(new GetCodeV3Api.SlidingRequest(slidingSessionId, slidingSign, slidingToken))).request(new HttpCallback<HttpData<String>>(this) {
            @Override
            public void onSucceed(HttpData<String> result) {
                slidingPassed = true;
                getCodeButton.start();
                PreferenceHelper.getInstance(LoginRegisterActivity.this).putString("LASTLOGINNUMBER", phoneEdit.getText().toString());
                PreferenceHelper.getInstance(LoginRegisterActivity.this).putLong("LASTGETCODETIME", System.currentTimeMillis());
            }
        });
    }

    public final void login() {
        // The agreement check comes first and resets the button, so a tap without consent leaves
        // the button usable.
        if (!agreed) {
            toast("您还未同意《隐私政策》和《第三方SDK信息》");
            loginButton.reset();
            return;
        }
        final String mobileNumber = phoneEdit.getText().toString();
        final String checkCode = codeEdit.getText().toString();
        if (mobileNumber.length() != 11) {
            phoneEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            loginButton.showError(3000);
            toast(R.string.login_input_mobile);
            return;
        }
        // Accepts only codes of length 4 or 6; for example, a 5-character entry shakes the field
        // and shows the button's error state for 3000 ms.
        if (checkCode.length() != 4 && checkCode.length() != 6) {
            codeEdit.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim));
            loginButton.showError(3000);
            toast(R.string.login_input_code);
            return;
        }
        // The socket id is sent with the login and also saved from the response below.
        hideKeyboard(getCurrentFocus());
        // Socket id derived from client type, phone number and package name
        final String socketId = TextEncoder.encode("APP" + mobileNumber + getPackageName());
        EasyHttp.post(this).api(new LoginApi().setClientType("APP").setMethod("USER_MOBILE").setPhone(mobileNumber).setCode(checkCode).setSocketId(socketId)).request(new HttpCallback<HttpData<LoginBean>>(this) {
            @Override
            public void onStart(Call call) {
                loginButton.showProgress();
            }

            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                // The error state is delayed by 1 s, letting the progress state started in onStart
                // show briefly first.
                postDelayed(() -> loginButton.showError(3000), 1000);
            }

            @Override
            public void onSucceed(HttpData<LoginBean> data) {
                // Saves the session before setting headers, and stores its socket id under
                // "SOCKET_ID" for later readers of SpUtils.
                final UserBean user = UserSessionHelper.fillUser(data.getData(), null, 0, "");
                UserSessionHelper.insertUser(user);
                SpUtils.putString(LoginRegisterActivity.this, "SOCKET_ID", user.getSocketId());
                // Headers are added to the shared EasyHttp config only when a token came back, so
                // later requests carry the token and role.
                if (!TextUtils.isEmpty(user.getToken())) {
                    EasyConfig.getInstance().addHeader("x-me-token", user.getToken()).addHeader("ABROLE", user.getAbRole());
                }
                // Success is staged: after 1 s the button shows success, and after another 1 s the
                // event is reported, IndexActivity is opened and this screen finishes, about 2 s
                // after the response.
                postDelayed(() -> {
                    loginButton.showSucceed();
                    postDelayed(() -> {
                        StatisticsReporter.report(LoginRegisterActivity.this, "LOGIN_SUC");
                        getContext().startActivity(new Intent(getContext(), IndexActivity.class));
                        finish();
                    }, 1000);
                }, 1000);
            }

            @Override
            public void onEnd(Call call) {

            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Done key on the code field reuses the button path, but only while the button is
        // enabled.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (loginButton.isEnabled()) {
                onClick(loginButton);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // Body, logo and title each move up by the login button's height; the logo scales to
        // logoScale around its bottom centre, so it shrinks toward the form.
        ObjectAnimator anim = ObjectAnimator.ofFloat(bodyLayout, "translationY", 0, -loginButton.getHeight());
        anim.setDuration(animDuration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        logoView.setPivotX(logoView.getWidth() / 2f);
        logoView.setPivotY(logoView.getHeight());
        AnimatorSet logoSet = new AnimatorSet();
        anim = ObjectAnimator.ofFloat(logoView, "scaleX", 1.0f, logoScale);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(logoView, "scaleY", 1.0f, logoScale);
        logoSet.play(ObjectAnimator.ofFloat(logoView, "translationY", 0, -loginButton.getHeight())).with(anim).with(anim2);
        logoSet.setDuration(animDuration);
        logoSet.start();
        titleView.setPivotX(logoView.getWidth() / 2f);
        titleView.setPivotY(logoView.getHeight());
        AnimatorSet titleSet = new AnimatorSet();
        titleSet.play(ObjectAnimator.ofFloat(titleView, "translationY", 0, -loginButton.getHeight())).with(anim).with(anim2);
        titleSet.setDuration(animDuration);
        titleSet.start();
    }

    @Override
    public void onKeyboardHidden() {
        // The body always returns to 0 from wherever it is; the logo check below skips the reverse
        // animation when the form was never raised.
        ObjectAnimator anim = ObjectAnimator.ofFloat(bodyLayout, "translationY", bodyLayout.getTranslationY(), 00);
        anim.setDuration(animDuration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        if (logoView.getTranslationY() == 0) {
            return;
        }
        logoView.setPivotX(logoView.getWidth() / 2f);
        logoView.setPivotY(logoView.getHeight());
        AnimatorSet logoSet = new AnimatorSet();
        // Scales back from logoScale to full size, mirroring onKeyboardShown.
        anim = ObjectAnimator.ofFloat(logoView, "scaleX", logoScale, 1.0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(logoView, "scaleY", logoScale, 1.0f);
        logoSet.play(ObjectAnimator.ofFloat(logoView, "translationY", logoView.getTranslationY(), 0)).with(anim).with(anim2);
        logoSet.setDuration(animDuration);
        logoSet.start();
        titleView.setPivotX(titleView.getWidth() / 2f);
        titleView.setPivotY(titleView.getHeight());
        AnimatorSet titleSet = new AnimatorSet();
        titleSet.play(ObjectAnimator.ofFloat(titleView, "translationY", logoView.getTranslationY(), 00)).with(anim).with(anim2);
        titleSet.setDuration(animDuration);
        titleSet.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent message) {
        final String key = message.getMessage();
        switch (key) {
            // The page's result is stored and the countdown button shown; requestVerifyCode then
            // runs at once, so a completed slide sends the code without another tap, unless a
            // previous send left slidingPassed set, in which case it resets the slider instead.
            case "ALI_SLIDERS_ARGS":
                slidingSessionId = (String) message.getData();
                slidingSign = (String) message.getSecondParam();
                slidingToken = (String) message.getThirdParam();
                post(this::showCountdown);
                requestVerifyCode();
                break;
        }
    }
}
