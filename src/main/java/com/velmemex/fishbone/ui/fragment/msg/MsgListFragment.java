/*
 * Shows the recent chat sessions held by ChatMessageManager in a list, filtered by the search box,
 * with an empty-list hint and a title line that reflects the connection state. onViewCreated finds
 * the views, attaches the listeners and adapter, fills the list once and only then registers with
 * the default EventBus. From then on, group changes, new messages and login changes arrive on the
 * main thread and call refreshData or updateLoginState, and onResume runs both again.
 * showActionDialog stores the record it asks about in selectedRecord, where the listener built
 * with this fragment can reach it.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.BaseEntity;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.group.GroupInfoChangeEvent;
import com.velmemex.fishbone.im.ChatMessageManager;
import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.im.IMMsgReadNumChangeEvent;
import com.velmemex.fishbone.im.ReceiveMessageEventBus;
import com.velmemex.fishbone.im.RecentSessionRecord;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginStateEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.MainActivity;
import com.velmemex.fishbone.ui.adapter.msg.MsgListAdapter;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;

import app.util.NetworkUtil;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页消息列表: 最近会话 (ChatMessageManager 的 RecentSessionRecord)
 */
public class MsgListFragment extends BaseFragment
{
    /**
     * 更多按钮 (发起讨论组)
     */
    private ImageView moreButton;
    /**
     * 搜索框
     */
    EditText searchEdit;
    /**
     * 消息列表
     */
    private ListView listView;
    /**
     * 空界面
     */
    private LinearLayout emptyView;

    /**
     * 消息列表适配器
     */
    MsgListAdapter adapter;

    /**
     * 删除会话的确认框
     */
    ConfirmDialog actionDialog;

    /**
     * 选中的会话
     */
    RecentSessionRecord selectedRecord;

    /**
     * 空界面显示的文字
     */
    private TextView statusText;

    /**
     * Takes a string resource id, so callers pass R.string values rather than text.
     */
    private void setStatusText(final int resourceId)
    {
        statusText.setText(resourceId);
    }

    /**
     * 显示选中会话的删除确认框
     *
     * @param position 选中的位置
     */
    final void showActionDialog(final int position)
    {
        // The record is kept in a field rather than a local so that it is still reachable after
        // this method returns and the dialog is answered.
        selectedRecord = adapter.getItemAt(position);
        BaseEntity target = selectedRecord.getSession().getTarget();
        // A session with no target gives an empty dialog title rather than passing a null name.
        String name = target == null ? "" : target.getName();
        actionDialog = new ConfirmDialog(baseActivity, name, DialogButton.BUTTON_TWO);
        // The listener is given the fragment itself, so it can read selectedRecord and the
        // adapter.
        actionDialog.setListener(new MsgListDialogConfirmListener(this));
        actionDialog.setLeft(R.string.cancel);
        actionDialog.setRight(R.string.common_confirm);
        actionDialog.setMessage(R.string.msg_list_action_hint);
        actionDialog.show();
    }

    /**
     * 初始化界面
     *
     * @param view 要设置的view
     */
    private void initViews(final View view)
    {
        moreButton = (ImageView)view.findViewById(R.id.title_right_icon);
        searchEdit = (EditText)view.findViewById(R.id.msg_search_edit);
        listView = (ListView)view.findViewById(R.id.msg_list);
        emptyView = (LinearLayout)view.findViewById(R.id.msg_list_empty_hint);
        statusText = (TextView)view.findViewById(R.id.title_status_text);
    }

    /**
     * 绑定事件处理
     */
    private void bindListeners()
    {
        listView.setOnItemClickListener(new RecentItemClickListener(this));
        moreButton.setOnClickListener(new MoreClickListener(this));
        listView.setOnItemLongClickListener(new RecentLongClickListener(this));
        searchEdit.addTextChangedListener(new MsgListSearchWatcher(this));
    }

    /**
     * 根据登录状态更新标题
     */
    private void updateLoginState()
    {
        // The title is chosen from the login state alone, except in the default case, where the
        // network is also checked.
        switch (LoginManager.getLoginState())
        {
        case LOGIN_ONGOING:
            setStatusText(R.string.state_connecting);
            break;
        case LOGIN_SUCCESS:
        // Both success values share the same text.
        case LOGIN_SUCCESSED:
            setStatusText(R.string.state_into);
            break;
        default:
            // For any other state, the text depends only on the network: with a network it shows
            // the same text as a successful login, and without one it shows the offline text.
            if (NetworkUtil.isNetworkAvailable(getActivity()))
            {
                setStatusText(R.string.state_into);
            }
            else
            {
                setStatusText(R.string.state_not_on_line);
            }
            break;
        }
    }

    /**
     * 更新空数据提示条显示
     *
     * @param messages 消息列表
     */
    final void updateEmptyView(final List messages)
    {
        // A null list and an empty list both count as empty.
        if (messages == null || messages.size() == 0)
        {
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新消息: 最近会话, 搜索框有文字时只留名字包含它的会话
     */
    public void refreshData()
    {
        // The adapter is only set in onViewCreated after the views are found, so a null adapter
        // means searchEdit may not exist yet; returning avoids touching it.
        if (adapter == null)
        {
            return;
        }
        List recents = ChatMessageManager.getInstance().getRecentList();
        // Trimming makes a keyword of only spaces act like no keyword, so "  " shows every
        // session.
        String keyword = searchEdit.getText().toString().trim();
        List shown = new ArrayList();
        for (int i = 0; i < recents.size(); i++)
        {
            RecentSessionRecord record = (RecentSessionRecord) recents.get(i);
            IMMessage message = record.getSession();
            // Records with no session or no target are dropped even when there is no keyword, so
            // the list can be shorter than the recent list.
            if (message == null || message.getTarget() == null)
            {
                continue;
            }
            String name = message.getTarget().getName();
            // String.contains is a case-sensitive substring test: keyword "ab" keeps "Xabc" but
            // not "XABC". A target with a null name is shown only while the keyword is empty.
            if (keyword.length() == 0 || (name != null && name.contains(keyword)))
            {
                shown.add(record);
            }
        }
        // The empty hint follows the filtered list, so a search that matches nothing shows it even
        // when sessions exist.
        adapter.setData(shown);
        updateEmptyView(shown);
        // The unread dot is refreshed only when the host is a MainActivity.
        if (baseActivity instanceof MainActivity)
        {
            ((MainActivity) baseActivity).updateImDot();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.msg_list_fragment, container, false);
    }

    @Override
    public void onDestroy()
    {
        // This pairs with the register call at the end of onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 群组名称或状态变更
     */
    public void onEventMainThread(final GroupInfoChangeEvent evt)
    {
        // A group rename or state change can alter both the names shown and which rows match the
        // search, so the whole list is rebuilt.
        refreshData();
    }

    /**
     * 登录状态变更
     */
    public void onEventMainThread(final LoginStateEvent loginEvent)
    {
        updateLoginState();
    }

    /**
     * 有新消息, 或最近会话已载入 (消息为 null)
     */
    public void onEventMainThread(final ReceiveMessageEventBus messageEvent)
    {
        // The login state is also refreshed here, so the title catches up once messages start
        // arriving.
        refreshData();
        updateLoginState();
    }

    /**
     * 会话未读数已清零
     */
    public void onEventMainThread(final IMMsgReadNumChangeEvent readEvent)
    {
        // This only redraws the rows from data the adapter already holds; it does not read the
        // recent list again.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Both the title and the list are rebuilt each time the fragment comes back to the
        // foreground.
        updateLoginState();
        refreshData();
    }

    @Override
    public void onViewCreated(final View view,
            final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
        adapter = new MsgListAdapter(baseActivity);
        listView.setAdapter(adapter);
        refreshData();
        // Registering last means no event handler can run before the views and adapter exist.
        EventBus.getDefault().register(this);
    }

}
