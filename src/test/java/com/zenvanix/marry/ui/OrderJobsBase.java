package com.zenvanix.marry.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvanix.marry.AppTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stub.backend.Store;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A fresh signed-in customer per test, with cart rows and orders made through the backend replacement. */
abstract class OrderJobsBase extends AppTestBase {
    /** A wedding day ten days ahead (the calendar only offers today onwards). */
    static final LocalDate DAY = LocalDate.now().plusDays(10);
    protected Store.User user;

    @Before
    public void customer() {
        user = newUser("新人");
        signIn(String.valueOf(user.id), "11");
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    static View latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d.getWindow().getDecorView();
    }

    static void tap(View v) {
        assertNotNull(v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the wheels of the open picker to these indexes and confirms. */
    static void pick(int... indexes) {
        View d = latestDialog();
        List<NumberPicker> wheels = all(d, NumberPicker.class);
        for (int i = 0; i < indexes.length; i++) wheels.get(i).setValue(indexes[i]);
        tap(withText(d, "确定"));
    }

    /** A cart row as the booking sheet leaves it: hours and km as sent by the sheet. */
    int cartRow(int carId, LocalDate day, String hours, String km) {
        Store.CartRow r = new Store.CartRow();
        r.id = backend.store().nextId();
        r.userId = user.id;
        r.carId = carId;
        r.date = day.toString();
        r.time = hours;
        r.kilometre = km;
        synchronized (backend.store()) {
            backend.store().cart.add(r);
        }
        return r.id;
    }

    /** Places an order for these cars (5 h / 50 km each) through api/order/addOrder, as checkout does; returns its number. */
    String placeOrder(int... carIds) throws IOException {
        StringBuilder ids = new StringBuilder();
        for (int c : carIds) ids.append(ids.length() == 0 ? "[" : ",").append(cartRow(c, DAY, "5", "50"));
        JsonObject r = api("api/order/addOrder", "user_id", String.valueOf(user.id), "marriage_time", DAY.toString(), "contacts_name", "李先生",
                "contacts_phone", "13900000000", "remarks", "请提前到", "cart_data", ids + "]",
                "marry_origin", "{\"address_type\":\"男方\",\"city\":\"北京\",\"area\":\"朝阳区\",\"address\":\"幸福路1号\",\"gather_time\":\"08:00\"}",
                "marry_end", "{\"address_type\":\"酒店\",\"city\":\"北京\",\"area\":\"海淀区\",\"address\":\"喜宴酒店\",\"gather_time\":\"11:00\"}");
        return r.get("data").getAsString();
    }

    JsonObject api(String path, String... kv) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(backend.origin() + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The order detail screen as the order list opens it. */
    OrderDetailActivity detail(String unionCode) {
        Intent i = new Intent(context(), OrderDetailActivity.class);
        i.putExtra("union_code", unionCode);
        i.putExtra("order_no", "");
        i.putExtra("isUserBool", true);
        OrderDetailActivity a = launch(OrderDetailActivity.class, i);
        waitFor(() -> a.<android.widget.TextView>findViewById(com.zenvanix.marry.R.id.order_number_text).getText().toString().equals(unionCode));
        return a;
    }

    /** Launches the screen of that class among those the activity started (skipping others, e.g. permission requests). */
    <T extends Activity> T follow(Activity from, Class<T> cls) {
        for (Intent next; (next = nextStarted(from)) != null; )
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) return launch(cls, next);
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /** Waits for a picker dialog to show (its items may come from the backend first). */
    void waitForPicker() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !all(d.getWindow().getDecorView(), NumberPicker.class).isEmpty();
        });
    }
}
