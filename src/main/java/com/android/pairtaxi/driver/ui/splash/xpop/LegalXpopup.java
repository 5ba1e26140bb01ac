/*
 * A centered popup with agree and disagree buttons. Either button closes the popup and then posts
 * a MessageEvent on the default EventBus carrying LEGAL_AGREE or LEGAL_DISAGREE. The listeners are
 * attached in onCreate, after super.onCreate.
 */
package com.android.pairtaxi.driver.ui.splash.xpop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.pairtaxi.driver.R;
import com.lxj.xpopup.core.CenterPopupView;

import common.event.MessageEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * The privacy-policy consent shown on the first launch: agreeing posts LEGAL_AGREE, refusing
 * posts LEGAL_DISAGREE; either answer closes it.
 */
public class LegalXpopup extends CenterPopupView {

    public LegalXpopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpop_legal;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_agree).setOnClickListener(v -> answer("LEGAL_AGREE"));
        findViewById(R.id.tv_disagree).setOnClickListener(v -> answer("LEGAL_DISAGREE"));
    }

    private void answer(String message) {
        // The popup is dismissed before the event is posted, so it is already closing when
        // subscribers receive the answer.
        dismiss();
        EventBus.getDefault().post(new MessageEvent(message));
    }
}
