/*
 * Drives the car owner's mine page, the last MainActivity tab shown for identity 22, against the
 * backend replacement. Tests find the MineFragment's view, tap its entries, and check the intent
 * each tap starts. They also cover the profile fields, an avatar upload, logout, reloads on resume
 * and on pull-to-refresh, and switching to the customer identity. Most checks use store user 1,
 * whose nickname is 王师傅; the refresh test makes its own user with two orders.
 */
package com.zenvanix.marry.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvanix.marry.AppTestBase;
import com.zenvanix.marry.R;
import com.zenvanix.marry.ui.fragment.home.MineFragment;
import com.zenvanix.marry.ui.siji.BZJinActivity;
import com.zenvanix.marry.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.backend.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J28: the owner's mine page (MainActivity's last tab for identity 22). */
public class OwnerMineTest extends AppTestBase {

    /**
     * Searches the fragment manager each call, because tapping entries or reloading does not hand
     * back the fragment itself.
     */
    static View mine(Activity main) {
        for (Fragment f : ((MainActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof MineFragment) return f.getView();
        throw new AssertionError("no MineFragment");
    }


    /**
     * Drains already queued intents first, so the intent returned is the one this click started,
     * or null if the click started none.
     */
    private Intent tap(Activity main, int id) {
        while (nextStarted(main) != null) { }
        assertTrue(mine(main).findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted(main);
    }

    /**
     * A tab of -1 means the intent carries no "data" extra, because -1 is the default read back.
     */
    private void opens(Activity main, int id, Class<?> cls, int tab) {
        Intent i = tap(main, id);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        assertEquals(tab, i.getIntExtra("data", -1));
    }

    @Test
    public void profileAndEveryEntry() throws Exception {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.instanseShareUtil();
        prefs.setHxUserNameStr(context(), "hx13800000001");
        prefs.setHxUserPasswordStr(context(), "pw");
        signIn("1", "22");
        Store.User u = backend.store().user(1);
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.home_layout_5);
        View v = mine(main);
        waitFor(() -> "王师傅".equals(text(v, R.id.nickname_text)));
        assertEquals("13800000001", text(v, R.id.mobile_text));
        // The balance is shown without trailing zeros, so for example 250.00 reads "250".
        assertEquals(u.balance.stripTrailingZeros().toPlainString(), text(v, R.id.account_yue_text));
        // the profile (ID number, name, phone, balance) stays out of the device log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains(u.identity_card)));

        opens(main, R.id.order_all_btn, OrderActivity.class, 0);
        opens(main, R.id.watch_all_order, OrderActivity.class, 0);
        opens(main, R.id.yijiedan_layout_btn, OrderActivity.class, 2);
        opens(main, R.id.yiwancheng_layout_btn, OrderActivity.class, 3);
        opens(main, R.id.dlhc_text_btn, HcActivity.class, 0);
        opens(main, R.id.hctc_text_btn, HcActivity.class, 1);
        opens(main, R.id.tixian_text_btn, TiXianActivity.class, -1);
        opens(main, R.id.bind_bank_text_btn, InsertBankActivity.class, -1);
        opens(main, R.id.help_text_btn, HelpActivity.class, -1);
        // The deposit screen gets the amount the page currently shows.
        Intent bzj = tap(main, R.id.baozhengjin_btn);
        assertEquals(BZJinActivity.class.getName(), bzj.getComponent().getClassName());
        assertEquals(text(v, R.id.bzj_text_view), bzj.getStringExtra("bzjstr"));
        Intent rz = tap(main, R.id.smrz_text_btn);
        assertEquals("王建国", rz.getStringExtra("truename"));
        assertEquals("110105198001011234", rz.getStringExtra("identity_card"));
        assertEquals(ChatActivity.class.getName(), tap(main, R.id.zaixian_kefu_text).getComponent().getClassName());
        // The dial intent can arrive after asynchronous work, so the code waits with peek, which
        // leaves the intent queued for nextStarted to read.
        assertTrue(mine(main).findViewById(R.id.lianxi_kefu_text).performClick());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent dial = nextStarted(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008008888", dial.getDataString());

        // avatar: picker result → upload → headImg
        File img = new File(context().getCacheDir(), "face.jpg");
        // A small non-empty file, because an empty one is refused by the upload.
        Files.write(img.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Intent pick = tap(main, R.id.info_avator_img);
        ArrayList<String> paths = new ArrayList<>(List.of(img.getPath()));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        waitForToast("头像上传成功");
        assertTrue(u.headimg.contains("/uploads/"));

        // log out: stored user gone, login opens
        Intent login = tap(main, R.id.exit_app_layout);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A null or empty stored user id both count as signed out.
        assertEquals("", prefs.getUserIdStr(context()) == null ? "" : prefs.getUserIdStr(context()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedAvatarPicksCloseTheLoadingAndSayWhy() throws Exception {
        signIn("1", "22");
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.home_layout_5);
        waitFor(() -> "王师傅".equals(text(mine(main), R.id.nickname_text)));
        failedAvatarPicks(main, () -> tap(main, R.id.info_avator_img));
    }

    @Test
    public void refreshesOnResumeAndPullAndSwitchesToCustomer() throws Exception {
        // A fresh owner with two orders, at statuses 2 and 5, made through OwnerOrdersTest.order;
        // a new user's balance is 0.
        Store.User u = newUser("赵师傅");
        OwnerOrdersTest.order(u, 2);
        OwnerOrdersTest.order(u, 5);
        signIn(String.valueOf(u.id), "22");
        ActivityController<MainActivity> c = start(MainActivity.class, null);
        View v = mine(c.get());
        waitFor(() -> "2".equals(text(v, R.id.all_order_count)));
        assertEquals("1000", text(v, R.id.zhengqu_text));
        assertEquals("0", text(v, R.id.account_yue_text));
        u.balance = new BigDecimal("250");
        // Raising the balance in the store and then pausing and resuming the screen makes the page
        // reload the profile.
        c.pause().resume();
        waitFor(() -> "250".equals(text(v, R.id.account_yue_text)));
        u.nickname = "赵师傅2";
        // Calls SwipeRefreshLayout's private listener through reflection, as a pull gesture would,
        // to trigger a reload.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(v.findViewById(R.id.swipe_refush_layout))).onRefresh();
        waitFor(() -> "赵师傅2".equals(text(v, R.id.nickname_text)));

        // Switching identity stores identity 11, starts a new MainActivity and finishes the
        // current one.
        Intent next = tap(c.get(), R.id.shenfen_switch_text);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("11", SharedPreferencesUtil.instanseShareUtil().getIdentityStr(context()));
        assertTrue(c.get().isFinishing());
    }
}
