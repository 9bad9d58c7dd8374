package com.velmemex.fishbone.ui.fragment.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskNavigator;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.adapter.task.TaskListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Json;
import backend.Store;

/**
 * Tasks from the work tab: the lists and the progress panel, creating a task, and its detail
 * (marked read, star, comment), each through the app's managers, the socket and the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    /** A running task that 李四 (u2) gave to 张三 (u1), not yet read by 张三. */
    static Map<String, Object> seedTask(String name) {
        Store store = Harness.backend().store;
        synchronized (store) {
            Map<String, Object> t = store.insert("tasks", Json.obj("name", name, "summary", name, "detail", name,
                    "priority", 0L, "grade", 0L, "status", "1", "lifecycle", "", "comp_id", "c1", "parent_uuid", "",
                    "show_id", 900L + store.table("tasks").size(), "progress_percent", 0L,
                    "plan_start_date", Store.now(), "plan_end_date", 0L, "group_type", 0L, "creator", "u2",
                    "managers", new ArrayList<String>(Arrays.asList("u1")), "partners", new ArrayList<String>(),
                    "followers", new ArrayList<String>(), "attach", new ArrayList<String>(),
                    "readers", new ArrayList<String>(Arrays.asList("u2"))));
            t.put("last_opt_date", t.get("create_date"));
            return t;
        }
    }

    static TaskFragment openWorkTab(MainActivity main) {
        Harness.click(main.findViewById(R.id.tab_work));
        Harness.waitUntil(() -> main.findFragment("TASK_FRAGMENT") != null
                && main.findFragment("TASK_FRAGMENT").getView() != null, 5000);
        return (TaskFragment) main.findFragment("TASK_FRAGMENT");
    }

    /** Whether the page's list (0: in my charge) shows a task of that name. */
    static boolean shows(TaskFragment f, int page, String name) {
        TaskListAdapter adapter = (TaskListAdapter) f.listAdapters.get(page);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(adapter.getTaskAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    static boolean holds(Object list, Object item) {
        synchronized (Harness.backend().store) {
            return ((List<?>) list).contains(item);
        }
    }

    @Test
    public void workTabListsTasksInMyChargeAndCountsThem() {
        seedTask("整理季度报表");
        MainActivity main = Harness.login();
        TaskFragment f = openWorkTab(main);
        Harness.waitUntil(() -> shows(f, 0, "整理季度报表"), 8000);
        TextView charged = (TextView) f.getView().findViewById(R.id.count_text0);
        Harness.waitUntil(() -> !charged.getText().toString().isEmpty(), 5000);
        assertTrue(Integer.parseInt(charged.getText().toString()) >= 1);
    }

    @Test
    public void createTaskFromTheListReachesTheServerAndTheList() {
        MainActivity main = Harness.login();
        TaskFragment f = openWorkTab(main);
        Harness.click(f.getView().findViewById(R.id.task_top_add));
        Harness.waitUntil(() -> main.findFragment("TASK_ADD_FRAGMENT") != null
                && main.findFragment("TASK_ADD_FRAGMENT").getView() != null, 5000);
        TaskAddFragment add = (TaskAddFragment) main.findFragment("TASK_ADD_FRAGMENT");
        ((EditText) add.getView().findViewById(R.id.task_add_detail)).setText("准备下周的客户拜访");
        Harness.click(add.getView().findViewById(R.id.fragment_next));
        Store store = Harness.backend().store;
        Harness.waitUntil(() -> {
            synchronized (store) {
                return store.find("tasks", "name", "准备下周的客户拜访") != null;
            }
        }, 8000);
        // no one picked: the creator is in charge
        assertEquals(Arrays.asList("u1"), store.find("tasks", "name", "准备下周的客户拜访").get("managers"));
        Harness.waitUntil(() -> shows(f, 0, "准备下周的客户拜访"), 8000);
    }

    @Test
    public void detailIsMarkedReadStarredAndCommented() {
        Map<String, Object> t = seedTask("检查服务器备份");
        MainActivity main = Harness.login();
        TaskFragment f = openWorkTab(main);
        Harness.waitUntil(() -> shows(f, 0, "检查服务器备份"), 8000);
        TaskNavigator.openTaskDetail(main, (String) t.get("uuid"));
        Harness.waitUntil(() -> detail(main) != null, 5000);
        TaskInfoFragment info = detail(main);
        Harness.waitUntil(() -> holds(t.get("readers"), "u1"), 8000);

        Harness.click(info.getView().findViewById(R.id.task_info_star));
        Harness.waitUntil(() -> holds(t.get("followers"), "u1"), 8000);

        ((EditText) info.getView().findViewById(R.id.task_edit)).setText("已开始处理");
        Harness.click(info.getView().findViewById(R.id.task_comment_send));
        Store store = Harness.backend().store;
        Harness.waitUntil(() -> {
            synchronized (store) {
                return !store.findAll("comments", "subject_id", t.get("uuid")).isEmpty();
            }
        }, 8000);
    }

    static TaskInfoFragment detail(MainActivity main) {
        for (Fragment fr : main.getSupportFragmentManager().getFragments()) {
            if (fr instanceof TaskInfoFragment && fr.getView() != null) {
                return (TaskInfoFragment) fr;
            }
        }
        return null;
    }
}
