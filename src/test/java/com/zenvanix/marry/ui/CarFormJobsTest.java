/*
 * Robolectric tests for an owner's list of single cars and packages in HcActivity, and for the
 * forms that add and edit them, run as user 1 signed in with "22". Every screen is launched
 * through the overridden launch, which records its controller so that close can destroy it. open
 * follows the intent a screen started, and back hands a finished screen's result to its starter
 * using the recorded intent, then destroys it. The brand, city, car and photo pickers are real
 * screens driven this way. Uploads go to the stub backend, whose store the tests check after
 * publishing.
 */
package com.zenvanix.marry.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.zenvanix.marry.AppTestBase;
import com.zenvanix.marry.R;
import com.zenvanix.marry.adapter.HcAdapter;
import com.zenvanix.marry.base.BaseListAdapter;
import com.zenvanix.marry.mode.BaseCarModel;
import com.zenvanix.marry.ui.fragment.home.MineFragment;
import com.zenvanix.marry.ui.siji.CarTypeKuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import stub.backend.Store;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J34-J36: an owner's cars and packages, adding and editing a car, adding and editing a package. */
@Config(qualifiers = "w360dp-h1600dp")
public class CarFormJobsTest extends AppTestBase {
    /**
     * Controllers of every screen launched, in launch order. gone removes each one once it is
     * destroyed.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The intent each screen was opened with, so that back can answer the matching request.
     */
    private final Map<Activity, Intent> startedWith = new HashMap<>();

    @Before
    public void owner() throws Exception {
        // "22" signs in on the owner side; user 1 owns the cars that own() lists.
        signIn("1", "22");
        // Grants storage and camera up front, so picking photos is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (String name : new String[]{"car1.jpg", "car2.jpg", "car3.jpg"}) {
            // Three blank 40 × 30 images give the selector files to list by name.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(dir, name));
        }
    }

    @After
    public void close() {
        // Iterates over a copy because gone removes from controllers.
        for (ActivityController<?> c : new ArrayList<>(controllers)) gone(c.get());
    }

    /** A finished screen is destroyed, as the system does. */
    private void gone(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                // Pause, stop and destroy take a finished screen down as the system would. The
                // return ends the loop right after the removal.
                c.pause().stop().destroy();
                controllers.remove(c);
                return;
            }
        }
    }

    @Test
    public void j34_myCarsAndPackages() {
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.home_layout_5);
        View mine = mine(main);
        // The Mine tab's dlhc button opens HcActivity for single cars.
        mine.findViewById(R.id.dlhc_text_btn).performClick();
        HcActivity cars = open(main, HcActivity.class);
        // The heading 单辆婚车 shows this is the single-car list.
        assertNotNull(text(cars.getWindow().getDecorView(), "单辆婚车"));
        loadAll(cars);
        // The list equals the owner's single cars, highest id first.
        assertEquals(own(0), ids(cars));
        // Cars 8, 9 and 1 show as pending, refused and approved.
        assertEquals("待审核", state(cars, 8));
        assertEquals("已拒绝", state(cars, 9));
        assertEquals("已审核", state(cars, 1));

        row(cars, 1).findViewById(R.id.item_hc_edit_text).performClick();
        Intent edit = nextStarted(cars);
        assertEquals(XiuGaiHcActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen gets the id as a string extra.
        assertEquals("1", edit.getStringExtra("carId"));
        click(cars, R.id.add_hc_btn);
        assertEquals(TianJiaHcActivity.class.getName(), nextStarted(cars).getComponent().getClassName());

        // Delete asks first. idle lets the dialog show before its sure button is pressed.
        row(cars, 9).findViewById(R.id.item_hc_delete).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text_btn).performClick();
        waitFor(() -> index(cars, 9) < 0);
        // The car is gone from the store too.
        assertNull(backend.store().car(9));
        // A refresh brings back only the first page, at most 10 rows.
        pull(cars, false);
        assertEquals(own(0).subList(0, Math.min(10, own(0).size())), ids(cars));

        // The hctc button opens the same HcActivity for packages.
        mine.findViewById(R.id.hctc_text_btn).performClick();
        HcActivity packs = open(main, HcActivity.class);
        assertNotNull(text(packs.getWindow().getDecorView(), "婚车套餐"));
        loadAll(packs);
        assertEquals(own(1), ids(packs));
        assertEquals("已审核", state(packs, 12));
        row(packs, 12).findViewById(R.id.item_hc_edit_text).performClick();
        edit = nextStarted(packs);
        assertEquals(XiuGaiHctcActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("12", edit.getStringExtra("carId"));
        click(packs, R.id.add_hc_btn);
        assertEquals(TianJiaHctcActivity.class.getName(), nextStarted(packs).getComponent().getClassName());
    }

    @Test
    public void j35_addCarAsksForEachMissingItemInOrder_thenEditIt() {
        // data 0 lists single cars.
        HcActivity cars = launch(HcActivity.class, new Intent(context(), HcActivity.class).putExtra("data", 0));
        loadAll(cars);
        int before = rows(cars).size();
        click(cars, R.id.add_hc_btn);
        TianJiaHcActivity add = open(cars, TianJiaHcActivity.class);
        // Seven asks, one before each of fillCar's seven steps, in the order the form checks them.
        fillCar(add, "奔驰", "迈巴赫S级", "请选择车辆品牌", "请选择颜色", "请选择车载人数", "请选择城区", "请选择婚车主图", "请选择婚车详情图",
                "请选择婚车证件图");
        // With everything filled, publishing saves and finishes the form.
        publish(add, "添加成功");
        assertTrue(add.isFinishing());
        gone(add);

        waitFor(() -> rows(cars).size() == before + 1);
        // The new car comes first, having the highest id.
        int id = rows(cars).get(0).id;
        assertEquals("奔驰迈巴赫S级", ((TextView) row(cars, id).findViewById(R.id.item_hc_title)).getText().toString());
        assertEquals("待审核", state(cars, id));
        Store.Car car = backend.store().car(id);
        // Pins each stored field to what the form entered or picked; city and area are stored as
        // numbers.
        assertEquals("京A·M0520|4|9成新|1|103|2600|210|900|300|12|粉色迈巴赫，带鲜花。", String.join("|", car.carNumber, car.vehicleNum,
                car.degree, "" + car.city, "" + car.area, car.basePrice, car.newCarPrice, car.headCarPrice, car.outTimePrice, car.outJourneyPrice, car.content));
        // Two detail photos and one paper, from the images picked in fillCar.
        assertEquals(2, car.image.size());
        assertEquals(1, car.papers.size());

        row(cars, id).findViewById(R.id.item_hc_edit_text).performClick();
        XiuGaiHcActivity edit = open(cars, XiuGaiHcActivity.class);
        // The edit form counts as loaded once its plate number shows.
        waitFor(() -> ((TextView) edit.findViewById(R.id.car_number)).getText().toString().equals("京A·M0520"));
        for (String shown : new String[]{"奔驰", "迈巴赫S级", "粉色", "4人", "9成新", "北京-朝阳区", "2600", "粉色迈巴赫，带鲜花。"}) {
            assertNotNull(shown, text(edit.getWindow().getDecorView(), shown));
        }
        brand(edit, "宝马", "X5");
        // Keeps the second detail photo's url to show that replacing tile 0 leaves it alone.
        String second = car.image.get(1);
        // Replacing tile 0 keeps two uploaded detail photos, while tile 1 of the papers grid adds
        // a second paper.
        image(edit, R.id.car_image_list, 0, R.id.item_car_img, 2, "car3.jpg");
        image(edit, R.id.zhengjian_image_list, 1, R.id.item_add_car_img, 2, "car2.jpg");
        publish(edit, "修改成功");
        assertTrue(edit.isFinishing());
        gone(edit);
        // The list row updates in place: same id, new title, same row count.
        waitFor(() -> index(cars, id) >= 0 && "宝马X5".equals(rows(cars).get(index(cars, id)).title));
        assertEquals(before + 1, rows(cars).size());
        assertEquals("宝马X5", ((TextView) row(cars, id).findViewById(R.id.item_hc_title)).getText().toString());
        // car is the store's own object, so it reflects the saved edit.
        assertEquals(2, car.image.size());
        assertEquals(second, car.image.get(1));
        assertEquals(2, car.papers.size());
    }

    @Test
    public void j36_addPackage_thenEditItAddingAFollowCar() {
        // data 1 lists packages.
        HcActivity packs = launch(HcActivity.class, new Intent(context(), HcActivity.class).putExtra("data", 1));
        loadAll(packs);
        int before = rows(packs).size();
        click(packs, R.id.add_hc_btn);
        TianJiaHctcActivity add = open(packs, TianJiaHctcActivity.class);
        type(add, R.id.hctc_title_text, "幻影车队");
        type(add, R.id.base_price_edit, "8800");
        type(add, R.id.car_des_edit, "劳斯莱斯幻影头车，红旗H9跟车。");
        type(add, R.id.beizhu_edit_text, "提前一天确认路线");
        // The logo has its own add button and image, and the image shows once the upload succeeds.
        click(add, R.id.logo_add_car_img);
        photos(add, "car3.jpg");
        waitFor(() -> add.findViewById(R.id.logo_car_img).getVisibility() == View.VISIBLE);
        tile(add, R.id.car_image_list, 0, R.id.item_add_car_img);
        photos(add, "car1.jpg", "car2.jpg");
        // Row 0 is the head car; the add-follow button appends row 1.
        pickCar(add, 0, "劳斯莱斯幻影");
        click(add, R.id.tianjia_genche_btn);
        pickCar(add, 1, "红旗H9");
        click(add, R.id.fabu_text_btn);
        waitFor(add::isFinishing);
        gone(add);

        waitFor(() -> rows(packs).size() == before + 1);
        int id = rows(packs).get(0).id;
        assertEquals("待审核", state(packs, id));
        Store.Car pack = backend.store().car(id);
        // cars(pack) gives "6:1,7:0": car 6 in row 0 with type 1, and car 7 following with type 0.
        assertEquals("幻影车队|8800|提前一天确认路线|2|6:1,7:0", pack.title + "|" + pack.basePrice + "|" + pack.remarks + "|" + pack.image.size()
                + "|" + cars(pack));
        // The logo was uploaded, so its url points under /uploads/.
        assertTrue(pack.logo.contains("/uploads/"));

        row(packs, id).findViewById(R.id.item_hc_edit_text).performClick();
        XiuGaiHctcActivity edit = open(packs, XiuGaiHctcActivity.class);
        waitFor(() -> ((TextView) edit.findViewById(R.id.hctc_title_text)).getText().toString().equals("幻影车队"));
        // The edit form shows every saved value, including the head-car label and both chosen
        // cars.
        for (String shown : new String[]{"8800", "劳斯莱斯幻影头车，红旗H9跟车。", "提前一天确认路线", "添加主婚车", "劳斯莱斯幻影", "红旗H9"}) {
            assertNotNull(shown, text(edit.getWindow().getDecorView(), shown));
        }
        click(edit, R.id.tianjia_genche_btn);
        // Row 2 is the new empty follow row, and tapping it opens the add-car form rather than the
        // car list.
        tile(edit, R.id.add_hc_list_view, 2, R.id.item_add_hc_layout);
        TianJiaHcActivity newCar = open(edit, TianJiaHcActivity.class);
        // No asks: the form is filled without checking its toasts.
        fillCar(newCar, "宝马", "5系");
        publish(newCar, "添加成功");
        // back hands the new car to the package form, which shows it in row 2.
        back(edit, newCar);
        assertEquals("宝马5系", carRow(edit, 2));

        // Now that row 2 holds a car, tapping it opens the edit form for that car.
        tile(edit, R.id.add_hc_list_view, 2, R.id.item_add_hc_layout);
        XiuGaiHcActivity car = open(edit, XiuGaiHcActivity.class);
        waitFor(() -> ((TextView) car.findViewById(R.id.car_type_text)).getText().toString().equals("5系"));
        brand(car, "宝马", "X5");
        publish(car, "修改成功");
        back(edit, car);
        assertEquals("宝马X5", carRow(edit, 2));

        click(edit, R.id.fabu_text_btn);
        waitFor(edit::isFinishing);
        // Publishing the package adds the third car as a follow car (type 0), and that car stays
        // pending.
        waitFor(() -> cars(pack).split(",").length == 3);
        int added = pack.cars.get(2).carId;
        assertEquals("6:1,7:0," + added + ":0", cars(pack));
        assertEquals("宝马X5", backend.store().car(added).title);
        assertEquals("pending", backend.store().car(added).status);
    }

    @Test
    public void j35_failedUploadsAreToldAndKeepTheImages_carWithoutPapersIsAskedForThem() throws Exception {
        TianJiaHcActivity add = launch(TianJiaHcActivity.class, null);
        // A new car form keeps its detail grid unchanged when the upload fails.
        failedUpload(add, R.id.car_image_list, 0, R.id.item_add_car_img);
        gone(add);

        Store.Car car = backend.store().car(8);
        List<String> papers = new ArrayList<>(car.papers);
        // The try/finally below puts the papers back, so later tests see car 8 as it was.
        car.papers.clear(); // a car saved without papers
        try {
            XiuGaiHcActivity edit = launch(XiuGaiHcActivity.class, new Intent(context(), XiuGaiHcActivity.class).putExtra("carId", "8"));
            waitFor(() -> text(edit, R.id.car_number).equals(car.carNumber));
            failedUpload(edit, R.id.car_image_list, 0, R.id.item_car_img);
            // The papers were cleared and the failed upload added none, so publishing asks for
            // them and the form stays open.
            publish(edit, "请上传证件");
            assertFalse(edit.isFinishing());
        } finally {
            car.papers.addAll(papers);
        }
    }

    @Test
    public void j36_failedUploadsAreToldAndKeepLogoAndPhotos_packageWithoutPhotosShowsItsAddTile() throws Exception {
        TianJiaHctcActivity add = launch(TianJiaHctcActivity.class, null);
        // Goes offline before picking the logo.
        noNetwork();
        click(add, R.id.logo_add_car_img);
        photos(add, "car3.jpg");
        waitForToast("图片上传失败");
        // The progress dialog is hidden again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The logo's add button still shows, because no logo was set.
        assertEquals(View.VISIBLE, add.findViewById(R.id.logo_add_car_img).getVisibility());
        gone(add);

        Store.Car pack = backend.store().car(12);
        List<String> photos = new ArrayList<>(pack.image);
        pack.image.clear(); // a package saved without photos, as publishing does when every photo upload fails
        try {
            // Later requests go to the stub backend again: marry.api is set back to its origin.
            System.setProperty("marry.api", backend.origin());
            XiuGaiHctcActivity edit = launch(XiuGaiHctcActivity.class, new Intent(context(), XiuGaiHctcActivity.class).putExtra("carId", "12"));
            waitFor(() -> text(edit, R.id.hctc_title_text).equals(pack.title));
            // With no photos, the grid holds one null entry, its add tile.
            assertEquals(Collections.singletonList(null), grid(edit, R.id.car_image_list));
            failedUpload(edit, R.id.car_image_list, 0, R.id.item_add_car_img);
        } finally {
            pack.image.addAll(photos);
        }
    }

    @Test
    public void packageRefusesACarAlreadyInIt() {
        TianJiaHctcActivity add = launch(TianJiaHctcActivity.class, null);
        // Row 0 gets 红旗H9.
        pickCar(add, 0, "红旗H9");
        click(add, R.id.tianjia_genche_btn);
        tile(add, R.id.add_hc_list_view, 1, R.id.item_add_hc_layout);
        CarTypeKuActivity list = open(add, CarTypeKuActivity.class);
        choose(list, "红旗H9");
        click(list, R.id.add_car_type_btn);
        // Picking a car already in the package shows a toast and keeps the list open.
        waitForToast("婚车不能重复添加");
        assertFalse(list.isFinishing());
        // A different car is accepted, and the list finishes.
        choose(list, "劳斯莱斯幻影");
        click(list, R.id.add_car_type_btn);
        back(add, list);
        assertEquals("红旗H9", carRow(add, 0));
        assertEquals("劳斯莱斯幻影", carRow(add, 1));
    }

    // ---------- helpers ----------

    @Override
    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup runs the screen through create to resume, so it is ready on return. A null intent
        // becomes a plain intent for the class.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent == null ? new Intent(context(), cls) : intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Follows the activity the screen started last. */
    private <T extends Activity> T open(Activity from, Class<T> cls) {
        // nextStarted gives the intent the screen started last; it must exist and name the
        // expected class.
        Intent intent = nextStarted(from);
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T next = launch(cls, intent);
        startedWith.put(next, intent);
        // Idling lets the new screen run its posted work before the test reads it.
        idle();
        return next;
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private void back(Activity to, Activity from) {
        // Only a finishing screen has a final result to hand back.
        assertTrue(from.isFinishing());
        // The recorded intent makes the result answer the request the starter made. A screen not
        // opened through open has none recorded.
        shadowOf(to).receiveResult(startedWith.get(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        gone(from);
        idle();
    }

    /** Fills the car form item by item; with asks, 发布 first shows each missing item's toast in turn. */
    private void fillCar(Activity add, String brand, String series, String... asks) {
        // Order matters: with asks, publish number n must name step n's item. So asks, when given,
        // needs exactly one entry per step, seven in all.
        Runnable[] steps = {
                () -> brand(add, brand, series),
                () -> { click(add, R.id.color_text); wheel("粉色"); },
                () -> { click(add, R.id.vehicle_num); wheel("4人"); click(add, R.id.degree_edit); wheel("9成新"); },
                () -> city(add, "北京", "朝阳区"),
                () -> image(add, R.id.car_main_grid, 0, R.id.item_add_car_img, 1, "car1.jpg"),
                () -> image(add, R.id.car_image_list, 0, R.id.item_add_car_img, 2, "car1.jpg", "car2.jpg"),
                () -> image(add, R.id.zhengjian_image_list, 0, R.id.item_add_car_img, 1, "car3.jpg")};
        for (int i = 0; i < steps.length; i++) {
            // Publishing before a step fills its item makes the form name that missing item.
            if (asks.length > 0) publish(add, asks[i]);
            steps[i].run();
        }
        // The typed fields come after every step, so with asks the form names the picked items
        // while these are still empty.
        type(add, R.id.car_number, "京A·M0520");
        type(add, R.id.new_car_price, "210");
        type(add, R.id.base_price, "2600");
        type(add, R.id.head_car_price, "900");
        type(add, R.id.out_journey_price, "12");
        type(add, R.id.out_time_price, "300");
        type(add, R.id.car_des_edit, "粉色迈巴赫，带鲜花。");
    }

    /** Taps a view inside one tile (row) of a grid or list. */
    private void tile(Activity a, int listId, int position, int viewId) {
        // The short idle lets the list lay out its children. position is a child index, which
        // matches the row only while the list shows from its top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((ViewGroup) a.findViewById(listId)).getChildAt(position).findViewById(viewId).performClick();
        idle();
    }

    private String carRow(Activity form, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Same child-index rule as tile: position 2 is the third laid-out row.
        View row = ((ViewGroup) form.findViewById(R.id.add_hc_list_view)).getChildAt(position);
        return ((TextView) row.findViewById(R.id.item_hc_title_text)).getText().toString();
    }

    /** Picks one of the owner's cars for a package row through CarTypeKuActivity. */
    private void pickCar(Activity form, int position, String title) {
        // Tapping the row opens CarTypeKuActivity, the list of the owner's cars to choose from.
        tile(form, R.id.add_hc_list_view, position, R.id.item_add_hc_layout);
        CarTypeKuActivity list = open(form, CarTypeKuActivity.class);
        choose(list, title);
        click(list, R.id.add_car_type_btn);
        back(form, list);
        // The row shows the chosen car's title once the result is handed back.
        assertEquals(title, carRow(form, position));
    }

    private void choose(CarTypeKuActivity list, String title) {
        // Rows load from the backend, so the title is awaited first.
        waitFor(() -> text(list.getWindow().getDecorView(), title) != null);
        // Climbs from the title to the row, the view whose parent is the RecyclerView, then taps
        // its choose control.
        View row = text(list.getWindow().getDecorView(), title);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.item_car_type_choose).performClick();
        idle();
    }

    private static String cars(Store.Car pack) {
        // Each package car as carId:type, in row order, joined by commas.
        return pack.cars.stream().map(t -> t.carId + ":" + t.type).collect(Collectors.joining(","));
    }

    private void publish(Activity form, String toast) {
        click(form, R.id.fabu_text_btn);
        // Each publish is matched to the toast it should show.
        waitForToast(toast);
    }

    /** Brand and series through PinPaiActivity. */
    private void brand(Activity form, String brand, String series) {
        click(form, R.id.car_pinpai_text);
        Activity pinpai = open(form, PinPaiActivity.class);
        // Brand first, then a series under it.
        tap(pinpai, brand);
        tap(pinpai, series);
        back(form, pinpai);
    }

    /** City and area through CityQHActivity. */
    private void city(Activity form, String city, String area) {
        click(form, R.id.city_area_text);
        Activity picker = open(form, CityQHActivity.class);
        // The city and area lists fill in turn, and each is awaited before tapping.
        waitFor(() -> text(picker.findViewById(R.id.city_qh_list), city) != null);
        tap(picker.findViewById(R.id.city_qh_list), city);
        waitFor(() -> text(picker.findViewById(R.id.car_type_layout), area) != null);
        tap(picker.findViewById(R.id.car_type_layout), area);
        back(form, picker);
    }

    @SuppressWarnings("unchecked")
    private static List<String> grid(Activity a, int gridId) {
        // Unchecked cast: these grids use a BaseListAdapter of String. Callers copy the list to
        // compare before and after.
        return ((BaseListAdapter<String>) ((AdapterView<?>) a.findViewById(gridId)).getAdapter()).getmDatas();
    }

    private static long uploaded(Activity a, int gridId) {
        // Null entries, the add tiles, are skipped; only urls under /uploads/ count as uploaded.
        return grid(a, gridId).stream().filter(u -> u != null && u.contains("/uploads/")).count();
    }

    /** Picks a photo for a tile while offline: the screen says so, hides its progress and keeps its images. */
    private void failedUpload(Activity form, int gridId, int tile, int tileView) throws IOException {
        // A snapshot taken before going offline shows that the failure changed nothing.
        List<String> was = new ArrayList<>(grid(form, gridId));
        noNetwork();
        // Clearing past toasts means the awaited toast is one this upload showed.
        ShadowToast.reset();
        tile(form, gridId, tile, tileView);
        photos(form, "car1.jpg");
        waitForToast("图片上传失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(was, grid(form, gridId));
        // Later requests go to the stub backend again.
        System.setProperty("marry.api", backend.origin());
    }

    /** Taps a tile of an image grid, picks photos and waits until the grid shows uploaded images. */
    private void image(Activity form, int gridId, int tile, int tileView, long expect, String... names) {
        tile(form, gridId, tile, tileView);
        List<String> was = new ArrayList<>(grid(form, gridId));
        // The grid must change and reach expect uploaded images. The change check stops a grid
        // that already had that count from passing early.
        photos(form, names);
        waitFor(() -> uploaded(form, gridId) == expect && !grid(form, gridId).equals(was));
    }

    private void idle() {
        // Runs everything queued on the main looper now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View mine(MainActivity main) {
        // Returns the root view of the first MineFragment. The AssertionError fires if the tab was
        // never added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) return f.getView();
        throw new AssertionError("no MineFragment");
    }

    private static <T extends View> T find(View root, Class<T> cls, Predicate<T> p) {
        // Depth-first, root before children: the first match wins, and the result is null when
        // none matches.
        if (cls.isInstance(root) && p.test(cls.cast(root))) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls, p);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static TextView text(View root, String s) {
        // Only shown views with exactly this text count, so hidden copies elsewhere are ignored.
        return find(root, TextView.class, t -> t.isShown() && s.equals(t.getText().toString()));
    }

    /** Taps the shown text, as a finger on it reaches the nearest view that takes clicks. */
    private void tap(View root, String s) {
        View v = text(root, s);
        assertNotNull(s, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // The click goes to the nearest ancestor that has a click listener, then queued work is
        // run.
        v.performClick();
        idle();
    }

    private void tap(Activity a, String s) {
        // Waits for the text to show, since screens fill from the backend.
        waitFor(() -> text(a.getWindow().getDecorView(), s) != null);
        tap(a.getWindow().getDecorView(), s);
    }

    /** Turns the wheel of the open picker dialog to the item and confirms. */
    private void wheel(String item) {
        // Waits for a showing dialog that holds a NumberPicker.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, p -> true) != null);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker wheel = find(root, NumberPicker.class, p -> true);
        // The value is the item's index among the wheel's displayed values.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(item));
        // "确定" confirms the choice.
        find(root, Button.class, b -> b.getText().toString().equals("确定")).performClick();
        idle();
    }

    /** In the image selector the screen opened, ticks the named photos and confirms. */
    private void photos(Activity from, String... names) {
        // The selector is an activity the form opened, and it is answered through back like the
        // others.
        Activity selector = open(from, com.donkingliang.imageselector.ImageSelectorActivity.class);
        ListView list = find(selector.getWindow().getDecorView(), ListView.class, l -> true);
        for (String name : names) {
            for (int i = 0; i < list.getCount(); i++) {
                // Items equal to a name are ticked. The child at i is that row only while the list
                // shows from its top.
                if (list.getItemAtPosition(i).equals(name)) list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // Confirming ends the selector, and back passes the picked photos to the form.
        tap(selector, "确定");
        back(from, selector);
    }

    private static List<BaseCarModel> rows(HcActivity a) {
        return ((HcAdapter) ((RecyclerView) a.findViewById(R.id.hc_recycle_view)).getAdapter()).getLists();
    }

    private static int index(HcActivity a, int id) {
        List<BaseCarModel> rows = rows(a);
        // Gives -1 when the id is not listed, which tests use to see a row gone.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).id == id) return i;
        return -1;
    }

    private View row(HcActivity a, int id) {
        idle();
        RecyclerView list = a.findViewById(R.id.hc_recycle_view);
        // Scrolls the row into view and idles so that its holder is bound; an unbound row would
        // give null here.
        list.scrollToPosition(index(a, id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(index(a, id)).itemView;
    }

    private String state(HcActivity a, int id) {
        return ((TextView) row(a, id).findViewById(R.id.item_hc_state_text)).getText().toString();
    }

    /** Waits for the first page, then pulls up until a page adds nothing. */
    private void loadAll(HcActivity a) {
        // The first page is awaited before counting.
        waitFor(() -> rows(a).size() > 0);
        int before;
        do {
            before = rows(a).size();
            // Pulls again until a pull adds no rows, so the last pull always adds none.
            pull(a, true);
        } while (rows(a).size() > before);
    }

    /** Pulls the list up (load more) or down (refresh) and waits until it settles. */
    private void pull(HcActivity a, boolean more) {
        SmartRefreshLayout layout = a.findViewById(R.id.smart_refush_layout);
        // autoLoadMore asks for the next page; autoRefresh reloads the first.
        if (more) layout.autoLoadMore(); else layout.autoRefresh();
        // One second of looper time lets the refresh run before its state is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The state returns to None once loading has finished.
        waitFor(() -> layout.getState() == RefreshState.None);
    }

    private static List<Integer> ids(HcActivity a) {
        return rows(a).stream().map(r -> r.id).collect(Collectors.toList());
    }

    /** The owner's single cars (0) or packages (1) in the backend, newest first. */
    private static List<Integer> own(int isTeam) {
        // Filters by owner 1 and by isTeam, then sorts highest id first, the order the list shows.
        return backend.store().cars.values().stream().filter(c -> c.userId == 1 && c.isTeam == isTeam).map(c -> c.id)
                .sorted(Comparator.reverseOrder()).collect(Collectors.toList());
    }
}
