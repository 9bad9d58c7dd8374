/*
 * Drives the chat screen end to end under Robolectric against the backend that Harness runs. Users
 * sign in and out through MsgTest.switchUser, and each activity it returns feeds the next step.
 * The tests act through views, touch events and dialogs, then wait until the server's store or the
 * chat's adapter shows the result. Helpers hold the shared steps: chatFromLisi sets up a received
 * chat, last reads the newest stored message between two user ids, longPressLast picks a menu
 * action, sendPicture feeds a camera shot, texts reads the adapter and pullDown fakes a drag.
 * Every read of b.store holds that store's lock.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.PicturePreviewActivity;
import com.velmemex.fishbone.ui.libary.NetImageSpan;
import com.velmemex.fishbone.ui.libary.VoiceSendButton;
import com.velmemex.fishbone.ui.fragment.group.GroupTest;
import com.velmemex.fishbone.ui.fragment.misc.FileListSubFragment;
import com.velmemex.fishbone.ui.fragment.misc.PicLookFragment;
import com.velmemex.fishbone.ui.fragment.task.TaskAddFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.common.MediaCapture;
import app.util.StorageUtil;
import app.protocol.MessageSendStatus;
import backend.Backend;

/**
 * The chat's sends other than text (a camera picture, a file, a voice recording: each uploaded and
 * sent through the IM engine to the server), the actions on a message's long press, and a longer
 * chat opened on a device that holds nothing of it, then pulled down for its older messages.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgJobsTest {

    /** Stands in for the device's media scanner, which Android asks when a camera intent names a file. */
    public static class MediaScanner extends Harness.DeviceProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Ignores method, arg and extras and answers each call the same way: the stream always
            // points at MediaCapture.capturePath, the file sendPicture fills before it hands back
            // the camera result.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(MediaCapture.capturePath)));
            return out;
        }
    }

    /**
     * The test user (张三) logs in and out, 李四 logs in and writes text to 张三 from the messages
     * tab's "+", then logs out; 张三 logs in and opens that chat from the messages tab.
     */
    static MsgFragment chatFromLisi(String text) {
        // Signs in as the test user first, so that the switch to 李四 starts from a signed-in
        // activity.
        MainActivity lisi = MsgTest.switchUser(Harness.login(), MsgTest.LISI);
        // makeGroup with the single name 张三 gives the chat that the text goes into.
        MsgTest.send(GroupTest.makeGroup(lisi, "张三"), text);
        MainActivity main = MsgTest.switchUser(lisi, Harness.USER);
        // Checks that the messages tab's newest session is 李四's with this text before opening it,
        // so a sync failure shows up here and not later.
        MsgTest.newestSession(main, "李四", text);
        return MsgTest.openNewest(main, text);
    }

    /** The server's newest message from the sender to the target, or null. */
    static Map<String, Object> last(String from, String to) {
        Backend b = Harness.backend();
        synchronized (b.store) {
            List<Map<String, Object>> rows = b.store.table("messages");
            // Walks the table from its end, so the first match is the last row stored. For rows [A
            // u1→u2, B u2→u1, C u1→u2], last("u1", "u2") returns C.
            for (int i = rows.size() - 1; i >= 0; i--) {
                Map<String, Object> m = rows.get(i);
                // Compares through the arguments, so a row with a null sender or target is
                // skipped; from and to themselves must not be null.
                if (from.equals(m.get("sender_id")) && to.equals(m.get("target_id"))) {
                    return m;
                }
            }
        }
        // Null only when no row matches. The picture waits check for it, and the later voice and
        // file waits rely on an earlier u1→u2 row.
        return null;
    }

    /** Long-presses the chat's last message and taps the action with that text in the menu. */
    static void longPressLast(MsgFragment chat, String action) {
        ListView list = chat.msg_list_view;
        int last = chat.msgListAdapter.getCount() - 1;
        View row = chat.msgListAdapter.getView(last, null, list);
        // A received text message has this bubble. A file message lacks it, so the lookup falls
        // back to the file layout.
        View content = row.findViewById(R.id.adapter_im_grp_content_txt_receive);
        if (content == null) {
            content = row.findViewById(R.id.adapter_im_file_main_layout);
        }
        // performLongClick returns true only when a long-click listener took the press, so a row
        // without a menu fails here.
        assertTrue(content.performLongClick());
        // The latest dialog is the action menu that this long press just opened.
        ViewGroup actions = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_action_container);
        for (int i = 0; i < actions.getChildCount(); i++) {
            // Treats every child of the container as a TextView and matches its text exactly.
            if (action.equals(((TextView) actions.getChildAt(i)).getText().toString())) {
                Harness.click(actions.getChildAt(i));
                return;
            }
        }
        // No action matched, so the test fails with the missing action's text as its message.
        throw new AssertionError(action);
    }

    /** A camera picture: the camera writes its photo, the preview sends it. */
    static void sendPicture(MainActivity main, MsgFragment chat) throws Exception {
        // Registers MediaScanner under the media store's authority, so calls to that provider get
        // the capture file's Uri.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        Harness.tap(Harness.find(chat.getView(), "图片"));
        Harness.click(chat.getView().findViewById(R.id.msg_pic_camera));
        // Consumes the started intent, so a second sendPicture on another activity reads its own
        // capture.
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Puts a real PNG at the capture path. REPLACE_EXISTING lets the second picture in the
        // same test overwrite the first.
        Files.copy(Paths.get("src/main/res/drawable/tab_msg_selected.png"), Paths.get(MediaCapture.capturePath), StandardCopyOption.REPLACE_EXISTING);
        // The result carries an empty intent, so the photo is taken from capturePath and not from
        // the result's data.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // The preview's button is what sends; the picture goes out only after this click.
        Harness.click(MsgTest.shown(main, "PIC_LOOK_FRAGMENT").findViewById(R.id.photo_viewer_button));
    }

    /** What the chat holds, oldest first, as its rows read. */
    static List<String> texts(MsgFragment chat) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < chat.msgListAdapter.getCount(); i++) {
            // Index 0 is the oldest, so the list can be compared with the texts in the order they
            // were sent.
            texts.add(chat.msgListAdapter.getMessage(i).getDisplayText());
        }
        return texts;
    }

    /** A finger drags the chat's list down, past its top, and lets go. */
    static void pullDown(MsgFragment chat) {
        ListView list = chat.msg_list_view;
        int[] at = new int[2];
        // Coordinates are in window terms, and the events go to the root view, so the hierarchy
        // routes them as it would a real touch.
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        View root = list.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, at[1] + 10, 0));
        // Moves in 10-pixel steps to twice the list's height. For a height of 400 that is 80
        // moves, ending 800 pixels below the down point, well past the top.
        for (int dy = 10; dy <= 2 * list.getHeight(); dy += 10) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + dy, MotionEvent.ACTION_MOVE, x, at[1] + 10 + dy, 0));
        }
        // Lifts 2000 ms after the down, at the last move's position.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, at[1] + 10 + 2 * list.getHeight(), 0));
    }

    @Test
    public void longerChatOpensAtItsNewestAndAPullDownBringsTheOlder() {
        // the test user writes ten texts in a new group of 李四 and 王五, after its tip
        MainActivity main = Harness.login();
        // A group of three: the test user with 李四 and 王五.
        MsgFragment chat = GroupTest.makeGroup(main, "李四", "王五");
        // Mirrors the ten texts in send order, for the comparisons below.
        List<String> sent = new ArrayList<String>();
        for (int i = 1; i <= 10; i++) {
            sent.add("第" + i + "条");
            MsgTest.send(chat, "第" + i + "条");
        }
        // 李四's device holds nothing of the group: its chat opens with the newest page, the ten texts
        MainActivity lisi = MsgTest.switchUser(main, MsgTest.LISI);
        // The session is titled with all three names, and its preview carries the sender's name
        // before the text.
        MsgTest.newestSession(lisi, "李四、王五、张三", "张三：第10条");
        // the sync fetches the page before the session's last message once it has the session
        long settled = System.currentTimeMillis() + 2000;
        // A fixed pause of about two seconds, which the comment above relates to the sync's fetch.
        Harness.waitUntil(() -> System.currentTimeMillis() > settled, 5000);
        MsgFragment received = MsgTest.openNewest(lisi, "第10条");
        // Equality is exact, so the group's tip must not be loaded yet: the first page holds just
        // the ten texts.
        Harness.waitUntil(() -> texts(received).equals(sent), 10000);

        // a pull-down brings the older one, the tip
        pullDown(received);
        // The tip is older than every text, so it goes to the front.
        sent.add(0, "张三邀请您、王五加入了群聊");
        Harness.waitUntil(() -> texts(received).equals(sent), 10000);
        Harness.rowsOnScreen(received.msg_list_view, 1, "张三邀请您、王五加入了群聊", "第1条");
    }

    @Test
    public void pictureVoiceAndFileSendsArriveAndOpen() throws Exception {
        MsgFragment chat = chatFromLisi("发张图来");
        MainActivity main = (MainActivity) chat.getActivity();

        // picture: the upload's url goes out
        sendPicture(main, chat);
        // 发张图来 went from u2 to u1, so last("u1", "u2") stays null until the picture goes out. The
        // wait then needs the upload's "/files/" url in its content.
        Harness.waitUntil(() -> last("u1", "u2") != null && String.valueOf(last("u1", "u2").get("message_content")).contains("/files/"), 20000);

        // voice: hold to talk; the microphone fills the recording, release sends it
        Harness.tap(Harness.find(chat.getView(), "语音"));
        long down = SystemClock.uptimeMillis();
        // Pressing the button starts the recording, which creates the listener's output file read
        // below.
        chat.msg_voice_send_button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Reads VoiceSendButton's private listener and that listener's "file" field by reflection.
        // Renaming either field breaks this step.
        Field listener = VoiceSendButton.class.getDeclaredField("listener");
        listener.setAccessible(true);
        Object recording = listener.get(chat.msg_voice_send_button);
        Field output = recording.getClass().getDeclaredField("file");
        output.setAccessible(true);
        // Gives the recording file eight bytes of content before release, because no microphone
        // fills it here.
        Files.write(((File) output.get(recording)).toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 0, 0});
        // The release comes 2000 ms after the press, so the button sees a two-second hold.
        chat.msg_voice_send_button.dispatchTouchEvent(MotionEvent.obtain(down, down + 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        // Voice content is JSON with a "duration" key, which tells it apart from the picture's
        // content.
        Harness.waitUntil(() -> String.valueOf(last("u1", "u2").get("message_content")).contains("\"duration\""), 20000);
        // The server stores the voice message with type 3.
        assertEquals(3L, ((Number) last("u1", "u2").get("message_type")).longValue());
        Harness.click(chat.msg_voice_add);

        // file: picked from the device's storage, uploaded and sent as a file message
        File doc = new File(StorageUtil.isExternalStorageMounted() ? StorageUtil.getExternalStoragePath() : StorageUtil.getInternalStoragePath(), "周报.txt");
        // Four characters at three UTF-8 bytes each give 12 bytes, the "(12B)" that 李四's session
        // preview shows.
        Files.write(doc.toPath(), "本周完成".getBytes("UTF-8"));
        Harness.click(chat.getView().findViewById(R.id.send_msg_dfs_file));
        ListView files = (ListView) MsgTest.shown(main, "FILE_LIST_SUBFRAGMENT").findViewById(R.id.file_list_listv);
        // at stays -1 if the file is missing. If the name appeared twice, the later index would
        // win.
        int at = -1;
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if ("周报.txt".equals(((File) files.getAdapter().getItem(i)).getName())) {
                at = i;
            }
        }
        files.performItemClick(null, at, at);
        Harness.waitUntil(() -> String.valueOf(last("u1", "u2").get("message_content")).contains("周报.txt"), 20000);
        // Taken right after the send shows on the server, so it is the file message. Its content
        // is used below to open 李四's chat and read the file id.
        IMMessage file = chat.msgListAdapter.getMessage(chat.msgListAdapter.getCount() - 1);
        // Waits for the local message to reach success, so the switch of users does not cut the
        // send short.
        Harness.waitUntil(() -> file.getSendStatus() == MessageSendStatus.MSG_SEND_SUCCESS, 10000);

        // 李四 gets the file: it shows its name, a tap opens it for download, a long press saves
        // it to the documents
        MainActivity lisi = MsgTest.switchUser(main, MsgTest.LISI);
        MsgTest.newestSession(lisi, "张三", "给您发送了离线文件 周报.txt(12B)");
        MsgFragment received = MsgTest.openNewest(lisi, file.getContent());
        // the sync brings the older messages above the file: 发张图来, the picture and the voice
        Harness.waitUntil(() -> received.msgListAdapter.getCount() == 4, 10000);
        View row = received.msgListAdapter.getView(received.msgListAdapter.getCount() - 1, null, received.msg_list_view);
        assertEquals("周报.txt", ((TextView) row.findViewById(R.id.adapter_im_file_name)).getText().toString());
        Harness.click(row.findViewById(R.id.adapter_im_file_main_layout));
        // A tap on the file row opens the download page, which shows the same name.
        assertEquals("周报.txt", ((TextView) MsgTest.shown(lisi, "ADJUNCT_LOOK_FRAGMENT").findViewById(R.id.adjunct_dl_name)).getText().toString());
        // Returns to the chat, so the long press below reaches its list.
        lisi.getSupportFragmentManager().popBackStackImmediate();
        longPressLast(received, "保存到文档");
        // The file id sits in the message content's JSON, under data.fileid.
        String fileId = com.alibaba.fastjson.JSONObject.parseObject(file.getContent()).getJSONObject("data").getString("fileid");
        Backend b = Harness.backend();
        Harness.waitUntil(() -> {
            synchronized (b.store) {
                Map<String, Object> saved = b.store.find("docs", "file_id", fileId);
                // The document must carry the file's name and be created by u2, 李四, who saved it.
                return saved != null && "周报.txt".equals(saved.get("name")) && "u2".equals(saved.get("creator_id"));
            }
        }, 10000);

        // 李四 sends a picture back; the test user's tap on it opens it in the picture preview
        sendPicture(lisi, received);
        Harness.waitUntil(() -> last("u2", "u1") != null && String.valueOf(last("u2", "u1").get("message_content")).contains("/files/"), 20000);
        String picture = (String) last("u2", "u1").get("message_content");
        MainActivity zhang = MsgTest.switchUser(lisi, Harness.USER);
        // A picture message shows as [图片] in the session list.
        MsgTest.newestSession(zhang, "李四", "[图片]");
        MsgFragment again = MsgTest.openNewest(zhang, picture);
        TextView bubble = (TextView) again.msgListAdapter.getView(again.msgListAdapter.getCount() - 1, null, again.msg_list_view)
                .findViewById(R.id.adapter_im_grp_content_txt_receive);
        ((Spanned) bubble.getText()).getSpans(0, bubble.getText().length(), NetImageSpan.class)[0].onClick(bubble);
        Intent preview = shadowOf(zhang).getNextStartedActivity();
        // The content must be exactly an img tag around the preview's IMG_URL, with no other text.
        assertEquals(picture, "<img src=\"" + preview.getStringExtra("IMG_URL") + "\" />");
        PicturePreviewActivity shown = Harness.open(PicturePreviewActivity.class, preview);
        // Loading is done once the spinner is gone and the photo view has a drawable.
        Harness.waitUntil(() -> shown.findViewById(R.id.preview_loading).getVisibility() == View.GONE
                && ((ImageView) shown.findViewById(R.id.preview_photo)).getDrawable() != null, 10000);
    }

    @Test
    public void longPressForwardsCreatesTaskCallsAndDeletes() {
        MsgFragment chat = chatFromLisi("明天交方案，有事打13912345678");
        MainActivity main = (MainActivity) chat.getActivity();
        // Captured before the actions, because the uuid is needed after the row is deleted.
        IMMessage message = chat.msgListAdapter.getMessage(chat.msgListAdapter.getCount() - 1);

        // forward to 王五
        longPressLast(chat, "转发");
        Harness.waitUntil(() -> main.findFragment("MSG_TRANSMIT_FRAGMENT") != null && main.findFragment("MSG_TRANSMIT_FRAGMENT").getView() != null, 5000);
        View transmit = main.findFragment("MSG_TRANSMIT_FRAGMENT").getView();
        ((EditText) transmit.findViewById(R.id.contact_search_edit)).setText("王五");
        ListView contacts = (ListView) transmit.findViewById(R.id.msg_transmit_contact_list);
        // The contact list fills asynchronously after the search text is set.
        Harness.waitUntil(() -> contacts.getAdapter().getCount() > 0, 10000);
        int wangwu = -1;
        for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
            if ("王五".equals(((com.velmemex.fishbone.BaseEntity) contacts.getAdapter().getItem(i)).getName())) {
                wangwu = i;
            }
        }
        // The first pick opens the confirm dialog. Cancelling must close it without sending, and
        // the second pick then confirms.
        contacts.performItemClick(null, wangwu, wangwu);
        assertFalse(MsgTest.tap("发送给：王五 | 取消 | 发送", "取消").isShowing());
        contacts.performItemClick(null, wangwu, wangwu);
        MsgTest.tap("发送给：王五 | 取消 | 发送", "发送");
        Harness.waitUntil(() -> last("u1", "u3") != null, 20000);
        // A forward to 王五 reaches u3 with the text unchanged.
        assertEquals("明天交方案，有事打13912345678", last("u1", "u3").get("message_content"));
        // The forward page closes itself once the send is done.
        Harness.waitUntil(() -> main.findFragment("MSG_TRANSMIT_FRAGMENT") == null, 5000);

        // create a task from it
        longPressLast(chat, "创建任务");
        Harness.waitUntil(() -> main.findFragment("TASK_ADD_FRAGMENT") != null, 5000);
        TaskAddFragment task = (TaskAddFragment) main.findFragment("TASK_ADD_FRAGMENT");
        // The task page receives the message text as its "content" argument.
        assertEquals("明天交方案，有事打13912345678", task.getArguments().getString("content"));
        main.getSupportFragmentManager().popBackStackImmediate();

        // the phone number is a link that calls
        View row = chat.msgListAdapter.getView(chat.msgListAdapter.getCount() - 1, null, chat.msg_list_view);
        TextView text = (TextView) row.findViewById(R.id.adapter_im_grp_content_txt_receive);
        for (ClickableSpan link : ((Spanned) text.getText()).getSpans(0, text.getText().length(), ClickableSpan.class)) {
            // Matches the span by its class's simple name. Only the phone span is clicked, and the
            // loop stops at the first one.
            if ("PhoneNumSpan".equals(link.getClass().getSimpleName())) {
                link.onClick(text);
                break;
            }
        }
        ViewGroup actions = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_action_container);
        // Takes the first action of the dialog the phone span opened, which starts the call
        // intent.
        Harness.click(actions.getChildAt(0));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals("tel:13912345678", call.getData().toString());

        // delete it, here and on the server
        int before = chat.msgListAdapter.getCount();
        longPressLast(chat, "删除");
        Harness.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn));
        // The row leaves the local list first. The server is checked after that.
        Harness.waitUntil(() -> chat.msgListAdapter.getCount() == before - 1, 10000);
        Backend b = Harness.backend();
        synchronized (b.store) {
            // The server keeps the row and adds u1 to its deleted_by list.
            assertTrue(((List<?>) b.store.find("messages", "message_id", message.getUuid()).get("deleted_by")).contains("u1"));
        }

        // 王五 gets the forwarded message as written
        MainActivity other = MsgTest.switchUser(main, "13800000003");
        MsgTest.newestSession(other, "张三", "明天交方案，有事打13912345678");
        assertEquals("明天交方案，有事打13912345678", MsgTest.lastBubble(MsgTest.openNewest(other, "明天交方案，有事打13912345678")));
        // Ends signed in as the test user.
        MsgTest.switchUser(other, Harness.USER);
    }

    @Test
    public void taskNoticeListsOpensItsDetailAndDeletes() throws Exception {
        MainActivity main = Harness.login();
        Harness.click(main.findViewById(R.id.tab_msg));
        long settled = System.currentTimeMillis() + 2000;
        // A fixed pause of about two seconds after the messages tab opens, before the task is
        // posted.
        Harness.waitUntil(() -> System.currentTimeMillis() > settled, 5000);

        // 李四 gives the test user a task: the task app's notice reaches the messages tab
        Backend b = Harness.backend();
        String token;
        synchronized (b.store) {
            // A token for u2, 李四, made straight in the store, so the post below acts as that user.
            token = b.store.newToken(b.store.find("users", "uuid", "u2"));
        }
        // Assigns the task to u1 with user type MANAGER. The name and detail are URL-encoded
        // because they are Chinese text.
        HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + b.port() + "/api/tasks.json?access_token=" + token
                + "&name=" + URLEncoder.encode("季度总结", "UTF-8") + "&detail=" + URLEncoder.encode("周五前提交", "UTF-8")
                + "&user_id=u1&user_type=MANAGER").openConnection();
        post.setRequestMethod("POST");
        assertEquals(200, post.getResponseCode());
        ListView sessions = (ListView) main.findFragment("MSG_LIST_FRAGMENT").getView().findViewById(R.id.msg_list);
        // The task app's notice shows as the first session, named 任务.
        Harness.waitUntil(() -> sessions.getAdapter().getCount() > 0
                && "任务".equals(((TextView) sessions.getAdapter().getView(0, null, sessions).findViewById(R.id.msg_item_name)).getText().toString()), 20000);
        sessions.performItemClick(sessions.getAdapter().getView(0, null, sessions), 0, 0);

        Harness.waitUntil(() -> main.findFragment("MSG_MIME") != null && main.findFragment("MSG_MIME").getView() != null, 5000);
        MsgMIMEFragment notices = (MsgMIMEFragment) main.findFragment("MSG_MIME");
        // The notice list holds this one task's card.
        Harness.waitUntil(() -> notices.adapter.getCount() == 1, 10000);
        View card = notices.adapter.getView(0, null, notices.listView);
        assertEquals("季度总结", ((TextView) card.findViewById(R.id.mm_msg_title)).getText().toString());
        assertEquals("周五前提交", ((TextView) card.findViewById(R.id.mm_msg_content)).getText().toString());

        // the card opens its detail page
        Harness.click(card.findViewById(R.id.mm_message_area));
        Harness.waitUntil(() -> main.findFragment("FRAGMENT_MIME_2_MIMEDETAIL") != null && main.findFragment("FRAGMENT_MIME_2_MIMEDETAIL").getView() != null, 5000);
        WebView page = (WebView) main.findFragment("FRAGMENT_MIME_2_MIMEDETAIL").getView().findViewById(R.id.mime_detail_web);
        String url = shadowOf(page).getLastLoadedUrl();
        // Fetches the page's last loaded url directly and checks the page's text. This way the
        // detail is checked from the response, not from what the WebView draws.
        HttpURLConnection get = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(new String(get.getInputStream().readAllBytes(), "UTF-8").contains("周五前提交"));
        // Returns to the notice list before the long press.
        main.getSupportFragmentManager().popBackStackImmediate();

        // a long press deletes it, here and on the server
        String id = notices.adapter.getMessage(0).getUuid();
        // Long-presses the card view built above. The menu's first action is taken as the delete.
        assertTrue(card.findViewById(R.id.mm_message_area).performLongClick());
        Harness.click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_action_container)).getChildAt(0));
        Harness.waitUntil(() -> notices.adapter.getCount() == 0, 10000);
        synchronized (b.store) {
            // As with chat messages, the server marks the notice deleted for u1 and does not drop
            // the row.
            assertTrue(((List<?>) b.store.find("messages", "message_id", id).get("deleted_by")).contains("u1"));
        }
    }
}
