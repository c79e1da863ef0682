// Stand-in for the CalendarView library's month view (com.othershe.calendarview), not served by any registry
// here: a month grid (Sunday first) the user taps a day on, moved month by month within the start/end range.
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.utils.CalendarUtil;

import java.util.Calendar;

/**
 * Draws one month as rows of day cells and redraws them in place, so months change only through
 * lastMonth and nextMonth. This is unlike the library's CalendarView, which is a ViewPager the
 * user can swipe from month to month.
 */
public class CalendarView extends LinearLayout {
    private int[] start, end, enabledFrom, enabledTo, initDate, single;
    private int year, month;
    private OnPagerChangeListener pagerListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Months the grid may show, "yyyy.M". */
    public CalendarView setStartEndDate(String startDate, String endDate) {
        start = CalendarUtil.strToArray(startDate);
        end = CalendarUtil.strToArray(endDate);
        return this;
    }

    /**
     * "yyyy.M.d" bounds of the days that may be chosen; days outside them are shown grey and cannot be
     * tapped (the app passes today .. 2031.12.31 and preselects today).
     */
    public CalendarView setDisableStartEndDate(String startDate, String endDate) {
        enabledFrom = CalendarUtil.strToArray(startDate);
        enabledTo = CalendarUtil.strToArray(endDate);
        return this;
    }

    /** Month shown first, "yyyy.M". */
    public CalendarView setInitDate(String date) {
        initDate = CalendarUtil.strToArray(date);
        return this;
    }

    /** Day chosen at first, "yyyy.M.d". */
    public CalendarView setSingleDate(String date) {
        single = CalendarUtil.strToArray(date);
        return this;
    }

    public void init() {
        year = initDate[0];
        month = initDate[1];
        draw();
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerListener = listener;
    }

    public void lastMonth() {
        if (year * 12 + month <= start[0] * 12 + start[1]) return;
        move(-1);
    }

    public void nextMonth() {
        if (year * 12 + month >= end[0] * 12 + end[1]) return;
        move(1);
    }

    /** The chosen day. */
    public DateBean getSingleDate() {
        return new DateBean(single, 1);
    }

    private void move(int by) {
        int m = year * 12 + (month - 1) + by;
        year = m / 12;
        month = m % 12 + 1;
        draw();
        if (pagerListener != null) pagerListener.onPagerChanged(new int[]{year, month, 1});
    }

    private static int key(int[] d) {
        return d[0] * 10000 + d[1] * 100 + d[2];
    }

    private void draw() {
        removeAllViews();
        LinearLayout head = row();
        for (String w : new String[]{"日", "一", "二", "三", "四", "五", "六"}) head.addView(cell(w, Color.parseColor("#999999")), cellParams());
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout r = null;
        for (int i = 0; i < ((offset + days + 6) / 7) * 7; i++) {
            if (i % 7 == 0) r = row();
            int day = i - offset + 1;
            if (day < 1 || day > days) {
                r.addView(cell("", 0), cellParams());
                continue;
            }
            int[] date = {year, month, day};
            boolean enabled = key(date) >= key(enabledFrom) && key(date) <= key(enabledTo);
            boolean chosen = key(single) == key(date);
            TextView t = cell(String.valueOf(day), chosen ? Color.WHITE : Color.parseColor(enabled ? "#333333" : "#CCCCCC"));
            if (chosen) t.setBackgroundColor(Color.parseColor("#E8505B"));
            t.setEnabled(enabled);
            if (enabled) t.setOnClickListener(v -> {
                single = date;
                draw();
            });
            r.addView(t, cellParams());
        }
    }

    private LinearLayout row() {
        LinearLayout r = new LinearLayout(getContext());
        addView(r, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return r;
    }

    private TextView cell(String text, int color) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextColor(color);
        t.setTextSize(15);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    private LayoutParams cellParams() {
        return new LayoutParams(0, Math.round(40 * getResources().getDisplayMetrics().density), 1);
    }
}
