package com.zenvanix.marry.ui;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.AppTestBase;
import com.zenvanix.marry.R;
import com.zenvanix.marry.ui.siji.BZJinActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

import stub.backend.Store;

import static com.zenvanix.marry.ui.OwnerMineTest.mine;
import static org.junit.Assert.*;

/** J30 withdraw, J31 bank card, J32 deposit records, J33 real-name check. */
public class OwnerWalletTest extends AppTestBase {

    private static String row(RecyclerView rv, int pos, int id) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        return text(rv.findViewHolderForAdapterPosition(pos).itemView, id);
    }



    @Test
    public void withdrawWithCard() {
        signIn("1", "22");
        Store.User u = backend.store().user(1);
        String before = u.balance.stripTrailingZeros().toPlainString();
        int logs = (int) backend.store().balanceLog.stream().filter(x -> x.userId == 1).count();
        TiXianActivity a = launch(TiXianActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.tx_jl_recycle);
        waitFor(() -> before.equals(text(a, R.id.yue_text_view)) && "中国工商银行".equals(text(a, R.id.bank_info_text))
                && rv.getAdapter().getItemCount() == logs);
        assertEquals(before, text(a, R.id.tixian_money_text));

        click(a, R.id.tixian_text_btn);
        waitForToast("请输入提现金额");
        type(a, R.id.submit_money_edit, u.balance.add(BigDecimal.ONE).toPlainString());
        click(a, R.id.tixian_text_btn);
        waitForToast("提现金额不能大于账户余额");
        type(a, R.id.submit_money_edit, "100");
        long withdrawals = backend.store().withdrawals.stream().filter(w -> w.userId == 1).count();
        assertTrue(a.findViewById(R.id.tixian_text_btn).performClick());
        assertTrue(a.findViewById(R.id.tixian_text_btn).performClick()); // again before the reply
        waitForToast("提现申请已提交!");
        String after = new BigDecimal(before).subtract(new BigDecimal("100")).toPlainString();
        waitFor(() -> after.equals(text(a, R.id.yue_text_view)) && rv.getAdapter().getItemCount() == logs + 1);
        assertEquals("-100", row(rv, 0, R.id.item_tx_money));
        assertEquals("提现至中国工商银行", row(rv, 0, R.id.item_tx_title));
        assertEquals("", text(a, R.id.submit_money_edit));
        assertEquals(withdrawals + 1, backend.store().withdrawals.stream().filter(w -> w.userId == 1).count());

        // the bank line opens the card form, filled from the saved card
        click(a, R.id.bank_info_text);
        InsertBankActivity bank = launch(InsertBankActivity.class, nextStarted(a));
        waitFor(() -> "6222020200112233445".equals(text(bank, R.id.bank_car_input)));
        assertEquals("中国工商银行", text(bank, R.id.kaihu_input));
        assertEquals("王建国", text(bank, R.id.name_input));
        assertEquals("13800000001", text(bank, R.id.mobile_text));
    }

    @Test
    public void withdrawWithoutCardOpensCardFormWhoseFieldsAreEachRequired() {
        Store.User u = newUser("钱师傅");
        u.balance = new BigDecimal("80");
        signIn(String.valueOf(u.id), "22");
        ActivityController<TiXianActivity> c = start(TiXianActivity.class, null);
        TiXianActivity a = c.get();
        waitFor(() -> "80".equals(text(a, R.id.yue_text_view)));
        type(a, R.id.submit_money_edit, "50");
        click(a, R.id.tixian_text_btn);
        Intent next = nextStarted(a);
        assertEquals(InsertBankActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, backend.store().withdrawals.stream().filter(w -> w.userId == u.id).count());

        InsertBankActivity bank = launch(InsertBankActivity.class, next);
        String[][] steps = {{"请输入开户行", null}, {"请输入银行卡号", "招商银行"}, {"请输入持卡人姓名", "6225880011223344"},
                {"请输入手机号码", "钱多多"}, {"添加成功", "13900001111"}};
        int[] fields = {0, R.id.kaihu_input, R.id.bank_car_input, R.id.name_input, R.id.mobile_text};
        for (int i = 0; i < steps.length; i++) {
            if (steps[i][1] != null) type(bank, fields[i], steps[i][1]);
            click(bank, R.id.submit_text_btn);
            waitForToast(steps[i][0]);
        }
        assertTrue(bank.isFinishing());
        assertEquals("6225880011223344", u.card.card_num);

        c.pause().resume();
        waitFor(() -> "招商银行".equals(text(a, R.id.bank_info_text)));
        click(a, R.id.tixian_text_btn);
        waitForToast("提现申请已提交!");
        waitFor(() -> "30".equals(text(a, R.id.yue_text_view)));
    }

    @Test
    public void depositShownOnMineAndItsRecords() {
        Store.User u = newUser("吴师傅");
        Store s = backend.store();
        for (int paid : new int[]{1, 2}) {
            Store.Bond b = new Store.Bond();
            b.id = s.nextId();
            b.userId = u.id;
            b.orderNo = "BZ" + b.id;
            b.sumMoney = paid == 1 ? "500" : "300";
            b.payState = paid;
            b.payTime = "2024-05-01 10:00:00";
            synchronized (s) { s.bonds.add(b); }
        }
        signIn(String.valueOf(u.id), "22");
        MainActivity main = launch(MainActivity.class, null);
        View v = mine(main);
        waitFor(() -> "500".equals(text(v, R.id.bzj_text_view)));
        assertTrue(v.findViewById(R.id.baozhengjin_btn).performClick());
        BZJinActivity a = launch(BZJinActivity.class, nextStarted(main));
        assertEquals("500", text(a, R.id.suoding_money));
        RecyclerView rv = a.findViewById(R.id.bzj_list_recycle);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("+500", row(rv, 0, R.id.lock_money_text));
    }

    @Test
    public void realNameCheck() {
        Intent prefilled = new Intent(context(), RenZhengActivity.class).putExtra("truename", "王建国").putExtra("identity_card", "110105198001011234");
        RenZhengActivity again = launch(RenZhengActivity.class, prefilled);
        assertEquals("王建国", text(again, R.id.xingming_input));
        assertEquals("110105198001011234", text(again, R.id.idcar_edit));
        assertEquals("重新认证", text(again, R.id.submit_text_btn));

        Store.User u = newUser("郑师傅");
        signIn(String.valueOf(u.id), "22");
        RenZhengActivity a = launch(RenZhengActivity.class, new Intent(context(), RenZhengActivity.class));
        click(a, R.id.submit_text_btn);
        waitForToast("请输入真实姓名");
        type(a, R.id.xingming_input, "郑大伟");
        click(a, R.id.submit_text_btn);
        waitForToast("请输入身份证号码");
        type(a, R.id.idcar_edit, "12345");
        click(a, R.id.submit_text_btn);
        waitForToast("请输入正确的身份证号");
        type(a, R.id.idcar_edit, "11010519900307123X");
        click(a, R.id.submit_text_btn);
        waitForToast("认证成功");
        assertTrue(a.isFinishing());
        assertEquals("郑大伟", u.truename);
        assertEquals("11010519900307123X", u.identity_card);
    }
}
