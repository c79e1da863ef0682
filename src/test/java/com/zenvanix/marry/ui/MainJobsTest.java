/*
 * Tests the main shell and the version update path against the stub backend. Most tests sign in a
 * user id and identity, launch `MainActivity`, answer its permission request through
 * `answerPermission`, then check the city lookup, the bottom tabs, the chat entry and version
 * checks. The download service and the notification helper are also driven directly through
 * Robolectric service controllers. Tests change the backend's shared `version` map, which
 * `restoreVersion` resets after each test. The notification helper's static instance is cleared
 * before each test. `updateDialog` finds the version dialog among all shown dialogs.
 */
package com.zenvanix.marry.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zenvanix.marry.AppTestBase;
import com.zenvanix.marry.R;
import com.zenvanix.marry.mode.DownFileInfo;
import com.zenvanix.marry.ui.fragment.home.Mine2Fragment;
import com.zenvanix.marry.ui.fragment.home.MineFragment;
import com.zenvanix.marry.util.BylNotificationUtils;
import com.zenvanix.marry.util.DownloadVersionService;
import com.zenvanix.marry.util.SharedPreferencesUtil;
import com.zenvanix.marry.view.NoScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 main shell and city location, J7 version check and update. */
public class MainJobsTest extends AppTestBase {

    @After
    public void restoreVersion() {
        // Puts back the version and forced-update flag that several tests change, so a fresh main
        // screen's silent check finds no newer version.
        backend.store().version.put("android_version", "1.0.4");
        backend.store().version.put("is_update", "0");
    }

    /** The download service's notification helper is a process-wide singleton holding the first context; each test has a new application. */
    @Before
    public void forgetNotificationUtils() throws Exception {
        // The field is private, so `setAccessible` is needed; it is static, so `set` takes a null
        // target.
        Field f = BylNotificationUtils.class.getDeclaredField("notificationUtils");
        f.setAccessible(true);
        f.set(null, null);
    }

    private NotificationManager notifications() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private MainActivity openMain(String userId, String identity) {
        signIn(userId, identity);
        return launch(MainActivity.class, null);
    }

    /** Answers the screen's pending permission request as the user does in the system's dialog. */
    static void answerPermission(MainActivity main, boolean grant) {
        Intent req;
        // Skips every other started activity until the permission request intent. If none was
        // started, the queue runs dry and the loop fails on a null intent.
        do req = shadowOf(main).getNextStartedActivity(); while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(req.getAction()));
        String[] perms = req.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[perms.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadow application makes later permission checks pass. The second
        // sign-in in `j6_failedFixFallsBackToBeijing` relies on this.
        if (grant) shadowOf((Application) main.getApplication()).grantPermissions(perms);
        // Hands the answer back as the result of that request intent, with names and results in
        // the extras the platform's dialog returns.
        shadowOf(main).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** The version dialog when it is showing, else null. */
    static Dialog updateDialog() {
        // `getShownDialogs` also lists dismissed dialogs, hence the `isShowing` filter; the update
        // button identifies the version dialog.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.gengxin_text_btn) != null) return d;
        return null;
    }

    @Test
    public void j6_shellSwitchesTabsAndLocatesCity() {
        MainActivity main = openMain("2", "11");
        // Even with location denied, the city becomes 北京 and city id 1 is stored.
        answerPermission(main, false);
        waitFor(() -> "北京".equals(text(main, R.id.city_text)));
        assertEquals("北京", text(main, R.id.city_qh_text));
        assertEquals(1, SharedPreferencesUtil.instanseShareUtil().getLastCityId(main));
        NoScrollViewPager pager = main.findViewById(R.id.home_view_pager);
        int[] tabs = {R.id.home_layout_1, R.id.home_layout_2, R.id.home_layout_3, R.id.home_layout_4, R.id.home_layout_5};
        int[] texts = {R.id.home_text1, R.id.home_text2, R.id.home_text3, R.id.home_text4, R.id.home_text5};
        // Visits tabs 2, 3, 4 and back to 0. Each time, the pager follows, and only the chosen
        // label is red while the rest are grey. Tab 1 is left out because it is the chat entry.
        for (int i : new int[]{2, 3, 4, 0}) {
            click(main, tabs[i]);
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < 5; j++)
                assertEquals(j == i ? Color.parseColor("#F83244") : Color.parseColor("#D8D8D8"), ((TextView) main.findViewById(texts[j])).getCurrentTextColor());
        }
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Mine2Fragment));
        assertNull(ShadowToast.getTextOfLatestToast());
        // No hx user name or password was stored here, unlike in the owner test, so the chat tab
        // asks for a new sign-in and the pager stays on page 0.
        click(main, R.id.home_layout_2);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        assertNull(updateDialog()); // the silent version check found the same version
    }

    @Test
    public void j6_failedFixFallsBackToBeijing() throws InterruptedException {
        // AMap binds its APSService; when that binding fails, AMap reports error 10 after its 5 s wait.
        // Robolectric answers any binding unless told otherwise.
        Application app = (Application) context();
        // Declared before the main screen exists, so the location client's first bind already
        // fails.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, "com.amap.api.location.APSService"));
        MainActivity main = openMain("2", "11");
        answerPermission(main, true);
        waitForBeijing(main);
        assertEquals("北京", SharedPreferencesUtil.instanseShareUtil().getLastCityStr(main));
        // 退出登录, sign in again: location is granted now, so the permission check answers at once
        click(main, R.id.home_layout_5);
        click(main, R.id.exit_app_layout);
        assertTrue(main.isFinishing());
        // No `answerPermission` call is needed here, because the grant persists in the shadow
        // application.
        waitForBeijing(openMain("2", "11"));
    }

    /** AMap's own wait is 5 s of real time, then its timers run on the paused clock that idling moves on. */
    private static void waitForBeijing(MainActivity main) throws InterruptedException {
        // The 30-second limit is real time. Each pass moves the main looper 10 ms and sleeps 10
        // ms, so both real-time waits and looper timers advance.
        long end = System.currentTimeMillis() + 30000;
        while (!"北京".equals(text(main, R.id.city_text))) {
            assertTrue("no city", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void j6_ownerGetsMineAndSignedInChatOpens() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.instanseShareUtil();
        // Stored before launch so the chat tab finds hx credentials and opens the chat screen.
        prefs.setHxUserNameStr(context(), "hx13800000001");
        prefs.setHxUserPasswordStr(context(), "pw");
        MainActivity main = openMain("1", "22");
        answerPermission(main, false);
        // Identity 22 gets the owner's mine page (`MineFragment`) and never the customer one.
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MineFragment));
        assertFalse(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof Mine2Fragment));
        click(main, R.id.home_layout_2);
        assertEquals(ChatActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void j7_checkVersionDownloadsAndInstalls() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
        MainActivity main = openMain("2", "11");
        answerPermission(main, false);
        waitFor(() -> "北京".equals(text(main, R.id.city_text)));
        // Raised only after launch, so the start-up check saw no update and only the explicit
        // check from tab 5 shows the dialog.
        backend.store().version.put("android_version", "1.0.5");
        click(main, R.id.home_layout_5);
        click(main, R.id.check_version_layout);
        waitFor(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals("v1.0.5", ((TextView) dialog.findViewById(R.id.version_code_text)).getText().toString());
        // The dialog shows "v" plus the server version and the server's update text unchanged.
        assertEquals(backend.store().version.get("update_content"), ((TextView) dialog.findViewById(R.id.version_info_show)).getText().toString());
        assertTrue(dialog.findViewById(R.id.gengxin_text_btn).performClick());
        waitFor(() -> true);
        assertFalse(dialog.isShowing());
        assertEquals("已开始下载...", ShadowToast.getTextOfLatestToast());
        // Grants the permission request left pending after the update tap; the download service
        // start is looked for only after this.
        answerPermission(main, true);
        Intent start; // AMap's client started its APSService when it was created
        do start = shadowOf(main).getNextStartedService(); while (!DownloadVersionService.class.getName().equals(start.getComponent().getClassName()));
        // The target file name comes from the version: 1.0.5 gives `marry_105_apk.apk`.
        assertTrue(start.getStringExtra("filePathStr").endsWith("/marry_105_apk.apk"));

        // Runs the service with the recorded intent, with flags 0 and start id 1.
        Robolectric.buildService(DownloadVersionService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) context().getSystemService(Application.NOTIFICATION_SERVICE);
        Notification progress = shadowOf(nm).getAllNotifications().get(0);
        // The progress notification must point at a channel that was actually created.
        assertTrue(nm.getNotificationChannel(progress.getChannelId()) != null);
        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the intent it consumed.
        waitFor(() -> (install[0] = nextStarted(main)) != null);
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent uses a content URI from the app's file provider rather than a raw
        // file path.
        assertEquals("com.zenvanix.marry.fileprovider", install[0].getData().getAuthority());
        String apk = new String(Files.readAllBytes(new File(start.getStringExtra("filePathStr")).toPath()), "UTF-8");
        // The stub backend serves a text body, so the saved file's start proves it was written
        // fully from the response.
        assertTrue(apk.startsWith("update package of version 1.0.5"));
    }

    @Test
    public void j7_failedDownloadSaysSoAndStops() throws Exception {
        noNetwork();
        Intent start = new Intent(context(), DownloadVersionService.class)
                .putExtra("fileUrlPath", System.getProperty("marry.api") + "/apk/marry_1.0.5.apk")
                .putExtra("filePathStr", File.createTempFile("marry_105_apk", ".apk").getPath());
        // the refused connection may already have been answered when startCommand returns
        DownloadVersionService service = Robolectric.buildService(DownloadVersionService.class, start).create().startCommand(0, 1).get();
        waitForToast("下载失败");
        // After a failed download no notification is left behind.
        assertEquals(0, shadowOf(notifications()).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void j7_serviceRestartedWithoutIntentStops() {
        DownloadVersionService service = Robolectric.buildService(DownloadVersionService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 2)); // the system's restart of a killed sticky service
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void j7_doneNotifyHasIconAndLeavesRinger() {
        // Sends the finished-download notification with id 0 straight through a new helper
        // instance.
        new BylNotificationUtils(context()).sendNotify(context(), 0, "1", "1");
        // Sending the notification must not change the ringer mode.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
        Notification done = shadowOf(notifications()).getAllNotifications().get(0);
        assertNotNull(done.getSmallIcon());
        // The default sound flag must be set on the notification.
        assertTrue((done.defaults & Notification.DEFAULT_SOUND) != 0);
    }

    @Test
    public void j7_cancelKeepsOtherDownloads() {
        BylNotificationUtils utils = new BylNotificationUtils(context());
        DownFileInfo info = new DownFileInfo();
        info.setTextState("取消");
        utils.setDown(Collections.singletonList(info));
        int[] tapped = {-1};
        utils.setListener(new BylNotificationUtils.IRemoteView() {
            public void setPause(int id) { }
            public void setStart(int id) { tapped[0] = id; }
        });
        utils.sendViewNotify(0, "application/vnd.android.package-archive");
        utils.sendViewNotify(1, "application/vnd.android.package-archive");
        // Cancelling id 0 must remove only that notification; id 1 stays.
        utils.cancel(0);
        assertNull(shadowOf(notifications()).getNotification(0));
        assertNotNull(shadowOf(notifications()).getNotification(1));
        // The action name is `ACTION_BUTTON` with the id appended. The button id extra 1 should
        // reach the listener's `setStart`.
        context().sendBroadcast(new Intent(BylNotificationUtils.ACTION_BUTTON + 1).putExtra(BylNotificationUtils.INTENT_BUTTONID_TAG, 1));
        // The broadcast is delivered only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tapped[0]);
    }

    @Test
    public void j7_equalVersionSaysLatestAndNewerShowsAtStart() {
        MainActivity main = openMain("2", "11");
        // The check-version row is found through the activity without opening tab 5 first. An
        // equal version gives only a toast and no dialog.
        click(main, R.id.check_version_layout);
        waitForToast("已经是最新的版本了");
        assertNull(updateDialog());
        backend.store().version.put("android_version", "1.0.5");
        openMain("2", "11");
        waitFor(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        // When the update is not forced, the later button closes the dialog.
        assertTrue(dialog.findViewById(R.id.zanbu_text_btn).performClick());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void j7_checkVersionWithoutNetworkClosesItsProgress() throws Exception {
        noNetwork();
        MainActivity main = openMain("2", "11");
        assertTrue(main.findViewById(R.id.check_version_layout).performClick());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Without a network, the check's progress dialog must still be closed once the request
        // fails.
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void j7_forcedUpdateBlocksDismissal() {
        backend.store().version.put("android_version", "1.0.5");
        backend.store().version.put("is_update", "1");
        openMain("2", "11");
        waitFor(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        // A forced update cannot be closed by a touch outside, by its later button or by the back
        // key.
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        assertTrue(dialog.findViewById(R.id.zanbu_text_btn).performClick());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(() -> true);
        assertTrue(dialog.isShowing());
    }
}
