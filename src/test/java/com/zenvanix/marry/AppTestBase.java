package com.zenvanix.marry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zenvanix.marry.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.backend.Backend;
import stub.backend.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement once, points the app at it, and drives screens like a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Backend backend;

    @Before
    public void startBackend() {
        if (backend == null) {
            backend = Backend.start(0);
        }
        System.setProperty("marry.api", backend.origin());
    }

    /** Points the app at a loopback port nothing listens on, so each request fails as with no network. */
    protected static void noNetwork() throws java.io.IOException {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("marry.api", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** What WeChat hands back to WXPayEntryActivity after a successful payment. */
    protected Intent weChatPaid() {
        com.tencent.mm.opensdk.modelpay.PayResp resp = new com.tencent.mm.opensdk.modelpay.PayResp();
        resp.errCode = 0;
        android.os.Bundle b = new android.os.Bundle();
        resp.toBundle(b);
        String content = "weixin://sendresp", wx = "com.tencent.mm";
        int sdk = 0x27000D00;
        return new Intent(context(), com.zenvanix.marry.wxapi.WXPayEntryActivity.class).putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", wx)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, wx));
    }

    /** Avatar picks that fail (no network, a picture gone before it is compressed, an empty file the upload
     *  refuses): each closes the screen's loading and says why. */
    protected void failedAvatarPicks(Activity main, java.util.function.Supplier<Intent> tapAvatar) throws java.io.IOException {
        java.io.File empty = new java.io.File(context().getCacheDir(), "empty.jpg");
        java.nio.file.Files.write(empty.toPath(), new byte[0]);
        String[][] picks = {{empty.getPath(), null, "图片上传失败"}, {"/sdcard/gone.jpg", backend.origin(), "图片上传失败"},
                {empty.getPath(), backend.origin(), "请选择要上传的文件"}};
        for (String[] p : picks) {
            if (p[1] == null) noNetwork(); else System.setProperty("marry.api", p[1]);
            shadowOf(main).receiveResult(tapAvatar.get(), Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("select_result", new java.util.ArrayList<>(java.util.List.of(p[0]))));
            android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing());
            waitForToast(p[2]);
        }
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (replies arrive from xUtils' threads). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Stores a signed-in user as login does. */
    protected void signIn(String userId, String identity) {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.instanseShareUtil();
        prefs.setUserIdStr(context(), userId);
        prefs.setIdentityStr(context(), identity);
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return start(cls, intent).get();
    }

    /** Like launch, but hands back the controller (to pause and resume the screen). */
    protected <T extends Activity> org.robolectric.android.controller.ActivityController<T> start(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(context(), cls) : intent);
        launched.add(c);
        return c.setup();
    }

    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> launched = new java.util.ArrayList<>();

    /** Destroys the screens a test launched, so they leave EventBus (a static shared by all tests). */
    @org.junit.After
    public void closeScreens() {
        for (org.robolectric.android.controller.ActivityController<?> c : launched) {
            try {
                c.close();
            } catch (RuntimeException ignored) {
            }
        }
    }

    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((android.widget.TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root (depth first) of this class, or null. */
    protected static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) return cls.cast(root);
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T v = find(((android.view.ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The first view under root (depth first) showing exactly this text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** A new user in the backend's store: no card, no real name, balance 0. */
    protected Store.User newUser(String nickname) {
        Store s = backend.store();
        synchronized (s) {
            int id = s.nextId();
            return s.addUser(id, String.format("139%08d", id), "123456", nickname);
        }
    }
}
