// Stand-in for XPopup's ConfirmPopupView (com.lxj.xpopup, not served): working replacement.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Title, content, cancel and confirm. The content comes from the layout the caller binds (views
 * found by the ids tv_title, tv_content, tv_cancel, tv_confirm, and et_input for the input popup)
 * or, with no layout, from a plain built-in view. An empty title or content is hidden; an empty
 * button text keeps the layout's own. Either button dismisses after its listener runs.
 */
public class ConfirmPopupView extends CenterPopupView implements View.OnClickListener {

    protected final int bindLayoutId;
    public boolean isHideCancel;
    protected CharSequence title;
    protected CharSequence content;
    protected CharSequence hint;
    protected CharSequence cancelText;
    protected CharSequence confirmText;
    protected OnConfirmListener confirmListener;
    protected OnCancelListener cancelListener;
    protected TextView tv_title;
    protected TextView tv_content;
    protected TextView tv_cancel;
    protected TextView tv_confirm;
    protected EditText et_input;

    public ConfirmPopupView(@NonNull Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content, CharSequence hint) {
        this.title = title;
        this.content = content;
        this.hint = hint;
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    protected void addInnerContent() {
        if (bindLayoutId > 0) {
            super.addInnerContent();
            tv_title = findByName("tv_title");
            tv_content = findByName("tv_content");
            tv_cancel = findByName("tv_cancel");
            tv_confirm = findByName("tv_confirm");
            et_input = findByName("et_input");
        } else {
            // With no bound layout this stub builds a plain view in code, while XPopup inflates
            // its own bundled confirm layout, so the look, spacing and default button texts differ
            // from the library's.
            addView(buildPlainView());
        }
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (V) findViewById(id);
    }

    /** Whether the built-in view carries an input field. */
    protected boolean hasInput() {
        return false;
    }

    private View buildPlainView() {
        Context context = getContext();
        float dp = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * dp);
        box.setBackground(background);
        box.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_title = plainText(context, 18, Color.parseColor("#333333"));
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setGravity(Gravity.CENTER);
        box.addView(tv_title);
        tv_content = plainText(context, 15, Color.parseColor("#666666"));
        tv_content.setPadding(0, pad / 2, 0, pad / 2);
        box.addView(tv_content);
        if (hasInput()) {
            et_input = new EditText(context);
            et_input.setTextColor(Color.parseColor("#333333"));
            box.addView(et_input);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        tv_cancel = plainText(context, 15, Color.parseColor("#666666"));
        tv_cancel.setText(android.R.string.cancel);
        tv_cancel.setPadding(pad, pad / 2, pad, pad / 2);
        buttons.addView(tv_cancel);
        tv_confirm = plainText(context, 15, Color.parseColor("#00A0A8"));
        tv_confirm.setText(android.R.string.ok);
        tv_confirm.setPadding(pad, pad / 2, pad, pad / 2);
        buttons.addView(tv_confirm);
        box.addView(buttons);
        return box;
    }

    private static TextView plainText(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        showText(tv_title, title);
        showText(tv_content, content);
        if (et_input != null && !TextUtils.isEmpty(hint)) {
            et_input.setHint(hint);
        }
        if (tv_cancel != null) {
            if (!TextUtils.isEmpty(cancelText)) {
                tv_cancel.setText(cancelText);
            }
            tv_cancel.setOnClickListener(this);
            tv_cancel.setVisibility(isHideCancel ? GONE : VISIBLE);
        }
        if (tv_confirm != null) {
            if (!TextUtils.isEmpty(confirmText)) {
                tv_confirm.setText(confirmText);
            }
            tv_confirm.setOnClickListener(this);
        }
    }

    private static void showText(TextView view, CharSequence text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(GONE);
        } else {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tv_cancel) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dismiss();
        } else if (view == tv_confirm) {
            onConfirmClick();
            // The confirm button always dismisses here, while XPopup's own popup dismisses only
            // when its autoDismiss setting is on (a setting these stubs do not have).
            dismiss();
        }
    }

    /** Runs the confirm listener. */
    protected void onConfirmClick() {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }
}
