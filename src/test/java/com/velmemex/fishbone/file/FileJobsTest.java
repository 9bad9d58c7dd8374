/*
 * Drives the program's file features under Robolectric: most tests log in, tap views, wait on
 * conditions, then check what the program stored on disk, in its database, or started as an
 * intent. The document centre test walks two folder levels and downloads a file through a bound
 * download service. It then opens the file and deletes it from the download records. The
 * read-status test compares the shared-list answers before and after resources are marked read.
 * The attachment, picture preview and camera tests upload through the program's own uploaders,
 * then follow the screens that download, save, share or return the result. Private helpers bind
 * the service, find lists, read row names, upload a picture and measure how readable a label is.
 */
package com.velmemex.fishbone.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.database.DatabaseManager;
import app.protocol.ActionCode;
import app.zenvovia.DocItem;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.download.DownloadService;
import com.velmemex.fishbone.task.TaskJsBridge;
import com.velmemex.fishbone.ui.libary.WebViewBase;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.PicturePreviewActivity;
import com.velmemex.fishbone.ui.camera.CameraActivity;
import com.velmemex.fishbone.ui.fragment.finance.FinanceTest;
import com.velmemex.fishbone.ui.fragment.msg.MsgTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Documents, downloads, attachments, pictures and the camera, each from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {

    @Test
    public void documentCentreOpensFoldersAndDownloadsAFile() throws Exception {
        MainActivity main = Harness.login();
        // Bound before any tap, so that when the program binds to DownloadService it gets this
        // service's binder instead of finding nothing to bind to.
        bindDownloadService();
        Harness.click(main.findViewById(R.id.tab_mine));
        // The apps fragment's view exists only after the tab switch has run, so the list is looked
        // up after this wait and not straight after the click.
        Harness.waitUntil(() -> main.findFragment("APP_FRAGMENT") != null
                && main.findFragment("APP_FRAGMENT").getView() != null, 5000);
        ListView groups = (ListView) main.findFragment("APP_FRAGMENT").getView().findViewById(R.id.app_listv);
        // The second group's fourth tile is the document centre.
        GridView grid = (GridView) groups.getAdapter().getView(1, null, groups).findViewById(R.id.gridReminder);
        Harness.click(grid.getAdapter().getView(3, null, grid));

        ListView root = fileList(main, "DOCK_CENTER0");
        // The third folder name arrives with the server's answer, so the wait is for it before the
        // whole root list is compared in order.
        Harness.waitUntil(() -> names(root).contains("项目共享"), 10000);
        assertEquals(Arrays.asList("我的文档", "公司的文档", "项目共享"), names(root));
        Harness.rowsOnScreen(root, 0, "我的文档", "公司的文档", "项目共享");

        // Row 0 is 我的文档, whose contents load in the fragment tagged DOCK_CENTER1, one level below
        // DOCK_CENTER0.
        Harness.click(root.getAdapter().getView(0, null, root));
        ListView mine = fileList(main, "DOCK_CENTER1");
        Harness.waitUntil(() -> names(mine).contains("计划.txt"), 10000);
        assertEquals(Arrays.asList("工作资料", "计划.txt"), names(mine));
        Harness.rowsOnScreen(mine, 0, "工作资料", "计划.txt");

        // 下载记录 with no records reads 没有下载记录, and its 返回 closes it
        Harness.tap(main.findFragment("DOCK_CENTER1").getView().findViewById(R.id.download_record));
        Harness.waitUntil(() -> main.findFragment("DOC_DL_RECORD") != null && main.findFragment("DOC_DL_RECORD").getView() != null, 5000);
        View emptyRecords = main.findFragment("DOC_DL_RECORD").getView();
        // Requiring a height above zero checks that the empty message is laid out, not merely
        // present in the view tree.
        Harness.waitUntil(() -> Harness.find(emptyRecords, "没有下载记录") != null && Harness.find(emptyRecords, "没有下载记录").getHeight() > 0, 5000);
        Harness.tap(Harness.find(emptyRecords, "返回"));
        // The records fragment must be gone before the folder list is used again, so the label
        // checked next belongs to the folder screen.
        Harness.waitUntil(() -> main.findFragment("DOC_DL_RECORD") == null, 5000);
        // The position comes from the names list, and the uuid from that row's DocItem keys the
        // download's database records below.
        int pos = names(mine).indexOf("计划.txt");
        String uuid = ((DocItem) mine.getAdapter().getItem(pos)).getUuid();
        // Clicking the textEdit label starts the download; the label is then rebuilt with a fresh
        // getView, because what the adapter renders changes with the download.
        Harness.click(mine.getAdapter().getView(pos, null, mine).findViewById(R.id.textEdit));
        // While it downloads, its label reads 下载中, readable on the label's background.
        TextView label = (TextView) mine.getAdapter().getView(pos, null, mine).findViewById(R.id.textEdit);
        assertEquals("下载中", label.getText().toString());
        assertTrue(contrast(label) >= 4.5);
        // The download counts as done when the settings store reports this record state for the
        // user and the uuid; only then is the saved file's path read.
        Harness.waitUntil(() -> DatabaseManager.getInstance().getSettings().getRecordState("u1", 2, uuid) == 2, 15000);
        String path = DatabaseManager.getInstance().getSettings().querySavePath("u1", 2, uuid);
        // The saved bytes are decoded as UTF-8 and must equal the server's file, trailing newline
        // included.
        assertEquals("下周计划：整理客户资料。\n", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        TextView badge = (TextView) main.findFragment("DOCK_CENTER1").getView().findViewById(R.id.text_notification_count);
        Harness.waitUntil(() -> badge.getVisibility() == View.GONE, 5000);
        // Downloaded, its label reads 打开 and opens the file.
        Harness.rowsOnScreen(mine, pos, "打开");
        Harness.click(mine.getAdapter().getView(pos, null, mine).findViewById(R.id.textEdit));
        // getNextStartedActivity takes the oldest started intent off Robolectric's queue, so each
        // later check sees only intents started after this one.
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // The download records: only the finished tab counts; a row opens its file, a long press deletes it.
        Harness.click(main.findFragment("DOCK_CENTER1").getView().findViewById(R.id.download_record));
        Harness.waitUntil(() -> main.findFragment("DOC_DL_RECORD") != null
                && main.findFragment("DOC_DL_RECORD").getView() != null, 5000);
        View records = main.findFragment("DOC_DL_RECORD").getView();
        // The finished count becomes enabled once the download is listed; the running and paused
        // counts must stay disabled, since nothing else is downloading.
        Harness.waitUntil(() -> records.findViewById(R.id.tv_finished_no).isEnabled(), 5000);
        assertTrue(!records.findViewById(R.id.tv_task_no).isEnabled() && !records.findViewById(R.id.tv_paused_no).isEnabled());
        // The pager's first child is the finished tab's list.
        ListView rows = (ListView) ((ViewGroup) records.findViewById(R.id.pager)).getChildAt(0);
        Harness.click(rows.getAdapter().getView(1, null, rows));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // A long press on the same row opens the confirm dialog checked below.
        rows.getAdapter().getView(1, null, rows).performLongClick();
        // 取消 on the left, 确定 (which deletes) on the right.
        assertEquals("取消", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left_btn)).getText().toString());
        assertEquals("确定", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn)).getText().toString());
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
        // Confirming removes the file on disk as well as its record, which leaves the finished
        // list empty.
        Harness.waitUntil(() -> !new File(path).exists(), 5000);
        assertEquals(0, rows.getAdapter().getCount());
    }

    /** The shared documents of folder (empty for the root) as the list request answers: name:new_status; each. */
    private static String sharedNew(String folder) {
        // For example, a root holding one new folder answers 项目共享:1;, and the same folder after it
        // is read answers 项目共享:0;.
        JSONObject body = new JSONObject();
        body.put("folder_id", folder);
        return FinanceTest.fields(Harness.request(ActionCode.ACT_DOC_LIST_SHARE_REQ, body).getJSONArray("list"), "name", "new_status");
    }

    @Test
    public void documentsAreNewUntilMarkedRead() {
        MainActivity main = Harness.login();
        // New to 张三, they bring the apps tab's dot (the document centre's).
        Harness.waitUntil(() -> main.findViewById(R.id.tab_mine_dot).getVisibility() == View.VISIBLE, 10000);
        // Looked up by name in the backend's docs store so that the read requests can name them by
        // uuid.
        String folder = (String) Harness.backend().store.find("docs", "name", "项目共享").get("uuid");
        String file = (String) Harness.backend().store.find("docs", "name", "需求说明.txt").get("uuid");
        assertEquals("项目共享:1;", sharedNew(""));
        assertEquals("需求说明.txt:1;", sharedNew(folder));

        // One resource as a string, then a list of both.
        JSONObject read = new JSONObject();
        read.put("res_uuid", folder);
        // Result 0 is taken as accepted; the root entry turns to 0 while the file inside keeps 1,
        // so marking a folder read does not mark its contents.
        assertEquals(0, Harness.request(ActionCode.ACT_RESOURCE_READ_REQ, read).getIntValue("result"));
        assertEquals("项目共享:0;", sharedNew(""));
        assertEquals("需求说明.txt:1;", sharedNew(folder));
        // Putting a JSONArray under the same key replaces the string, so the second request names
        // both uuids at once.
        read.put("res_uuid", new JSONArray(Arrays.<Object>asList(folder, file)));
        assertEquals(0, Harness.request(ActionCode.ACT_RESOURCE_READ_REQ, read).getIntValue("result"));
        assertEquals("需求说明.txt:0;", sharedNew(folder));
        // Read, they leave the document centre's tile no dot once the next main screen has asked.
        MainActivity again = MsgTest.switchUser(main, Harness.USER);
        Harness.click(again.findViewById(R.id.tab_mine));
        ListView groups = (ListView) MsgTest.shown(again, "APP_FRAGMENT").findViewById(R.id.app_listv);
        Harness.waitUntil(() -> {
            GridView grid = (GridView) groups.getAdapter().getView(1, null, groups).findViewById(R.id.gridReminder);
            return grid.getAdapter().getView(3, null, grid).findViewById(R.id.app_item_dot).getVisibility() == View.GONE;
        }, 10000);
    }

    @Test
    public void attachmentUploadsThenDownloadsOnItsScreen() throws Exception {
        MainActivity main = Harness.login();
        // Bound before the attachment screen needs it, for the same reason as in the document
        // centre test.
        bindDownloadService();
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "会议纪要.txt");
        Files.write(local.toPath(), "纪要内容".getBytes(StandardCharsets.UTF_8));
        // A one-element array lets the anonymous callback hand the result map back for the wait
        // below to see.
        final Map[] uploaded = new Map[1];
        MultiFileUploader uploader = new MultiFileUploader(new FileSelectCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(Map files) {
                uploaded[0] = files;
            }
        });
        // The result map is keyed by the local path given here, which is how the uploaded item is
        // found afterwards.
        uploader.upload(R.string.adjunct_text, main, new ArrayList<Object>(Arrays.asList(
                new Adjunct(local.getName(), local.getPath(), local.length(), AdjunctType.TYPE_ADJUNCT_FILE, AdjunctType.TYPE_ADJUNCT_FILE))));
        Harness.waitUntil(() -> uploaded[0] != null, 10000);
        AdjunctItem item = (AdjunctItem) uploaded[0].get(local.getPath());
        assertEquals("会议纪要.txt", item.getName());

        // The task page's attachment link opens the list page; its row opens the attachment screen.
        String files = "[{\"url\":\"" + item.getUrl() + "\",\"name\":\"" + item.getName() + "\",\"size\":" + item.getSize() + "}]";
        new TaskJsBridge(main, "t1", "TASK_INFO").getjscall("{\"apiName\":\"view_task_files_list\",\"params\":{\"attach_file\":\""
                + android.util.Base64.encodeToString(files.getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP) + "\"}}");
        Harness.waitUntil(() -> main.findFragment("AJUNCT_LIST_FRAGMENT") != null
                && main.findFragment("AJUNCT_LIST_FRAGMENT").getView() != null, 5000);
        android.webkit.WebView page = ((WebViewBase) main.findFragment("AJUNCT_LIST_FRAGMENT")
                .getView().findViewById(R.id.web_file_list)).getRefreshableView();
        // The list page is the bundled tasks_files.html asset loaded into the WebView.
        assertEquals("file:///android_asset/task_template/tasks_files.html", shadowOf(page).getLastLoadedUrl());
        // Advancing the main looper by 600 ms lets the list page's queued work run before the
        // bridge opens the attachment.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        // The second call sends the same entry with its size turned into a string, for example 12
        // becomes "12".
        new TaskJsBridge(main, "t1", "AJUNCT_LIST_FRAGMENT").getjscall("{\"apiName\":\"view_task_files\",\"params\":"
                + com.alibaba.fastjson.JSONArray.parseArray(files).getJSONObject(0).fluentPut("size", String.valueOf(item.getSize())) + "}");
        // The open button shows only once the attachment has downloaded, so this wait is the wait
        // for the download.
        Harness.waitUntil(() -> {
            Fragment f = main.findFragment("ADJUNCT_LOOK_FRAGMENT");
            return f != null && f.getView() != null
                    && f.getView().findViewById(R.id.adjunct_dl_open).getVisibility() == View.VISIBLE;
        }, 15000);
        TextView state = (TextView) main.findFragment("ADJUNCT_LOOK_FRAGMENT").getView().findViewById(R.id.adjunct_dl_state_text);
        assertEquals(main.getString(R.string.doc_dl_state_done), state.getText().toString());
        // 打开 on a text file goes to the file opener, not the picture viewer.
        Harness.click(main.findFragment("ADJUNCT_LOOK_FRAGMENT").getView().findViewById(R.id.adjunct_dl_open));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A text file goes to an ACTION_VIEW intent rather than to PicturePreviewActivity.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
    }

    @Test
    public void picturePreviewDownloadsTheImageAndDeletesIt() throws Exception {
        MainActivity main = Harness.login();
        String url = uploadPicture(main);
        Intent intent = new Intent(main, PicturePreviewActivity.class);
        intent.putExtra("IMG_URL", url);
        intent.putExtra("PICTURE_PREVIEW_TYPE", 0);
        intent.putExtra("restype", 1);
        // setup runs the activity through create, start and resume, so the preview begins loading
        // the image at once.
        PicturePreviewActivity preview = Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup().get();
        View loading = preview.findViewById(R.id.preview_loading);
        // The loading view is hidden when loading ends; a non-null drawable then shows the image
        // was set.
        Harness.waitUntil(() -> loading.getVisibility() == View.GONE, 10000);
        ImageView photo = (ImageView) preview.findViewById(R.id.preview_photo);
        assertNotNull(photo.getDrawable());

        // Saved to the folder the picker shows (its path line saves there), then shared.
        String root = app.util.StorageUtil.isExternalStorageMounted() ? app.util.StorageUtil.getExternalStoragePath()
                : app.util.StorageUtil.getInternalStoragePath();
        // The root is chosen the way StorageUtil reports storage: external when mounted, otherwise
        // internal. Counting its entries first lets each save be checked as exactly one new entry.
        int before = new File(root).list().length;
        // Saved twice, the second copy takes a new name beside the first.
        for (int save = 1; save <= 2; save++) {
            // Each round reopens the menu because choosing an item closes the popup;
            // getLatestPopupWindow returns the one just shown.
            Harness.click(preview.findViewById(R.id.preview_menu));
            Harness.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.preview_pop_save));
            Harness.waitUntil(() -> preview.findFragment("SAVE_FILE_FRAGMENT") != null
                    && preview.findFragment("SAVE_FILE_FRAGMENT").getView() != null, 5000);
            Harness.click(preview.findFragment("SAVE_FILE_FRAGMENT").getView().findViewById(R.id.file_list_tv_title_path));
            // After save 1 the folder holds before + 1 entries and after save 2 it holds before +
            // 2, so the second copy must not overwrite the first.
            assertEquals(before + save, new File(root).list().length);
        }
        Harness.click(preview.findViewById(R.id.preview_menu));
        Harness.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.preview_pop_share));
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        // Sharing starts a chooser whose wrapped EXTRA_INTENT carries ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The menu's delete removes the cached picture and closes the screen.
        Harness.click(preview.findViewById(R.id.preview_menu));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Harness.click(menu.getContentView().findViewById(R.id.preview_pop_delete));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void cameraShowsTheShotForReviewAndReturnsIt() throws Exception {
        Harness.backend();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40 by 30 bitmap compressed to JPEG at quality 90 gives onPhotoTaken real JPEG bytes,
        // as a camera delivers them.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        camera.onPhotoTaken(jpeg.toByteArray());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.reviewPanel).getVisibility());
        // The shot is written to CameraActivity.lastPhotoPath while it is under review, and a
        // non-empty file there shows it was saved.
        assertTrue(new File(CameraActivity.lastPhotoPath).length() > 0);

        Harness.click(camera.findViewById(R.id.camera_use));
        // Choosing use ends the activity with RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
    }

    /** The contrast ratio (WCAG) of a label's text colour with the middle of its background picture. */
    private static double contrast(TextView label) throws Exception {
        // Robolectric records which resource a drawable was loaded from; that resource is read
        // with ImageIO, which runs here because the tests run on the JVM.
        int id = shadowOf(label.getBackground()).getCreatedFromResId();
        java.awt.image.BufferedImage png = javax.imageio.ImageIO.read(label.getResources().openRawResource(id));
        // getRGB returns packed ARGB and luminance masks out the alpha byte, so a translucent
        // middle pixel counts as opaque.
        double a = luminance(label.getCurrentTextColor()), b = luminance(png.getRGB(png.getWidth() / 2, png.getHeight() / 2));
        // Lighter over darker, each plus 0.05: white text (1.0) on black (0.0) gives 1.05 / 0.05 =
        // 21, the highest ratio possible, while the test demands at least 4.5.
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05);
    }

    private static double luminance(int rgb) {
        // Weights for red, green and blue in that order; shift 16 at i = 0 picks red, 8 picks
        // green and 0 picks blue.
        double[] weight = {0.2126, 0.7152, 0.0722};
        double l = 0;
        for (int i = 0; i < 3; i++) {
            double c = ((rgb >> (16 - 8 * i)) & 255) / 255.0;
            // Each channel is linearised first. Values at or below 0.03928 are divided by 12.92,
            // and 255 (c = 1) maps to (1.055 / 1.055)^2.4 = 1. White therefore gives 0.2126 +
            // 0.7152 + 0.0722 = 1.
            l += weight[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** Robolectric binds a service only to a binder it is given: the program's own service's. */
    private static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service and runs its onCreate; its onBind result is the binder
        // handed to any later bindService call for this component.
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent(app, DownloadService.class)));
    }

    private static ListView fileList(MainActivity main, String tag) {
        // The fragment is looked up by tag only after both it and its view exist; the list
        // returned is the one inside that view.
        Harness.waitUntil(() -> main.findFragment(tag) != null && main.findFragment(tag).getView() != null, 5000);
        return (ListView) main.findFragment(tag).getView().findViewById(R.id.list_view_files);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only DocItem entries give names; any other kind of adapter item is left out.
            if (item instanceof DocItem) {
                names.add(((DocItem) item).getName());
            }
        }
        return names;
    }

    /** A small picture put on the server through the program's own uploader. */
    private static String uploadPicture(Activity activity) throws Exception {
        File png = new File(activity.getCacheDir(), "Pic.PNG");
        // An all-red 8 by 8 bitmap, written as a PNG into the cache dir, gives a small real image
        // to upload.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Only onSuccess sets the url, so the wait below ends only after an upload whose answer
        // carried a url field.
        final String[] url = new String[1];
        new FileUploader().upload(png.getPath(), new FileUploadListener() {
            public void onStart() {
            }

            public void onProgress(long uploadSize, long totalSize) {
            }

            public void onSuccess(String result) {
                // The upload's answer is JSON text, and the url is read from its url field.
                url[0] = com.alibaba.fastjson.JSONObject.parseObject(result).getString("url");
            }

            public void onFailure(String error) {
            }

            public void onFinish() {
            }
        });
        Harness.waitUntil(() -> url[0] != null, 10000);
        return url[0];
    }
}
