// Stand-in for the CalendarView library's DateBean (com.othershe.calendarview), not served by any registry
// here: one day of the month grid.
package com.othershe.calendarview.bean;

public class DateBean {
    private final int[] solar;
    private final int type;

    /** type 1: a day of the month the grid showed when it was chosen (the grid shows no other month's days). */
    public DateBean(int[] solar, int type) {
        this.solar = solar;
        this.type = type;
    }

    /** {year, month (1-12), day}. */
    public int[] getSolar() {
        return solar;
    }

    public int getType() {
        return type;
    }
}
