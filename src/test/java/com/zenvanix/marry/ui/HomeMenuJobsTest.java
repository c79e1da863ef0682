/*
 * Tests two screens opened from the home menu: the custom car request in ZXHcActivity and the
 * agent form in DailiActivity. The request test fills a wedding date from a calendar dialog, brand
 * rows through faked picker results and colours through a NumberPicker dialog, checking the
 * validation toast after each step before it reads the demand that the store recorded. The helpers
 * advance the looper after each action so that list rows and dialogs exist before they are
 * searched.
 */
package com.zenvanix.marry.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenvanix.marry.AppTestBase;
import com.zenvanix.marry.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23 custom car request (ZXHcActivity) and J27 agent form (DailiActivity), both from the home menu. */
public class HomeMenuJobsTest extends AppTestBase {

    private void settle() {
        // Advancing 100 ms runs posted and briefly delayed work, such as list layout after a data
        // change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Intent fromHomeMenu(int menuId, Class<?> expected) {
        signIn("2", "11");
        MainActivity main = launch(MainActivity.class, null);
        click(main, menuId);
        Intent next = nextStarted(main);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private View row(ZXHcActivity a, int index, int part) {
        // Rows are read only after settling, since ListView children exist only once laid out;
        // index counts visible children.
        settle();
        return ((ListView) a.findViewById(R.id.zxhc_list)).getChildAt(index).findViewById(part);
    }

    private void pickBrand(ZXHcActivity a, int index, String name, int id) {
        // The brand control must start PinPaiActivity with isAddOrXiuGaiHc true; the test skips
        // the picker and returns a result with only title and idStr.
        assertTrue(row(a, index, R.id.car_brand_layout).performClick());
        Intent pinPai = nextStarted(a);
        assertEquals(PinPaiActivity.class.getName(), pinPai.getComponent().getClassName());
        assertTrue(pinPai.getBooleanExtra("isAddOrXiuGaiHc", false));
        shadowOf(a).receiveResult(pinPai, Activity.RESULT_OK, new Intent().putExtra("title", name).putExtra("idStr", String.valueOf(id)));
        settle();
    }

    private void pickColour(ZXHcActivity a, int index, int wheelIndex) {
        assertTrue(row(a, index, R.id.car_color_layout).performClick());
        Dialog picker = ShadowDialog.getLatestDialog();
        View content = picker.getWindow().getDecorView();
        NumberPicker wheel = find(content, NumberPicker.class);
        // The wheel value is the colour's index in the dialog; index 1 gives 黑色 and index 0 gives
        // 白色.
        wheel.setValue(wheelIndex);
        assertTrue(withText(content, "确定").performClick());
        settle();
    }

    /** Opens ZXHc and waits until its colour list has come in (the progress closes). */
    private ZXHcActivity openZxHc(Intent intent) {
        ZXHcActivity a = launch(ZXHcActivity.class, intent);
        // ZXHcActivity shows a progress dialog while its colour list loads; waiting for it to
        // close means the list is ready.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    @Test
    public void customCarRequestIsSubmitted() {
        ZXHcActivity a = openZxHc(fromHomeMenu(R.id.menu_text_btn1, ZXHcActivity.class));
        click(a, R.id.fabu_text_btn);
        // Checks run in order: the date first, then a complete head car row.
        waitForToast("请选择结亲时间");

        // wedding date: next month's 15th from the calendar
        click(a, R.id.jieqin_riqi_text);
        Dialog calendar = ShadowDialog.getLatestDialog();
        // nextMonth, then day 15, then the confirm button; the expected text is that date in ISO
        // form, as LocalDate.toString gives.
        assertTrue(calendar.findViewById(R.id.nextMonth).performClick());
        assertTrue(withText(calendar.findViewById(R.id.calendar), "15").performClick());
        assertTrue(calendar.findViewById(R.id.sure_text_btn).performClick());
        String date = LocalDate.now().plusMonths(1).withDayOfMonth(15).toString();
        assertEquals(date, ((TextView) a.findViewById(R.id.jieqin_riqi_text)).getText().toString());

        click(a, R.id.fabu_text_btn);
        waitForToast("请选择婚车");
        pickBrand(a, 0, "奥迪", 1);
        click(a, R.id.fabu_text_btn);
        // The row has a brand but no colour yet, so the same toast repeats.
        waitForToast("请选择婚车"); // a brand without a colour is not a complete row
        pickColour(a, 0, 1);
        assertEquals("头车品牌", ((TextView) row(a, 0, R.id.item_zx_text)).getText().toString());
        assertEquals("黑色", ((TextView) row(a, 0, R.id.item_zx_color)).getText().toString());

        click(a, R.id.add_genche_text);
        // The first row is labelled as the head car and each added row as a following car.
        assertEquals("跟车品牌", ((TextView) row(a, 1, R.id.item_zx_text)).getText().toString());
        pickBrand(a, 1, "宝马", 2);
        pickColour(a, 1, 0);
        click(a, R.id.add_genche_text); // a third row left empty is not sent

        int before = backend.store().demands.size();
        click(a, R.id.fabu_text_btn);
        waitForToast("提交成功");
        assertTrue(a.isFinishing());
        // The new demand is appended, so it sits at the size recorded before submitting.
        Store.Demand d = backend.store().demands.get(before);
        assertEquals(2, d.userId);
        assertEquals(date, d.marryTime);
        // Only the two complete rows are sent, with is_head_car 1 for the first and 0 for the
        // second.
        assertEquals("[{\"brand\":\"奥迪\",\"color\":\"黑色\",\"is_head_car\":1},{\"brand\":\"宝马\",\"color\":\"白色\",\"is_head_car\":0}]",
                d.demand.toString());
    }

    @Test
    public void refusedRequestShowsErrmsgAndStays() {
        // User 424242 is not in the store, so the server refuses the request and its message
        // appears as a toast.
        signIn("424242", "11"); // a stored user the server does not know
        ZXHcActivity a = openZxHc(null);
        click(a, R.id.jieqin_riqi_text);
        // Confirming without tapping a day keeps today's date.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure_text_btn).performClick()); // today
        pickBrand(a, 0, "奥迪", 1);
        pickColour(a, 0, 0);
        int before = backend.store().demands.size();
        click(a, R.id.fabu_text_btn);
        waitForToast("请先登录");
        assertFalse(a.isFinishing());
        // The activity stays open and no demand is stored.
        assertEquals(before, backend.store().demands.size());
    }

    @Test
    public void agentFormOpensWithFieldsAndGoesBack() {
        DailiActivity a = launch(DailiActivity.class, fromHomeMenu(R.id.menu_text_btn5, DailiActivity.class));
        assertEquals("申请代理", ((TextView) a.findViewById(R.id.base_title_text)).getText().toString());
        // Each of the three fields accepts and keeps typed text; the back control then finishes
        // the activity.
        for (int id : new int[]{R.id.input_name, R.id.input_mobile, R.id.input_city}) {
            EditText field = a.findViewById(id);
            field.setText("张三");
            assertEquals("张三", field.getText().toString());
        }
        click(a, R.id.back_image_layout);
        assertTrue(a.isFinishing());
    }
}
