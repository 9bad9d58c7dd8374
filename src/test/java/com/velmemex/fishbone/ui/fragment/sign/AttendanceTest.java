package com.velmemex.fishbone.ui.fragment.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.MainActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

        Harness.click(sign.getView().findViewById(R.id.sign_record_now_layout));
        Harness.waitUntil(() -> !text(sign, R.id.sign_in_time).isEmpty(), 5000);
        Harness.click(sign.getView().findViewById(R.id.sign_record_down_layout));
        List<Map<String, Object>> days = Harness.backend().store.findAll("signs", "user_id", "u1");
        Harness.waitUntil(() -> !((Map) days.get(0).get("sign_out")).isEmpty(), 5000);

        Map<String, Object> in = (Map<String, Object>) days.get(0).get("sign_in");
        assertEquals("上海市上海市黄浦区南京东路", in.get("location"));
        assertEquals(31.2304, (Double) in.get("latitude"), 1e-6);
        // A second sign-in on the same day is refused with the server's message.
        Harness.click(sign.getView().findViewById(R.id.sign_record_now_layout));
        Harness.waitUntil(() -> "今天已经签到".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    @Test
    public void signWithoutPositionIsNotSent() {
        SignFragment sign = openSign(Harness.login());
        Harness.click(sign.getView().findViewById(R.id.sign_record_now_layout));
        assertEquals(sign.getString(R.string.sign_location_unknown), ShadowToast.getTextOfLatestToast());
        assertFalse(text(sign, R.id.sign_location_text).contains("上海"));
    }

    @Test
    public void settingsSaveTheDelay() {
        MainActivity main = Harness.login();
        SignFragment sign = openSign(main);
        Harness.click(sign.getView().findViewById(R.id.sign_record_title_right_text_only));
        Harness.waitUntil(() -> main.findFragment("SIGN_SETTING") instanceof SignSettingFragment
                && main.findFragment("SIGN_SETTING").getView() != null, 5000);
        SignSettingFragment setting = (SignSettingFragment) main.findFragment("SIGN_SETTING");
        View settings = setting.getView();
        Harness.waitUntil(() -> ((TextView) settings.findViewById(R.id.work_time_text)).getText().toString().contains("9"), 5000);
        setting.setDelayText(15);
        Harness.click(settings.findViewById(R.id.title_right_text_only));
        Harness.waitUntil(() -> main.getString(R.string.time_location_deleted).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(15L, Harness.backend().store.table("sign_settings").get(0).get("delay_time"));
    }
}
