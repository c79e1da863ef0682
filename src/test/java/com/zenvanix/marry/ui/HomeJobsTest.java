/*
 * Checks the home page of a signed-in customer in 北京: it launches MainActivity, declines the
 * permission prompt, waits for the three car lists, the banner and the notices to load from the
 * store, and then follows each entry point. Each tap is checked through the intent it starts or
 * the page the view pager moves to, and the test returns to the home page with home_layout_1
 * before the next step.
 */
package com.zenvanix.marry.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvanix.marry.AppTestBase;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.FindCarAdapter;
import com.zenvanix.marry.mode.BaseCarModel;
import com.zenvanix.marry.mode.PinPaiChildModel;
import com.zenvanix.marry.view.NoScrollViewPager;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.zenvanix.marry.ui.MainJobsTest.answerPermission;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8: the home page of a signed-in customer located in 北京. */
public class HomeJobsTest extends AppTestBase {

    private static List<BaseCarModel> rows(AdapterView<?> list) {
        List<BaseCarModel> l = new ArrayList<>();
        // Copies adapter items in order, casting each to BaseCarModel, so the test compares models
        // rather than views.
        for (int i = 0; i < list.getAdapter().getCount(); i++) l.add((BaseCarModel) list.getAdapter().getItem(i));
        return l;
    }

    /** Taps row i of a car list and returns the car id the detail screen was opened with. */
    private int openRow(MainActivity main, AdapterView<?> list, int i) {
        // No row view is passed; the position also serves as the item id.
        list.performItemClick(null, i, i);
        Intent next = nextStarted(main);
        assertEquals(CarDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getIntExtra("carId", -1);
    }

    private String started(MainActivity main, int id) {
        click(main, id);
        return nextStarted(main).getComponent().getClassName();
    }

    @Test
    public void j8_homeShowsCityContentAndLeadsOn() {
        signIn("2", "11");
        MainActivity main = launch(MainActivity.class, null);
        answerPermission(main, false);
        AdapterView<?> jx = main.findViewById(R.id.jx_grid_view), tj = main.findViewById(R.id.tj_grid_view), tc = main.findViewById(R.id.hc_list_view);
        waitFor(() -> "北京".equals(text(main, R.id.city_text)));
        waitFor(() -> jx.getAdapter().getCount() > 0 && tj.getAdapter().getCount() > 0 && tc.getAdapter().getCount() > 0);
        List<Integer> jxIds = new ArrayList<>();
        for (BaseCarModel m : rows(jx)) jxIds.add(m.id);
        // The first grid must include at least cars 1, 4, 5 and 6; other cars may appear too.
        assertTrue(jxIds.containsAll(List.of(1, 4, 5, 6)));
        for (AdapterView<?> l : List.of(jx, tj, tc)) for (BaseCarModel m : rows(l)) assertEquals("北京", m.city_name);
        // Every row of the third list must be a team (is_team 1).
        for (BaseCarModel m : rows(tc)) assertEquals(1, m.is_team);
        assertEquals(rows(jx).get(0).id, openRow(main, jx, 0));
        assertEquals(rows(tj).get(1).id, openRow(main, tj, 1));
        assertEquals(rows(tc).get(0).id, openRow(main, tc, 0));

        // The banner and the notice flipper must each show as many items as the store holds.
        waitFor(() -> ((BannerViewPager<?>) main.findViewById(R.id.banner_view)).getData().size() == backend.store().banners.size());
        ViewFlipper notices = main.findViewById(R.id.view_flipper);
        waitFor(() -> notices.getChildCount() == backend.store().notices.size());
        assertEquals(backend.store().notices.get(0), ((TextView) notices.getChildAt(0).findViewById(R.id.item_message_text)).getText().toString());
        NoScrollViewPager pager = main.findViewById(R.id.home_view_pager);
        // Both menu buttons move the pager to page 2, one filtering to teams (is_team 1) and the
        // other to single cars (is_team 0).
        click(main, R.id.menu_text_btn2);
        assertEquals(2, pager.getCurrentItem());
        RecyclerView found = main.findViewById(R.id.find_car_list_view);
        waitFor(() -> ((FindCarAdapter) found.getAdapter()).getLists().size() > 0
                && ((FindCarAdapter) found.getAdapter()).getLists().stream().allMatch(m -> m.is_team == 1));
        click(main, R.id.home_layout_1);
        click(main, R.id.menu_text_btn3);
        assertEquals(2, pager.getCurrentItem());
        waitFor(() -> ((FindCarAdapter) found.getAdapter()).getLists().size() > 0
                && ((FindCarAdapter) found.getAdapter()).getLists().stream().allMatch(m -> m.is_team == 0));
        click(main, R.id.home_layout_1);

        AdapterView<?> brands = main.findViewById(R.id.car_type_grirview);
        waitFor(() -> brands.getAdapter().getCount() == 8);
        // The eighth grid cell opens the brand picker, and its result picks the brand on page 2;
        // the first cell instead goes straight to page 2 with its own brand name.
        brands.getChildAt(7).findViewById(R.id.item_car_layout).performClick();
        Intent pick = nextStarted(main);
        assertEquals(PinPaiActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("title", "宝马").putExtra("idStr", "2"));
        assertEquals(2, pager.getCurrentItem());
        assertEquals("宝马", text(main, R.id.find_class_text_2));
        click(main, R.id.home_layout_1);
        brands.getChildAt(0).findViewById(R.id.item_car_layout).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(((PinPaiChildModel) brands.getAdapter().getItem(0)).name, text(main, R.id.find_class_text_2));

        assertEquals(ZXHcActivity.class.getName(), started(main, R.id.menu_text_btn1));
        assertEquals(DailiActivity.class.getName(), started(main, R.id.menu_text_btn5));
        assertEquals(QueryActivity.class.getName(), started(main, R.id.input_car_type));
        click(main, R.id.home_city_layout);
        Intent city = nextStarted(main);
        assertEquals(CityQHActivity.class.getName(), city.getComponent().getClassName());
        // The city picker is started with type 0.
        assertEquals(0, city.getIntExtra("type", -1));
        click(main, R.id.menu_text_btn4);
        // A one-element array lets the lambda keep the intent, since captured locals must be
        // effectively final; waitFor covers a dial intent that is not started at once.
        Intent[] dial = new Intent[1];
        waitFor(() -> (dial[0] = nextStarted(main)) != null);
        assertEquals(Intent.ACTION_DIAL, dial[0].getAction());
        // The dial URI is built from the store's supportPhone.
        assertEquals("tel:" + backend.store().supportPhone, dial[0].getDataString());
    }
}
