package com.zenvanix.marry.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvanix.marry.AppTestBase;
import com.zenvanix.marry.R;
import com.zenvanix.marry.ui.fragment.order.OrderFragment;
import com.zenvanix.marry.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.LocalDate;

import stub.backend.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J29: the owner's orders by tab, paging, the owner's order detail, the deposit (bond) pay. */
public class OwnerOrdersTest extends AppTestBase {

    /** An order by customer 2 on one car of the given owner, with the given status (billing stays unpaid: set here). */
    static Store.Item order(Store.User owner, int status) {
        Store s = backend.store();
        synchronized (s) {
            Store.Car car = new Store.Car();
            car.id = s.nextId();
            car.userId = owner.id;
            car.title = "车" + car.id;
            s.cars.put(car.id, car);
            Store.Order o = new Store.Order();
            o.userId = 2;
            o.status = status;
            o.unionCode = "U" + s.nextId();
            o.marriageTime = LocalDate.now().plusDays(20).toString();
            o.contactsName = "李小姐";
            o.contactsPhone = "13800000002";
            o.remarks = "";
            o.createAt = "2024-01-01 10:00:00";
            o.origin = JsonParser.parseString("{\"area\":\"朝阳区\",\"address\":\"幸福路1号\",\"address_type\":\"新娘家\",\"gather_time\":\"08:00\"}").getAsJsonObject();
            o.end = JsonParser.parseString("{\"area\":\"海淀区\",\"address\":\"酒店\",\"address_type\":\"酒店\",\"gather_time\":\"11:00\"}").getAsJsonObject();
            Store.Item it = new Store.Item();
            it.id = s.nextId();
            it.orderNo = o.unionCode + "-1";
            it.carId = car.id;
            it.ownerId = owner.id;
            it.title = car.title;
            it.logo = "img/car_1.png";
            it.time = "5";
            it.kilometre = "50";
            it.total = new BigDecimal("1000");
            it.intention = new BigDecimal("200");
            it.residue = new BigDecimal("800");
            o.items.add(it);
            s.orders.add(o);
            return it;
        }
    }

    private RecyclerView list(OrderActivity a, int tab) {
        ((ViewPager) a.findViewById(R.id.order_list_vp)).setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof OrderFragment && f.getArguments().getInt("index") == tab) return f.getView().findViewById(R.id.recycle_view);
        throw new AssertionError("no tab " + tab);
    }

    private Intent openRow(OrderActivity a, RecyclerView rv, int pos) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        assertTrue(rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.item_click_layout).performClick());
        return nextStarted(a);
    }

    @Test
    public void tabsPagingDetailAndBondPay() {
        Store.User owner = newUser("孙师傅"), other = newUser("周师傅");
        for (int i = 0; i < 10; i++) order(owner, 2);
        Store.Item waiting = order(owner, 2), pickup = order(owner, 3);
        order(owner, 5);
        order(other, 2);
        // the newest order holds two lines of this owner, the waiting one second: a row opens its own line
        Store.Item first = order(owner, 2);
        first.intention = new BigDecimal("790");
        Store s = backend.store();
        synchronized (s) {
            Store.Order both = s.orders.get(s.orders.size() - 1);
            s.orders.removeIf(o -> o.items.remove(waiting));
            waiting.orderNo = both.unionCode + "-2";
            both.items.add(waiting);
        }
        signIn(String.valueOf(owner.id), "22");
        Intent start = new Intent(context(), OrderActivity.class).putExtra("data", 2);
        OrderActivity a = launch(OrderActivity.class, start);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.order_list_vp)).getCurrentItem());

        RecyclerView all = list(a, 0);
        waitFor(() -> all.getAdapter().getItemCount() == 10);
        SmartRefreshLayout srl = (SmartRefreshLayout) all.getParent();
        srl.autoLoadMore();
        waitFor(() -> all.getAdapter().getItemCount() == 14);
        RecyclerView accepted = list(a, 2), done = list(a, 3), todo = list(a, 1);
        waitFor(() -> todo.getAdapter().getItemCount() == 10 && accepted.getAdapter().getItemCount() == 1 && done.getAdapter().getItemCount() == 1);

        // 已接单 row → detail in owner view: contacts shown, call the contact
        Intent d = openRow(a, accepted, 0);
        assertEquals(OrderDetailActivity.class.getName(), d.getComponent().getClassName());
        assertFalse(d.getBooleanExtra("isUserBool", true));
        OrderDetailActivity detail = launch(OrderDetailActivity.class, d);
        waitFor(() -> "待接亲".equals(text(detail.getWindow().getDecorView(), R.id.order_state_text_view)));
        assertEquals("李小姐", text(detail.getWindow().getDecorView(), R.id.name_text_view));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mobile_layout).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_optrol_five_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.detail_optrol_four_layout).getVisibility());
        click(detail, R.id.link_custom_text);
        assertEquals("tel:13800000002", nextStarted(detail).getDataString());

        // 待接单 row (the waiting line) → detail → 缴纳保证金 → PayMoneyActivity type 3 → bondOrder → WeChat pay parameters
        Intent d2 = openRow(a, todo, 1);
        assertEquals(waiting.id, d2.getIntExtra("orderid", -1));
        OrderDetailActivity detail2 = launch(OrderDetailActivity.class, d2);
        waitFor(() -> detail2.findViewById(R.id.detail_optrol_four_layout).getVisibility() == View.VISIBLE);
        click(detail2, R.id.baozhegnjin_text_btn);
        Intent p = nextStarted(detail2);
        assertEquals("3", p.getStringExtra("payType"));
        assertEquals("200", p.getStringExtra("boundMoney"));
        PayMoneyActivity pay = launch(PayMoneyActivity.class, p);
        assertEquals("200元", text(pay.getWindow().getDecorView(), R.id.pay_type_money));
        Dialog loading = ShadowDialog.getLatestDialog(); // shown until bondOrder's reply gives the number to pay
        waitFor(() -> !loading.isShowing());
        Store.Bond bond = s.bonds.stream().filter(b -> b.orderId == waiting.id).findFirst().get();
        assertEquals(2, bond.payState);
        click(pay, R.id.wx_click_layout);
        click(pay, R.id.pay_text_btn_text);
        waitFor(() -> { synchronized (s) { return s.payments.stream().anyMatch(x -> x.outTradeNo.equals(bond.orderNo)); } });
        Store.Payment paid = s.payments.stream().filter(x -> x.outTradeNo.equals(bond.orderNo)).findFirst().get();
        assertEquals("3", paid.type);
        assertEquals("200", paid.amount);
        assertEquals(2, bond.payState);

        // back on 全部, its list is built again from page 1; with its second page loaded, WeChat hands its pay response
        // back: the tabs reload from page 1, 全部 back to its first 10 rows
        RecyclerView again = list(a, 0);
        waitFor(() -> again.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) again.getParent()).autoLoadMore();
        waitFor(() -> again.getAdapter().getItemCount() == 14);
        launch(WXPayEntryActivity.class, weChatPaid());
        waitFor(() -> again.getAdapter().getItemCount() == 10);
    }

    @Test
    public void failedListClosesTheLoading() throws Exception {
        signIn("1", "22");
        noNetwork();
        launch(OrderActivity.class, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }
}
