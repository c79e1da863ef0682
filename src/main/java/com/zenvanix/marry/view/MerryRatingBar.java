/*
 * Builds five star glyphs in a row and colors them from a score; a tap on a star sets that star's
 * number as the score and reports it to the listener, unless the bar is read-only.
 */
package com.zenvanix.marry.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 五颗星评分。可选时点第 n 颗星即评 n 分。
 */
public class MerryRatingBar extends LinearLayout {
    private final TextView[] stars = new TextView[5];
    private float selectedNumber;
    private boolean selectable = true;
    private OnStarChangeListener listener;

    public MerryRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < stars.length; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(20);
            star.setPadding(4, 0, 4, 0);
            final int position = i;
            star.setOnClickListener(v -> {
                if (!selectable) return;
                setSelectedNumber(position + 1);
                // Reports the new score together with the zero-based index of the tapped star.
                listener.onStarChange(selectedNumber, position);
            });
            stars[i] = star;
            addView(star);
        }
        // Starts with every star grey.
        setSelectedNumber(0);
    }

    public void setSelectedNumber(float number) {
        selectedNumber = number;
        for (int i = 0; i < stars.length; i++) {
            // A star lights when its index is below the score, so a fractional score rounds up:
            // 3.5 lights indices 0 to 3, four stars.
            stars[i].setTextColor(i < number ? Color.parseColor("#FFB400") : Color.parseColor("#DDDDDD"));
        }
    }

    public void setSelectable(boolean selectable) {
        // Only blocks taps; setSelectedNumber still changes the shown score.
        this.selectable = selectable;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        this.listener = listener;
    }

    public interface OnStarChangeListener {
        void onStarChange(float number, int position);
    }
}
