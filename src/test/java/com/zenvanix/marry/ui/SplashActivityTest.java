package com.zenvanix.marry.ui;

import android.content.Intent;
import android.os.Looper;

import com.zenvanix.marry.AppTestBase;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher leads to login without a stored user, and to the main screen after 2 s with one. */
public class SplashActivityTest extends AppTestBase {

    @Test
    public void withoutUserOpensLogin() {
        SplashActivity splash = launch(SplashActivity.class, null);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void withUserOpensMainAfterTwoSeconds() {
        signIn("1", "11");
        SplashActivity splash = launch(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
