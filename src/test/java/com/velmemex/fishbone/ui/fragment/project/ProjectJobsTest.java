package com.velmemex.fishbone.ui.fragment.project;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.fragment.report.ReportPostJobsTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Json;
import backend.Store;

/**
 * Projects from their tile on the apps tab: the list page opens a project, whose comment box posts
 * a comment through the socket to the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {

    @Test
    public void projectOpensFromListAndIsCommented() {
        Store store = Harness.backend().store;
        String projectId;
        synchronized (store) {
            projectId = (String) store.insert("projects", Json.obj("name", "新办公室装修")).get("uuid");
        }
        MainActivity main = Harness.login();
        ReportPostJobsTest.openTile(main, R.string.app_project);
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_APP_TO_PROJECTRECORD") != null
                && main.findFragment("FRAGMENT_APP_TO_PROJECTRECORD").getView() != null, 5000);
        ProjectRecordFragment records = (ProjectRecordFragment) main.findFragment("FRAGMENT_APP_TO_PROJECTRECORD");
        ProjectWebJsBridge bridge = new ProjectWebJsBridge(records, main, records.getTag());
        bridge.setCallback(new ProjectRecordCallback(records));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        bridge.getjscall("{\"apiName\":\"open_project_detail\",\"params\":{\"id\":\"" + projectId + "\"}}");
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_PROJECTRECORD_TO_PROJECTDETAIL") != null
                && main.findFragment("FRAGMENT_PROJECTRECORD_TO_PROJECTDETAIL").getView() != null, 5000);
        View detail = main.findFragment("FRAGMENT_PROJECTRECORD_TO_PROJECTDETAIL").getView();
        ((EditText) detail.findViewById(R.id.id_post_comment_reply)).setText("进度正常");
        Harness.click(detail.findViewById(R.id.id_publish_comment_btn));
        Harness.waitUntil(() -> !ReportPostJobsTest.rows("comments", "subject_id", projectId).isEmpty(), 8000);
        assertEquals("进度正常", ReportPostJobsTest.rows("comments", "subject_id", projectId).get(0).get("content"));
    }
}
