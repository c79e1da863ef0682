/*
 * Drives the customer's pay, order list, order detail and review screens against the backend
 * replacement. Each test gets a fresh signed-in customer, places orders straight through the
 * backend, and then sets the stored order's status field by hand to reach the state under test. It
 * then launches or follows screens and checks their text, toasts and the backend store. Statuses
 * map to labels as the list test shows: 1 待支付, 2 待接单, 3 待接亲, 4 已完成, 5 已评价, 6 已取消. Amounts follow
 * one rule throughout: the deposit is 20% of the total and the remainder is the other 80%.
 */
package com.zenvanix.marry.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.Order2Adapter;
import com.zenvanix.marry.adapter.TabLayoutFragmentAdapter;
import com.zenvanix.marry.mode.OrderListModel;
import com.zenvanix.marry.ui.fragment.order.Order20Fragment;
import com.zenvanix.marry.view.MerryRatingBar;
import com.zenvanix.marry.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17 pay, J18 customer orders, J19 order detail, J20 review. */
public class OrderJobsTest extends OrderJobsBase {

    /**
     * Compares against VISIBLE only, so both INVISIBLE and GONE count as not shown.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the store's own order object, so assigning its status changes what the backend
     * serves from then on.
     */
    private Store.Order order(String unionCode) {
        return backend.store().order(unionCode);
    }

    /** The route one end of JieQinLineActivity hands back. */
    private static Intent routeResult(String type, String area, String time) {
        // Only the type, area and time vary per call; the street and area id are the same for both
        // route ends.
        return new Intent().putExtra("addType", type).putExtra("areaStr", area).putExtra("address", "幸福路1号")
                .putExtra("areaId", "103").putExtra("timeStr", time);
    }

    @Test
    public void payScreenAlipayMissingThenWeChatRequestAndReturn() throws Exception {
        // Car 1 for 5 h and 50 km; the screen's total for this row is 1800元.
        int row = cartRow(1, DAY, "5", "50");
        // The screen receives the cart row ids as a JSON-like array string, for example "[42]".
        OrderOkActivity ok = launch(OrderOkActivity.class, new Intent(context(), OrderOkActivity.class).putExtra("data", "[" + row + "]"));
        waitFor(() -> text(ok, R.id.money_text_all).equals("1800元"));
        // Taps the pickup row and then the destination row, and hands each route screen a
        // filled-in result as if the user had completed it; the second number in each pair is not
        // read.
        for (int[] end : new int[][]{{R.id.first_date_place_layout, 105}, {R.id.second_place_layout, 106}}) {
            click(ok, end[0]);
            shadowOf(ok).receiveResult(nextStarted(ok), Activity.RESULT_OK, routeResult("男方", "朝阳区", "08:00"));
        }
        ok.<EditText>findViewById(R.id.link_person_text).setText("李先生");
        ok.<EditText>findViewById(R.id.link_mobile_text).setText("13900000000");
        click(ok, R.id.tijiao_order_text_btn);
        waitForToast("订单已提交");
        // Skips unrelated started intents, such as permission requests, until it reaches the pay
        // screen.
        PayMoneyActivity pay = follow(ok, PayMoneyActivity.class);
        String code = pay.getIntent().getStringExtra("orderNum");
        // 1800 splits into 360 (20%) and 1440 (the remaining 80%); both the sum due and the pay
        // amount equal the 360 deposit.
        assertEquals("360元|1440元|360元|360元", text(pay, R.id.jxj_text_view) + "|" + text(pay, R.id.wx_text_view) + "|"
                + text(pay, R.id.all_money_text) + "|" + text(pay, R.id.pay_type_money));
        // the row with the sum due is named for it, not for the order's 1800
        assertEquals("应付金额", ((android.widget.TextView) ((android.view.ViewGroup) pay.findViewById(R.id.all_money_text).getParent())
                .getChildAt(0)).getText().toString());

        // Alipay is chosen by default; no Alipay app exists here, so paying only shows a toast and
        // records no payment for this order.
        assertTrue(pay.findViewById(R.id.alipay_img_choose).isSelected());
        click(pay, R.id.pay_text_btn_text);
        assertEquals("请安装支付宝", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store().payments.stream().noneMatch(p -> p.outTradeNo.equals(code)));

        // Switching to WeChat makes the backend record a payment: channel wxpay, amount "360",
        // keyed by the order number.
        click(pay, R.id.wx_click_layout);
        click(pay, R.id.pay_text_btn_text);
        waitFor(() -> backend.store().payments.stream().anyMatch(p -> p.outTradeNo.equals(code) && p.channel.equals("wxpay") && p.amount.equals("360")));
        // the pay request reaches the WeChat SDK, which finds no WeChat app here
        waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));

        // WeChat hands its pay response back to WXPayEntryActivity
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class, weChatPaid());
        // A successful WeChat response finishes both the pay screen and the entry screen, and the
        // entry screen opens the order detail.
        assertTrue(pay.isFinishing());
        assertTrue(entry.isFinishing());
        OrderDetailActivity detail = follow(entry, OrderDetailActivity.class);
        waitFor(() -> text(detail, R.id.order_number_text).equals(code));
        // After the client-side success the detail still reads 待支付, and the store keeps status 1.
        assertEquals("待支付", text(detail, R.id.order_state_text_view));
        assertEquals(1, order(code).status);
    }

    /**
     * waitFor(() -> true) only idles the main looper once. The tab's fragment is then found by its
     * "index" argument; it fails if the pager has not created that page.
     */
    private Order20Fragment tab(Order2Activity a, int index) {
        a.<ViewPager>findViewById(R.id.order_list_vp).setCurrentItem(index);
        waitFor(() -> true);
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof Order20Fragment && f.getArguments().getInt("index") == index) return (Order20Fragment) f;
        throw new AssertionError("no tab " + index);
    }

    private static RecyclerView list(Order20Fragment f) {
        return f.getView().findViewById(R.id.recycle_view);
    }

    /**
     * Waits until the adapter holds exactly count rows, then joins the distinct status labels in
     * list order. Two unpaid rows followed by a cancelled one give "待支付,已取消".
     */
    private String statuses(Order20Fragment f, int count) {
        Order2Adapter adapter = (Order2Adapter) list(f).getAdapter();
        waitFor(() -> adapter.getItemCount() == count);
        return adapter.getOrderListModels().stream().map(m -> adapter.getStrWithState(m.status)).distinct().collect(Collectors.joining(","));
    }

    @Test
    public void orderTabsListByStatusPageCancelAndOpen() throws IOException {
        List<String> codes = new ArrayList<>();
        // Eleven orders, all unpaid (status 1).
        for (int i = 0; i < 11; i++) codes.add(placeOrder(1));
        // Orders 2 to 6 get statuses 2 to 6, one each, which leaves six unpaid: 0, 1 and 7 to 10.
        for (int s = 2; s <= 6; s++) order(codes.get(s)).status = s;
        Order2Activity orders = launch(Order2Activity.class, new Intent(context(), Order2Activity.class).putExtra("data", 0));

        Order20Fragment all = tab(orders, 0);
        // The first page holds 10 rows; loading more brings the 11th.
        statuses(all, 10);
        all.getView().<SmartRefreshLayout>findViewById(R.id.swipe_refush_layout).autoLoadMore();
        // The label order matches a list running newest first: orders 10 to 7 unpaid, then
        // statuses 6, 5, 4, 3 and 2, then 1 and 0 unpaid (already counted).
        assertEquals("待支付,已取消,已评价,已完成,待接亲,待接单", statuses(all, 11));
        assertEquals("待接单", statuses(tab(orders, 2), 1));
        assertEquals("待接亲", statuses(tab(orders, 3), 1));
        // Tab 4 lists both completed (4) and reviewed (5) orders.
        assertEquals("已评价,已完成", statuses(tab(orders, 4), 2));
        assertEquals("已取消", statuses(tab(orders, 5), 1));

        assertEquals("待支付", statuses(tab(orders, 1), 6));

        // cancel in the tab that loaded a second page: it reloads from page 1, the order now cancelled
        assertEquals(all, tab(orders, 0));
        // The newest order, because the list runs newest first.
        OrderListModel first = ((Order2Adapter) list(all).getAdapter()).getOrderListModels().get(0);
        View row = list(all).getChildAt(0);
        tap(row.findViewById(R.id.cancel_order_text));
        tap(latestDialog().findViewById(R.id.sure_text_btn));
        waitForToast("订单已取消");
        assertEquals(6, order(first.union_code).status);
        // After cancelling, the list reloads from page 1, so it holds 10 rows again and the
        // cancelled order leads.
        assertEquals("已取消,待支付,已评价,已完成,待接亲,待接单", statuses(all, 10));

        // Opening a row hands the detail screen the order's union code and marks the viewer as the
        // customer.
        tap(list(all).getChildAt(0).findViewById(R.id.item_click_layout));
        Intent open = nextStarted(orders);
        assertEquals(OrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first.union_code, open.getStringExtra("union_code"));
        assertTrue(open.getBooleanExtra("isUserBool", false));
    }

    /**
     * Replaces all six pager pages while tab 1 is showing; the newly shown page must still resume
     * and load its one unpaid order.
     */
    @Test
    public void tabPagesSwappedWhileShownAreShown() throws IOException {
        placeOrder(1);
        Order2Activity orders = launch(Order2Activity.class, new Intent(context(), Order2Activity.class).putExtra("data", 1));
        List<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < 6; i++) pages.add(Order20Fragment.newInstance(i, String.valueOf(i)));
        ((TabLayoutFragmentAdapter) orders.<ViewPager>findViewById(R.id.order_list_vp).getAdapter()).setList(pages);
        waitFor(() -> pages.get(1).isResumed());
        assertEquals("待支付", statuses((Order20Fragment) pages.get(1), 1));
    }

    /**
     * With no network, the loading dialog that opens when the list launches must close once the
     * request fails.
     */
    @Test
    public void failedListClosesTheLoading() throws IOException {
        noNetwork();
        launch(Order2Activity.class, new Intent(context(), Order2Activity.class).putExtra("data", 0));
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void orderDetailShowsOrderAndUnpaidActions() throws IOException {
        // Car 1 costs 1800 at 5 h / 50 km, so car 2 adds 800 for a 2600 total. The deposit is 520
        // (20%) and the remainder 2080.
        String code = placeOrder(1, 2);
        OrderDetailActivity d = detail(code);
        assertEquals("待支付", text(d, R.id.order_state_text_view));
        assertEquals(2, d.<ListView>findViewById(R.id.order_detail_list).getAdapter().getCount());
        assertEquals("男方|朝阳区幸福路1号|08:00", text(d, R.id.first_place_text) + "|" + text(d, R.id.first_adress_text) + "|" + text(d, R.id.first_place_time));
        assertEquals("酒店|海淀区喜宴酒店|11:00", text(d, R.id.second_place_text) + "|" + text(d, R.id.second_adress_text) + "|" + text(d, R.id.second_place_time));
        assertEquals("李先生|13900000000", text(d, R.id.name_text_view) + "|" + text(d, R.id.mobile_text_view));
        assertEquals(View.GONE, d.findViewById(R.id.lianxiren_layout).getVisibility());
        assertEquals("2600元|520元|2080元", text(d, R.id.order_total_price_text) + "|" + text(d, R.id.order_intention_price_text) + "|"
                + text(d, R.id.order_residue_price_text));
        assertEquals(order(code).createAt, text(d, R.id.create_at_text));
        // The wedding day is shown inside parentheses.
        assertEquals("请提前到|(" + DAY + ")", text(d, R.id.beizhu_text) + "|" + text(d, R.id.jieqin_time_text));

        click(d, R.id.pay_dingjin_six_btn);
        PayMoneyActivity pay = follow(d, PayMoneyActivity.class);
        assertEquals("520元", text(pay, R.id.pay_type_money));

        // paid elsewhere meanwhile: the server refuses the cancel, and the progress closes with its msg
        order(code).status = 2;
        // Status 2 makes the server refuse the cancel; the toast carries the server's message and
        // the progress dialog closes.
        click(d, R.id.cancel_order_six_text);
        tap(latestDialog().findViewById(R.id.sure_text_btn));
        android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitForToast("只有待支付的订单可以取消");
        assertFalse(progress.isShowing());
        // Restores the unpaid status so the next cancel succeeds.
        order(code).status = 1;

        click(d, R.id.cancel_order_six_text);
        tap(latestDialog().findViewById(R.id.sure_text_btn));
        waitForToast("订单已取消");
        // A successful cancel from the detail finishes the screen and sets status 6.
        assertTrue(d.isFinishing());
        assertEquals(6, order(code).status);
    }

    /**
     * Index 0 is the "six" row and indexes 1 to 5 follow in order; at() reports the visible ones
     * as a digit string.
     */
    private static final int[] ROWS = {R.id.detail_optrol_six_layout, R.id.detail_optrol_one_layout, R.id.detail_optrol_two_layout,
            R.id.detail_optrol_three_layout, R.id.detail_optrol_four_layout, R.id.detail_optrol_five_layout};

    /** Which action rows (by the index in ROWS) the customer sees at this status. */
    private OrderDetailActivity at(String code, int status, String rows) {
        // The status is set before launching, so the detail loads that state. Example: at status 2
        // only detail_optrol_one_layout shows, giving "1".
        order(code).status = status;
        OrderDetailActivity d = detail(code);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < ROWS.length; i++) if (shown(d, ROWS[i])) seen.append(i);
        assertEquals("status " + status, rows, seen.toString());
        return d;
    }

    @Test
    public void actionRowsFollowStatus() throws IOException {
        MainActivity main = launch(MainActivity.class, null);
        // Switches MainActivity off its first tab so the re-order step can be seen bringing it
        // back to 0.
        click(main, R.id.home_layout_4);
        String code = placeOrder(1);

        OrderDetailActivity waiting = at(code, 2, "1");
        assertEquals(View.GONE, waiting.findViewById(R.id.sure_order_text).getVisibility());
        // Asking for the deposit back moves the order to status 6.
        click(waiting, R.id.tui_dingjin_text);
        tap(latestDialog().findViewById(R.id.sure_text_btn));
        waitForToast("退款申请已提交");
        assertEquals(6, order(code).status);

        // Status 3 shows the same row, but its confirm button opens payment of the 1440 remainder
        // (1800 − 360).
        OrderDetailActivity pickup = at(code, 3, "1");
        click(pickup, R.id.sure_order_text);
        PayMoneyActivity pay = follow(pickup, PayMoneyActivity.class);
        assertEquals("1440元", text(pay, R.id.pay_type_money));

        at(code, 4, "3");
        at(code, 6, "");
        OrderDetailActivity reviewed = at(code, 5, "2");
        // Ordering again finishes the detail and returns the main pager to its first page.
        click(reviewed, R.id.zaici_xiadan_btn);
        assertTrue(reviewed.isFinishing());
        assertEquals(0, main.<ViewPager>findViewById(R.id.home_view_pager).getCurrentItem());
    }

    @Test
    public void reviewNeedsStarsThenReloadsDetail() throws IOException {
        String code = placeOrder(1);
        // Status 4 (completed) is where the review button appears.
        order(code).status = 4;
        OrderDetailActivity d = detail(code);
        click(d, R.id.pingjia_text_btn);
        PingJiaActivity review = follow(d, PingJiaActivity.class);
        assertEquals(1, review.<ListView>findViewById(R.id.order_pingjia_list).getAdapter().getCount());
        click(review, R.id.submit_text_btn);
        assertEquals("请对商品进行评分", ShadowToast.getTextOfLatestToast());

        // Taps the fourth star (child index 3), which the store records as score 4.
        tap(review.<MerryRatingBar>findViewById(R.id.ratingBar1).getChildAt(3));
        review.<EditText>findViewById(R.id.input_edit_text).setText("司机准时，车很干净");
        click(review, R.id.submit_text_btn);
        waitForToast("提交成功");
        assertTrue(review.isFinishing());
        // After the review is submitted the detail reloads as 已评价 and shows row 2, as at status 5.
        waitFor(() -> text(d, R.id.order_state_text_view).equals("已评价"));
        assertTrue(shown(d, R.id.detail_optrol_two_layout));
        assertTrue(backend.store().reviews.stream().anyMatch(v -> v.carId == 1 && v.score == 4 && v.content.equals("司机准时，车很干净")));
    }
}
