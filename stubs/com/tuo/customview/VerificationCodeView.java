// com.tuo.customview VerificationCodeView: working replacement; a row of code cells over one hidden EditText.
package com.tuo.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pairtaxi.driver.R;

public class VerificationCodeView extends RelativeLayout {
    /** The hidden field that takes the typed code; the cells show its characters. */
    public final EditText editText;
    private final TextView[] cells;
    private InputCompleteListener inputCompleteListener;
    private int lastLength;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView, defStyleAttr, 0);
        int number = Math.max(1, a.getInteger(R.styleable.VerificationCodeView_icv_et_number, 4));
        a.recycle();

        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        cells = new TextView[number];
        for (int i = 0; i < number; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.parseColor("#333333"));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable box = new GradientDrawable();
            box.setColor(Color.WHITE);
            box.setStroke(Math.round(density), Color.parseColor("#999999"));
            cell.setBackground(box);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, Math.round(44 * density), 1f);
            int margin = Math.round(4 * density);
            lp.setMargins(margin, 0, margin, 0);
            row.addView(cell, lp);
            cells[i] = cell;
        }
        row.setId(generateViewId());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setBackground(null);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onInputChanged(s.toString());
            }
        });
        LayoutParams editParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        editParams.addRule(ALIGN_TOP, row.getId());
        editParams.addRule(ALIGN_BOTTOM, row.getId());
        addView(editText, editParams);
    }

    private void onInputChanged(String content) {
        for (int i = 0; i < cells.length; i++) {
            cells[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
        }
        int previous = lastLength;
        lastLength = content.length();
        if (inputCompleteListener == null) {
            return;
        }
        if (content.length() < previous) {
            inputCompleteListener.deleteContent();
        }
        if (content.length() == cells.length) {
            inputCompleteListener.inputComplete();
        }
    }

    /** The characters typed so far (never null). */
    public String getInputContent() {
        return editText.getText().toString();
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    public interface InputCompleteListener {
        /** All cells are filled. */
        void inputComplete();

        /** A character was deleted. */
        void deleteContent();
    }
}
