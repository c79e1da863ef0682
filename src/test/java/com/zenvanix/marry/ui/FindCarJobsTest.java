/*
 * Drives the find-car tab, the brand picker activity and the search screen under Robolectric
 * against the backend's in-memory store, asserting which car ids each list shows after every tap.
 * Most tests sign in, store a last city in shared preferences, launch MainActivity and switch to
 * the find-car fragment, then tap controls and wait until the list holds an expected id order.
 * Cars and favourites a test adds are remembered in two lists so that the @After method can take
 * them back out of the shared store. Helpers tap views as a finger would, pull the refresh layout
 * and run the picker to get the result intent, which the test then hands back to the main activity
 * with receiveResult.
 */
package com.zenvanix.marry.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zenvanix.marry.AppTestBase;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.PinPaiAdapter;
import com.zenvanix.marry.base.BaseRecycleAdapter;
import com.zenvanix.marry.mode.BaseCarModel;
import com.zenvanix.marry.mode.CityAreaModel;
import com.zenvanix.marry.mode.PinPaiListModel;
import com.zenvanix.marry.ui.fragment.home.FindCarFragment;
import com.zenvanix.marry.util.SharedPreferencesUtil;
import com.zenvanix.marry.view.ShaiXuanView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 find-car tab, J11 brand picker, J12 search, against the backend replacement (北京: cars 1-7 and package 12). */
public class FindCarJobsTest extends AppTestBase {
    /**
     * Car ids city 1 shows in default order; most other expectations for 北京 in this class are
     * subsets or reorderings of this list.
     */
    private static final List<Integer> BEIJING = Arrays.asList(12, 7, 6, 5, 4, 3, 2, 1);
    /**
     * Set by openFindTab; tab is the fragment's root view, and the id helpers below search only
     * inside it.
     */
    private MainActivity main;
    private View tab;
    /**
     * JUnit builds a new instance for each test, so both lists start empty and hold only what the
     * current test added.
     */
    private final List<Integer> extra = new ArrayList<>(), fans = new ArrayList<>();

    @After
    public void dropExtraCarsAndFans() {
        // Store.cars and Store.favourites are maps keyed by id, so these calls remove each added
        // entry by key and leave the seed data in place.
        extra.forEach(backend.store().cars::remove);
        fans.forEach(backend.store().favourites::remove);
    }

    /** Twelve published 大众帕萨特 cars in a city, each newer one dearer: enough for two pages. */
    private void twelveCars(int city) {
        Store s = backend.store();
        // Ids come from nextId in loop order and basePrice rises 500, 510 … 610, so a larger id is
        // always dearer. Ascending price therefore equals extra's insertion order, and newest
        // first is its reverse.
        for (int k = 0; k < 12; k++) {
            Store.Car c = new Store.Car();
            c.id = s.nextId();
            // The area is derived from the city, for example city 5 gives area 501.
            c.userId = 3; c.title = "大众帕萨特" + k; c.brandId = 7; c.modelId = 701; c.colorId = 1; c.city = city; c.area = city * 100 + 1;
            c.basePrice = String.valueOf(500 + 10 * k); c.newCarPrice = "20"; c.status = "publish"; c.logo = "img/car_1.png";
            s.cars.put(c.id, c);
            extra.add(c.id);
        }
    }

    private void openFindTab(int cityId, String city) {
        signIn("2", "11");
        // The last city id and name must be stored before launch so that MainActivity opens in
        // that city.
        SharedPreferencesUtil.instanseShareUtil().setLastCityId(context(), cityId);
        SharedPreferencesUtil.instanseShareUtil().setLastCityStr(context(), city);
        main = launch(MainActivity.class, null);
        // home_layout_3 brings up FindCarFragment; the loop then keeps that fragment's root view
        // for the helpers.
        click(main, R.id.home_layout_3);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof FindCarFragment) tab = f.getView();
        // Waiting for the first page means every test starts from a loaded list rather than an
        // empty adapter.
        waitFor(() -> !rows(tab, R.id.find_car_list_view).isEmpty());
    }

    private static List<Integer> rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        // Ids come from the adapter's backing list, not from bound views, so rows scrolled off
        // screen still count.
        return ((BaseRecycleAdapter<BaseCarModel>) list.getAdapter()).getLists().stream().map(m -> m.id).collect(Collectors.toList());
    }

    private List<Integer> rows() {
        return rows(tab, R.id.find_car_list_view);
    }

    /** Waits until the list changes to the expected rows. */
    private void expectRows(List<Integer> expected) {
        try {
            // waitFor signals a timeout with AssertionError; the catch repeats the comparison with
            // assertEquals so the failure shows expected and actual ids.
            waitFor(() -> expected.equals(rows()));
        } catch (AssertionError e) {
            assertEquals(expected, rows());
        }
    }

    /** Taps a top control until the layer it opens shows (a control whose layer another control closed keeps its toggled state). */
    private void open(int control, int layer) {
        // The tap is tried at most twice: when another control has closed this layer, the first
        // tap only resets the control's toggle and the second opens the layer.
        for (int i = 0; i < 2 && !tab.findViewById(layer).isShown(); i++) tapId(control);
        assertTrue(tab.findViewById(layer).isShown());
    }

    /** Taps what shows this text, as a finger would: the clickable view holding it, or its row in a list or grid. */
    static void tap(View root, String text) {
        View v = withText(root, text);
        assertTrue("no " + text, v != null && v.isShown());
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        // A list row without its own listener is clicked through the AdapterView, with position
        // and id taken from the list, so the item click listener fires as it would for a touch.
        if (v.getParent() instanceof AdapterView && !v.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            v.performClick();
        }
        // Idling the main looper runs the work the click posted, so its effects can be seen by the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list up (load more) or down (refresh) once the last gesture has settled. */
    static void pull(SmartRefreshLayout layout, boolean up) {
        // Allows up to five seconds of wall-clock time, advancing the looper 50 ms at a time, for
        // an earlier refresh or load to return to RefreshState.None.
        long end = System.currentTimeMillis() + 5000;
        while (layout.getState() != RefreshState.None && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        // The assertion needs the call to return true, so the test fails if the layout does not
        // start the gesture.
        assertTrue(up ? layout.autoLoadMore() : layout.autoRefresh());
    }

    private void tapId(int id) {
        // performClick returns true only when a click listener was attached and called, so a dead
        // control fails here.
        assertTrue(tab.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** Opens the picker the started intent names, taps a brand, then a series (or 不限车系), and returns its result. */
    private Intent pickBrand(Intent started, String brand, String series) {
        PinPaiActivity pinPai = launch(PinPaiActivity.class, started);
        ExpandableListView list = pinPai.findViewById(R.id.pinpai_area_list);
        // the letter groups and the hot-brand header come in either order: wait for both, then bring the brand's row into view
        waitFor(() -> list.getHeaderViewsCount() > 0 && list.getExpandableListAdapter().getGroupCount() > 0);
        PinPaiAdapter brands = (PinPaiAdapter) list.getExpandableListAdapter();
        // There is no break, so if a name appears under more than one letter the last match is the
        // row brought into view.
        for (int g = 0; g < brands.getGroupCount(); g++)
            for (int c = 0; c < brands.getChildrenCount(g); c++)
                if (brand.equals(brands.getChild(g, c).name)) list.setSelectedChild(g, c, true);
        waitFor(() -> withText(list, brand) != null);
        tap(list, brand);
        View panel = pinPai.findViewById(R.id.car_type_layout);
        waitFor(() -> withText(panel, series) != null);
        tap(panel, series);
        // The picker must finish itself with RESULT_OK; the intent it returns is what the caller
        // feeds back to the screen that started it.
        assertTrue(pinPai.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pinPai).getResultCode());
        return shadowOf(pinPai).getResultIntent();
    }

    @Test
    public void findTabListsCityCarsAndLeadsOn() {
        openFindTab(1, "北京");
        assertEquals(BEIJING, rows());
        assertEquals("北京", text(R.id.city_qh_text));
        // Package 12's row has to open CarDetailActivity with carId 12, and the history and search
        // controls have to start their own activities.
        tap(tab, "奔驰车队（S级头车+E级跟车×2）");
        Intent detail = nextStarted(main);
        assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(12, detail.getIntExtra("carId", -1));
        tapId(R.id.enter_history_btn);
        assertEquals(HistoryActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        tapId(R.id.query_car_text);
        assertEquals(QueryActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void tabsAndSortItemsAreAppliedByTheServer() {
        Store s = backend.store();
        // top is the highest favourite count of any stored car.
        long top = s.cars.keySet().stream().mapToLong(id -> s.favourites.values().stream().filter(f -> f.contains(id)).count()).max().getAsLong();
        // Adding top + 1 fans who each like only car 4 gives car 4 more likes than any other car,
        // even if it had none before. For example, when the most-liked car has 2 fans, i runs from
        // 0 to 2 and three fans are added.
        for (int i = 0; i <= top; i++) {
            fans.add(newUser("fan" + i).id);
            s.favourites.put(fans.get(i), new LinkedHashSet<>(Arrays.asList(4)));
        }
        openFindTab(1, "北京");
        // The second tab leaves only package 12, the third only cars 7 to 1, and the first brings
        // back the full city list.
        tapId(R.id.find_car_tab_layout2);
        expectRows(Arrays.asList(12));
        assertTrue(tab.findViewById(R.id.line_tab_text2).isShown());
        tapId(R.id.find_car_tab_layout3);
        expectRows(Arrays.asList(7, 6, 5, 4, 3, 2, 1));
        tapId(R.id.find_car_tab_layout1);
        expectRows(BEIJING);

        // Each pair is a sort label and the id order the server returns for it. Every choice must
        // close paixu_layout and put the label into find_class_text_1.
        String[][] sorts = {{"价格从低到高", "3,2,7,5,4,1,12,6"}, {"价格从高到低", "6,12,1,4,5,7,3,2"}, {"综合排序", "12,7,6,5,4,3,2,1"}};
        for (String[] sort : sorts) {
            tapId(R.id.find_class_laout_1);
            assertTrue(tab.findViewById(R.id.paixu_layout).isShown());
            tap(tab.findViewById(R.id.paixu_layout), sort[0]);
            assertFalse(tab.findViewById(R.id.paixu_layout).isShown());
            assertEquals(sort[0], text(R.id.find_class_text_1));
            expectRows(Arrays.stream(sort[1].split(",")).map(Integer::valueOf).collect(Collectors.toList()));
        }
        tapId(R.id.find_class_laout_1);
        tap(tab.findViewById(R.id.paixu_layout), "人气最高");
        // Like counts of the seed cars are not fixed here, so the test waits for car 4 at the top
        // and then checks that the rows are sorted by like_count descending, with ties broken by
        // id descending.
        waitFor(() -> !rows().isEmpty() && rows().get(0) == 4);
        RecyclerView list = tab.findViewById(R.id.find_car_list_view);
        List<BaseCarModel> shown = new ArrayList<>(((BaseRecycleAdapter<BaseCarModel>) list.getAdapter()).getLists());
        List<BaseCarModel> byLikes = new ArrayList<>(shown);
        // The copy is sorted by the comparator and compared with the shown list; a list out of
        // that order fails the equality.
        byLikes.sort(Comparator.comparingInt((BaseCarModel m) -> -m.like_count).thenComparingInt(m -> -m.id));
        assertEquals(byLikes, shown);
    }

    @Test
    public void areaGridAndBrandTabFilterTheList() {
        openFindTab(1, "北京");
        View areas = tab.findViewById(R.id.area_grid);
        // The area grid's first item is 不限区域; tapping 海淀区 leaves cars 4 and 3, updates the area
        // label and closes the grid.
        open(R.id.find_class_laout_3, R.id.area_grid);
        assertEquals("不限区域", ((CityAreaModel) ((AdapterView<?>) areas).getAdapter().getItem(0)).name);
        tap(areas, "海淀区");
        expectRows(Arrays.asList(4, 3));
        assertEquals("海淀区", text(R.id.find_class_text_3));
        assertFalse(areas.isShown());

        tapId(R.id.find_class_laout_2);
        Intent started = nextStarted(main);
        // The default value passed is true, so the assertion fails both when the flag is missing
        // and when it is true.
        assertFalse(started.getBooleanExtra("inShaiXuan", true));
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, pickBrand(started, "奔驰", "不限车系"));
        // Brand 奔驰 without a series, combined with 海淀区, narrows the list to car 3.
        expectRows(Arrays.asList(3));

        open(R.id.find_class_laout_3, R.id.area_grid);
        tap(areas, "不限区域");
        // Clearing the area keeps the brand filter, so only 奔驰 cars are shown.
        expectRows(Arrays.asList(12, 3, 2, 1));
        tapId(R.id.find_class_laout_2);
        started = nextStarted(main);
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, pickBrand(started, "奔驰", "S级"));
        // Picking the S级 series narrows the list to 12 and 1 and writes the series name into the
        // brand label.
        expectRows(Arrays.asList(12, 1));
        assertEquals("S级", text(R.id.find_class_text_2));
    }

    @Test
    public void filterPanelSendsBandColourAreaAndBrand() {
        openFindTab(1, "北京");
        View panel = tab.findViewById(R.id.shaixuan_view);
        open(R.id.find_class_laout_4, R.id.shaixuan_view);
        // The colour choices load asynchronously; taps would miss them before 黑色 appears.
        waitFor(() -> withText(panel, "黑色") != null);
        tap(panel, "80~150万");
        tap(panel, "黑色");
        tap(panel, "确定");
        assertFalse(panel.isShown());
        // Price band 80~150万 with colour 黑色 leaves 5, 4 and 1, and the third tab's underline
        // shows.
        expectRows(Arrays.asList(5, 4, 1));
        assertTrue(tab.findViewById(R.id.line_tab_text3).isShown());

        open(R.id.find_class_laout_4, R.id.shaixuan_view);
        tap(panel, "朝阳区");
        tap(panel, "确定");
        // Adding 朝阳区 leaves car 1, and the area label takes the district name.
        expectRows(Arrays.asList(1));
        assertEquals("朝阳区", text(R.id.find_class_text_3));

        open(R.id.find_class_laout_4, R.id.shaixuan_view);
        tap(panel, "婚车套餐");
        // Choosing 婚车套餐 hides sign_sx_layout; confirming shows only package 12 and moves the
        // underline to the second tab.
        assertFalse(panel.findViewById(R.id.sign_sx_layout).isShown());
        tap(panel, "确定");
        expectRows(Arrays.asList(12));
        assertTrue(tab.findViewById(R.id.line_tab_text2).isShown());

        open(R.id.find_class_laout_4, R.id.shaixuan_view);
        tap(panel, "重置");
        tap(panel, "单辆婚车");
        panel.findViewById(R.id.hc_pinpai_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = nextStarted(main);
        // When the picker is opened from the panel it gets inShaiXuan true, unlike the tab's brand
        // control.
        assertTrue(started.getBooleanExtra("inShaiXuan", false));
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, pickBrand(started, "红旗", "不限车系"));
        assertEquals("红旗", ((TextView) panel.findViewById(R.id.hc_pinpai_text)).getText().toString());
        // A brand picked inside the panel updates only the panel's label; the list changes only
        // after 确定.
        assertEquals(Arrays.asList(12), rows());
        tap(panel, "确定");
        expectRows(Arrays.asList(7));
        // After 重置, the area label is back to 所在城区 while the brand label shows 红旗.
        assertEquals("红旗 所在城区", text(R.id.find_class_text_2) + " " + text(R.id.find_class_text_3));

        // 重置 clears the brand: the panel then reports neither its name nor its id
        List<String> brands = new ArrayList<>();
        ((ShaiXuanView) panel).setShaiXuanQueDingInterface(new ShaiXuanView.ShaiXuanQueDingInterface() {
            public void shaiXuanMethod(int min, int max, String areaId, String area, String id, String name) { brands.add(id + name); }
            public void multiCarsMethod(String areaId, String area, String id, String name) { brands.add(id + name); }
        });
        open(R.id.find_class_laout_4, R.id.shaixuan_view);
        tap(panel, "重置");
        tap(panel, "确定");
        assertEquals(Arrays.asList(""), brands);
    }

    @Test
    public void loadMoreAppendsAndEveryNewFilterStartsAtPageOne() {
        // Twelve cars in city 5 fill a first page of ten and a second page of two.
        twelveCars(5);
        openFindTab(5, "杭州");
        List<Integer> newest = new ArrayList<>(extra);
        newest.sort(Comparator.reverseOrder());
        assertEquals(newest.subList(0, 10), rows());
        SmartRefreshLayout refresh = tab.findViewById(R.id.smart_refush_layout);
        // Loading more appends the last two cars after the first ten, giving all twelve newest
        // first.
        pull(refresh, true);
        expectRows(newest);

        tapId(R.id.find_class_laout_1);
        tap(tab.findViewById(R.id.paixu_layout), "价格从低到高");
        // A new sort starts again at page one, with the ten cheapest in insertion order.
        expectRows(extra.subList(0, 10));

        pull(refresh, true);
        expectRows(extra);
        open(R.id.find_class_laout_3, R.id.area_grid);
        tap(tab.findViewById(R.id.area_grid), "上城区");
        // Choosing an area after loading more also drops back to the first ten; all twelve cars
        // are still listed under this area.
        expectRows(extra.subList(0, 10));

        pull(refresh, true);
        expectRows(extra);
        // A pull down refreshes to page one again.
        pull(refresh, false);
        expectRows(extra.subList(0, 10));
    }

    @Test
    public void brandPickerGroupsLettersHotBrandsAndSeries() {
        Intent intent = new Intent(context(), PinPaiActivity.class).putExtra("inShaiXuan", true);
        PinPaiActivity pinPai = launch(PinPaiActivity.class, intent);
        ExpandableListView list = pinPai.findViewById(R.id.pinpai_area_list);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // The hot-brand header and the letter groups load separately, so the wait needs both.
        waitFor(() -> list.getHeaderViewsCount() == 1 && groups.getGroupCount() > 0);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(withText(list, "热门品牌").isShown());
        StringBuilder keys = new StringBuilder();
        // Each group's letter is appended, followed by "-" if that group is collapsed, so the
        // expected string also checks that every group is expanded.
        for (int i = 0; i < groups.getGroupCount(); i++) keys.append(((PinPaiListModel) groups.getGroup(i)).keyStr).append(list.isGroupExpanded(i) ? "" : "-");
        assertEquals("ABDHKLMTW", keys.toString());
        View letters = pinPai.findViewById(R.id.letter_navigation_view);
        // Taking the strip as 26 equal slots, 22.5 / 26 of its height is the middle of the 23rd
        // slot, the letter W, which has to bring 沃尔沃 into view.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, letters.getHeight() * 22.5f / 26, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(withText(list, "沃尔沃").isShown());
        tap(list, "沃尔沃");
        View panel = pinPai.findViewById(R.id.car_type_layout);
        waitFor(() -> withText(panel, "XC90") != null);
        assertTrue(withText(panel, "不限车系").isShown());
        assertEquals("沃尔沃", ((TextView) panel.findViewById(R.id.pinpai_title_view)).getText().toString());
        tap(panel, "XC90");
        Intent result = shadowOf(pinPai).getResultIntent();
        // The result carries brand name, brand id, series id, series name and the inShaiXuan flag
        // it was opened with.
        assertEquals("沃尔沃|14|1402|XC90|true", result.getStringExtra("title") + "|" + result.getStringExtra("idStr") + "|"
                + result.getStringExtra("typeId") + "|" + result.getStringExtra("typeName") + "|" + result.getBooleanExtra("inShaiXuan", false));

        pinPai = launch(PinPaiActivity.class, new Intent(context(), PinPaiActivity.class));
        ExpandableListView list2 = pinPai.findViewById(R.id.pinpai_area_list);
        waitFor(() -> list2.getHeaderViewsCount() == 1);
        list2.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Without extras, the header's 不限车型 row returns that title with no brand or series id.
        tap(list2, "不限车型");
        result = shadowOf(pinPai).getResultIntent();
        assertEquals("不限车型||", result.getStringExtra("title") + "|" + result.getStringExtra("idStr") + "|" + result.getStringExtra("typeId"));

        // With isAddOrXiuGaiHc the header is left out, and the series panel hides 不限车系.
        pinPai = launch(PinPaiActivity.class, new Intent(context(), PinPaiActivity.class).putExtra("isAddOrXiuGaiHc", true));
        ExpandableListView list3 = pinPai.findViewById(R.id.pinpai_area_list);
        waitFor(() -> withText(list3, "宝马") != null);
        tap(list3, "宝马");
        View panel3 = pinPai.findViewById(R.id.car_type_layout);
        waitFor(() -> withText(panel3, "X5") != null);
        assertFalse(withText(panel3, "不限车系").isShown());
        assertEquals(0, list3.getHeaderViewsCount());
    }

    @Test
    public void searchFindsPublishedCarsByKeywordAndPages() {
        twelveCars(1);
        openFindTab(1, "北京");
        tapId(R.id.query_car_text);
        QueryActivity query = launch(QueryActivity.class, nextStarted(main));
        View root = query.getWindow().getDecorView();
        // Searching with an empty key only shows a toast.
        click(query, R.id.query_text_btn);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        EditText key = query.findViewById(R.id.search_key_edit);
        key.setText("奔驰");
        // The IME search action runs the same search as the button; 奔驰 matches 12, 3, 2 and 1.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(root, R.id.query_car_recycle).equals(Arrays.asList(12, 3, 2, 1)));
        tap(query.findViewById(R.id.query_car_recycle), "奔驰车队（S级头车+E级跟车×2）");
        assertEquals(12, nextStarted(query).getIntExtra("carId", -1));

        key.setText("帕萨特");
        click(query, R.id.query_text_btn);
        List<Integer> newest = new ArrayList<>(extra);
        newest.sort(Comparator.reverseOrder());
        // 帕萨特 matches only the twelve added cars, which page ten then twelve, newest first, like
        // the tab.
        waitFor(() -> rows(root, R.id.query_car_recycle).equals(newest.subList(0, 10)));
        pull(query.findViewById(R.id.smart_refush_layout), true);
        waitFor(() -> rows(root, R.id.query_car_recycle).equals(newest));
    }
}
