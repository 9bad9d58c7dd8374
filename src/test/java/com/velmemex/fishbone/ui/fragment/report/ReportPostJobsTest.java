package com.velmemex.fishbone.ui.fragment.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.postbar.PostBarJsBridge;
import com.velmemex.fishbone.ui.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Json;
import backend.Store;

/**
 * Reports and the post bar, each opened from its tile on the apps tab and run through
 * the app's requests, the socket and the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportPostJobsTest {

    /** Clicks the apps-tab tile that shows the title. */
    public static void openTile(MainActivity main, int titleId) {
        Harness.click(main.findViewById(R.id.tab_mine));
        String title = main.getString(titleId);
        Harness.waitUntil(() -> find(main.getWindow().getDecorView(), title) != null, 5000);
        View v = find(main.getWindow().getDecorView(), title);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        Harness.click(v);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static List<Map<String, Object>> rows(String table, String key, Object value) {
        Store store = Harness.backend().store;
        synchronized (store) {
            return new ArrayList<>(store.findAll(table, key, value));
        }
    }

    @Test
    public void reportsAreListedCreatedAndReviewed() {
        Store store = Harness.backend().store;
        Map<String, Object> theirs;
        synchronized (store) {
            theirs = store.insert("reports", Json.obj("creator", "u2", "name", "李四的周报", "summary", "完成接口",
                    "addition", "", "build_type", 1L, "start_date", Store.now(), "end_date", Store.now(),
                    "type", "WEEK", "cycle", "2026-W1", "status_em", 0L, "status", "CREATED",
                    "review_date", 0L, "detail", new ArrayList<String>()));
        }
        MainActivity main = Harness.login();
        openTile(main, R.string.app_report);
        Harness.waitUntil(() -> main.findFragment("REPORT_FRAGMENT") != null
                && ((ReportFragment) main.findFragment("REPORT_FRAGMENT")).adapter != null
                && ((ReportFragment) main.findFragment("REPORT_FRAGMENT")).adapter.getCount() > 0, 8000);
        ReportFragment list = (ReportFragment) main.findFragment("REPORT_FRAGMENT");
        assertEquals("李四的周报", list.adapter.getItemAt(0).getName());

        // A weekly report of my own: checked, its tasks collected, created; the list reloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        new ReportWeekCreateListener(list).onSelect(1);
        Harness.waitUntil(() -> main.findFragment("REPORT_CREATE") != null
                && main.findFragment("REPORT_CREATE").getView() != null, 5000);
        View create = main.findFragment("REPORT_CREATE").getView();
        ((EditText) create.findViewById(R.id.report_create_summary)).setText("本周写完汇报");
        Harness.click(create.findViewById(R.id.report_create_submit));
        Harness.waitUntil(() -> list.adapter.getCount() == 2, 8000);
        assertEquals("本周写完汇报", rows("reports", "creator", "u1").get(0).get("summary"));

        // 李四's report opened from the list and reviewed by his manager.
        ListView listView = (ListView) list.mListView.getRefreshableView();
        int row = "u2".equals(list.adapter.getItemAt(0).getCreator().getUuid()) ? 0 : 1;
        listView.performItemClick(null, row + listView.getHeaderViewsCount(), 0);
        Harness.waitUntil(() -> main.findFragment("REPORT_DETAIL") != null
                && ((ReportDetailFragment) main.findFragment("REPORT_DETAIL")).report != null, 8000);
        View detail = main.findFragment("REPORT_DETAIL").getView();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.report_review).getVisibility());
        Harness.click(detail.findViewById(R.id.report_review));
        Harness.waitUntil(() -> ((Number) theirs.get("status_em")).longValue() == 3, 8000);
    }

    @Test
    public void postIsCreatedAndCommented() {
        MainActivity main = Harness.login();
        openTile(main, R.string.app_post_bar);
        Harness.waitUntil(() -> main.findFragment("POST_BAR") != null
                && main.findFragment("POST_BAR").getView() != null, 5000);
        Harness.click(main.findFragment("POST_BAR").getView().findViewById(R.id.pbf_iv_create_button));
        Harness.waitUntil(() -> main.findFragment("POST_CREATE") != null
                && main.findFragment("POST_CREATE").getView() != null, 5000);
        View create = main.findFragment("POST_CREATE").getView();
        ((EditText) create.findViewById(R.id.edit_content)).setText("周五下午开全员会");
        Harness.click(create.findViewById(R.id.top_title_input_publish));
        Harness.waitUntil(() -> main.findFragment("POST_CREATE") == null, 8000);
        String postId = (String) rows("posts", "creator", "u1").get(0).get("uuid");

        // The list page's call opens the post; a text comment reaches the post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        new PostBarJsBridge(main, "POST_BAR").getjscall(
                "{\"apiName\":\"open_post_detail\",\"params\":{\"id\":\"" + postId + "\",\"name\":\"会\"}}");
        Harness.waitUntil(() -> main.findFragment("POST_BAR_DETAIL") != null
                && main.findFragment("POST_BAR_DETAIL").getView() != null, 5000);
        View detail = main.findFragment("POST_BAR_DETAIL").getView();
        ((EditText) detail.findViewById(R.id.post_detail_edit)).setText("收到");
        Harness.click(detail.findViewById(R.id.send));
        Harness.waitUntil(() -> !rows("comments", "subject_id", postId).isEmpty(), 8000);
        assertTrue(((String) rows("comments", "subject_id", postId).get(0).get("summary")).endsWith("收到"));
    }
}
