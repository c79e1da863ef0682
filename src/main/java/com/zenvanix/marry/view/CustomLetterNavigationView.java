/*
 * Draws the 26 letters in equal vertical cells, highlights the one under the finger, and reports
 * each new letter as the finger moves. Touches set the highlighted index and request a redraw;
 * lifting the finger clears it.
 */
package com.zenvanix.marry.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直的 A-Z 字母条，按下或滑到某个字母时回调 onScroll(字母, 序号)。
 */
public class CustomLetterNavigationView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnNavigationScrollerListener listener;
    private int current = -1;

    public CustomLetterNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnNavigationScrollerListener(OnNavigationScrollerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 20 dp wide and 18 dp per letter, 468 dp tall, unless the parent's measure spec
        // limits it.
        setMeasuredDimension(resolveSize((int) (20 * density), widthMeasureSpec),
                resolveSize((int) (LETTERS.length * 18 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == current ? Color.parseColor("#F83244") : Color.parseColor("#666666"));
            // Centers each letter in its cell: ascent is negative, so subtracting half of ascent
            // plus descent moves the baseline down to the cell's middle.
            float baseline = cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Maps the touch height to a cell; with height 468 and y 100, 100/468*26 is 5.5,
            // truncated to 5, the letter F.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            // Clamps drags above or below the view to A or Z.
            index = Math.max(0, Math.min(LETTERS.length - 1, index));
            if (index != current) {
                current = index;
                invalidate();
                listener.onScroll(LETTERS[index], index);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Clearing the index lets the next press on the same letter report it again.
            current = -1;
            invalidate();
        }
        return true;
    }

    public interface OnNavigationScrollerListener {
        void onScroll(String letter, int index);
    }
}
