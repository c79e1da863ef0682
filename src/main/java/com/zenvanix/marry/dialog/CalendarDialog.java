/*
 * Shows a bottom sheet with a month calendar in which the user picks one day and, on confirm,
 * receives its year, month and day through a callback. newInstance hands out a shared instance,
 * and each showDialog runs initDialog, which builds a fresh Dialog, wires the month arrows and the
 * title, and sets the calendar's range from today's date. The confirm handler reads the selected
 * DateBean and forwards it to the listener from setDateSingInterface, so that listener must be set
 * before a user can confirm a date of type 1.
 */
package com.zenvanix.marry.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.utils.CalendarUtil;
import com.othershe.calendarview.weiget.CalendarView;
import com.zenvanix.marry.R;
import com.zenvanix.marry.util.OtherUtil;
import com.zenvanix.marry.view.DialogTitleLayout;

/**
 * Holds one shared instance, let go once its dialog closes; every showDialog builds a new
 * bottom-aligned Dialog on the Activity passed in.
 */
public class CalendarDialog {

    /*
     * 单例对象实例
     */
    private static CalendarDialog calendarDialog = null;

    /**
     * Creates the instance on first use, or again after a dismissal has cleared it; the second
     * null check inside the lock stops two threads that both passed the first check from each
     * creating one.
     */
    public static CalendarDialog newInstance() {
        if (calendarDialog == null) {
            synchronized (CalendarDialog.class) {
                if (calendarDialog == null) {
                    calendarDialog = new CalendarDialog();
                }
            }
        }
        return calendarDialog;
    }

    private Dialog dialog;
    private void initDialog(Activity context){
        dialog = new Dialog(context,R.style.style_dialog);
        // Once closed, the shared instance is let go, so it keeps no finished screen reachable.
        dialog.setOnDismissListener(d -> calendarDialog = null);
        dialog.setContentView(R.layout.dialog_calendar);
        DialogTitleLayout mDialogTitleLayout = dialog.findViewById(R.id.dialog_title_layout);
        CalendarView calendarView = dialog.findViewById(R.id.calendar);
        TextView calendar_title = dialog.findViewById(R.id.calendar_title);
        ImageView lastMonth = dialog.findViewById(R.id.lastMonth);
        ImageView nextMonth = dialog.findViewById(R.id.nextMonth);

        lastMonth.setOnClickListener(v -> calendarView.lastMonth());

        nextMonth.setOnClickListener(v -> calendarView.nextMonth());

        // The pager reports the shown page as an int array of year then month, so paging to the
        // third month of a year sets the title to that year followed by "年3月".
        calendarView.setOnPagerChangeListener(date -> calendar_title.setText(date[0] + "年" + date[1] + "月"));

        mDialogTitleLayout.LeftTextClickMethod(v -> dialog.cancel());

        // Confirm closes the dialog first, then reads the single selected date and refreshes the
        // title; the listener is called only when that date's getType() is 1, so other types close
        // the sheet without a callback.
        mDialogTitleLayout.RightTextClickMethod(v -> {
            dialog.cancel();
            DateBean dateBean = calendarView.getSingleDate();
            calendar_title.setText(dateBean.getSolar()[0] + "年" + dateBean.getSolar()[1] + "月");
            if(dateBean.getType()==1) {
                dateSingInterface.signDate(
                        dateBean.getSolar()[0],
                        dateBean.getSolar()[1],
                        dateBean.getSolar()[2]);
            }
        });


         // Used below as year, month and day; the numbers are joined without padding, so the fifth
         // day of the third month becomes year + ".3.5".
         int[] date = CalendarUtil.getCurrentDate();

         // The visible range covers 2021.1 through 2031.12, the span from today through 2031.12.31
         // is passed as the disabled range, and the view opens on the current month with today as
         // the single selection; the settings are chained before init().
         calendarView
             .setStartEndDate("2021.1", "2031.12")
             .setDisableStartEndDate(date[0]+"."+date[1]+"."+date[2], "2031.12.31")
             .setInitDate(date[0]+"."+date[1])
             .setSingleDate(date[0]+"."+date[1]+"."+date[2])
             .init();

        // Shows the current month in the title before any paging has happened.
        calendar_title.setText(date[0] + "年" + date[1] + "月");

        // Full width, height fitted to content and pinned to the bottom edge, so the calendar
        // appears as a bottom sheet.
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * Each call builds a new Dialog on the given Activity and replaces the one held in the field.
     */
    public void showDialog(Activity context){
        initDialog(context);
        dialog.show();
    }

    /**
     * Cancels only the most recently built dialog, and does nothing if none has been built yet.
     */
    public void cancle(){
        if(OtherUtil.isNotEmpty(dialog))dialog.cancel();
    }

    private DateSingInterface dateSingInterface;
    public void setDateSingInterface(DateSingInterface dateSingInterface){
        this.dateSingInterface = dateSingInterface;
    }

    public interface DateSingInterface{
        void signDate(int year,int month, int day);
    }
}
