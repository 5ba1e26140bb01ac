// Stands in for the hjq widget RegexEditText (com.hjq.widget.view): working replacement (an EditText that only takes text matching its regex).
package com.hjq.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.android.pairtaxi.driver.R;

import java.util.regex.Pattern;

/**
 * EditText whose input is limited by a regular expression, from app:inputRegex or app:regexType
 * (mobile: a number starting with 1, at most 11 digits; count: a whole number; nonnull: no
 * blanks). An edit whose result would not match is refused.
 */
public class RegexEditText extends AppCompatEditText implements InputFilter {

    public static final String REGEX_MOBILE = "1\\d{0,10}";
    public static final String REGEX_COUNT = "[1-9]\\d*|0";
    public static final String REGEX_NONNULL = "\\S+";

    private Pattern pattern;

    public RegexEditText(Context context) {
        this(context, null);
    }

    public RegexEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public RegexEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RegexEditText);
        String regex = array.getString(R.styleable.RegexEditText_inputRegex);
        if (regex == null) {
            switch (array.getInt(R.styleable.RegexEditText_regexType, 0)) {
                case 1: regex = REGEX_MOBILE; break;
                case 2: regex = REGEX_COUNT; break;
                case 3: regex = REGEX_NONNULL; break;
                default: break;
            }
        }
        array.recycle();
        if (regex != null) {
            setInputRegex(regex);
        }
    }

    public void setInputRegex(String regex) {
        pattern = Pattern.compile(regex);
        InputFilter[] old = getFilters();
        for (InputFilter filter : old) {
            if (filter == this) {
                return;
            }
        }
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = this;
        setFilters(filters);
    }

    public String getInputRegex() {
        return pattern == null ? null : pattern.pattern();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (pattern == null) {
            return null;
        }
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || pattern.matcher(result).matches()) {
            return null;
        }
        return dstart == dend ? "" : dest.subSequence(dstart, dend);
    }
}
