/*
 * Covers the customer's mine page and the help screens. `minePage` signs in with identity 11,
 * opens the main screen's fifth tab and returns the customer mine fragment's view. It also stores
 * the activity in `main`, from which `tap` reads each started intent. `pickAvatar` writes a real
 * JPEG, selects it in the image picker and feeds the picker's result back to `main`, so the page's
 * own result handling runs the upload. Tests then check the shortcut targets, the avatar upload
 * and its refusal, the owner-side entry, switching identity, deleting the account, logging out and
 * opening a help answer.
 */
package com.zenvanix.marry.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.donkingliang.imageselector.ImageSelectorActivity;
import com.zenvanix.marry.AppTestBase;
import com.zenvanix.marry.R;
import com.zenvanix.marry.ui.fragment.home.Mine2Fragment;
import com.zenvanix.marry.ui.fragment.home.MineFragment;
import com.zenvanix.marry.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 customer mine page (Mine2Fragment) and J25 help (HelpActivity → HelpDetailActivity). */
public class MineJobsTest extends AppTestBase {
    /**
     * Replaced by each `minePage` call; `tap` and `pickAvatar` always read from the latest screen.
     */
    private MainActivity main;

    private void settle() {
        // Moves the main looper clock 100 ms, so posted UI work and short delays run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Signs in, opens the main screen and its 我的 tab; returns the page. */
    private View minePage(String userId) {
        signIn(userId, "11");
        main = launch(MainActivity.class, null);
        click(main, R.id.home_layout_5);
        // `get()` throws if identity 11 did not produce the customer mine page.
        Mine2Fragment f = (Mine2Fragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof Mine2Fragment).findFirst().get();
        return f.getView();
    }


    private Intent tap(View page, int id, Class<?> expected) {
        assertTrue(page.findViewById(id).performClick());
        // Idling runs any click work posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted(main);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Picks a fresh JPEG from Pictures as the new avatar, the way a user does through the image picker. */
    private void pickAvatar(View page) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        // The `nanoTime` suffix keeps each avatar file new, so a picker listing never matches an
        // earlier one.
        File jpg = new File(dir, "avatar_" + System.nanoTime() + ".jpg");
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillOval(8, 8, 32, 32);
        // `ImageIO.write` returns false when no JPEG writer is found; the assertion catches that.
        assertTrue(ImageIO.write(img, "jpg", jpg));

        Intent pick = tap(page, R.id.info_avator_img, ImageSelectorActivity.class);
        ImageSelectorActivity selector = launch(ImageSelectorActivity.class, pick);
        View root = selector.getWindow().getDecorView();
        ListView list = listIn(root);
        // Lets the picker load its listing before the list is searched.
        settle();
        int pos = 0;
        while (!jpg.getName().equals(list.getItemAtPosition(pos))) pos++;
        // `getChildAt` counts only the visible rows, so the position is shifted by the first
        // visible one.
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        assertTrue(withText(root, "确定").performClick());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(jpg.getAbsolutePath(), shadowOf(selector).getResultIntent().getStringArrayListExtra("select_result").get(0));
        // Hands the picker's result to the main screen as the result of the pick intent, which
        // starts the page's upload handling.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
    }

    /**
     * Depth-first search returning the first `ListView` found, or null if the tree has none.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    @Test
    public void customerMinePageLeadsToItsScreens() throws IOException {
        View page = minePage("2");
        // The phone number arrives from the backend, so its appearance marks the page as loaded.
        waitFor(() -> "13800000002".equals(text(page, R.id.mobile_text)));
        assertEquals("李小姐", text(page, R.id.nickname_text));
        assertEquals("v1.0.4", text(page, R.id.version_code_text));

        // avatar: picker → compress → upload → headImg → the new picture
        ImageView avatar = page.findViewById(R.id.info_avator_img);
        Drawable old = avatar.getDrawable();
        pickAvatar(page);
        waitForToast("头像上传成功");
        String url = backend.store().user(2).headimg;
        // The backend stores the uploaded file's address as the user's `headimg`, and it must be a
        // JPEG under its uploads folder.
        assertTrue(url, url.startsWith(backend.origin() + "/uploads/") && url.endsWith(".jpg"));
        // The comparison is by reference, so any new drawable passes, even one drawn from the same
        // picture.
        waitFor(() -> avatar.getDrawable() != old);

        // Each pair is a shortcut view and the `data` extra the order list must receive, from 0 to
        // 4.
        int[][] shortcuts = {{R.id.watch_all_order, 0}, {R.id.wait_pay_layout, 1}, {R.id.wait_jiedan_layout, 2},
                {R.id.wait_jieqin_layout, 3}, {R.id.yiwancheng_layout, 4}};
        for (int[] s : shortcuts) {
            assertEquals(s[1], tap(page, s[0], Order2Activity.class).getIntExtra("data", -1));
        }
        tap(page, R.id.mine_shoucang_text, CollectActivity.class);
        tap(page, R.id.help_text_btn, HelpActivity.class);
        // These two screens are also launched, to check they open without failing.
        launch(MineFaBuActivity.class, tap(page, R.id.mine_fabu_text, MineFaBuActivity.class));
        launch(WelletManagerActivity.class, tap(page, R.id.walet_manager_text, WelletManagerActivity.class));
        Intent web = tap(page, R.id.yinsi_text_btn, WebActivity.class);
        assertEquals("隐私政策", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/userPrivacy.php"));
        web = tap(page, R.id.xieyi_text_btn, WebActivity.class);
        assertEquals("用户协议", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/userAgreement.php"));

        assertTrue(page.findViewById(R.id.link_kefu_text).performClick());
        Intent[] dial = new Intent[1];
        waitFor(() -> {
            Intent i = nextStarted(main); // skips the location permission request
            if (i != null && Intent.ACTION_DIAL.equals(i.getAction())) dial[0] = i;
            return dial[0] != null;
        });
        // The customer service row dials the number given here.
        assertEquals("tel:4008008888", dial[0].getDataString());

        assertTrue(page.findViewById(R.id.check_version_layout).performClick());
        waitForToast("已经是最新的版本了");
    }

    @Test
    public void refusedAvatarKeepsTheOldPicture() throws IOException {
        View page = minePage("424242"); // a stored user the server does not know: headImg is refused
        ImageView avatar = page.findViewById(R.id.info_avator_img);
        settle();
        Drawable old = avatar.getDrawable();
        pickAvatar(page);
        waitForToast("头像上传失败");
        // Twenty settles give 2 seconds of looper time for any late image load before the picture
        // is checked.
        for (int i = 0; i < 20; i++) {
            settle();
        }
        assertSame(old, avatar.getDrawable());

        failedAvatarPicks(main, () -> tap(page, R.id.info_avator_img, ImageSelectorActivity.class));
        // After `failedAvatarPicks` runs with the avatar tap, the picture must still be the
        // original.
        assertSame(old, avatar.getDrawable());
    }

    @Test
    public void ownerSideEntryOnlyWithOwnCars() {
        Store.User fresh = newUser("新人"); // a customer with no cars of their own
        View page = minePage(String.valueOf(fresh.id));
        waitFor(() -> fresh.phone.equals(text(page, R.id.mobile_text)));
        settle();
        // Without cars, the owner entry is hidden with `INVISIBLE`, not `GONE`.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.zuochezhu_layout).getVisibility());

        View ownerPage = minePage("1"); // the owner, still on the customer side
        waitFor(() -> ownerPage.findViewById(R.id.zuochezhu_layout).getVisibility() == View.VISIBLE);
        // Entering the owner side sets identity 22, restarts the main screen with `addhxBool` and
        // finishes the old one.
        Intent owner = tap(ownerPage, R.id.to_car_main, MainActivity.class);
        assertTrue(owner.getBooleanExtra("addhxBool", false));
        assertEquals("22", SharedPreferencesUtil.instanseShareUtil().getIdentityStr(context()));
        assertTrue(main.isFinishing());
        MainActivity ownerMain = launch(MainActivity.class, owner);
        // The restarted main screen opens the car list with `data` 0 at once, and that list starts
        // the add-car screen.
        Intent hc = nextStarted(ownerMain);
        assertEquals(HcActivity.class.getName(), hc.getComponent().getClassName());
        assertEquals(0, hc.getIntExtra("data", -1));
        HcActivity list = launch(HcActivity.class, hc);
        assertEquals(TianJiaHcActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void switchDeleteAccountAndLogOut() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.instanseShareUtil();
        View page = minePage("2");
        // Switching identity stores 22 and restarts the main screen, which then shows the owner's
        // mine page.
        Intent owner = tap(page, R.id.shenfen_switch_text, MainActivity.class);
        assertEquals("22", prefs.getIdentityStr(context()));
        MainActivity ownerMain = launch(MainActivity.class, owner);
        assertTrue(ownerMain.getSupportFragmentManager().getFragments().stream().anyMatch(x -> x instanceof MineFragment));

        page = minePage("2");
        assertTrue(page.findViewById(R.id.zhuxiao_layout).performClick());
        // Account deletion needs the confirm dialog. Afterwards, the user id is cleared and the
        // app returns to login.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure_text_btn).performClick());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("", prefs.getUserIdStr(context()));
        assertTrue(main.isFinishing());

        page = minePage("2");
        // Logging out also clears the stored user id and finishes the main screen.
        tap(page, R.id.exit_app_layout, LoginActivity.class);
        assertEquals("", prefs.getUserIdStr(context()));
        assertTrue(main.isFinishing());
    }

    @Test
    public void helpQuestionShowsItsAnswer() {
        HelpActivity help = launch(HelpActivity.class, tap(minePage("2"), R.id.help_text_btn, HelpActivity.class));
        ListView list = help.findViewById(R.id.expand_list_view);
        // Waits until the list holds every help entry in the store, then settles so its rows are
        // laid out.
        waitFor(() -> list.getAdapter().getCount() == backend.store().help.size());
        settle();
        assertNotNull(withText(list, "意向金和尾款是什么？"));
        // Clicks position 1, which must be the question the detail screen then shows with its
        // answer.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = nextStarted(help);
        assertEquals(HelpDetailActivity.class.getName(), next.getComponent().getClassName());
        HelpDetailActivity detail = launch(HelpDetailActivity.class, next);
        assertEquals("意向金和尾款是什么？", ((TextView) detail.findViewById(R.id.question_title)).getText().toString());
        String answer = ((TextView) detail.findViewById(R.id.question_detail)).getText().toString();
        assertTrue(answer, answer.startsWith("下单时支付总价的20%作为意向金"));
    }
}
