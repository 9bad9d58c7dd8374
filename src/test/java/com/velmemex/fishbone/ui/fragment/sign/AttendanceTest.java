package com.velmemex.fishbone.ui.fragment.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import backend.Json;
import backend.Store;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.location.LocationData;
import attendance.DailySignSummary;

/**
 * Attendance: sign in and out from the apps tab's tile, and the sign settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    @After
    public void noDevicePosition() {
        System.clearProperty("fishbone.location");
    }

    /** Logs in, taps the attendance tile and waits for the sign screen's times. */
    static SignFragment openSign(MainActivity main) {
        Harness.click(main.findViewById(R.id.tab_mine));
        Harness.waitUntil(() -> main.findFragment("APP_FRAGMENT") != null
                && main.findFragment("APP_FRAGMENT").getView() != null, 5000);
        ListView groups = (ListView) main.findFragment("APP_FRAGMENT").getView().findViewById(R.id.app_listv);
        GridView grid = (GridView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.gridReminder);
        Harness.click(grid.getAdapter().getView(0, null, grid));
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_APP_TO_SIGN") instanceof SignFragment
                && main.findFragment("FRAGMENT_APP_TO_SIGN").getView() != null, 5000);
        SignFragment sign = (SignFragment) main.findFragment("FRAGMENT_APP_TO_SIGN");
        // The company's times come from the sign setting.
        Harness.waitUntil(() -> "9:00".equals(text(sign, R.id.sign_work_time))
                && "18:00".equals(text(sign, R.id.sign_close_time)), 5000);
        return sign;
    }

    static String text(SignFragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void signInAndOutAtTheDevicePosition() {
        System.setProperty("fishbone.location", "31.2304,121.4737,上海市,上海市,黄浦区,南京东路");
        SignFragment sign = openSign(Harness.login());
        Harness.waitUntil(() -> "上海市上海市黄浦区南京东路".equals(text(sign, R.id.sign_location_text)), 5000);

        Harness.tap(sign.getView().findViewById(R.id.sign_record_now_layout));
        Harness.waitUntil(() -> !text(sign, R.id.sign_in_time).isEmpty(), 5000);
        Harness.tap(sign.getView().findViewById(R.id.sign_record_down_layout));
        List<Map<String, Object>> days = Harness.backend().store.findAll("signs", "user_id", "u1");
        Harness.waitUntil(() -> !((Map) days.get(0).get("sign_out")).isEmpty(), 5000);

        // The sign-out reply's server time shows as the sign-out time, as the sign-in's does.
        long out = (Long) ((Map) days.get(0).get("sign_out")).get("time");
        Harness.waitUntil(() -> app.util.DateUtil.format(new java.util.Date(out), "H:mm").equals(text(sign, R.id.sign_out_time)), 5000);
        long signedIn = (Long) ((Map) days.get(0).get("sign_in")).get("time");
        assertEquals(app.util.DateUtil.format(new java.util.Date(signedIn), "H:mm"), text(sign, R.id.sign_in_time));
        Map<String, Object> in = (Map<String, Object>) days.get(0).get("sign_in");
        assertEquals("上海市上海市黄浦区南京东路", in.get("location"));
        assertEquals(31.2304, (Double) in.get("latitude"), 1e-6);
        // A second sign-in on the same day is refused with the server's message.
        Harness.tap(sign.getView().findViewById(R.id.sign_record_now_layout));
        Harness.waitUntil(() -> "今天已经签到".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void signWithoutPositionIsNotSent() {
        SignFragment sign = openSign(Harness.login());
        Harness.tap(sign.getView().findViewById(R.id.sign_record_now_layout));
        assertEquals(sign.getString(R.string.sign_location_unknown), ShadowToast.getTextOfLatestToast());
        assertFalse(text(sign, R.id.sign_location_text).contains("上海"));
    }

    @Test
    public void recordsShowMyStaffsDaysAndTheirPlaces() {
        long yesterday = Store.now() - 24L * 3600 * 1000;
        Harness.backend().store.insert("signs", Json.obj("user_id", "u2", "sys_date", "昨天", "sys_week", "",
                "work_hours", 0.0, "date", yesterday, "sign_out", new java.util.LinkedHashMap<String, Object>(),
                "sign_in", Json.obj("uuid", "s-u2", "time", yesterday, "longitude", 121.47, "latitude", 31.23,
                        "location", "人民广场", "status", 0L)));
        MainActivity main = Harness.login();
        SignRecordFragment records = openRecords(main);

        // The filter's third entry: all my staff (李四 reports to 张三).
        filter(records, "我的下属");
        ListView days = records.mListView.getRefreshableView();
        int[] row = {-1};
        Harness.waitUntil(() -> {
            for (int i = 0; i < days.getAdapter().getCount(); i++) {
                Object day = days.getAdapter().getItem(i);
                if (day instanceof DailySignSummary && "u2".equals(((DailySignSummary) day).getUserId())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        }, 5000);
        days.performItemClick(null, row[0], row[0]);
        Harness.waitUntil(() -> main.findFragment("SIGN_LOCATION_FRAGMENT") instanceof SignLocationFragment
                && main.findFragment("SIGN_LOCATION_FRAGMENT").getView() != null, 5000);
        SignLocationFragment places = (SignLocationFragment) main.findFragment("SIGN_LOCATION_FRAGMENT");
        assertEquals(1, places.locationList.getAdapter().getCount());
        assertEquals("人民广场", ((LocationData) places.locationList.getAdapter().getItem(0)).getArea());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text in its real size, as the rows are checked on the screen
    public void myOwnRecordsAfterMyStaffsShowNoneOfTheirs() {
        signed("u2", Store.now(), true);
        SignRecordFragment records = openRecords(Harness.login());
        ListView days = records.mListView.getRefreshableView();
        filter(records, "我的下属");
        Harness.rowsOnScreen(days, days.getHeaderViewsCount(), "李四");

        // 张三 has no days of his own: 本人 shows no rows, and not 李四's day.
        filter(records, "本人");
        assertEquals(days.getHeaderViewsCount() + days.getFooterViewsCount(), days.getAdapter().getCount());
        assertEquals(null, Harness.find(days, "李四"));
    }

    /** The sign screen's 考勤记录, its first days loaded. */
    static SignRecordFragment openRecords(MainActivity main) {
        SignFragment sign = openSign(main);
        Harness.tap(sign.getView().findViewById(R.id.sign_record_list_tv));
        Harness.waitUntil(() -> main.findFragment("SIGN_RECORD_FRAGMENT") instanceof SignRecordFragment
                && main.findFragment("SIGN_RECORD_FRAGMENT").getView() != null, 5000);
        SignRecordFragment records = (SignRecordFragment) main.findFragment("SIGN_RECORD_FRAGMENT");
        View loading = records.getView().findViewById(R.id.sign_record_header_icon);
        Harness.waitUntil(() -> loading.getVisibility() == View.GONE, 5000);
        return records;
    }

    /** A day of user's signed in at time, and out at time + 9 h when out. */
    static void signed(String user, long time, boolean out) {
        Harness.backend().store.insert("signs", Json.obj("user_id", user, "sys_date", "今天", "sys_week", "",
                "work_hours", 0.0, "date", time, "sign_in", Json.obj("uuid", "in-" + time, "time", time, "status", 0L),
                "sign_out", out ? Json.obj("uuid", "out-" + time, "time", time + 9 * 3600 * 1000L, "status", 0L)
                        : new java.util.LinkedHashMap<String, Object>()));
    }

    /** Picks an entry of the records' filter and waits for its days. */
    static void filter(SignRecordFragment records, String entry) {
        Harness.tap(Harness.find(records.getView(), "筛选"));
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Harness.tap(Harness.find(menu.getContentView(), entry));
        Harness.waitUntil(() -> !menu.isShowing(), 5000);
        View loading = records.getView().findViewById(R.id.sign_record_header_icon);
        Harness.waitUntil(() -> loading.getVisibility() == View.GONE, 5000);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text in its real size, as the rows are checked on the screen
    public void departmentAndStaffRecordsAsLisi() {
        long now = Store.now();
        // 李四 signed in and out, 赵六 (his staff in 研发部) only in, 张三 and 王五 of other departments both.
        signed("u2", now, true);
        signed("u4", now - 1000, false);
        signed("u1", now - 2000, true);
        signed("u3", now - 3000, true);
        com.velmemex.fishbone.ui.LoginActivity login = Harness.launchToLogin();
        Harness.submitLogin(login, "13800000002", Harness.PASSWORD);
        MainActivity main = Harness.open(MainActivity.class, Harness.nextStarted(login));
        SignRecordFragment records = openRecords(main);
        ListView days = records.mListView.getRefreshableView();

        // 本部门: the days of 研发部's 李四 and 赵六 only.
        filter(records, "本部门");
        java.util.Set<String> users = new java.util.TreeSet<String>();
        for (int i = 0; i < records.mAdapter.getCount(); i++) {
            users.add(records.mAdapter.getRecord(i).getUserId());
        }
        assertEquals("[u2, u4]", users.toString());

        // 我的下属: 赵六's day, in the row that showed 李四's, shows his sign-in and no sign-out.
        filter(records, "我的下属");
        int first = days.getHeaderViewsCount();
        Harness.rowsOnScreen(days, first, "赵六");
        View row = days.getChildAt(first - days.getFirstVisiblePosition());
        assertEquals("签到：" + app.util.DateUtil.format(new java.util.Date(now - 1000), "H:mm"),
                ((TextView) row.findViewById(R.id.sign_in)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.sign_out)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text in its real size, as the rows are checked on the screen
    public void settingsSaveTheDelayAndThePlacesSetOnTheMap() {
        System.setProperty("fishbone.location", "31.2304,121.4737,上海市,上海市,黄浦区,南京东路");
        MainActivity main = Harness.login();
        SignFragment sign = openSign(main);
        Harness.tap(sign.getView().findViewById(R.id.sign_record_title_right_text_only));
        Harness.waitUntil(() -> main.findFragment("SIGN_SETTING") instanceof SignSettingFragment
                && main.findFragment("SIGN_SETTING").getView() != null, 5000);
        SignSettingFragment setting = (SignSettingFragment) main.findFragment("SIGN_SETTING");
        View settings = setting.getView();
        Harness.waitUntil(() -> ((TextView) settings.findViewById(R.id.work_time_text)).getText().toString().contains("9"), 5000);
        assertTrue(Harness.find(settings.findViewById(R.id.work_time_layout), "上班时间") != null);
        ListView places = (ListView) settings.findViewById(R.id.sign_location_list);

        // Two places added on the map; the first edited to 300 m, the second deleted on long press.
        Harness.click(settings.findViewById(R.id.set_sign_location_layout));
        placeOnTheMap(main, "100", false);
        Harness.click(settings.findViewById(R.id.set_sign_location_layout));
        // A radius too long for a number, and a centre dragged on (before the first stop's address
        // came) to where no address is found, are refused and the map stays.
        SignSetLocationFragment map = mapScreen(main);
        Harness.waitUntil(() -> map.hasAddress, 5000);
        ((EditText) map.getView().findViewById(R.id.et_range)).setText("99999999999999999999");
        Harness.click(map.getView().findViewById(R.id.tv_right));
        assertEquals(main.getString(R.string.set_range_tip), ShadowToast.getTextOfLatestToast());
        com.amap.api.maps.AMap amap = ((com.amap.api.maps.MapView) map.getView().findViewById(R.id.map)).getMap();
        amap.moveCamera(com.amap.api.maps.CameraUpdateFactory.changeLatLng(new com.amap.api.maps.model.LatLng(31.2305, 121.4737)));
        amap.moveCamera(com.amap.api.maps.CameraUpdateFactory.changeLatLng(new com.amap.api.maps.model.LatLng(31.26, 121.4737)));
        Harness.waitUntil(() -> "获取地理位置失败".equals(((TextView) map.getView().findViewById(R.id.tv_address)).getText().toString()), 5000);
        ((EditText) map.getView().findViewById(R.id.et_range)).setText("100");
        Harness.click(map.getView().findViewById(R.id.tv_right));
        assertEquals(main.getString(R.string.get_center_failed_tip), ShadowToast.getTextOfLatestToast());
        placeOnTheMap(main, "100", true);
        Harness.waitUntil(() -> places.getAdapter().getCount() == 2, 5000);
        // 考勤地点 on: both places show on the screen.
        Harness.click(settings.findViewById(R.id.work_address_switch));
        Harness.rowsOnScreen(places, 0, "上海市上海市黄浦区南京东路", "上海市上海市黄浦区南京东路");
        // The second place's words whole on the first screen, inside the list, and 添加考勤地点 under them.
        View second = places.getChildAt(1).findViewById(R.id.location_distance);
        int[] list = new int[2], at = new int[2];
        places.getLocationInWindow(list);
        second.getLocationInWindow(at);
        assertTrue(at[1] + second.getHeight() <= Math.min(list[1] + places.getHeight(), places.getRootView().getHeight()));
        View add = Harness.find(settings, "添加考勤地点");
        add.getLocationInWindow(at);
        assertTrue(at[1] + add.getHeight() <= places.getRootView().getHeight());
        places.performItemClick(null, 0, 0);
        placeOnTheMap(main, "300", true);
        places.getOnItemLongClickListener().onItemLongClick(places, null, 1, 1);
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
        assertEquals(1, places.getAdapter().getCount());

        // Set last: the screen gets the settings twice (the cached copy, then the server's).
        setting.setDelayText(15);
        ((Switch) settings.findViewById(R.id.work_address_switch)).setChecked(true);
        Harness.click(settings.findViewById(R.id.title_right_text_only));
        Harness.waitUntil(() -> main.getString(R.string.time_location_deleted).equals(ShadowToast.getTextOfLatestToast()), 5000);
        Map<String, Object> saved = Harness.backend().store.table("sign_settings").get(0);
        assertEquals(15L, saved.get("delay_time"));
        List<Map<String, Object>> stored = (List<Map<String, Object>>) Json.parse((String) saved.get("location"));
        assertEquals(1, stored.size());
        assertEquals(300L, ((Number) stored.get(0).get("distance")).longValue());
        assertEquals("上海市上海市黄浦区南京东路", stored.get(0).get("area"));
    }

    /**
     * On the map screen: waits for the centre's address (a saved place's screen opens on it, and the
     * user drags the map a little), sets the radius and finishes.
     */
    static void placeOnTheMap(MainActivity main, String radius, boolean drag) {
        SignSetLocationFragment map = mapScreen(main);
        if (drag) {
            ((com.amap.api.maps.MapView) map.getView().findViewById(R.id.map)).getMap().moveCamera(
                    com.amap.api.maps.CameraUpdateFactory.changeLatLng(new com.amap.api.maps.model.LatLng(31.2305, 121.4737)));
        }
        Harness.waitUntil(() -> map.hasAddress, 5000);
        ((EditText) map.getView().findViewById(R.id.et_range)).setText(radius);
        Harness.click(map.getView().findViewById(R.id.tv_right));
        Harness.waitUntil(() -> main.findFragment("SIGN_SET_LOCATION_FRAGMENT") == null, 5000);
    }

    static SignSetLocationFragment mapScreen(MainActivity main) {
        Harness.waitUntil(() -> main.findFragment("SIGN_SET_LOCATION_FRAGMENT") instanceof SignSetLocationFragment
                && main.findFragment("SIGN_SET_LOCATION_FRAGMENT").getView() != null, 5000);
        return (SignSetLocationFragment) main.findFragment("SIGN_SET_LOCATION_FRAGMENT");
    }
}
