// Stands in for the hjq widget SwitchButton (com.hjq.widget.view): working replacement (a drawn on/off switch that toggles on click).
package com.hjq.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * iOS-style switch: a rounded track with a round thumb at the left (off) or right (on). A click
 * toggles it; every change of state is told to the OnCheckedChangeListener.
 */
public class SwitchButton extends View implements Checkable {

    /** Told when the switch changes state. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean checked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private boolean shadow;
    private int checkedColor = 0xFF51D367;
    private int thumbColor = 0xFFFFFFFF;
    private int uncheckedColor = 0xFFE3E3E3;
    private int borderColor = 0xFFDADBDA;
    private int shadowColor = 0x33000000;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** Track colour when on, thumb colour, track colour when off, the off track's border, the thumb's shadow. */
    public void setColors(int checkedColor, int thumbColor, int uncheckedColor, int borderColor, int shadowColor) {
        this.checkedColor = checkedColor;
        this.thumbColor = thumbColor;
        this.uncheckedColor = uncheckedColor;
        this.borderColor = borderColor;
        this.shadowColor = shadowColor;
        invalidate();
    }

    /** Whether the thumb casts a shadow. */
    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float inset = h * 0.06f;
        rect.set(0, 0, w, h);
        paint.clearShadowLayer();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? checkedColor : uncheckedColor);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        if (!checked) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(inset);
            paint.setColor(borderColor);
            rect.inset(inset / 2, inset / 2);
            canvas.drawRoundRect(rect, h / 2, h / 2, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        float radius = h / 2 - inset;
        float cx = checked ? w - h / 2 : h / 2;
        if (shadow) {
            paint.setShadowLayer(inset, 0, inset / 2, shadowColor);
        }
        paint.setColor(thumbColor);
        canvas.drawCircle(cx, h / 2, radius, paint);
    }
}
