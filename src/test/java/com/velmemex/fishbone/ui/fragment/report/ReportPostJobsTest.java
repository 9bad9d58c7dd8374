/*
 * Drives the report and post-bar screens end to end under Robolectric. Each test seeds rows in the
 * in-process backend's store, logs in through Harness, and opens its screen from the apps-tab tile
 * with openTile. It then acts on the views and waits, through Harness.waitUntil with a millisecond
 * limit, for the store rows or the views that the replies update. The seeding blocks and rows hold
 * the store's monitor while they touch it. Two tests open a post detail through the JS bridge call
 * the list page uses, and one registers Gallery as the media-store provider so the picture picker
 * finds a seeded file.
 */
package com.velmemex.fishbone.ui.fragment.report;

import static com.velmemex.fishbone.Harness.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.postbar.PostBarJsBridge;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.fragment.task.TaskJobsTest;
import com.velmemex.fishbone.ui.libary.WebViewBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshGridView;

import app.common.MediaCapture;
import app.util.StorageUtil;

import app.protocol.ActionCode;

import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        // The tile title is looked up only after switching to the tab, and the wait gives the tab
        // up to 5000 ms to render it.
        Harness.click(main.findViewById(R.id.tab_mine));
        String title = main.getString(titleId);
        Harness.waitUntil(() -> find(main.getWindow().getDecorView(), title) != null, 5000);
        View v = find(main.getWindow().getDecorView(), title);
        // The view holding the title text need not be the clickable one, so the walk climbs
        // parents until one has a click listener; such an ancestor must exist, or the climb
        // reaches a null parent.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        Harness.click(v);
    }

    /**
     * Returns the rows of table whose key equals value, copied into a new list while the store's
     * monitor is held, so the copy is made while no other code holding that lock changes the
     * table.
     */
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
            // The same map is inserted four times, giving four reports by u2; only the map
            // returned by the fourth insert is kept, and the review step later polls its
            // status_em.
            Map<String, Object> r = Json.obj("creator", "u2", "name", "李四的周报", "summary", "完成接口",
                    "addition", "", "build_type", 1L, "start_date", Store.now(), "end_date", Store.now(),
                    "type", "WEEK", "cycle", "2026-W1", "status_em", 0L, "status", "CREATED",
                    "review_date", 0L, "detail", new ArrayList<String>());
            for (int i = 0; i < 3; i++) store.insert("reports", r);
            theirs = store.insert("reports", r);
        }
        MainActivity main = Harness.login();
        openTile(main, R.string.app_report);
        // The fragment, its adapter and at least one row can appear at different moments, so all
        // three are checked before row 0 is read.
        Harness.waitUntil(() -> main.findFragment("REPORT_FRAGMENT") != null
                && ((ReportFragment) main.findFragment("REPORT_FRAGMENT")).adapter != null
                && ((ReportFragment) main.findFragment("REPORT_FRAGMENT")).adapter.getCount() > 0, 8000);
        ReportFragment list = (ReportFragment) main.findFragment("REPORT_FRAGMENT");
        assertEquals("李四的周报", list.adapter.getItemAt(0).getName());

        // A weekly report of my own (新建 → 周报): checked, its tasks collected, created; the list reloads.
        Harness.tap(find(list.getView(), "新建"));
        // The new-report choices open in a popup window, so the weekly item is searched in the
        // latest popup's content view rather than in the fragment.
        Harness.tap(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "周报"));
        Harness.waitUntil(() -> main.findFragment("REPORT_CREATE") != null
                && main.findFragment("REPORT_CREATE").getView() != null, 5000);
        View create = main.findFragment("REPORT_CREATE").getView();
        ((EditText) create.findViewById(R.id.report_create_summary)).setText("本周写完汇报");
        Harness.click(create.findViewById(R.id.report_create_submit));
        // Four seeded reports plus the one just created give the count of 5 that the reload must
        // reach.
        Harness.waitUntil(() -> list.adapter.getCount() == 5, 8000);
        assertEquals("本周写完汇报", rows("reports", "creator", "u1").get(0).get("summary"));

        // 李四's report opened from the list and reviewed by his manager.
        ListView listView = list.mListView.getRefreshableView();
        Harness.rowsOnScreen(listView, 1, "张三", "李四", "李四", "李四", "李四");
        // Which of the first two adapter rows holds u2's report decides the click: if row 0 is
        // u2's, row is 0 and the own report is at 1, otherwise the reverse. Header views shift
        // list positions, hence the added header count.
        int row = "u2".equals(list.adapter.getItemAt(0).getCreator().getUuid()) ? 0 : 1;
        listView.performItemClick(null, row + listView.getHeaderViewsCount(), 0);
        Harness.waitUntil(() -> main.findFragment("REPORT_DETAIL") != null
                && ((ReportDetailFragment) main.findFragment("REPORT_DETAIL")).report != null, 8000);
        View detail = main.findFragment("REPORT_DETAIL").getView();
        assertTrue(find(detail, "汇报详情").isShown());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.report_review).getVisibility());
        Harness.click(detail.findViewById(R.id.report_review));
        // The review is seen only through the held store map, whose status_em has to become 3.
        Harness.waitUntil(() -> ((Number) theirs.get("status_em")).longValue() == 3, 8000);

        // My own report opened and summarised.
        ((ReportDetailFragment) main.findFragment("REPORT_DETAIL")).popSelf();
        // popSelf closes the detail, and the wait makes sure it is gone before a second detail is
        // opened from the list.
        Harness.waitUntil(() -> main.findFragment("REPORT_DETAIL") == null, 5000);
        // 1 - row picks the other of the first two rows, the report by u1; for example row 0 gives
        // position 1 plus headers.
        listView.performItemClick(null, 1 - row + listView.getHeaderViewsCount(), 0);
        Harness.waitUntil(() -> main.findFragment("REPORT_DETAIL") != null
                && ((ReportDetailFragment) main.findFragment("REPORT_DETAIL")).report != null, 8000);
        Harness.click(main.findFragment("REPORT_DETAIL").getView().findViewById(R.id.report_summary));
        Harness.waitUntil(() -> main.findFragment("REPORT_ADD_SUMMARY") != null
                && main.findFragment("REPORT_ADD_SUMMARY").getView() != null, 5000);
        View summary = main.findFragment("REPORT_ADD_SUMMARY").getView();
        ((EditText) summary.findViewById(R.id.report_summary_content)).setText("接口已上线");
        Harness.click(summary.findViewById(R.id.report_summary_publish));
        // the detail shows the published summary as soon as the publish is answered
        Harness.waitUntil(() -> main.findFragment("REPORT_ADD_SUMMARY") == null, 8000);
        WebView page = (WebView) main.findFragment("REPORT_DETAIL").getView().findViewById(R.id.report_detail_webview);
        // The detail renders through loadDataWithBaseURL, so the last HTML passed there is what
        // gets inspected.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        String head = "<h4>" + main.getString(R.string.report_summary) + "</h4><p>";
        // Takes the text between the summary heading with its opening paragraph tag and the next
        // closing paragraph tag; for "<h4>S</h4><p>x</p>" with head "<h4>S</h4><p>" it yields "x".
        assertEquals("接口已上线", html.substring(html.indexOf(head) + head.length(), html.indexOf("</p>", html.indexOf(head))));
        assertEquals("接口已上线", rows("reports", "creator", "u1").get(0).get("summary"));

        // the report's detail answers with the comments stored on it
        String mine = (String) rows("reports", "creator", "u1").get(0).get("uuid");
        assertEquals(0, TaskJobsTest.send(ActionCode.ACT_POST_COMMENT_REQ, "subject_id", mine, "content", "已阅，辛苦",
                "content_type", "0", "summary", "已阅，辛苦").getIntValue("result"));
        // The comment is posted straight through the protocol, bypassing the screens; the detail
        // reply must list it under cmmts with creator_id u1, the logged-in user.
        JSONArray comments = TaskJobsTest.send(ActionCode.ACT_REPORT_DETAIL_GET_REQ, "uuid", mine).getJSONArray("cmmts");
        assertEquals(1, comments.size());
        assertEquals("已阅，辛苦", comments.getJSONObject(0).getString("content"));
        assertEquals("u1", comments.getJSONObject(0).getString("creator_id"));
    }

    /** The tasks of 李四's report, from its detail: the 全部 ring counts every finished task. */
    @Test
    public void reportTasksCountEveryFinishedTaskInAll() {
        Store store = Harness.backend().store;
        synchronized (store) {
            // one 李四 gave to 张三, and a finished one of 王五's that 李四 neither manages nor created
            Object given = TaskJobsTest.seedTask("接口联调").get("uuid");
            Map<String, Object> other = TaskJobsTest.seedTask("机房巡检");
            other.put("creator", "u3");
            other.put("managers", new ArrayList<String>(Arrays.asList("u3")));
            other.put("status", "4");
            Object joined = other.get("uuid");
            store.insert("reports", Json.obj("creator", "u2", "name", "李四的任务周报", "summary", "联调与巡检",
                    "addition", "", "build_type", 1L, "start_date", Store.now(), "end_date", Store.now(),
                    "type", "WEEK", "cycle", "2026-W2", "status_em", 0L, "status", "CREATED",
                    "review_date", 0L, "detail", new ArrayList<Object>(Arrays.asList(given, joined))));
        }
        MainActivity main = Harness.login();
        openTile(main, R.string.app_report);
        // A one-element array lets the lambda record the found row; -1 means not found yet, and
        // the scan repeats on each poll until the named report is listed.
        int[] row = {-1};
        Harness.waitUntil(() -> {
            ReportFragment list = (ReportFragment) main.findFragment("REPORT_FRAGMENT");
            for (int i = 0; list != null && list.adapter != null && i < list.adapter.getCount(); i++) {
                if ("李四的任务周报".equals(list.adapter.getItemAt(i).getName())) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        }, 8000);
        ListView listView = ((ReportFragment) main.findFragment("REPORT_FRAGMENT")).mListView.getRefreshableView();
        Harness.rowsOnScreen(listView, row[0] + listView.getHeaderViewsCount(), "李四");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // a screen opened within 500 ms of the last is dropped
        listView.performItemClick(null, row[0] + listView.getHeaderViewsCount(), 0);
        Harness.waitUntil(() -> main.findFragment("REPORT_DETAIL") != null
                && ((ReportDetailFragment) main.findFragment("REPORT_DETAIL")).report != null, 8000);
        // Another 600 ms pause, so the task review is not opened within 500 ms of the detail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Harness.click(main.findFragment("REPORT_DETAIL").getView().findViewById(R.id.report_tasks));
        Harness.waitUntil(() -> main.findFragment("REPORT_TASK_REVIEW") != null
                && ((ReportTaskReview) main.findFragment("REPORT_TASK_REVIEW")).tasks.size() == 2, 8000);
        View review = main.findFragment("REPORT_TASK_REVIEW").getView();
        // Each ring shows counted/total: the first has no tasks, the second counts 0 of 1, and the
        // third counts 1 of both tasks.
        assertEquals("0/0", ringText(review.findViewById(R.id.first)));
        assertEquals("0/1", ringText(review.findViewById(R.id.second)));
        assertEquals("1/2", ringText(review.findViewById(R.id.third)));
    }

    /** The text that a progress ring draws. */
    private static String ringText(View ring) {
        // The ring is drawn into a bitmap of its own size, raised to at least 1 by 1 because a
        // bitmap cannot be created with a zero dimension, for example before layout. The first
        // text event recorded on the shadow canvas is the ring's label.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, ring.getWidth()), Math.max(1, ring.getHeight()),
                Bitmap.Config.ARGB_8888));
        ring.draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    @Test
    public void postIsCreatedAndCommented() throws Exception {
        MainActivity main = Harness.login();
        openTile(main, R.string.app_post_bar);
        Harness.waitUntil(() -> main.findFragment("POST_BAR") != null
                && main.findFragment("POST_BAR").getView() != null, 5000);
        Harness.tap(find(main.findFragment("POST_BAR").getView(), "发帖"));
        Harness.waitUntil(() -> main.findFragment("POST_CREATE") != null
                && main.findFragment("POST_CREATE").getView() != null, 5000);
        View create = main.findFragment("POST_CREATE").getView();
        ((EditText) create.findViewById(R.id.edit_content)).setText("周五下午开全员会");
        // 李四 picked to follow it, then unpicked again: the post goes out with no follower.
        for (int pick = 0; pick < 2; pick++) {
            // The loop runs the same steps twice: the first pass picks the person, and the second
            // picks them again, which unpicks them.
            Harness.click(create.findViewById(R.id.title_add_concren_user_tx));
            Harness.waitUntil(() -> main.findFragment("POST_CREATE_ADD_CONCERNERS") != null
                    && main.findFragment("POST_CREATE_ADD_CONCERNERS").getView() != null, 5000);
            View picker = main.findFragment("POST_CREATE_ADD_CONCERNERS").getView();
            ListView people = (ListView) picker.findViewById(R.id.contact_list).findViewById(android.R.id.list);
            int row = 0;
            // Scans the adapter for the row whose Person has the target name; the name must be
            // present, or the scan runs past the adapter's end.
            while (!"李四".equals(((Person) people.getAdapter().getItem(row)).getName())) {
                row++;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // The row's view is built from the adapter and passed to performItemClick, with row as
            // both the position and the id.
            people.performItemClick(people.getAdapter().getView(row, null, people), row, row);
            Harness.click(picker.findViewById(R.id.add_user_done));
            Harness.waitUntil(() -> main.findFragment("POST_CREATE_ADD_CONCERNERS") == null, 5000);
        }

        // Files from the file picker: one over 40 MB is refused, a small one is attached.
        String root = StorageUtil.isExternalStorageMounted() ? StorageUtil.getExternalStoragePath() : StorageUtil.getInternalStoragePath();
        File big = new File(root, "录像.mp4");
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            // 40 * 1024 * 1024 + 1 is 41,943,041 bytes, the smallest size above 40 MB.
            f.setLength(40L * 1024 * 1024 + 1);
        }
        Files.write(new File(root, "议程.txt").toPath(), "议程".getBytes(StandardCharsets.UTF_8));
        pickFile(main, create, "录像.mp4");
        // The refused file leaves the too-large message as the latest toast; the small file then
        // makes the attachment count read 1.
        assertEquals(main.getString(R.string.common_adjunct_err_too_large), ShadowToast.getTextOfLatestToast());
        pickFile(main, create, "议程.txt");
        assertEquals("1", ((TextView) create.findViewById(R.id.tow_num_attach)).getText().toString());

        Harness.click(create.findViewById(R.id.top_title_input_publish));
        // Publishing closes the form; afterwards the newest stored post by u1 has the one
        // attachment and an empty concerners list.
        Harness.waitUntil(() -> main.findFragment("POST_CREATE") == null, 8000);
        Map<String, Object> post = rows("posts", "creator", "u1").get(0);
        String postId = (String) post.get("uuid");
        assertEquals(1, ((List<?>) post.get("attach")).size());
        assertEquals(0, ((List<?>) post.get("concerners")).size());

        // The list page's call opens the post; a text comment reaches the post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The bridge is driven as the list page's script would drive it: a JSON call with apiName
        // open_post_detail and the post's id opens its detail.
        new PostBarJsBridge(main, "POST_BAR").getjscall(
                "{\"apiName\":\"open_post_detail\",\"params\":{\"id\":\"" + postId + "\",\"name\":\"会\"}}");
        Harness.waitUntil(() -> main.findFragment("POST_BAR_DETAIL") != null
                && main.findFragment("POST_BAR_DETAIL").getView() != null, 5000);
        View detail = main.findFragment("POST_BAR_DETAIL").getView();
        ((EditText) detail.findViewById(R.id.post_detail_edit)).setText("收到");
        Harness.click(detail.findViewById(R.id.send));
        Harness.waitUntil(() -> !rows("comments", "subject_id", postId).isEmpty(), 8000);
        // The stored summary only has to end with the typed text, so any prefix the app adds to it
        // is allowed.
        assertTrue(((String) rows("comments", "subject_id", postId).get(0).get("summary")).endsWith("收到"));
    }

    /** Opens the file picker from the new-post screen and picks the named file at the storage root. */
    private static void pickFile(MainActivity main, View create, String name) {
        // Every row whose file name matches is clicked, and the final wait requires the picker to
        // have closed after the pick.
        Harness.tap(find(create, "文件"));
        Harness.waitUntil(() -> main.findFragment("FILE_LIST_SUBFRAGMENT") != null
                && main.findFragment("FILE_LIST_SUBFRAGMENT").getView() != null, 5000);
        ListView files = (ListView) main.findFragment("FILE_LIST_SUBFRAGMENT").getView().findViewById(R.id.file_list_listv);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (name.equals(((File) files.getAdapter().getItem(i)).getName())) {
                files.performItemClick(null, i, 0);
            }
        }
        Harness.waitUntil(() -> main.findFragment("FILE_LIST_SUBFRAGMENT") == null, 5000);
    }

    @Test
    public void postBarTabsListPostsAndACommentCarriesPictures() throws Exception {
        Store store = Harness.backend().store;
        String postId;
        synchronized (store) {
            // The seeded post is by u2 and lists u1 among its concerners, which is why the
            // expectations below have it under all and to-notice-me but not under mine.
            postId = (String) store.insert("posts", Json.obj("creator", "u2", "name", "春游报名", "content", "周六春游",
                    "summary", "", "send_push", 0L, "concerners", new ArrayList<String>(Arrays.asList("u1")),
                    "attach", new ArrayList<String>(), "praise", 0L)).get("uuid");
        }
        MainActivity main = Harness.login();
        openTile(main, R.string.app_post_bar);
        Harness.waitUntil(() -> main.findFragment("POST_BAR") != null
                && main.findFragment("POST_BAR").getView() != null, 5000);
        View bar = main.findFragment("POST_BAR").getView();

        // The three tabs (all, mine, to notice me): each shows the page of the list its type names.
        int[] tabs = {R.id.pbf_tab1, R.id.pbf_tab2, R.id.pbf_tab3};
        // Expected presence of the seeded post for each tab index: 0 all, 1 mine, 2 to notice me.
        boolean[] listed = {true, false, true};
        ViewPager pager = (ViewPager) bar.findViewById(R.id.pbf_viewpager);
        for (int i = 0; i < 3; i++) {
            Harness.click(bar.findViewById(tabs[i]));
            assertEquals(i, pager.getCurrentItem());
            String url = null;
            // Of the pager's pages, the one whose last loaded URL contains type=i is taken; a
            // later match replaces an earlier one.
            for (int c = 0; c < pager.getChildCount(); c++) {
                String loaded = shadowOf(((WebViewBase) pager.getChildAt(c).findViewById(R.id.post_bar_page_webview))
                        .getRefreshableView()).getLastLoadedUrl();
                url = loaded.contains("type=" + i) ? loaded : url;
            }
            // The page is fetched from its URL and its body is checked for the post's name; for
            // example, tab 1 must not contain it.
            try (InputStream in = new URL(url).openStream()) {
                assertEquals(listed[i], new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("春游报名"));
            }
        }

        new PostBarJsBridge(main, "POST_BAR").getjscall(
                "{\"apiName\":\"open_post_detail\",\"params\":{\"id\":\"" + postId + "\",\"name\":\"春游\"}}");
        Harness.waitUntil(() -> main.findFragment("POST_BAR_DETAIL") != null
                && main.findFragment("POST_BAR_DETAIL").getView() != null, 5000);
        View detail = main.findFragment("POST_BAR_DETAIL").getView();

        // The device's gallery holds one picture.
        File picture = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "花.jpg"));
        // The path is added before the provider is registered, so the first query already finds
        // it.
        Gallery.paths.add(picture.getPath());
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        // A photo from the camera.
        Harness.tap(find(detail, "添加"));
        Harness.click(detail.findViewById(R.id.pic_pop_choose_camera));
        Intent capture = shadowOf(main).getNextStartedActivity();
        // The camera intent is taken before its output exists; the JPEG is then written to
        // MediaCapture.capturePath, and only after that is the OK result delivered with an empty
        // intent.
        jpeg(new File(MediaCapture.capturePath));
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent());

        // A picture picked from the gallery, looked at and confirmed.
        Harness.click(detail.findViewById(R.id.pic_pop_choose_photo));
        Harness.waitUntil(() -> main.findFragment("PICTURE_SELECT_SUB_FRAGMENT") != null
                && main.findFragment("PICTURE_SELECT_SUB_FRAGMENT").getView() != null, 5000);
        View select = main.findFragment("PICTURE_SELECT_SUB_FRAGMENT").getView();
        GridView grid = ((PullToRefreshGridView) select.findViewById(R.id.picture_list_pullRefresh)).getRefreshableView();
        // The grid fills from Gallery.query, so one seeded path gives one cell.
        Harness.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1, 5000);
        Harness.click(grid.getAdapter().getView(0, null, grid));
        Harness.click(select.findViewById(R.id.picture_list_confirm));
        Harness.waitUntil(() -> main.findFragment("PIC_LOOK_FRAGMENT") != null
                && main.findFragment("PIC_LOOK_FRAGMENT").getView() != null, 5000);
        // The viewer's button confirms the looked-at picture, which closes the picture selection.
        Harness.click(main.findFragment("PIC_LOOK_FRAGMENT").getView().findViewById(R.id.photo_viewer_button));
        Harness.waitUntil(() -> main.findFragment("PICTURE_SELECT_SUB_FRAGMENT") == null, 5000);

        // Both go up with the comment, which shows them as pictures.
        ((EditText) detail.findViewById(R.id.post_detail_edit)).setText("报名");
        Harness.click(detail.findViewById(R.id.send));
        Harness.waitUntil(() -> !rows("comments", "subject_id", postId).isEmpty(), 10000);
        String content = (String) rows("comments", "subject_id", postId).get(0).get("content");
        // split with limit -1 keeps trailing empty parts, so the part count is one more than the
        // number of tags: two images give three parts.
        assertEquals(2, content.split("<img ", -1).length - 1);
        // Once sent, the attachments leave the comment box.
        View attachButton = detail.findViewById(R.id.comment_adjunct_button);
        // The attach button's hiding is polled, since it follows the send's reply.
        Harness.waitUntil(() -> attachButton.getVisibility() == View.GONE, 5000);
    }

    /**
     * Writes a 16 by 12 JPEG at quality 90 to file, creating its parent folders first, and returns
     * the same file.
     */
    private static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The device's media store: the pictures the test put in its gallery. */
    public static class Gallery extends Harness.DeviceProvider {
        /**
         * Paths the query serves, one row each, read through a static field by whatever instance
         * of the provider gets registered.
         */
        static final List<String> paths = new ArrayList<String>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row fills the requested columns: _ID becomes i + 1, so ids run from 1; DATA
            // becomes the path; any other column gets "Camera". Selection, args and order are
            // ignored, and the projection must be non-null because it gives MatrixCursor its
            // column names.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    row[c] = MediaStore.Images.Media._ID.equals(projection[c]) ? (Object) (i + 1)
                            : MediaStore.Images.Media.DATA.equals(projection[c]) ? paths.get(i) : "Camera";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /** The media scan of a camera's target file: nothing to add to the gallery. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Returns an empty Bundle for every method and argument.
            return new Bundle();
        }
    }
}
