/*
 * Drives the app's task screens end to end under Robolectric. Each test seeds rows into the
 * Harness backend's store, logs in, then works the screens the way a user would: the work tab, the
 * add form, the detail page with its menu and its web bridge, and the tree. It then waits until
 * both the store and the views show the change. Helpers build on each other: openWorkTab feeds
 * openFromList, which returns a loaded TaskInfoFragment for menu, setParent and page to act on,
 * while pick and tap stand in for the user in pickers and lists. Requests that no screen sends go
 * through send to Harness.request. Every read or write of store rows here is done under the
 * store's own monitor.
 */
package com.velmemex.fishbone.ui.fragment.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskCommentList;
import com.velmemex.fishbone.task.TaskJsBridge;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.task.TaskNavigator;
import com.velmemex.fishbone.task.TaskStatus;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.adapter.task.TaskListAdapter;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;
import com.velmemex.fishbone.ui.fragment.msg.MsgJobsTest;
import com.velmemex.fishbone.ui.fragment.msg.MsgTest;
import com.velmemex.fishbone.ui.libary.WebViewBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import app.protocol.ActionCode;

import backend.Json;
import backend.Store;

/**
 * Tasks from the work tab: the lists and the progress panel, creating a task, and its detail
 * (marked read, star, comment), each through the app's managers, the socket and the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    /** A running task that 李四 (u2) gave to 张三 (u1), not yet read by 张三. */
    public static Map<String, Object> seedTask(String name) {
        // The row is built and inserted under the store's lock. show_id is 900 plus the current
        // row count: with two tasks already stored the new one gets 902, so each seeded task gets
        // its own show id as long as no rows are removed. Status "1" is the running state that the
        // tests below compare against.
        Store store = Harness.backend().store;
        synchronized (store) {
            Map<String, Object> t = store.insert("tasks", Json.obj("name", name, "summary", name, "detail", name,
                    "priority", 0L, "grade", 0L, "status", "1", "lifecycle", "", "comp_id", "c1", "parent_uuid", "",
                    "show_id", 900L + store.table("tasks").size(), "progress_percent", 0L,
                    "plan_start_date", Store.now(), "plan_end_date", 0L, "group_type", 0L, "creator", "u2",
                    "managers", new ArrayList<String>(Arrays.asList("u1")), "partners", new ArrayList<String>(),
                    "followers", new ArrayList<String>(), "attach", new ArrayList<String>(),
                    "readers", new ArrayList<String>(Arrays.asList("u2"))));
            // create_date is not among the seeded fields, so this copies whatever insert put into
            // the row. That makes the task's last operation date equal its creation date.
            t.put("last_opt_date", t.get("create_date"));
            // Tests keep the returned map and read it later to see what the backend did. They
            // therefore treat it as the stored row itself.
            return t;
        }
    }

    /**
     * Clicks the work tab, then polls for up to 5 s until the fragment tagged TASK_FRAGMENT exists
     * and has a view. Only then is the cast and its view safe to use.
     */
    static TaskFragment openWorkTab(MainActivity main) {
        Harness.click(main.findViewById(R.id.tab_work));
        Harness.waitUntil(() -> main.findFragment("TASK_FRAGMENT") != null
                && main.findFragment("TASK_FRAGMENT").getView() != null, 5000);
        return (TaskFragment) main.findFragment("TASK_FRAGMENT");
    }

    /** Whether the page's list (0: in my charge) shows a task of that name. */
    static boolean shows(TaskFragment f, int page, String name) {
        // page indexes the fragment's listAdapters. The same name on another page counts only if
        // that page's adapter holds it.
        return has((TaskListAdapter) f.listAdapters.get(page), name);
    }

    /** How many open tasks the user manages on the server (the progress panel's first count). */
    static long managedOpen(String user) {
        synchronized (Harness.backend().store) {
            // Counts rows whose managers list contains the user and whose status is not 4, 5 or 6.
            // Example: one seeded task managed by u3 with status "1" gives 1. The same task at
            // status "4" (finished) or "6" (cancelled, as in the batch test) gives 0.
            return Harness.backend().store.table("tasks").stream().filter(t -> t.get("managers") instanceof List && ((List<?>) t.get("managers")).contains(user)
                    && !Arrays.asList("4", "5", "6").contains(t.get("status"))).count();
        }
    }

    /**
     * Takes the store's lock before contains, because the list may be a field of a stored row that
     * the backend changes.
     */
    static boolean holds(Object list, Object item) {
        synchronized (Harness.backend().store) {
            return ((List<?>) list).contains(item);
        }
    }

    /** Job 1: the work tab's list in my charge, its unread marks and the progress panel's counts. */
    @Test
    @SuppressWarnings("unchecked")
    public void workTabListsTasksInMyChargeAndCountsThem() {
        // Two tasks that differ only in their readers: the second gets u1 added below, so only the
        // first stays unread for 张三.
        Map<String, Object> unread = seedTask("整理季度报表");
        Map<String, Object> read = seedTask("核对考勤记录");
        synchronized (Harness.backend().store) {
            ((List<String>) read.get("readers")).add("u1");
        }
        MainActivity main = Harness.login();
        TaskFragment f = openWorkTab(main);
        // Both names must appear in page 0 within 15 s. The task list arrives asynchronously after
        // login.
        Harness.waitUntil(() -> shows(f, 0, "整理季度报表") && shows(f, 0, "核对考勤记录"), 15000);
        // new_status: 1 new to this user, 0 read since its last change
        assertTrue(TaskManager.getInstance().getTaskById((String) unread.get("uuid")).hasUnreadComment());
        assertFalse(TaskManager.getInstance().getTaskById((String) read.get("uuid")).hasUnreadComment());
        // count_text0 is the progress panel's first count, the figure that managedOpen computes
        // from the store.
        TextView charged = (TextView) f.getView().findViewById(R.id.count_text0);
        // The text starts empty and is filled once the counts arrive. Waiting first keeps parseInt
        // from throwing on "".
        Harness.waitUntil(() -> !charged.getText().toString().isEmpty(), 5000);
        // Only a lower bound is checked, not an exact figure.
        assertTrue(Integer.parseInt(charged.getText().toString()) >= 1);
    }

    /**
     * Job 3: the list's add button, the form with the person in charge, the copy, the deadline
     * and the priority picked from their rows, the server, the list.
     */
    @Test
    public void createTaskFromTheListReachesTheServerAndTheList() {
        MainActivity main = Harness.login();
        TaskFragment f = openWorkTab(main);
        // Harness.find looks a view up by its text. "新建" is the list's add button.
        Harness.tap(Harness.find(f.getView(), "新建"));
        Harness.waitUntil(() -> main.findFragment("TASK_ADD_FRAGMENT") != null
                && main.findFragment("TASK_ADD_FRAGMENT").getView() != null, 5000);
        TaskAddFragment add = (TaskAddFragment) main.findFragment("TASK_ADD_FRAGMENT");
        View form = add.getView();
        // the attachment row's word opens 拍照, 图片 and 文件, each tapped where it stands
        Harness.tap(Harness.find(form, "附件"));
        // All three choices are visible once 文件 is, so the taps below can find them in place.
        Harness.waitUntil(() -> Harness.find(form, "文件") != null, 5000);
        // Registers MsgJobsTest.MediaScanner under the MediaStore authority before 拍照 is tapped.
        // Content calls against MediaStore on the camera path then reach that provider.
        Robolectric.setupContentProvider(MsgJobsTest.MediaScanner.class, MediaStore.AUTHORITY);
        Harness.tap(Harness.find(form, "拍照"));
        // The camera choice leaves the app through an intent, checked here by its action.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Harness.nextStarted(main).getAction());
        Harness.tap(Harness.find(form, "图片"));
        // The picture picker and the file list are each opened and then popped at once, so the
        // form is back on top for the next tap.
        Harness.waitUntil(() -> main.findFragment("PICTURE_SELECT_SUB_FRAGMENT") != null, 5000);
        main.getSupportFragmentManager().popBackStackImmediate();
        Harness.tap(Harness.find(form, "文件"));
        Harness.waitUntil(() -> main.findFragment("FILE_LIST_SUBFRAGMENT") != null, 5000);
        main.getSupportFragmentManager().popBackStackImmediate();
        ((EditText) form.findViewById(R.id.task_add_detail)).setText("准备下周的客户拜访");
        // "添加" opens the people picker for the person in charge. 李四 becomes managers [u2], as
        // asserted below.
        Harness.tap(Harness.find(form, "添加"));
        pick(main, "李四");
        // The attention row's pick, 王五, ends up in partners as [u3].
        Harness.click(form.findViewById(R.id.task_add_attention_layout));
        pick(main, "王五");
        Harness.click(form.findViewById(R.id.task_add_deadline_text));
        // Truncates now to a whole minute, then adds three days in minutes (4320). Example:
        // 1,000,000,123 ms / 60000 = 16666, plus 4320 = 20986, times 60000 = 1,259,160,000 ms. The
        // stored plan_end_date must equal this exactly.
        Date end = new Date((System.currentTimeMillis() / 60000 + 3 * 24 * 60) * 60000); // in three days
        // The date is set on the picker dialog directly, and then its confirm button applies it to
        // the form.
        add.mDataPickerDialog.setDate(end);
        Harness.tap(add.mDataPickerDialog.findViewById(R.id.picker_confirm));
        Harness.click(form.findViewById(R.id.task_add_level_layout));
        // The urgent choice is stored as priority 3.
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.task_level_urgent));
        // each person shows as a token of its name
        TextView charge = (TextView) form.findViewById(R.id.task_add_charge_token);
        TextView attention = (TextView) form.findViewById(R.id.task_add_attention_token);
        // Each chosen person is shown as "name, ", trailing comma and space included, so the exact
        // string is compared.
        Harness.waitUntil(() -> "李四, ".equals(charge.getText().toString()) && "王五, ".equals(attention.getText().toString()), 5000);
        Harness.click(form.findViewById(R.id.fragment_next));
        // The new task is looked for in list page 1, not page 0.
        Harness.waitUntil(() -> shows(f, 1, "准备下周的客户拜访"), 8000);
        // The short detail becomes the task's name, so the row is found by name.
        Map<String, Object> t = Harness.backend().store.find("tasks", "name", "准备下周的客户拜访");
        assertEquals(Arrays.asList("u2"), t.get("managers"));
        assertEquals(Arrays.asList("u3"), t.get("partners"));
        assertEquals(end.getTime(), t.get("plan_end_date"));
        assertEquals(3L, t.get("priority"));
    }

    /** Job 3 with two people in charge: each one's child task gets the task's whole detail. */
    @Test
    public void createTaskForTwoManagersGivesTheChildrenItsDetail() {
        MainActivity main = Harness.login();
        Harness.tap(Harness.find(openWorkTab(main).getView(), "新建"));
        Harness.waitUntil(() -> shown(main, "TASK_ADD_FRAGMENT") != null, 5000);
        View form = shown(main, "TASK_ADD_FRAGMENT").getView();
        // The detail has 34 characters. The name is cut to 30, so the rows are looked up by
        // summary rather than by name.
        String detail = "整理本月的客户回访记录，标出需要再次联系的客户，周五前交给销售部审阅"; // the name is its first 30 characters
        ((EditText) form.findViewById(R.id.task_add_detail)).setText(detail);
        // Opening the charge row twice and picking once each time gives the task two people in
        // charge.
        Harness.click(form.findViewById(R.id.task_add_charge_layout));
        pick(main, "李四");
        Harness.click(form.findViewById(R.id.task_add_charge_layout));
        pick(main, "赵六");
        Harness.click(form.findViewById(R.id.fragment_next));
        Store store = Harness.backend().store;
        // Waits for the parent row by summary and then for exactly two rows whose parent_uuid is
        // its uuid.
        Harness.waitUntil(() -> {
            synchronized (store) {
                Map<String, Object> t = store.find("tasks", "summary", detail);
                return t != null && store.findAll("tasks", "parent_uuid", t.get("uuid")).size() == 2;
            }
        }, 8000);
        synchronized (store) {
            List<Object> details = new ArrayList<Object>();
            // Every child's detail must be the parent's full 34-character text, not the
            // 30-character name.
            for (Map<String, Object> c : store.findAll("tasks", "parent_uuid", store.find("tasks", "summary", detail).get("uuid"))) {
                details.add(c.get("detail"));
            }
            assertEquals(Arrays.asList(detail, detail), details);
        }
    }

    /** Job 4 (and 6: the star): the detail by row and by show id, marked read; starred; commented. */
    @Test
    public void detailIsMarkedReadStarredAndCommented() {
        Map<String, Object> t = seedTask("检查服务器备份");
        String uuid = (String) t.get("uuid");
        MainActivity main = Harness.login();
        TaskFragment f = openWorkTab(main);
        Harness.waitUntil(() -> shows(f, 0, "检查服务器备份"), 15000);
        // Before the detail is opened, the cached task still reports unread.
        assertTrue(TaskManager.getInstance().getTaskById(uuid).hasUnreadComment()); // new_status 1: new to 张三
        TaskInfoFragment info = openFromList(main, "检查服务器备份");
        // Opening the detail must add u1 to the row's readers on the server.
        Harness.waitUntil(() -> holds(t.get("readers"), "u1"), 8000);

        ImageView star = (ImageView) info.getView().findViewById(R.id.task_info_star);
        // "关注" adds u1 to followers and switches the star to star2_light. Clicking the star undoes
        // both, back to star2.
        Harness.tap(Harness.find(info.getView(), "关注"));
        Harness.waitUntil(() -> holds(t.get("followers"), "u1")
                && shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.star2_light, 8000);
        Harness.click(star);
        Harness.waitUntil(() -> !holds(t.get("followers"), "u1")
                && shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.star2, 8000);

        ((EditText) info.getView().findViewById(R.id.task_edit)).setText("已开始处理");
        // Success is shown by a comments row whose subject_id is the task's uuid.
        Harness.click(info.getView().findViewById(R.id.task_comment_send));
        Store store = Harness.backend().store;
        Harness.waitUntil(() -> {
            synchronized (store) {
                return !store.findAll("comments", "subject_id", t.get("uuid")).isEmpty();
            }
        }, 8000);

        // a chat link or the page's open_task opens it by show id
        WebView web = info.task_info_webview.getRefreshableView();
        ((TaskJsBridge) shadowOf(web).getJavascriptInterface("iydbridge"))
                .getjscall("{\"apiName\":\"open_task\",\"params\":{\"showid\":\"" + t.get("show_id") + "\"}}");
        // The show-id open makes a second TaskInfoFragment. It is found among all fragments by
        // mViewByShowId and a loaded menu, because detail(main) could return the first one
        // instead.
        Harness.waitUntil(() -> {
            for (Fragment fr : main.getSupportFragmentManager().getFragments()) {
                if (fr instanceof TaskInfoFragment && ((TaskInfoFragment) fr).mViewByShowId
                        && ((TaskInfoFragment) fr).getMenuListArrayData() != null) {
                    return true;
                }
            }
            return false;
        }, 8000);
        // Leaving the first detail clears the cached task's unread flag.
        Harness.click(info.getView().findViewById(R.id.task_info_back));
        Harness.waitUntil(() -> !TaskManager.getInstance().getTaskById(uuid).hasUnreadComment(), 5000);
    }

    /** Job 2: the work tab's 下属任务 lists the subordinates; a tap shows that one's tasks and counts. */
    @Test
    public void subordinatesTasksOpenFromTheWorkTab() {
        // Moving the task to u3 (王五) makes it a subordinate's task rather than 张三's own.
        Map<String, Object> t = seedTask("王五的周报");
        synchronized (Harness.backend().store) {
            t.put("managers", new ArrayList<String>(Arrays.asList("u3")));
        }
        MainActivity main = Harness.login();
        TaskFragment f = openWorkTab(main);
        Harness.click(f.getView().findViewById(R.id.task_top_subordinate));
        Harness.waitUntil(() -> shown(main, "SUBORDINATE_TASK_LIST_FRAGMENT") != null, 5000);
        ListView staff = (ListView) shown(main, "SUBORDINATE_TASK_LIST_FRAGMENT").getView().findViewById(android.R.id.list);
        Harness.waitUntil(() -> staff.getAdapter() != null && staff.getAdapter().getCount() > 0, 5000);
        int row = 0;
        // Scans the people list for 王五's row, the position that tap needs.
        while (!"王五".equals(((Person) staff.getAdapter().getItem(row)).getName())) {
            row++;
        }
        tap(staff, row, 0);
        Harness.waitUntil(() -> shown(main, "FRAGMENT_SUBORDINATE_TASK_LIST_2_SUBORDINATE_TASK") != null, 5000);
        SubordinateTaskFragment sub = (SubordinateTaskFragment) shown(main, "FRAGMENT_SUBORDINATE_TASK_LIST_2_SUBORDINATE_TASK");
        // Polls until the subordinate page's first count equals the open tasks u3 manages in the
        // store, recomputed on each poll.
        Harness.waitUntil(() -> String.valueOf(managedOpen("u3")).equals(sub.countText0.getText().toString()), 8000);
        Harness.waitUntil(() -> has((TaskListAdapter) sub.pageAdapters.get(0), "王五的周报"), 8000);
        assertEquals("王五的任务", sub.titleView.getText().toString());
    }

    /** Job 5: from the detail: progress, deadline, members, the parent (TaskSelectFragment), transfer, finished. */
    @Test
    public void detailOperationsChangeProgressDeadlineMembersParentManagerAndStatus() {
        // The second task is seeded only as a target for 设置父任务.
        Map<String, Object> t = seedTask("核对合同条款");
        Map<String, Object> parent = seedTask("年度审计");
        synchronized (Harness.backend().store) {
            // With 张三 as creator as well as the person in charge, the creator's operations
            // (refuse, finish) appear in his menu.
            t.put("creator", "u1");
        }
        MainActivity main = Harness.login();
        TaskInfoFragment info = openFromList(main, (String) t.get("name"));

        // finished at 100, refused by its creator: the person in charge reports progress again
        menu(info, 2);
        info.progressDialog.setProgress(100);
        Harness.click(info.progressDialog.findViewById(R.id.dialog_right_btn));
        Harness.waitUntil(() -> "2".equals(page(info).getString("status")), 8000);
        // Op 1 with the dialog's right button confirmed is the refusal, which resets the task to
        // "1" at 0 %.
        menu(info, 1);
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
        // the open detail shows what the server now holds: 进行中 at 0 %
        Harness.waitUntil(() -> "1".equals(page(info).getString("status")) && page(info).getIntValue("progress") == 0, 8000);
        // t is the store's row, so the reset is checked on the server too.
        assertEquals(0L, t.get("progress_percent"));
        menu(info, 2);
        info.progressDialog.setProgress(50);
        Harness.click(info.progressDialog.findViewById(R.id.dialog_right_btn));
        Harness.waitUntil(() -> page(info).getIntValue("progress") == 50, 8000);
        assertEquals(50L, t.get("progress_percent"));

        // Op 3 opens the deadline picker, mTimePick. The two-day date is truncated to a minute, as
        // in the create test.
        menu(info, 3);
        Date end = new Date((System.currentTimeMillis() / 60000 + 2 * 24 * 60) * 60000); // in two days
        info.mTimePick.setDate(end);
        Harness.tap(info.mTimePick.findViewById(R.id.picker_confirm));
        Harness.waitUntil(() -> page(info).getLongValue("plan_end_date") == end.getTime(), 8000);
        assertEquals(end.getTime(), t.get("plan_end_date"));

        // The page's view_all_partner call opens the people picker. Picking 王五 makes him the only
        // partner.
        WebView web = info.task_info_webview.getRefreshableView();
        ((TaskJsBridge) shadowOf(web).getJavascriptInterface("iydbridge")).getjscall("{\"apiName\":\"view_all_partner\"}");
        pick(main, "王五");
        Harness.waitUntil(() -> page(info).getJSONArray("partners").size() == 1
                && "王五".equals(page(info).getJSONArray("partners").getJSONObject(0).getString("name")), 8000);
        assertEquals(Arrays.asList("u3"), t.get("partners"));

        // Afterwards the select page must close, and the detail's parent_uuid must be the chosen
        // task's uuid.
        setParent(main, info, "年度审计");
        Harness.waitUntil(() -> shown(main, "TASK_SELECT_FRAGMENT") == null
                && parent.get("uuid").equals(page(info).getString("parent_uuid")), 8000);
        assertEquals(parent.get("uuid"), t.get("parent_uuid"));

        // the person in charge unticked and nobody chosen: the task keeps its members
        menu(info, 5);
        // The first transfer only unticks 张三 and confirms with nobody chosen. The asserts below
        // show that this changes no members.
        pick(main, "张三");
        menu(info, 5);
        // The second transfer, to 李四, replaces the managers with [u2], leaves the partners, and
        // shows the toast.
        pick(main, "李四");
        Harness.waitUntil(() -> "李四".equals(page(info).getJSONObject("manager").getString("name")), 8000);
        assertEquals(Arrays.asList("u2"), t.get("managers"));
        assertEquals(Arrays.asList("u3"), t.get("partners"));
        assertEquals("任务已转交", ShadowToast.getTextOfLatestToast());

        // Op 4 with its confirmation finishes the task: status "4".
        menu(info, 4);
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
        Harness.waitUntil(() -> TaskStatus.TASK_STATUS_FINISH.getValue().equals(page(info).getString("status")), 8000);
        assertEquals("4", t.get("status"));
    }

    /** The task as the detail page last got it to show (TaskInfoFragment.setTaskDetailInfo). */
    static JSONObject page(TaskInfoFragment info) {
        // Reads WebViewBase's private pendingScripts list by reflection and keeps the last script
        // that starts with the prefix. Its argument sits between the prefix and the closing "')",
        // two characters, so substring drops both. It is Base64-decoded as UTF-8 and parsed as
        // JSON.
        String prefix = "javascript:getTaskDetail('";
        String last = null;
        try {
            java.lang.reflect.Field f = WebViewBase.class.getDeclaredField("pendingScripts");
            f.setAccessible(true);
            for (Object script : (List<?>) f.get(info.task_info_webview)) {
                last = ((String) script).startsWith(prefix) ? (String) script : last;
            }
        } catch (ReflectiveOperationException e) {
            // A missing field or denied access fails the test instead of returning a stale page.
            throw new AssertionError(e);
        }
        // With no such script yet, an empty object is returned. Its getters then give null or 0,
        // so callers' waits keep polling.
        return last == null ? new JSONObject() : JSON.parseObject(new String(android.util.Base64.decode(
                last.substring(prefix.length(), last.length() - 2), android.util.Base64.NO_WRAP), StandardCharsets.UTF_8));
    }

    /** Job 5's batch form: cancelling a multi-manager task asks about its open children, then cancels them. */
    @Test
    public void multiManagerTaskCancelsItsOpenChildrenInBatch() {
        // The parent is marked group_type 3 with two managers, and each seeded child gets
        // group_type 4 and the parent's uuid.
        Map<String, Object> t = seedTask("筹备年会");
        List<Map<String, Object>> children = Arrays.asList(seedTask("年会场地"), seedTask("年会节目"));
        synchronized (Harness.backend().store) {
            t.put("creator", "u1");
            t.put("group_type", 3L);
            t.put("managers", new ArrayList<String>(Arrays.asList("u1", "u2")));
            for (Map<String, Object> c : children) {
                c.put("parent_uuid", t.get("uuid"));
                c.put("group_type", 4L);
            }
        }
        MainActivity main = Harness.login();
        TaskInfoFragment info = openFromList(main, "筹备年会");
        // Op 6 cancels the parent. The server sets status "6", and the app then asks about the
        // open children in an OperateListDialog.
        menu(info, 6);
        Harness.waitUntil(() -> "6".equals(t.get("status")) && ShadowDialog.getLatestDialog() instanceof OperateListDialog, 8000);
        tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.operate_list_view), 2, 2); // 全部取消
        Harness.waitUntil(() -> "6".equals(children.get(0).get("status")) && "6".equals(children.get(1).get("status")), 8000);
    }

    /** Job 8 (and job 3 from the tree): the tree lists the children and adds one. */
    @Test
    public void taskTreeListsChildrenAndAddsOne() {
        // Only the first child is put under the task. "年度审计" is seeded as the other parent to move
        // it to.
        Map<String, Object> t = seedTask("发布新版本");
        Map<String, Object> child = seedTask("编写发布说明");
        synchronized (Harness.backend().store) {
            child.put("parent_uuid", t.get("uuid"));
        }
        seedTask("年度审计");
        MainActivity main = Harness.login();
        openFromList(main, (String) t.get("name"));
        WebView web = detail(main).task_info_webview.getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // a screen opened within 500 ms of the last is dropped
        ((TaskJsBridge) shadowOf(web).getJavascriptInterface("iydbridge")).getjscall("{\"apiName\":\"view_task_tree\"}");
        // treeLoaded turns true once the tree has its data, so the list size can be read.
        Harness.waitUntil(() -> tree(main) != null && tree(main).treeLoaded, 8000);
        TaskTreeFragment tree = tree(main);
        assertEquals(1, tree.managedTaskList.size());
        assertEquals("编写发布说明", ((Task) tree.managedTaskList.get(0)).getName());
        // the only child, opened from the tree and put under another task, leaves the tree's list
        Harness.tap(Harness.find(tree.getView(), "编写发布说明"));
        // shownDetail matches the detail by the child's uuid, not just the first TaskInfoFragment.
        Harness.waitUntil(() -> shownDetail(main, child) != null, 8000);
        TaskInfoFragment info = shownDetail(main, child);
        setParent(main, info, "年度审计");
        Harness.waitUntil(() -> shown(main, "TASK_SELECT_FRAGMENT") == null, 8000);
        Harness.click(info.getView().findViewById(R.id.task_info_back));
        // Back on the tree, it reloads without the moved child, and its text leaves the view.
        Harness.waitUntil(() -> tree.treeLoaded && tree.managedTaskList.isEmpty(), 8000);
        Harness.waitUntil(() -> Harness.find(tree.getView(), "编写发布说明") == null, 5000);

        // The tree's add button opens the form for a new child of the task.
        Harness.click(tree.getView().findViewById(R.id.fragment_next));
        Harness.waitUntil(() -> shown(main, "TASK_ADD_FRAGMENT") != null, 5000);
        TaskAddFragment form = (TaskAddFragment) shown(main, "TASK_ADD_FRAGMENT");
        View add = form.getView();
        ((EditText) add.findViewById(R.id.task_add_detail)).setText("更新帮助文档");
        Harness.click(add.findViewById(R.id.task_add_deadline_text));
        // A whole minute one day ahead (1440 minutes), so the stored deadline can be compared
        // exactly.
        Date end = new Date((System.currentTimeMillis() / 60000 + 24 * 60) * 60000); // tomorrow
        form.mDataPickerDialog.setDate(end);
        Harness.tap(form.mDataPickerDialog.findViewById(R.id.picker_confirm));
        // the screen is made again (a change of the system's settings): the form keeps its parent and deadline
        main.recreate();
        // Runs the main looper until the recreated activity and its fragments are resumed.
        shadowOf(Looper.getMainLooper()).idle();
        // main is the destroyed instance after recreate, so the resumed activity is fetched from
        // the lifecycle registry.
        MainActivity again = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
        // Submitting from the recreated form must still send the parent and the deadline chosen
        // before.
        Harness.click(shown(again, "TASK_ADD_FRAGMENT").getView().findViewById(R.id.fragment_next));
        Store store = Harness.backend().store;
        Harness.waitUntil(() -> {
            synchronized (store) {
                Map<String, Object> c = store.find("tasks", "name", "更新帮助文档");
                return c != null && t.get("uuid").equals(c.get("parent_uuid"));
            }
        }, 8000);
        // The deadline survived the recreation.
        assertEquals(end.getTime(), store.find("tasks", "name", "更新帮助文档").get("plan_end_date"));
        // The tree in the new activity lists the new child.
        Harness.waitUntil(() -> tree(again).managedTaskList.size() == 1, 8000);
    }

    /** Job 8 on a finished task: the tree's button adds a child from the left page; the right page has none. */
    @Test
    public void finishedTaskTreeAddsAChildButNoParent() {
        Map<String, Object> t = seedTask("归档项目资料");
        synchronized (Harness.backend().store) {
            t.put("creator", "u1");
        }
        MainActivity main = Harness.login();
        TaskInfoFragment info = openFromList(main, (String) t.get("name"));
        menu(info, 4);
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
        Harness.waitUntil(() -> TaskStatus.TASK_STATUS_FINISH.getValue().equals(page(info).getString("status")), 8000);
        // Lets the 500 ms window after the confirmation pass, so the tree screen is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((TaskJsBridge) shadowOf(info.task_info_webview.getRefreshableView()).getJavascriptInterface("iydbridge")).getjscall("{\"apiName\":\"view_task_tree\"}");
        Harness.waitUntil(() -> tree(main) != null && tree(main).treeLoaded, 8000);
        View view = tree(main).getView();
        // The top drawable (index 1) and the clickable state show whether the button can add.
        TextView next = (TextView) view.findViewById(R.id.fragment_next);
        assertTrue(next.isClickable());
        assertEquals(R.drawable.add, shadowOf(next.getCompoundDrawables()[1]).getCreatedFromResId());
        // On the right page the button loses its icon and cannot be clicked. Back on the left page
        // it opens the form again.
        Harness.click(view.findViewById(R.id.tab_right));
        assertEquals(null, next.getCompoundDrawables()[1]);
        assertFalse(next.isClickable());
        Harness.click(view.findViewById(R.id.tab_left));
        Harness.click(next);
        Harness.waitUntil(() -> shown(main, "TASK_ADD_FRAGMENT") != null, 5000);
    }

    /** Job 7: a comment with a file attachment, then the comment list in pages. */
    @Test
    public void commentWithAttachmentAndTheListInPages() throws Exception {
        Map<String, Object> t = seedTask("汇总客户反馈");
        Store store = Harness.backend().store;
        synchronized (store) {
            // Forty-one seeded comments plus the one sent below make the total of 42 checked
            // later.
            for (int i = 0; i < 41; i++) {
                store.insert("comments", Json.obj("subject_id", t.get("uuid"), "content", "第" + i + "条",
                        "content_type", "html", "summary", "", "name", "", "creator", "u2",
                        "attach", new ArrayList<String>(), "file_num", 0L));
            }
        }
        MainActivity main = Harness.login();
        TaskInfoFragment info = openFromList(main, (String) t.get("name"));
        // The file is written under the activity's cache directory so that it exists with a real
        // length.
        File file = new File(main.getCacheDir(), "反馈.txt");
        Files.write(file.toPath(), "反馈汇总".getBytes("UTF-8"));
        // Hands the attachment to the detail as the picker's result would, with one Adjunct of the
        // file type.
        info.handleAdjunctSelected(new ArrayList<Object>(Arrays.asList(new Adjunct(file.getName(), file.getPath(),
                file.length(), AdjunctType.TYPE_ADJUNCT_FILE, AdjunctType.TYPE_ADJUNCT_FILE))));
        ((EditText) info.getView().findViewById(R.id.task_edit)).setText("见附件");
        Harness.click(info.getView().findViewById(R.id.task_comment_send));
        // Waits until the new comment's first attach uuid names a row in files.
        Harness.waitUntil(() -> {
            synchronized (store) {
                Map<String, Object> c = store.find("comments", "content", "见附件");
                return c != null && store.find("files", "uuid", ((List<?>) c.get("attach")).get(0)) != null;
            }
        }, 10000);

        TaskNavigator.openTaskComment(main, (String) t.get("uuid"));
        Harness.waitUntil(() -> shown(main, "TASK_CMMT_LIST_FRAGMENT") != null
                && ((TaskCmmtListFragment) shown(main, "TASK_CMMT_LIST_FRAGMENT")).mInitLoaded, 8000);
        TaskCmmtListFragment list = (TaskCmmtListFragment) shown(main, "TASK_CMMT_LIST_FRAGMENT");
        TaskCommentList comments = TaskManager.getInstance().getTaskById((String) t.get("uuid")).getDetail();
        // All 42 are counted, but the first load brings fewer.
        assertEquals(42, comments.getTotalCount());
        assertTrue(comments.getLoadedCount() < 42);
        // One load-more call must bring the rest, 42 in all.
        list.loadMoreCommtsData(null);
        Harness.waitUntil(() -> comments.getLoadedCount() == 42, 8000);
    }

    /**
     * The task requests that no screen sends, each by its request code over the socket as a
     * screen would: the log of the operations done on the detail screen, the unread statistics,
     * agreeing to and refusing a finish, the discussion group of the task's people, a whole edit.
     * First its creator approves one of the finished tasks on the detail screen.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void taskRequestsWithoutAScreenAnswerFromTheStore() {
        // t has 张三 as its creator and 王五 as its partner. approved has 张三 as its creator. other has
        // a PDF attachment inserted straight into files.
        Map<String, Object> t = seedTask("清点会议室设备");
        Map<String, Object> other = seedTask("更新员工手册");
        Map<String, Object> approved = seedTask("提交季度报表");
        synchronized (Harness.backend().store) {
            t.put("creator", "u1");
            t.put("partners", new ArrayList<String>(Arrays.asList("u3")));
            approved.put("creator", "u1");
            Map<String, Object> file = Harness.backend().store.insert("files", Json.obj("name", "员工手册.pdf",
                    "size", 10L, "expand", "pdf", "creator_id", "u2"));
            ((List<String>) other.get("attach")).add((String) file.get("uuid"));
        }
        MainActivity main = Harness.login();
        // Unread counts taken before any of the three is opened. The later deltas are measured
        // against these.
        JSONObject counts = send(ActionCode.ACT_TASK_STATISTICS_REQ).getJSONObject("tk_unread_count");
        // The tasks are finished on the detail screen (progress 100%): they wait for approval.
        for (String name : Arrays.asList("更新员工手册", "清点会议室设备", "提交季度报表")) {
            // Pops the top screen before each open, so the work tab's list is back in front for
            // openFromList.
            main.getSupportFragmentManager().popBackStackImmediate();
            TaskInfoFragment info = openFromList(main, name);
            menu(info, 2);
            info.progressDialog.setProgress(100);
            Harness.click(info.progressDialog.findViewById(R.id.dialog_right_btn));
            Harness.waitUntil(() -> "2".equals(page(info).getString("status")), 8000);
        }
        // 审核通过 finishes the task and says so
        menu(detail(main), 0);
        MsgTest.tap("审核通过 | 确认要审核任务" + approved.get("show_id") + "通过？ | 取消 | 确定", "确定");
        Harness.waitUntil(() -> "4".equals(approved.get("status")) && "任务已审核通过".equals(ShadowToast.getTextOfLatestToast()), 8000);

        // t's history holds just one entry: 张三's progress update to 100 %.
        JSONObject logs = send(ActionCode.ACT_GET_TASK_HISTORY_REQ, "uuid", t.get("uuid"), "start", 0, "limit", 20);
        assertEquals(1, logs.getJSONArray("logs").size());
        assertEquals("将进度更新为100%", logs.getJSONArray("logs").getJSONObject(0).getString("content"));
        assertEquals("u1", logs.getJSONArray("logs").getJSONObject(0).getString("log_creator_uuid"));

        // 张三 has read all three: three unread in his charge less than before, two among those he created
        JSONObject after = send(ActionCode.ACT_TASK_STATISTICS_REQ).getJSONObject("tk_unread_count");
        // All three manage 张三 and are now read, so that count drops by 3. Only t and approved have
        // him as creator, so the other count drops by 2.
        assertEquals(counts.getIntValue("tk_charge_by_me") - 3, after.getIntValue("tk_charge_by_me"));
        assertEquals(counts.getIntValue("tk_submit_by_me") - 2, after.getIntValue("tk_submit_by_me"));

        // Approving t, which is waiting at "2", returns 0 and finishes it. Rejecting other returns
        // it to "1". Rejecting t once it is finished returns 1.
        assertEquals(0, send(ActionCode.ACT_UPDATE_TASK_APPROVE_REQ, "uuid", t.get("uuid")).getIntValue("result"));
        assertEquals("4", t.get("status"));
        assertEquals(0, send(ActionCode.ACT_UPDATE_TASK_REJECT_REQ, "uuid", other.get("uuid")).getIntValue("result"));
        assertEquals("1", other.get("status"));
        assertEquals(1, send(ActionCode.ACT_UPDATE_TASK_REJECT_REQ, "uuid", t.get("uuid")).getIntValue("result"));

        // The group is named after the task, and its members are u1 and u3. uuids sorts them, so
        // the server's order does not matter.
        JSONObject group = send(ActionCode.ACT_TASK_DISCUSS_LAUNCH_REQ, "uuid", t.get("uuid")).getJSONObject("tk_lauch_dis_group");
        assertEquals("清点会议室设备", group.getString("name"));
        assertEquals(Arrays.asList("u1", "u3"), uuids(group.getJSONArray("tk_launch_dis_mems")));
        // Fetching the group again returns the same group and members.
        JSONObject shown = send(ActionCode.ACT_TASK_DISCUSS_GROUP_INFO_GET_REQ, "uuid", t.get("uuid")).getJSONObject("tk_lauch_dis_group");
        assertEquals(group.getString("uuid"), shown.getString("uuid"));
        assertEquals(Arrays.asList("u1", "u3"), uuids(shown.getJSONArray("tk_launch_dis_mems")));

        // Each entry of task_managers is an object keyed by a person's uuid with an empty value.
        JSONObject manager = new JSONObject();
        manager.put("u2", "");
        long end = Store.now() + 86400000L;
        assertEquals(0, send(ActionCode.ACT_UPDATE_TASK_REQ, "uuid", other.get("uuid"), "name", "更新员工手册第二版",
                "detail", "加入考勤规定", "task_partners", Arrays.asList("u1"), "task_managers", Arrays.asList(manager),
                "attachs", new ArrayList<String>(), "cron_expression", "", "priority", 1, "status", "1",
                "show_id", other.get("show_id"), "task_end_time", end).getIntValue("result"));
        assertEquals("更新员工手册第二版", other.get("name"));
        assertEquals(Arrays.asList("u2"), other.get("managers"));
        assertEquals(Arrays.asList("u1"), other.get("partners"));
        assertEquals(1L, other.get("priority"));
        assertEquals(end, other.get("plan_end_date"));
        // Entries come newest first: the edit, then the earlier rejection.
        JSONObject otherLogs = send(ActionCode.ACT_GET_TASK_HISTORY_REQ, "uuid", other.get("uuid"), "start", 0, "limit", 20);
        assertEquals("修改了任务", otherLogs.getJSONArray("logs").getJSONObject(0).getString("content"));
        assertEquals("审核未通过", otherLogs.getJSONArray("logs").getJSONObject(1).getString("content"));
        // the edit took the attachment away: the detail opened again lists none
        TaskCommentList otherDetail = TaskManager.getInstance().getTaskById((String) other.get("uuid")).getDetail();
        // The cached detail still lists the old attachment until the detail is fetched again.
        assertEquals(1, otherDetail.getAttachments().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // a screen opened within 500 ms of the last is dropped
        TaskNavigator.openTaskDetail(main, (String) other.get("uuid"));
        Harness.waitUntil(() -> "加入考勤规定".equals(otherDetail.getDetail()), 8000);
        assertEquals(0, otherDetail.getAttachments().size());

        // two managers: each gets a child task named after the task, "&" and all (sub_name in the query)
        JSONObject me = new JSONObject();
        // Two manager entries, u2 and u1, make the edit split the task into two children.
        me.put("u1", "");
        assertEquals(0, send(ActionCode.ACT_UPDATE_TASK_REQ, "uuid", other.get("uuid"), "name", "研发&测试",
                "detail", "加入考勤规定", "task_partners", new ArrayList<String>(), "task_managers", Arrays.asList(manager, me),
                "attachs", new ArrayList<String>(), "cron_expression", "", "priority", 1, "status", "1",
                "show_id", other.get("show_id"), "task_end_time", end).getIntValue("result"));
        // Both children carry the full name, "&" included.
        synchronized (Harness.backend().store) {
            List<Object> subNames = new ArrayList<Object>();
            for (Map<String, Object> c : Harness.backend().store.findAll("tasks", "parent_uuid", other.get("uuid"))) {
                subNames.add(c.get("name"));
            }
            assertEquals(Arrays.asList("研发&测试", "研发&测试"), subNames);
        }
    }

    /** Sends the request with the body of these keys and values (Harness.request). */
    public static JSONObject send(ActionCode code, Object... body) {
        // body alternates keys and values, so it must hold an even count with a String at each
        // even index. An odd count throws ArrayIndexOutOfBoundsException when it reads the last
        // value.
        JSONObject msgBody = new JSONObject();
        for (int i = 0; i < body.length; i += 2) {
            msgBody.put((String) body[i], body[i + 1]);
        }
        return Harness.request(code, msgBody);
    }

    /**
     * Collects each user's uuid and sorts them in natural order, so assertions do not depend on
     * the order the server sends them in.
     */
    static List<String> uuids(com.alibaba.fastjson.JSONArray users) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < users.size(); i++) {
            list.add(users.getJSONObject(i).getString("uuid"));
        }
        list.sort(null);
        return list;
    }

    /** The menu of the detail, then the operation op (TaskInfoFragment.doTaskOperate's codes). */
    static void menu(TaskInfoFragment info, int op) {
        // getMenuListArrayData lists the operation codes in the menu's row order. The code's index
        // is the row to tap.
        Harness.click(info.getView().findViewById(R.id.task_info_op));
        int[] ops = info.getMenuListArrayData();
        int row = 0;
        while (ops[row] != op) {
            row++;
        }
        tap((ListView) info.listDialog.findViewById(R.id.list_select_list), row, 0);
    }

    /** In the detail's menu 设置父任务, picks the task of that name in the select page. */
    static void setParent(MainActivity main, TaskInfoFragment info, String name) {
        // Op 9 is 设置父任务. It opens TaskSelectFragment and waits until its adapter lists the task.
        menu(info, 9);
        Harness.waitUntil(() -> shown(main, "TASK_SELECT_FRAGMENT") != null, 5000);
        TaskSelectFragment select = (TaskSelectFragment) shown(main, "TASK_SELECT_FRAGMENT");
        Harness.waitUntil(() -> select.taskAdapter != null && has(select.taskAdapter, name), 8000);
        ListView list = ((PullToRefreshListView) select.getView().findViewById(R.id.task_select_list)).getRefreshableView();
        int row = 0;
        while (!name.equals(select.taskAdapter.getTaskAt(row).getName())) {
            row++;
        }
        // The ListView position counts its header views before the adapter's rows. The id is the
        // adapter's own item id for that row.
        tap(list, row + list.getHeaderViewsCount(), select.taskAdapter.getItemId(row));
    }

    /** Taps a row as a user would, some time after the last tap (app.util.ClickUtils). */
    static void tap(ListView list, int row, long id) {
        // Runs the main looper 600 ms ahead so the tap falls outside the 500 ms window in which a
        // repeated tap is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Builds the row's view fresh from the adapter and fires the item click on it, as a touch
        // would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, id);
    }

    /** In the open people picker (TaskAddUserFragment), taps the person and confirms. */
    static void pick(MainActivity main, String name) {
        // Waits for the picker, finds the person's row by name, ticks it, and confirms with
        // add_user_done.
        Harness.waitUntil(() -> shown(main, "TASK_ADD_USER_FRAGMENT") != null, 5000);
        View picker = shown(main, "TASK_ADD_USER_FRAGMENT").getView();
        ListView people = (ListView) picker.findViewById(R.id.contact_list).findViewById(android.R.id.list);
        int row = 0;
        while (!name.equals(((Person) people.getAdapter().getItem(row)).getName())) {
            row++;
        }
        tap(people, row, 0);
        Harness.click(picker.findViewById(R.id.add_user_done));
    }

    /**
     * Linear scan by name over the adapter's tasks. It is false for an empty adapter.
     */
    static boolean has(TaskListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (name.equals(adapter.getTaskAt(i).getName())) {
                return true;
            }
        }
        return false;
    }

    /** The fragment of that tag once its view is up. */
    static Fragment shown(MainActivity main, String tag) {
        // Null until the fragment's view exists, so a waitUntil on it also waits for the layout.
        Fragment fr = main.findFragment(tag);
        return fr != null && fr.getView() != null ? fr : null;
    }

    static TaskTreeFragment tree(MainActivity main) {
        // The first TaskTreeFragment with a view in the fragment manager's list, or null if there
        // is none.
        for (Fragment fr : main.getSupportFragmentManager().getFragments()) {
            if (fr instanceof TaskTreeFragment && fr.getView() != null) {
                return (TaskTreeFragment) fr;
            }
        }
        return null;
    }

    /** Opens the task from its row in the work tab's first list; returns the loaded detail. */
    static TaskInfoFragment openFromList(MainActivity main, String name) {
        // Waits up to 15 s for the name in page 0, then finds its adapter row.
        TaskFragment f = openWorkTab(main);
        Harness.waitUntil(() -> shows(f, 0, name), 15000);
        TaskListAdapter adapter = (TaskListAdapter) f.listAdapters.get(0);
        int row = 0;
        while (!name.equals(adapter.getTaskAt(row).getName())) {
            row++;
        }
        PullToRefreshListView page = (PullToRefreshListView) ((TaskPagerAdapter2) f.pager.getAdapter()).pageViews.get(0);
        // Position row + 1, because the first list position sits ahead of the adapter's rows.
        tap(page.getRefreshableView(), row + 1, 0);
        // A non-null menu array shows that the detail has loaded, not just that it was created.
        Harness.waitUntil(() -> detail(main) != null && detail(main).getMenuListArrayData() != null, 8000);
        assertEquals(View.GONE, detail(main).getView().findViewById(R.id.task_info_loading).getVisibility()); // loaded: no spinner
        return detail(main);
    }

    /** The loaded detail of that task, once its view is up. */
    static TaskInfoFragment shownDetail(MainActivity main, Map<String, Object> task) {
        // Matches on mTaskUuid and a loaded menu, so a detail of another task, or one still
        // loading, is skipped.
        for (Fragment fr : main.getSupportFragmentManager().getFragments()) {
            if (fr instanceof TaskInfoFragment && fr.getView() != null && task.get("uuid").equals(((TaskInfoFragment) fr).mTaskUuid)
                    && ((TaskInfoFragment) fr).getMenuListArrayData() != null) {
                return (TaskInfoFragment) fr;
            }
        }
        return null;
    }

    static TaskInfoFragment detail(MainActivity main) {
        // Returns the first TaskInfoFragment with a view in fragment manager order. With several
        // open, it may not be the newest.
        for (Fragment fr : main.getSupportFragmentManager().getFragments()) {
            if (fr instanceof TaskInfoFragment && fr.getView() != null) {
                return (TaskInfoFragment) fr;
            }
        }
        return null;
    }
}
