/*
 * Robolectric tests that book wedding cars end to end against the stub backend. A car detail
 * screen opens the booking sheet, each choice reprices it, and adding puts a row in the cart tab;
 * the cart then leads to OrderOkActivity and on to payment. Each test checks both what the screens
 * show and what the backend store holds for the signed-in user. The helpers chain in a fixed
 * order: carDetail waits for the loaded title, openSheet waits for the sheet's first price, and
 * pickDay needs an open sheet. Screens launched by hand get their results through receiveResult,
 * as route does for the pickup route.
 */
package com.zenvanix.marry.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.R;
import com.zenvanix.marry.dialog.CalendarDialog;
import com.zenvanix.marry.ui.fragment.home.GoodsFragment;
import com.zenvanix.marry.view.SwitchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.stream.Collectors;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 booking sheet, J15 cart, J16 checkout. */
public class BookingJobsTest extends OrderJobsBase {

    private CarDetailActivity carDetail(int carId, String title) {
        // The carId extra picks the car. Waiting for its title means the detail has loaded, and
        // the booking entries need that before they open a sheet.
        CarDetailActivity a = launch(CarDetailActivity.class, new Intent(context(), CarDetailActivity.class).putExtra("carId", carId));
        waitFor(() -> title.equals(text(a.findViewById(R.id.detail_title_text))));
        return a;
    }

    /**
     * The view must be a TextView, or the cast fails.
     */
    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Opens the booking sheet and waits for its first price. */
    private View openSheet(CarDetailActivity a) {
        // The sheet is the fragment tagged "good_car". If the tap did not show it, the lookup
        // gives null and getView fails on the next line.
        click(a, R.id.jrgwc_text_btn);
        View sheet = a.getSupportFragmentManager().findFragmentByTag("good_car").getView();
        // A price starting with "¥" means the sheet has priced its default choice, so reads after
        // this see a settled value.
        waitFor(() -> text(sheet.findViewById(R.id.hc_price_text)).startsWith("¥"));
        return sheet;
    }

    /** Picks a day in the sheet's calendar (moving a month on when needed) and confirms. */
    private void pickDay(View sheet, LocalDate day) {
        // The calendar moves at most one month forward, so the day must fall in the current month
        // or the next. Only the month number is compared with today's.
        tap(sheet.findViewById(R.id.choose_date_layout));
        View d = latestDialog();
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) tap(d.findViewById(R.id.nextMonth));
        // The cell is found by the day number as text.
        tap(withText(d.findViewById(R.id.calendar), String.valueOf(day.getDayOfMonth())));
        // Confirming writes the date into the sheet, as the first test checks on jiehun_date_text.
        tap(d.findViewById(R.id.sure_text_btn));
    }

    private GoodsFragment cart(MainActivity main) {
        // The first GoodsFragment among the main screen's fragments is the cart. The
        // AssertionError fires if that tab was never added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof GoodsFragment) return (GoodsFragment) f;
        throw new AssertionError("no cart tab");
    }

    private static RecyclerView.Adapter<?> rows(GoodsFragment cart) {
        // Tests wait on the adapter's item count, because rows arrive from the backend after the
        // tab shows.
        return cart.getView().<RecyclerView>findViewById(R.id.recycle_view).getAdapter();
    }

    @Test
    public void bookingSheetPricesEachChoiceAndAddsToCart() throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        CarDetailActivity detail = carDetail(1, "奔驰S级");
        View sheet = openSheet(detail);
        // base 1800 covers 5 h / 50 km; deposit 20%
        assertEquals("¥1800", text(sheet.findViewById(R.id.hc_price_text)));
        // 20% of 1800 gives the ¥360 deposit.
        assertEquals("¥360", text(sheet.findViewById(R.id.yxj_text_view)));

        // days before today cannot be picked: the month before holds none that can
        tap(sheet.findViewById(R.id.choose_date_layout));
        View d = latestDialog();
        // One month back from the current month, every numeric cell lies before today.
        tap(d.findViewById(R.id.lastMonth));
        // Only cells whose text is all digits are day numbers. Other text in the calendar is
        // filtered out before checking that none is enabled.
        assertTrue(all(d.findViewById(R.id.calendar), TextView.class).stream()
                .filter(t -> text(t).matches("\\d+")).noneMatch(View::isEnabled));
        // Cancel closes the dialog, so pickDay opens it afresh.
        tap(d.findViewById(R.id.cancle_text_btn));
        pickDay(sheet, DAY);
        assertEquals(DAY.toString(), text(sheet.findViewById(R.id.jiehun_date_text)));
        // the closed calendar's shared instance is let go, so it cannot keep this screen once it finishes
        java.lang.reflect.Field shared = CalendarDialog.class.getDeclaredField("calendarDialog");
        // setAccessible lets the test read the field whatever its access. get(null) works because
        // the field is static.
        shared.setAccessible(true);
        assertNull(shared.get(null));

        tap(sheet.findViewById(R.id.choose_yaoqiu_layout));
        // The picker positions chosen here give 8 hours and 100 km, as the next line reads back.
        pick(3, 5);
        assertEquals("8小时100公里", text(sheet.findViewById(R.id.juli_money_text)));
        // 3 extra hours at 200 and 50 extra km at 8
        waitFor(() -> text(sheet.findViewById(R.id.hc_price_text)).equals("¥2800"));
        // Switching the option on adds 600, so 2800 becomes 3400, and its 20% deposit is 680.
        tap(sheet.findViewById(R.id.switch_view));
        waitFor(() -> text(sheet.findViewById(R.id.hc_price_text)).equals("¥3400"));
        assertEquals("¥680", text(sheet.findViewById(R.id.yxj_text_view)));
        // The switch found from the detail screen reports opened too, so the choice shows outside
        // the sheet.
        assertTrue(detail.<SwitchView>findViewById(R.id.switch_view).isOpened());

        tap(sheet.findViewById(R.id.add_hc_text_btn));
        // The toast confirms the add. The detail line and the cart are checked only after it.
        waitForToast("已添加购物车");
        assertEquals("8小时100公里", text(detail.findViewById(R.id.yongche_xuqiu_text)));
        GoodsFragment cart = cart(main);
        // The cart tab reaches one row without a manual refresh, with the 680 deposit as both the
        // row price and the total.
        waitFor(() -> rows(cart).getItemCount() == 1);
        assertEquals("¥680", text(cart.getView().findViewById(R.id.item_ysj_price)));
        assertEquals("680.00元", text(cart.getView().findViewById(R.id.yxj_all_text_view)));

        // opened again: the sheet shows its defaults, prices them and adds them
        View again = openSheet(detail);
        // Defaults return on reopening: 5 h / 50 km at ¥1800, not the earlier 8 h / 100 km at
        // ¥3400.
        assertEquals("5小时50公里", text(again.findViewById(R.id.juli_money_text)));
        assertEquals("¥1800", text(again.findViewById(R.id.hc_price_text)));
        tap(again.findViewById(R.id.add_hc_text_btn));
        // The user now has two rows: the earlier 8 h row and this one.
        waitFor(() -> backend.store().cart.stream().filter(r -> r.userId == user.id).count() == 2);
        // reduce((a, b) -> b) keeps the last matching row in store order, which is the one just
        // added.
        Store.CartRow row = backend.store().cart.stream().filter(r -> r.userId == user.id).reduce((a, b) -> b).get();
        // Joining time and kilometre in the display format compares the stored row with the text
        // the sheet showed.
        assertEquals("5小时50公里", row.time + "小时" + row.kilometre + "公里");
    }

    @Test
    public void carBookedFromARecommendedCarsPageIsAddedOnce() throws InterruptedException {
        CarDetailActivity first = carDetail(1, "奔驰S级");
        // The first detail's sheet is opened and then closed, so it exists but must not answer the
        // later add.
        tap(openSheet(first).findViewById(R.id.close_dialog_layout));
        GridView recommended = first.findViewById(R.id.tuijian_grid_view);
        // Tapping the first recommended car starts a new detail screen, and its intent is launched
        // by hand below.
        tap(recommended.getChildAt(0).findViewById(R.id.item_hc_layout));
        Intent open = nextStarted(first);
        CarDetailActivity second = launch(CarDetailActivity.class, open);
        // The second car's title is not known ahead, so any non-empty title counts as loaded.
        waitFor(() -> !text(second.findViewById(R.id.detail_title_text)).isEmpty());
        View sheet = openSheet(second);
        // The toast count is taken before the add, so exactly one new toast can be checked.
        int toasts = ShadowToast.shownToastCount();
        tap(sheet.findViewById(R.id.add_hc_text_btn));
        waitFor(() -> backend.store().cart.stream().anyMatch(r -> r.userId == user.id));
        // The pause gives any second reply time to arrive before toasts and rows are counted.
        Thread.sleep(300);
        waitFor(() -> true);
        // one add and one answer: the first page, its sheet closed, takes no part
        assertEquals("已添加购物车", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // The only cart row must be the second car's, whose carId comes from the started intent
        // (-1 if missing). A duplicate row or the first car would change the joined string.
        assertEquals(String.valueOf(open.getIntExtra("carId", -1)), backend.store().cart.stream().filter(r -> r.userId == user.id)
                .map(r -> String.valueOf(r.carId)).collect(Collectors.joining(",")));
    }

    @Test
    public void sameWeddingDayAsksFirstAndOwnerCannotBook() {
        // Seeds a cart row for car 1 on DAY with 5 hours and 50 km, so that car 2 on the same day
        // brings up the hint.
        cartRow(1, DAY, "5", "50");
        CarDetailActivity detail = carDetail(2, "奔驰E级");
        View sheet = openSheet(detail);
        pickDay(sheet, DAY);
        tap(sheet.findViewById(R.id.add_hc_text_btn));
        View hint = latestDialog();
        // The hint text is the same_hc_time string, and no row is written while the hint waits.
        assertEquals(context().getString(R.string.same_hc_time), text(hint.findViewById(R.id.hint_text_title)));
        assertEquals(1, backend.store().cart.stream().filter(r -> r.userId == user.id).count());
        tap(hint.findViewById(R.id.sure_text_btn));
        waitForToast("已添加购物车");
        // After confirming, both cars share DAY, in store order 1 then 2.
        assertEquals("1,2", backend.store().cart.stream().filter(r -> r.userId == user.id && r.date.equals(DAY.toString()))
                .map(r -> String.valueOf(r.carId)).collect(Collectors.joining(",")));

        // Signing in again as the same user with "22" switches to the driver side, as the toast
        // below words it.
        signIn(String.valueOf(user.id), "22");
        CarDetailActivity owner = carDetail(1, "奔驰S级");
        click(owner, R.id.ydhc_text_btn);
        assertEquals("司机端不能下单,请切换到用户端去下单", ShadowToast.getTextOfLatestToast());
        // No fragment tagged "good_car" means the sheet never opened.
        assertNull(owner.getSupportFragmentManager().findFragmentByTag("good_car"));
    }

    @Test
    public void cartTotalsTicksDeleteAndCheckout() {
        // cartRow returns the new row's id, used later to check what checkout sends.
        int first = cartRow(1, DAY, "5", "50");
        cartRow(2, DAY, "6", "60");
        MainActivity main = launch(MainActivity.class, null);
        // Switches to the cart tab before looking it up.
        click(main, R.id.home_layout_4);
        GoodsFragment cart = cart(main);
        waitFor(() -> rows(cart).getItemCount() == 2);
        View v = cart.getView();
        // deposits 360 + 190, balances 1440 + 760 (car 2: 800 + 100 for an hour + 10 km at 5)
        assertEquals("550.00元", text(v.findViewById(R.id.yxj_all_text_view)));
        assertEquals("尾款合计：2200.00元", text(v.findViewById(R.id.weikuan_all_text)));

        tap(v.findViewById(R.id.good_car_manager));
        // Manage mode turns the button text to "完成".
        assertEquals("完成", text(v.findViewById(R.id.good_car_manager)));
        tap(v.findViewById(R.id.delete_car_goods));
        // Deleting with nothing ticked only shows a toast.
        assertEquals("请选择需要删除的婚车", ShadowToast.getTextOfLatestToast());
        // Select-all ticks both rows. Unticking the first row then clears the select-all mark.
        tap(v.findViewById(R.id.quanxuan_layout));
        RecyclerView list = v.findViewById(R.id.recycle_view);
        tap(list.getChildAt(0));
        assertFalse(v.findViewById(R.id.quanxuan_img).isSelected());
        // Only the still-ticked second row, car 2, is deleted. That leaves car 1's 360 deposit and
        // one store row.
        tap(v.findViewById(R.id.delete_car_goods));
        waitFor(() -> rows(cart).getItemCount() == 1);
        assertEquals("360.00元", text(v.findViewById(R.id.yxj_all_text_view)));
        assertEquals(1, backend.store().cart.stream().filter(r -> r.userId == user.id).count());

        tap(v.findViewById(R.id.jiesuan_text_btn));
        Intent next = nextStarted(main);
        assertEquals(OrderOkActivity.class.getName(), next.getComponent().getClassName());
        // Checkout sends the ticked row ids as a bracketed list in "data", here the single
        // remaining row.
        assertEquals("[" + first + "]", next.getStringExtra("data"));
    }

    @Test
    public void checkoutRefusesPastWeddingDayAndEmptyCart() {
        // A row dated yesterday, which checkout must refuse.
        cartRow(1, LocalDate.now().minusDays(1), "5", "50");
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.home_layout_4);
        GoodsFragment cart = cart(main);
        waitFor(() -> rows(cart).getItemCount() == 1);
        View v = cart.getView();
        tap(v.findViewById(R.id.jiesuan_text_btn));
        assertEquals("接亲日期不能小于当前时间", ShadowToast.getTextOfLatestToast());
        tap(v.findViewById(R.id.good_car_manager));
        tap(v.findViewById(R.id.quanxuan_layout));
        tap(v.findViewById(R.id.delete_car_goods));
        // Select-all then delete empties the cart, so the next checkout meets the empty-cart
        // check.
        waitFor(() -> rows(cart).getItemCount() == 0);
        tap(v.findViewById(R.id.jiesuan_text_btn));
        assertEquals("购物车未添加婚车", ShadowToast.getTextOfLatestToast());
        // Drains every started intent until nextStarted gives null; none may be OrderOkActivity.
        for (Intent n; (n = nextStarted(main)) != null; ) assertFalse(String.valueOf(n.getComponent()).contains("OrderOk"));
    }

    /**
     * Toasts the route screen shows when submitting with an item missing, indexed by the step that
     * fills it: type, area, address, time.
     */
    private static final String[] ROUTE_ASKS = {"请选择地址类型", "请选择地址", "请输入具体的地址", "请选择时间"};

    /** Sets one end of the pickup route through JieQinLineActivity; with checkEach, submits before each step and reads the toast. */
    private void route(OrderOkActivity ok, int layout, int type, int area, String address, int time, boolean checkEach) {
        // The layout tap starts JieQinLineActivity, which the test then launches from that intent.
        click(ok, layout);
        Intent request = nextStarted(ok);
        // Both ends are requested with "1" in data, as both calls here check.
        assertEquals("1", request.getStringExtra("data"));
        JieQinLineActivity line = launch(JieQinLineActivity.class, request);
        // Steps run in the order the screen asks for them. With checkEach, the submit before step
        // n must name item n, so ROUTE_ASKS must keep this order.
        for (int step = 0; step < 4; step++) {
            if (checkEach) {
                click(line, R.id.tijiao_text_btn);
                assertEquals(ROUTE_ASKS[step], ShadowToast.getTextOfLatestToast());
            }
            // type indexes a tile in the address type grid, while area and time are picker
            // positions.
            if (step == 0) tap(line.<GridView>findViewById(R.id.address_type_grid).getChildAt(type).findViewById(R.id.item_address_type));
            if (step == 1) {
                click(line, R.id.city_area_text);
                // The area picker is awaited before picking, unlike the time picker.
                waitForPicker();
                pick(area);
            }
            if (step == 2) line.<EditText>findViewById(R.id.juti_address_input).setText(address);
            if (step == 3) {
                click(line, R.id.time_text_view);
                pick(time);
            }
        }
        // With all four items filled, submit finishes the screen.
        click(line, R.id.tijiao_text_btn);
        assertTrue(line.isFinishing());
        // The route screen was launched by hand, so its result is handed to the checkout screen
        // here. Without this, the addresses never reach it.
        shadowOf(ok).receiveResult(request, Activity.RESULT_OK, shadowOf(line).getResultIntent());
    }

    private OrderOkActivity settled(OrderOkActivity ok, String total) {
        // Waits for the total the checkout screen shows, so callers read it only after its data
        // has loaded.
        waitFor(() -> text(ok.findViewById(R.id.money_text_all)).equals(total));
        return ok;
    }

    @Test
    public void checkoutSetsRouteAndPlacesOrder() {
        cartRow(1, DAY, "5", "50");
        cartRow(2, DAY, "6", "60");
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.home_layout_4);
        GoodsFragment cart = cart(main);
        waitFor(() -> rows(cart).getItemCount() == 2);
        tap(cart.getView().findViewById(R.id.jiesuan_text_btn));
        // 2750 is the 550 deposits plus the 2200 balances.
        OrderOkActivity ok = settled(follow(main, OrderOkActivity.class), "2750元");
        assertEquals("共2辆婚车", text(ok.findViewById(R.id.car_count_text)));
        assertEquals("婚车(2辆)", text(ok.findViewById(R.id.hc_count_text)));
        assertEquals(2, ok.<ListView>findViewById(R.id.hc_list_view).getAdapter().getCount());
        assertEquals("550元", text(ok.findViewById(R.id.yxj_text_one)));
        assertEquals("2200元", text(ok.findViewById(R.id.wk_text_one)));
        assertEquals(DAY.toString(), text(ok.findViewById(R.id.jieqin_time_text)));

        // The positions used here show as 朝阳区 and 08:00 for the first end and as a cross-city
        // hotel for the second, as asserted below.
        route(ok, R.id.first_date_place_layout, 0, 2, "幸福路1号", 2, false);
        route(ok, R.id.second_place_layout, 2, 10, "喜宴酒店", 5, false);
        assertEquals("朝阳区幸福路1号", text(ok.findViewById(R.id.first_adress_text)));
        assertEquals("08:00", text(ok.findViewById(R.id.first_place_time)));
        assertEquals("-跨市-喜宴酒店", text(ok.findViewById(R.id.second_adress_text)));
        ok.<EditText>findViewById(R.id.link_person_text).setText("李先生");
        ok.<EditText>findViewById(R.id.link_mobile_text).setText("13900000000");
        click(ok, R.id.tijiao_order_text_btn);
        waitForToast("订单已提交");
        Intent pay = nextStarted(ok);
        assertEquals(PayMoneyActivity.class.getName(), pay.getComponent().getClassName());
        Store.Order order = backend.store().order(pay.getStringExtra("orderNum"));
        assertEquals(1, order.status);
        assertEquals(2, order.items.size());
        assertEquals("男方", order.origin.get("address_type").getAsString());
        assertEquals("酒店", order.end.get("address_type").getAsString());
        // The amount paid now equals the deposit: 550 of 2750, with 2200 left as balance.
        assertEquals("550|2200|550", pay.getStringExtra("yxjStr") + "|" + pay.getStringExtra("wxStr") + "|" + pay.getStringExtra("allStr"));
        // The cart empties once the order is placed.
        waitFor(() -> rows(cart).getItemCount() == 0);
    }

    @Test
    public void routeStepsAndContactsAreRequired() {
        int row = cartRow(1, DAY, "5", "50");
        // Launched straight with one row id in data, skipping the cart. 1800元 is that row's full
        // price.
        OrderOkActivity ok = settled(launch(OrderOkActivity.class, new Intent(context(), OrderOkActivity.class).putExtra("data", "[" + row + "]")), "1800元");
        click(ok, R.id.tijiao_order_text_btn);
        assertEquals("请设置接亲路线", ShadowToast.getTextOfLatestToast());
        // checkEach checks all four route asks on the first end; the second end is filled without
        // checks.
        route(ok, R.id.first_date_place_layout, 1, 0, "花园小区", 0, true);
        route(ok, R.id.second_place_layout, 5, 1, "新房", 1, false);
        click(ok, R.id.tijiao_order_text_btn);
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
        ok.<EditText>findViewById(R.id.link_person_text).setText("李先生");
        click(ok, R.id.tijiao_order_text_btn);
        assertEquals("请输入联系人手机号", ShadowToast.getTextOfLatestToast());
        // No order exists for this user after the refused submits.
        assertTrue(backend.store().orders.stream().noneMatch(o -> o.userId == user.id));
    }
}
