/*
 * Robolectric tests for the car detail screen, its full review list, favourites and viewing
 * history, run as a newly created customer. Each test seeds or reads the stub backend store
 * directly, drives the screens, and compares the shown text and list ids with the store. Reviews
 * and favourites added for the user are removed after each test, because the store is reached
 * through the static backend and outlives the test instance.
 */
package com.zenvanix.marry.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hyphenate.chat.ChatClient;
import com.zenvanix.marry.AppTestBase;
import com.zenvanix.marry.R;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.base.BaseRecycleAdapter;
import com.zenvanix.marry.mode.BaseCarModel;
import com.zenvanix.marry.mode.CollectModel;
import com.zenvanix.marry.mode.DetailDianPingModel;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import stub.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J13 car detail (with DianPingActivity), J21 favourites, J22 history, as a fresh customer. */
public class CarDetailJobsTest extends AppTestBase {
    /**
     * Id of the customer created for this test, kept as a string because signIn takes strings.
     */
    private String me;
    /**
     * Reviews this test put in the store, so that dropReviewsAndFavourites removes exactly those.
     */
    private final List<Store.Review> reviews = new ArrayList<>();

    @Before
    public void freshCustomer() {
        // "11" signs in on the customer side, unlike the "22" used for owners.
        me = String.valueOf(newUser("新人").id);
        signIn(me, "11");
    }

    @After
    public void dropReviewsAndFavourites() {
        backend.store().reviews.removeAll(reviews);
        // favourites is keyed by user id as an Integer; remove drops the user's whole set.
        backend.store().favourites.remove(Integer.valueOf(me));
    }

    private CarDetailActivity detail(int carId) {
        CarDetailActivity d = launch(CarDetailActivity.class, new Intent(context(), CarDetailActivity.class).putExtra("carId", carId));
        // The title stays empty until the detail has loaded.
        waitFor(() -> !text(d, R.id.detail_title_text).isEmpty());
        return d;
    }

    private static List<Integer> rows(android.app.Activity a, int listId) {
        RecyclerView list = a.findViewById(listId);
        // Unchecked cast: both lists read here use a BaseRecycleAdapter of CollectModel. Ids are
        // kept in list order.
        return ((BaseRecycleAdapter<CollectModel>) list.getAdapter()).getLists().stream().map(m -> m.id).collect(Collectors.toList());
    }

    private List<Integer> favourites() {
        // Copies the stored set in insertion order, or gives an empty list when the user has none.
        return new ArrayList<>(backend.store().favourites.getOrDefault(Integer.valueOf(me), new LinkedHashSet<>()));
    }

    /** Car 1 with just twelve reviews by user 2, scores 1-5 in turn, the newest last. */
    private void twelveReviewsOfCarOne() {
        Store s = backend.store();
        // Existing car-1 reviews are removed so that the counts below come to exactly twelve.
        s.reviews.removeIf(r -> r.carId == 1);
        for (int k = 0; k < 12; k++) {
            Store.Review v = new Store.Review();
            // Scores cycle 1 to 5 by k % 5 + 1. The last review, k = 11, scores 2, which the first
            // shown row's stars check.
            v.id = s.nextId(); v.carId = 1; v.userId = 2; v.score = k % 5 + 1; v.content = "点评" + k; v.createAt = "2024-05-0" + (k % 9 + 1) + " 10:00:00";
            reviews.add(v);
        }
        s.reviews.addAll(reviews);
    }

    @Test
    public void detailShowsCarOwnerRecommendationsAndPagedReviews() {
        twelveReviewsOfCarOne();
        CarDetailActivity d = detail(1);
        assertEquals("奔驰S级", text(d, R.id.detail_title_text));
        assertEquals(3, ((BannerViewPager<?>) d.findViewById(R.id.banner_view)).getData().size());
        assertEquals("品牌：奔驰|车型：S级|车身颜色：黑色|车载人数：5人|新车价格：120万|车牌号：京A·S8888|新旧程度：9成新|朝阳区",
                String.join("|", text(d, R.id.detail_brand_text), text(d, R.id.detail_type_text), text(d, R.id.detail_car_color),
                        text(d, R.id.detail_person_count), text(d, R.id.detail_new_car_price), text(d, R.id.detail_car_number),
                        text(d, R.id.detail_chengdu), text(d, R.id.area_text_view)));
        assertEquals("¥1800|1800元|8元|200元|600元", String.join("|", text(d, R.id.price_text), text(d, R.id.detail_table_one),
                text(d, R.id.detail_table_two), text(d, R.id.detail_table_three), text(d, R.id.detail_table_four)));
        // The mobile number is masked with its middle digits starred.
        assertEquals("王师傅 138****0001", text(d, R.id.username_text) + " " + text(d, R.id.username_mobile));
        List<BaseCarModel> recommended = ((BaseListAdapter<BaseCarModel>) ((AdapterView<?>) d.findViewById(R.id.tuijian_grid_view)).getAdapter()).getmDatas();
        assertEquals(4, recommended.size());
        // Recommendations leave out the car being viewed.
        assertTrue(recommended.stream().noneMatch(c -> c.id == 1));

        // The first page holds 10 of the 12 reviews.
        waitFor(() -> ((AdapterView<?>) d.findViewById(R.id.detail_pinglun_list)).getCount() == 10);
        View first = ((ViewGroup) d.findViewById(R.id.detail_pinglun_list)).getChildAt(0);
        assertEquals("李小姐(138****0002)", ((TextView) first.findViewById(R.id.item_title_text)).getText().toString());
        // The last review added, 点评11, comes first.
        assertEquals("点评11", ((TextView) first.findViewById(R.id.pj_content_text)).getText().toString());
        ViewGroup stars = first.findViewById(R.id.pingfen_rating_bar);
        int lit = 0;
        // Counts the stars drawn in the lit colour. 2 matches the score of 点评11.
        for (int i = 0; i < stars.getChildCount(); i++) if (((TextView) stars.getChildAt(i)).getCurrentTextColor() == 0xFFFFB400) lit++;
        assertEquals(2, lit);

        click(d, R.id.watch_more_pingjia);
        Intent more = nextStarted(d);
        // The car id travels under the key "cadId".
        assertEquals(1, more.getIntExtra("cadId", -1));
        DianPingActivity all = launch(DianPingActivity.class, more);
        AdapterView<?> list = all.findViewById(R.id.list_dianping);
        waitFor(() -> list.getCount() == 10);
        // Pulling up loads the second page, taking the list from 10 to 12, with 点评0 last.
        FindCarJobsTest.pull(all.findViewById(R.id.swipe_refush_layout), true);
        waitFor(() -> list.getCount() == 12);
        assertEquals("点评0", ((DetailDianPingModel) list.getItemAtPosition(11)).getContent());
    }

    @Test
    public void packageDetailShowsOnlyItsOwnRows() {
        // Rows that only single cars show.
        int[] singleOnly = {R.id.jiben_ziliao_layout, R.id.table_layout_two, R.id.table_layout_three, R.id.table_layout_four,
                R.id.yongche_xuqiu_layout, R.id.yztc_layout};
        CarDetailActivity car = detail(1);
        for (int id : singleOnly) assertEquals(View.VISIBLE, car.findViewById(id).getVisibility());
        // Car 12 is a package, so all those rows hide and only its price, ¥3200, shows.
        CarDetailActivity pack = detail(12);
        for (int id : singleOnly) assertEquals(View.GONE, pack.findViewById(id).getVisibility());
        assertEquals("¥3200|3200元", text(pack, R.id.price_text) + "|" + text(pack, R.id.detail_table_one));
    }

    @Test
    public void bookingEntriesWaitForTheDetail() throws Exception {
        // Offline, the detail never loads.
        noNetwork();
        CarDetailActivity d = launch(CarDetailActivity.class, new Intent(context(), CarDetailActivity.class).putExtra("carId", 1));
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        // Waiting for the progress dialog to close means the failed load has ended before the tap.
        waitFor(() -> !progress.isShowing());
        click(d, R.id.jrgwc_text_btn);
        // No sheet opens without a loaded detail.
        assertNull(d.getSupportFragmentManager().findFragmentByTag("good_car"));
    }

    @Test
    public void favouriteToggleFollowsTheServerBothWays() {
        CarDetailActivity d = detail(5);
        View heart = d.findViewById(R.id.add_shoucang_btn);
        assertFalse(heart.isSelected());
        click(d, R.id.add_shoucang_btn);
        // The heart turns on only after the server answers, and the store then holds car 5.
        waitFor(heart::isSelected);
        assertEquals(Arrays.asList(5), favourites());
        // A fresh detail screen reads the state back from the server.
        assertTrue(detail(5).findViewById(R.id.add_shoucang_btn).isSelected());
        click(d, R.id.add_shoucang_btn);
        waitFor(() -> !heart.isSelected());
        // Unfavouriting empties the stored set.
        assertEquals(Arrays.asList(), favourites());
        assertFalse(detail(5).findViewById(R.id.add_shoucang_btn).isSelected());
    }

    @Test
    public void detailShortcutsCallChatAndLeadToTheTabs() {
        MainActivity main = launch(MainActivity.class, null);
        // The main screen is launched first so that the detail shortcuts can switch its pager.
        ViewPager pager = main.findViewById(R.id.home_view_pager);
        CarDetailActivity d = detail(1);
        click(d, R.id.call_mobile_btn);
        Intent call = nextStarted(d);
        // A dial intent carries the owner's number; the screen does not place the call itself.
        assertEquals(Intent.ACTION_DIAL + " tel:13800000001", call.getAction() + " " + call.getData());
        click(d, R.id.lianxi_kefu_text);
        // Without a chat login, the screen asks the user to sign in again.
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        // Logging in through ChatClient lets the same tap start ChatActivity.
        ChatClient.getInstance().login("hx13800000002", "secret", null);
        click(d, R.id.lianxi_kefu_text);
        assertEquals(ChatActivity.class.getName(), nextStarted(d).getComponent().getClassName());

        click(d, R.id.watch_more_text);
        assertTrue(d.isFinishing());
        // watch_more_text closes the detail and leaves the pager on page 2. add_goods_car_img
        // below leaves it on page 3.
        assertEquals(2, pager.getCurrentItem());
        CarDetailActivity d2 = detail(1);
        click(d2, R.id.add_goods_car_img);
        assertTrue(d2.isFinishing());
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void favouritesListOpensCarsAndUnfavouriteDropsTheRow() {
        // LinkedHashSet keeps 5 before 2, the order the list must show.
        backend.store().favourites.put(Integer.valueOf(me), new LinkedHashSet<>(Arrays.asList(5, 2)));
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.home_layout_5);
        click(main, R.id.mine_shoucang_text);
        CollectActivity collect = launch(CollectActivity.class, nextStarted(main));
        waitFor(() -> rows(collect, R.id.collect_recycle_view).equals(Arrays.asList(5, 2)));
        // Tapping a car title opens that car's detail.
        FindCarJobsTest.tap(collect.findViewById(R.id.collect_recycle_view), "奥迪A8L");
        assertEquals(5, nextStarted(collect).getIntExtra("carId", -1));
        // The first 取消收藏 found belongs to the first row, car 5, so only car 2 remains.
        FindCarJobsTest.tap(collect.findViewById(R.id.collect_recycle_view), "取消收藏");
        waitFor(() -> rows(collect, R.id.collect_recycle_view).equals(Arrays.asList(2)));
        assertEquals(Arrays.asList(2), favourites());
    }

    @Test
    public void historyListsOpenedCarsNewestFirstInPages() {
        // History starts as every car id in the store's key order.
        List<Integer> seen = new ArrayList<>(backend.store().cars.keySet());
        backend.store().history.put(Integer.valueOf(me), new LinkedHashSet<>(seen));
        detail(5);
        // Opening car 5 moved it to the newest end. Removing and re-appending it, then reversing,
        // gives newest first.
        seen.remove(Integer.valueOf(5));
        seen.add(5);
        Collections.reverse(seen);
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.home_layout_3);
        click(main, R.id.enter_history_btn);
        HistoryActivity history = launch(HistoryActivity.class, nextStarted(main));
        // The first page is the 10 newest; one pull adds up to 10 more.
        waitFor(() -> rows(history, R.id.collect_recycle_view).equals(seen.subList(0, 10)));
        FindCarJobsTest.pull(history.findViewById(R.id.smart_refush_layout), true);
        waitFor(() -> rows(history, R.id.collect_recycle_view).equals(seen.subList(0, Math.min(20, seen.size()))));
        FindCarJobsTest.tap(history.findViewById(R.id.collect_recycle_view), "奥迪A8L");
        assertEquals(5, nextStarted(history).getIntExtra("carId", -1));
    }
}
