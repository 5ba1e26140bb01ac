/*
 * Shows a bottom sheet with two buttons that share a link to WeChat chat or Moments. onCreate
 * binds and registers the buttons, and onClick sends each one's fixed share tag through
 * ShareHelper.
 */
package com.android.pairtaxi.driver.ui.share.xpop;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.util3.ShareHelper;
import com.hjq.base.action.ClickAction;

import com.android.pairtaxi.driver.R;
import com.lxj.xpopup.core.BottomPopupView;

import app.aop.SingleClick;

public class ShareXpop extends BottomPopupView implements ClickAction {

    public LinearLayout shareWechatView;
    public LinearLayout shareMomentsView;

    public ShareXpop(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.xpop_share;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        shareWechatView = findViewById(R.id.ll_shareWechat);
        shareMomentsView = findViewById(R.id.ll_shareMoments);
        setOnClickListener(shareWechatView, shareMomentsView);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Unlike the image share sheet, this one shares a link rather than a captured view and has
        // no close button.
        if (view == shareWechatView) {
            ShareHelper.getInstance().shareLinkToWechat("SHARE_WX_APP_F");
        } else if (view == shareMomentsView) {
            ShareHelper.getInstance().shareLinkToMoments("SHARE_WX_APP_FM");
        }
    }
}
