// Stand-in for the CalendarView library's CalendarUtil (com.othershe.calendarview), not served by any registry
// here: today's date and the parsing of the library's "yyyy.M[.d]" date strings.
package com.othershe.calendarview.utils;

import java.util.Calendar;

public class CalendarUtil {
    /** {year, month (1-12), day}. */
    public static int[] getCurrentDate() {
        Calendar c = Calendar.getInstance();
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** "2021.1" → {2021, 1}; "2021.1.5" → {2021, 1, 5}. */
    public static int[] strToArray(String str) {
        String[] parts = str.split("\\.");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) out[i] = Integer.parseInt(parts[i]);
        return out;
    }
}
