/*
 * Drives the project tile on the apps tab through Robolectric against the backend replacement. The
 * first test fetches the list page the WebView last loaded from its URL, switches the filter to
 * 全部, and checks that the reopened popup marks that item. It then calls the JS bridge directly to
 * open a project and posts a comment, polling the backend's comments table for the row. The second
 * test calls the bridge from a separate thread and checks that the error page loads only once the
 * main looper runs.
 */
package com.velmemex.fishbone.ui.fragment.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.fragment.report.ReportPostJobsTest;
import com.velmemex.fishbone.ui.pop.OperateListPop;
import com.velmemex.fishbone.ui.pop.PopMenuItem;

import api.ApiUrls;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Projects from their tile on the apps tab: the list page lists and opens a project, whose comment box
 * posts a comment through the socket to the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {

    @Test
    public void projectOpensFromListAndIsCommented() throws Exception {
        // Seed project id, used both to find the project in the list page's HTML and to look up
        // its comments by subject_id.
        String projectId = "p1";
        MainActivity main = Harness.login();
        ReportPostJobsTest.openTile(main, R.string.app_project);
        // Both conditions are needed: a fragment can be found before its view exists, and the next
        // lines read views from it.
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_APP_TO_PROJECTRECORD") != null
                && main.findFragment("FRAGMENT_APP_TO_PROJECTRECORD").getView() != null, 5000);
        ProjectRecordFragment records = (ProjectRecordFragment) main.findFragment("FRAGMENT_APP_TO_PROJECTRECORD");
        // Opens the filter popup; the later getLatestPopupWindow lookup relies on this popup
        // having been shown.
        Harness.tap(Harness.find(records.getView(), "筛选"));
        // The list page (projects in progress) shows the seed's project under its link.
        WebView web = records.mWebView.getRefreshableView();
        // Robolectric's WebView only records the URL it is given, so the test waits for that URL
        // and then reads the page itself.
        Harness.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 5000);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL points at the backend replacement, so openStream fetches the real HTML;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("新办公室装修") && page.contains(projectId) && !page.contains("年会筹备"));
        }
        // 全部 loads the list with status 2, which the reopened popup checks.
        Harness.tap(Harness.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "全部"));
        // Comparing with the first URL detects the reload; only then is the project_status query
        // parameter read.
        Harness.waitUntil(() -> !url.equals(shadowOf(web).getLastLoadedUrl()), 5000);
        assertEquals("2", Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("project_status"));
        Harness.tap(Harness.find(records.getView(), "筛选"));
        // The cast holds because the latest popup is the filter popup reopened just above.
        ListView items = ((OperateListPop) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getListView();
        StringBuilder checked = new StringBuilder();
        // Appends the text of every selected row, so exactly one selected 全部 row gives "全部", while
        // a second selected row would lengthen the string and fail the assert.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getAdapter().getView(i, null, items).isSelected()) {
                checked.append(((PopMenuItem) items.getItemAtPosition(i)).getText());
            }
        }
        assertEquals("全部", checked.toString());
        // Builds a bridge directly with the records fragment and its tag, and wires the callback
        // by hand rather than through the page.
        ProjectWebJsBridge bridge = new ProjectWebJsBridge(records, main, records.getTag());
        bridge.setCallback(new ProjectRecordCallback(records));
        // Runs main-looper tasks due within 600 ms of virtual time before the bridge call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // With projectId "p1", the payload is
        // {"apiName":"open_project_detail","params":{"id":"p1"}}.
        bridge.getjscall("{\"apiName\":\"open_project_detail\",\"params\":{\"id\":\"" + projectId + "\"}}");
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_PROJECTRECORD_TO_PROJECTDETAIL") != null
                && main.findFragment("FRAGMENT_PROJECTRECORD_TO_PROJECTDETAIL").getView() != null, 5000);
        View detail = main.findFragment("FRAGMENT_PROJECTRECORD_TO_PROJECTDETAIL").getView();
        ((EditText) detail.findViewById(R.id.id_post_comment_reply)).setText("进度正常");
        Harness.click(detail.findViewById(R.id.id_publish_comment_btn));
        // Polls the store until a comments row for p1 exists; get(0) then takes the first such row
        // as this comment.
        Harness.waitUntil(() -> !ReportPostJobsTest.rows("comments", "subject_id", projectId).isEmpty(), 8000);
        assertEquals("进度正常", ReportPostJobsTest.rows("comments", "subject_id", projectId).get(0).get("content"));
    }

    @Test
    public void networkFailureFromBridgeThreadLoadsErrorPageOnMainThread() throws Exception {
        MainActivity main = Harness.login();
        ReportPostJobsTest.openTile(main, R.string.app_project);
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_APP_TO_PROJECTRECORD") != null
                && main.findFragment("FRAGMENT_APP_TO_PROJECTRECORD").getView() != null, 5000);
        WebView web = ((ProjectRecordFragment) main.findFragment("FRAGMENT_APP_TO_PROJECTRECORD")).mWebView.getRefreshableView();
        Harness.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 5000);
        String listUrl = shadowOf(web).getLastLoadedUrl();
        // The page calls the bridge on the WebView's bridge thread; the web view is only driven from the main thread.
        String[] seenOnBridgeThread = new String[1];
        // Calls the interface registered as iydbridge off the main thread, as a page would, and
        // records the URL seen right after the call returns.
        Thread bridgeThread = new Thread(() -> {
            ((ProjectWebJsBridge) shadowOf(web).getJavascriptInterface("iydbridge")).getjscall("{\"apiName\":\"network_connection_failure\"}");
            seenOnBridgeThread[0] = shadowOf(web).getLastLoadedUrl();
        });
        bridgeThread.start();
        // join makes the array write visible to this thread before the assert reads it.
        bridgeThread.join();
        // An unchanged URL right after the call shows the load was queued rather than done on the
        // calling thread.
        assertEquals(listUrl, seenOnBridgeThread[0]);
        // Only once queued main-looper tasks run does the error page load, with an empty content
        // parameter.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ApiUrls.errorPageUrl() + "?content=", shadowOf(web).getLastLoadedUrl());
    }
}
