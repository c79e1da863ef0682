/*
 * Robolectric tests for the city picker CityQHActivity in its two modes. openCities clicks a view
 * on the calling activity, launches the started intent and waits until the city groups have
 * loaded. From home, the test checks the location text, the hot-city grid and a letter-bar jump.
 * Picking a city then updates the home labels, the stored city and the car grid, and reopening and
 * picking a hot city works too. From the car form, picking a city shows its areas, and picking an
 * area returns cityId and areaId.
 */
package com.zenvanix.marry.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.zenvanix.marry.AppTestBase;
import com.zenvanix.marry.R;
import com.zenvanix.marry.mode.BaseCarModel;
import com.zenvanix.marry.mode.CityModel;
import com.zenvanix.marry.adapter.CityAreaAdapter;
import com.zenvanix.marry.util.SharedPreferencesUtil;

import org.junit.Test;

import java.util.List;

import static com.zenvanix.marry.ui.MainJobsTest.answerPermission;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: the city switcher from home, and its area mode for the car form. */
public class CityJobsTest extends AppTestBase {

    private static List<CityModel> groups(CityQHActivity screen) {
        ExpandableListView list = screen.findViewById(R.id.city_qh_list);
        // The cast fails if the list's adapter is not a CityAreaAdapter.
        return ((CityAreaAdapter) list.getExpandableListAdapter()).getCityModels();
    }

    /** Touches the letter bar at a letter, as a finger does. */
    private static void touchLetter(CityQHActivity screen, char letter) {
        View bar = screen.findViewById(R.id.letter_navigation_view);
        // Aims at the middle of the letter's slot, taking 26 equal slots from A to Z: with a bar
        // height of 520, 'S' (index 18) gives 18.5 × 520 / 26 = 370.
        float y = bar.getHeight() * ((letter - 'A') + 0.5f) / 26;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same spot and time, with no move, as a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
    }

    private CityQHActivity openCities(Activity from, int viewId) {
        click(from, viewId);
        Intent intent = shadowOf(from).getNextStartedActivity();
        CityQHActivity screen = launch(CityQHActivity.class, intent);
        // The groups load asynchronously, so the test polls until at least one is present.
        waitFor(() -> groups(screen).size() > 0);
        return screen;
    }

    @Test
    public void j9_pickedCityBecomesTheAppsCity() {
        signIn("2", "11");
        MainActivity main = launch(MainActivity.class, null);
        answerPermission(main, false);
        // After the permission answer, the home city label must settle on 北京 before the picker
        // opens.
        waitFor(() -> "北京".equals(text(main, R.id.city_text)));
        CityQHActivity screen = openCities(main, R.id.home_city_layout);
        ExpandableListView list = screen.findViewById(R.id.city_qh_list);
        assertEquals("北京", text(screen, R.id.location_text_view));
        waitFor(() -> list.getHeaderViewsCount() == 1);
        GridView hot = list.findViewById(R.id.hot_city_grid);
        // The grid must hold exactly the store's cities marked hot == 1.
        assertEquals(backend.store().cities.stream().filter(c -> c.hot == 1).count(), hot.getAdapter().getCount());
        int s = 0;
        while (!groups(screen).get(s).titleStr.equals("S")) s++;
        touchLetter(screen, 'S');
        // The group index is turned into a flat list position that counts the header, since the
        // jump is checked against getFirstVisiblePosition.
        int sFlat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(s));
        waitFor(() -> list.getFirstVisiblePosition() == sFlat);

        withText(list, "上海").performClick();
        waitFor(() -> screen.isFinishing());
        assertEquals("上海", text(main, R.id.city_text));
        assertEquals("上海", text(main, R.id.city_qh_text));
        // In the store, 上海 has id 2.
        assertEquals(2, SharedPreferencesUtil.instanseShareUtil().getLastCityId(main));
        AdapterView<?> jx = main.findViewById(R.id.jx_grid_view);
        // The car grid reloads asynchronously; the test waits for the first item to show the new
        // city, then requires every item to match.
        waitFor(() -> jx.getAdapter().getCount() > 0 && ((BaseCarModel) jx.getAdapter().getItem(0)).city_name.equals("上海"));
        for (int i = 0; i < jx.getAdapter().getCount(); i++) assertEquals("上海", ((BaseCarModel) jx.getAdapter().getItem(i)).city_name);

        CityQHActivity again = openCities(main, R.id.city_qh_text);
        assertEquals("上海", text(again, R.id.location_text_view));
        // the groups and the hot-city header come in either order: wait for the header, then bring it into view
        ExpandableListView againList = again.findViewById(R.id.city_qh_list);
        waitFor(() -> againList.getHeaderViewsCount() == 1);
        againList.setSelection(0);
        waitFor(() -> again.findViewById(R.id.hot_city_grid) != null && withText(again.findViewById(R.id.hot_city_grid), "北京") != null);
        withText(again.findViewById(R.id.hot_city_grid), "北京").performClick();
        // Unlike the list pick above, a hot-grid pick is expected to finish the screen at once,
        // with no wait.
        assertTrue(again.isFinishing());
        assertEquals("北京", text(main, R.id.city_text));
        assertEquals("北京", SharedPreferencesUtil.instanseShareUtil().getLastCityStr(main));
    }

    @Test
    public void j9_areaModeReturnsCityAndAreaToTheCarForm() {
        signIn("1", "22");
        TianJiaHcActivity form = launch(TianJiaHcActivity.class, null);
        CityQHActivity screen = openCities(form, R.id.city_area_text);
        ExpandableListView list = screen.findViewById(R.id.city_qh_list);
        // In area mode there is no hot-city header.
        assertEquals(0, list.getHeaderViewsCount());
        View panel = screen.findViewById(R.id.car_type_layout);
        assertEquals(View.GONE, panel.getVisibility());
        withText(list, "北京").performClick();
        // Picking a city reveals the area panel, which starts hidden.
        assertEquals(View.VISIBLE, panel.getVisibility());
        AdapterView<?> areas = screen.findViewById(R.id.car_type_recycle);
        // The area list must match city 1's area count in the store.
        waitFor(() -> areas.getAdapter().getCount() == backend.store().city(1).areas.size());
        waitFor(() -> withText(areas, "朝阳区") != null);
        withText(areas, "朝阳区").performClick();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result is fed back to the form by hand, paired with the intent the form started for
        // a result.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        assertEquals("北京-朝阳区", text(form, R.id.city_area_text));
        assertEquals(1, result.getIntExtra("cityId", 0));
        // Both extras default to 0 when absent, so a missing id fails these checks.
        assertEquals(backend.store().city(1).areas.stream().filter(a -> a.name.equals("朝阳区")).findFirst().get().id, result.getIntExtra("areaId", 0));
    }
}
