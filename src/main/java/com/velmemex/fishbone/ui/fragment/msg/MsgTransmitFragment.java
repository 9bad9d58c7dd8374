/*
 * Lets the user pick a recipient for forwarding a message text. onCreate reads the text and its
 * session type from the arguments. onViewCreated sets up the views and calls filterContacts, which
 * the search box reruns after every edit, filling the adapter with recent-session targets or with
 * matching people. Tapping a row goes to showConfirmDialog, which ignores groups whose state is
 * not STATE_EXIST and opens a dialog whose listener gets the fragment and the target. transmitTo
 * derives the destination type from the target's class and closes the fragment only when
 * forwardMsg reports success.
 */
package com.velmemex.fishbone.ui.fragment.msg;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.BaseEntity;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.group.GroupBase;
import com.velmemex.fishbone.group.GroupListItem;
import com.velmemex.fishbone.group.GroupState;
import com.velmemex.fishbone.im.ChatMessageManager;
import com.velmemex.fishbone.im.IMMessage;
import com.velmemex.fishbone.im.RecentSessionRecord;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;

import app.protocol.ChatTargetType;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息转发界面: 从最近会话中选, 或按名字搜索同事
 */
public class MsgTransmitFragment extends BaseFragment
{
    /**
     * 搜索输入框
     */
    EditText searchEdit;
    /**
     * 搜索提示
     */
    private TextView resultHint;
    /**
     * 会话对象和同事的列表
     */
    TransmitListAdapter contactAdapter;
    /**
     * 需要转发的消息
     */
    String message;
    /**
     * 消息所在会话的类型
     */
    ChatTargetType chatType;

    /**
     * 初始化视图
     *
     * @param view 要设置的view
     */
    private void initViews(final View view)
    {
        // The back button closes this fragment without forwarding anything.
        view.findViewById(R.id.title_back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popSelf();
            }
        });
        ((TextView)view.findViewById(R.id.title_status_text)).setText(R.string.msg_transmit_title);
        searchEdit = (EditText)view.findViewById(R.id.contact_search_edit);
        resultHint = (TextView)view.findViewById(R.id.msg_transmit_result_hint);
        ListView listView = (ListView)view.findViewById(R.id.msg_transmit_contact_list);
        contactAdapter = new TransmitListAdapter(baseActivity);
        listView.setAdapter(contactAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The cast assumes every object passed to setContacts in filterContacts is a
                // BaseEntity.
                showConfirmDialog((BaseEntity) contactAdapter.getItem(position));
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after each edit, so every keystroke rebuilds the whole list.
                filterContacts();
            }
        });
    }

    /**
     * 过滤联系人: 没有关键字时列出最近会话的对象, 否则列出名字匹配的同事
     */
    final void filterContacts()
    {
        List<Object> contacts = new ArrayList<Object>();
        // The keyword is not trimmed, so a single space is not empty for TextUtils.isEmpty and
        // goes to the person search.
        String keyWord = searchEdit.getText().toString();
        if (TextUtils.isEmpty(keyWord))
        {
            List recents = ChatMessageManager.getInstance().getRecentList();
            for (int i = 0; i < recents.size(); ++i)
            {
                IMMessage session = ((RecentSessionRecord) recents.get(i)).getSession();
                // Recent sessions of type MIME_NORMAL are left out, as are sessions with no
                // session record or no target.
                if (session != null && session.getTarget() != null
                        && session.getSessionType() != ChatTargetType.MIME_NORMAL)
                {
                    contacts.add(session.getTarget());
                }
            }
            resultHint.setText(R.string.msg_transmit_recent_hint);
        }
        else
        {
            // Only people come from ContactManager here, so groups can be chosen only from the
            // recent list while the box is empty.
            contacts.addAll(ContactManager.getInstance().searchPersons(keyWord));
            resultHint.setText(R.string.msg_transmit_result_hint);
        }
        contactAdapter.setContacts(contacts);
    }

    /**
     * 判断当前是否还存在: 群组只有存在时才能转发
     *
     * @param item 联系人
     * @return 存在，则为true
     */
    final boolean isContactExisting(final Object item)
    {
        // The result starts as true, so anything that is not a GroupBase counts as existing.
        boolean isExist = true;
        if (item instanceof GroupBase)
        {
            if (((GroupBase) item).getState() != GroupState.STATE_EXIST)
            {
                isExist = false;
            }
        }
        return isExist;
    }

    /**
     * 转发给选中的对象
     */
    final void transmitTo(final BaseEntity target)
    {
        // Anything that is neither a GroupListItem nor a GroupBase is sent as a private chat.
        ChatTargetType destType = ChatTargetType.PRIVATE_NORMAL;
        // GroupListItem is tested first, so an object that is both a GroupListItem and a GroupBase
        // is sent as GROUP_DEPT.
        if (target instanceof GroupListItem)
        {
            destType = ChatTargetType.GROUP_DEPT;
        }
        else if (target instanceof GroupBase)
        {
            destType = ChatTargetType.GROUP_NORMAL;
        }
        // The source session type read in onCreate goes along with the text; on failure the screen
        // stays open so the user can choose again.
        if (ChatMessageManager.getInstance().forwardMsg(message, chatType, target, destType))
        {
            popSelf();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments, message and chatType stay null.
        if (args != null)
        {
            message = args.getString("MSG");
            // Bundle.getInt returns 0 when the key is absent, and fromValue then decides what 0
            // maps to.
            chatType = ChatTargetType.fromValue(args.getInt("MSG_SESSION_TYPE"));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.msg_transmit_fragment, container,
                false);
    }

    @Override
    public void onViewCreated(final View view,
            final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // The box starts empty, so the first fill lists the recent-session targets.
        filterContacts();
    }

    /**
     * 显示确认选择对话框
     *
     * @param object 选择的对象
     */
    public void showConfirmDialog(final BaseEntity object)
    {
        // Tapping a group that no longer exists does nothing and shows no message.
        if (!isContactExisting(object))
        {
            return;
        }
        // The title is the confirm string followed directly by the target's name, with no
        // separator added.
        ConfirmDialog confirmDialog = new ConfirmDialog(baseActivity, this.getString(R.string.msg_transmit_confirm_title) + object.getName(), DialogButton.BUTTON_TWO);
        // The listener receives the fragment, the dialog and the chosen target together; this
        // method keeps no reference to the dialog itself.
        confirmDialog.setListener(new TransmitConfirmListener(this, confirmDialog, object));
        confirmDialog.setLeft(R.string.cancel);
        confirmDialog.setRight(R.string.msg_send);
        confirmDialog.show();
    }
}
