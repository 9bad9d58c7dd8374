/*
 * Shows one app's notice conversation. onViewCreated reads the contact uuid, loads the newest ten
 * local notices and registers for EventBus events. Incoming notices for this contact are appended,
 * and a finished sync reloads a larger window. A pull-down runs loadMore, which first adds older
 * local notices and asks IMSyncManager only when none are left; MimeLoadMoreCallback then reloads.
 * The adapter and list view are shared with those callbacks, so they must exist before any of them
 * runs.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.AppInfo;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.im.ChatMessageManager;
import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.im.IMSyncManager;
import com.velmemex.fishbone.im.IMSyncMsgResultEvent;
import com.velmemex.fishbone.im.ReceiveMessageEventBus;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.msg.MsgItemAdapter;
import com.velmemex.fishbone.ui.libary.MsgRecordListView;

import java.util.List;

import app.protocol.ChatTargetType;
import de.greenrobot.event.EventBus;

/**
 * 应用和系统通知 (MIME 会话) 的消息列表: 本地记录, 下拉时取更早的, 长按删除
 */
public class MsgMIMEFragment extends BaseFragment {
    /**
     * Page size for the first load and for each older page.
     */
    private static final int FETCH_MSG_NUM = 10;
    /**
     * Set from the uuid argument; both event handlers compare it without regard to case.
     */
    String mContactUuid;
    MsgItemAdapter adapter;
    MsgRecordListView listView;

    public String getCurrentContactUuid() {
        return mContactUuid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_mime, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry uuid, as RecentItemClickListener provides; with no arguments
        // this line throws.
        mContactUuid = getArguments().getString("uuid");
        AppInfo app = ContactManager.getInstance().getAppInfo(mContactUuid);
        ((TextView) view.findViewById(R.id.mime_title)).setText(app == null ? "" : app.getName());
        view.findViewById(R.id.mime_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelf();
            }
        });
        listView = (MsgRecordListView) view.findViewById(R.id.mime_list);
        adapter = new MsgItemAdapter(baseActivity);
        listView.setAdapter(adapter);
        listView.setRefreshListener(new MimeRefreshListener(this));
        reload(FETCH_MSG_NUM);
        // Registered after the adapter and list are set, so the event handlers always find them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session is marked read each time the screen resumes.
        ChatMessageManager.getInstance().setOneRecentRead(mContactUuid, ChatTargetType.MIME_NORMAL);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Replaces the list with the newest count local notices and scrolls to the end. Callers raise
     * count so that older notices already shown stay: 10 shown plus a page gives 20.
     */
    final void reload(int count) {
        List messages = ChatMessageManager.getInstance().loadRecent(mContactUuid, count, ChatTargetType.MIME_NORMAL);
        adapter.clear();
        for (int i = 0; i < messages.size(); i++) {
            adapter.addLast((IMMessage) messages.get(i));
        }
        adapter.notifyDataSetChanged();
        // Selecting the count, one past the last row, scrolls to the bottom.
        listView.setSelection(adapter.getCount());
    }

    /**
     * 下拉: 先读本地更早的一页, 没有时向服务器取
     */
    final void loadMore() {
        // The offset is the number of rows already shown, so the query skips those and returns up
        // to ten older ones.
        List older = ChatMessageManager.getInstance().loadHistory(mContactUuid, adapter.getCount(), FETCH_MSG_NUM, ChatTargetType.MIME_NORMAL);
        if (older.size() > 0) {
            // Inserting at index 0 from the end backwards keeps the page in the order it was
            // returned. For [a, b, c], c goes in first, then b, then a, which leaves a, b, c above
            // the old rows.
            for (int i = older.size() - 1; i >= 0; i--) {
                adapter.addItem(0, (IMMessage) older.get(i));
            }
            adapter.notifyDataSetChanged();
            // The header is reset here for the local case; in the server case MimeLoadMoreCallback
            // resets it.
            listView.resetHeader();
        } else if (adapter.getCount() > 0) {
            IMMessage first = adapter.getMessage(0);
            // The oldest shown notice's version and uuid bound the request, which asks for up to
            // ten older ones.
            IMSyncManager.getInstance().requestContactMessagesBetween(mContactUuid, -1, first.getVersion(), first.getUuid(),
                    FETCH_MSG_NUM, new Handler(new MimeLoadMoreCallback(this)));
        } else {
            // An empty list has no notice to anchor a server request, so the pull simply ends.
            listView.resetHeader();
        }
    }

    /**
     * The loading view stays until MimeDeleteCallback closes it.
     */
    public void deleteOneMsg(IMMessage msg) {
        showLoadingOperate(R.string.delete_msg_ing);
        ChatMessageManager.getInstance().deleteOneMsg(msg, new Handler(new MimeDeleteCallback(this, msg)));
    }

    public void onEventMainThread(ReceiveMessageEventBus event) {
        IMMessage msg = event.getMessage();
        // Null messages, other session types and other targets are ignored.
        if (msg == null || msg.getSessionType() != ChatTargetType.MIME_NORMAL
                || !mContactUuid.equalsIgnoreCase(msg.getTarget().getUuid())) {
            return;
        }
        adapter.addLast(msg);
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount());
        // Marked read only while this screen is in front.
        if (isResumed()) {
            ChatMessageManager.getInstance().setOneRecentRead(mContactUuid, ChatTargetType.MIME_NORMAL);
        }
    }

    public void onEventMainThread(IMSyncMsgResultEvent event) {
        if (mContactUuid.equalsIgnoreCase(event.getContactUuid())) {
            // A finished sync for this contact reloads one page more than is shown.
            reload(adapter.getCount() + FETCH_MSG_NUM);
        }
    }
}
