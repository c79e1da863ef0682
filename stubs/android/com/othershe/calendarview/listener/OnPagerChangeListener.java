// Stand-in for the CalendarView library's pager listener (com.othershe.calendarview), not served by any
// registry here: told the month the grid moved to.
package com.othershe.calendarview.listener;

public interface OnPagerChangeListener {
    /** date: {year, month (1-12), 1}. */
    void onPagerChanged(int[] date);
}
