/*
 * Draws a pill-shaped track with a white knob and reports taps without changing its own state. A
 * tap calls toggleToOn when closed and toggleToOff when open; the switch flips only when setOpened
 * is then called, which also redraws it.
 */
package com.zenvanix.marry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关。点击只通知监听者（toggleToOn / toggleToOff），状态由 setOpened 改变。
 */
public class SwitchView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (opened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        });
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Prefers 48 by 28 dp unless the parent's spec limits it.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // A corner radius of half the height makes the track ends fully round.
        float r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(opened ? Color.parseColor("#F83244") : Color.parseColor("#CCCCCC"));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        float pad = h * 0.1f;
        // The knob sits one radius in from the right when open, or from the left when closed, with
        // 10% of the height as a gap; at height 28 its radius is 14 - 2.8 = 11.2.
        canvas.drawCircle(opened ? w - r : r, r, r - pad, paint);
    }

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }
}
