package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.config.protocol.ChatType;
import com.velmemex.fishbone.group.ContactState;
import com.velmemex.fishbone.group.GroupContact;
import com.velmemex.fishbone.im.MessageItem;
import com.velmemex.fishbone.im.MessageManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButtonType;
import com.velmemex.fishbone.user.SystemContact;
import com.velmemex.fishbone.user.User;
import com.velmemex.fishbone.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息转发界面
 */
public class MsgTransmitFragment extends BaseFragment
{
    /**
     * 取消按钮
     */
    private TextView cancelButton;
    /**
     * 发送按钮
     */
    private TextView sendButton;
    /**
     * 标题
     */
    private TextView titleText;
    
    /**
     * 提示
     */
    private TextView tipText;
    /**
     * 搜索输入框
     */
    private EditText searchEdit;
    /**
     * 列表
     */
    private ListView listView;
    
    /**
     * 搜索提示
     */
    private TextView resultHint;
    
    /**
     * 最新的联系人列表
     */
    ContactListAdapter contactAdapter;
    
    /**
     * 需要发送的消息
     */
    String message;
    
    /**
     * 消息类型
     */
    ChatType chatType;
    
    /**
     * 设置tag
     * 
     * @param tipText2 文本
     * @param contact 数据
     */
    final void bindTagText(final TextView tipText2, final User contact)
    {
        // Only a SystemContact with members shows a tag line. The names are joined with "/", e.g.
        // A, B, C gives "A/B/C". Every other contact hides the text but keeps its space.
        if (contact instanceof SystemContact)
        {
            SystemContact systemContact = (SystemContact)contact;
            ArrayList<String> tagNames = systemContact.getMemberNames();
            if (tagNames.size() > 0)
            {
                String tagText = "";
                for (int i = 0; i < tagNames.size(); ++i)
                {
                    tagText += tagNames.get(i);
                    // No separator after the last name.
                    if (i < tagNames.size() - 1)
                    {
                        tagText += "/";
                    }
                }
                tipText2.setVisibility(View.VISIBLE);
                tipText2.setText(tagText);
            }
            else
            {
                tipText2.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            tipText2.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * 初始化视图
     * 
     * @param view 要设置的view
     */
    private void initViews(final View view)
    {
        cancelButton = (TextView)view.findViewById(R.id.title_back_bt);
        titleText = (TextView)view.findViewById(R.id.title_status_text);
        tipText = (TextView)view.findViewById(R.id.title_back_text);
        searchEdit = (EditText)view.findViewById(R.id.contact_search_edit);
        listView = (ListView)view.findViewById(R.id.msg_transmit_contact_list);
        // The header is inflated with a null parent and added to the list before loadContacts sets
        // the adapter.
        View headerView = LayoutInflater.from(context)
                .inflate(R.layout.msg_transmit_layout, null);
        sendButton = (TextView)headerView.findViewById(R.id.msg_transmit_send);
        resultHint = (TextView)headerView
                .findViewById(R.id.msg_transmit_result_hint);
        listView.addHeaderView(headerView);
        //隐藏辅助提示
        tipText.setVisibility(View.GONE);
        titleText.setText(R.string.msg_transmit_title);
    }
    
    /**
     * 绑定监听的方法
     */
    private void bindListeners()
    {
        cancelButton.setOnClickListener(new CancelClickListener(this));
        
        sendButton.setOnClickListener(new SendClickListener(this));
        
        listView.setOnTouchListener(new ListTouchListener(this));
        listView.setOnItemClickListener(new ContactItemClickListener(this));
        searchEdit.addTextChangedListener(new MsgTransmitSearchWatcher(this));
    }
    
    /**
     * 加载联系人信息
     */
    private void loadContacts()
    {
        //加载数据
        List<MessageItem> messages = MessageManager.getInstance()
                .getRecentMessages();
        List<Object> contacts = new ArrayList<Object>();
        // One entry per recent message, in the order getRecentMessages returns them.
        for (int i = 0; i < messages.size(); ++i)
        {
            contacts.add(messages.get(i).getContactInfo().getContact());
        }
        //初始化适配器
        contactAdapter = new ContactListAdapter(this, contacts,
                fragmentHandler);
        listView.setAdapter(contactAdapter);
        contactAdapter.notifyDataSetChanged();// 刷新listview
    }
    
    /**
     * 过滤联系人
     */
    final void filterContacts()
    {
        List<Object> contacts = new ArrayList<Object>();
        String keyWord = searchEdit.getText().toString();
        // An empty keyword restores the recent-conversation list. Any other keyword replaces it
        // with UserManager search results, which contain only User objects.
        if (TextUtils.isEmpty(keyWord))
        {
            List<MessageItem> messages = MessageManager.getInstance()
                    .getRecentMessages();
            for (int i = 0; i < messages.size(); ++i)
            {
                contacts.add(messages.get(i).getContactInfo().getContact());
            }
            resultHint.setText(R.string.msg_transmit_recent_hint);
        }
        else
        {
            List<User> result = UserManager.getInstance()
                    .searchContacts(keyWord);
            contacts.addAll(result);
            resultHint.setText(getString(R.string.msg_transmit_result_hint));
        }
        contactAdapter.setContacts(contacts);
    }
    
    /**
     * 判断当前是否还存在
     * 
     * @param item 联系人
     * @return 存在，则为true
     */
    final boolean isContactExisting(final Object item)
    {
        // Anything that is not a GroupContact counts as existing. A group counts only while its
        // state is STATE_EXIST.
        boolean isExist = true;
        // 如果是群组则判断群是否存在
        if (item instanceof GroupContact)
        {
            GroupContact groupContact = (GroupContact)item;
            if (groupContact != null)
            {
                if (groupContact.getState() != ContactState.STATE_EXIST)
                {
                    isExist = false;
                }
            }
        }
        return isExist;
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, message and chatType stay null.
        args = getArguments();
        if (args != null)
        {
            message = args.getString("MSG");
            // Bundle.getInt returns 0 when the key is missing.
            chatType = ChatType.fromValue(args.getInt("MSG_CHAT_TYPE"));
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
        // The header built in initViews holds sendButton, so views are created before listeners
        // are bound and contacts are loaded.
        initViews(view);
        bindListeners();
        loadContacts();
    }
    
    /**
     * 显示确认选择对话框
     * 
     * @param object 选择的对象
     */
    public void showConfirmDialog(final Object object)
    {
        // For an object that is neither User nor GroupContact, the dialog title is just the prefix
        // string.
        String name = "";
        if (object instanceof User)
        {
            User user = (User)object;
            name = user.getDisplayName();
        }
        else if (object instanceof GroupContact)
        {
            GroupContact groupContact = (GroupContact)object;
            name = groupContact.getDisplayName();
        }
        
        // A new dialog is created on each call, and both listeners receive that instance. The
        // confirm listener also gets the chosen object.
        ConfirmDialog confirmDialog = new ConfirmDialog(fragmentHandler, this.getString(R.string.msg_transmit_confirm_title) + name,DialogButtonType.BUTTON_TWO);
        confirmDialog.setButtonListener(new DialogCancelListener(this,confirmDialog));
        confirmDialog.setButtonListener(new DialogConfirmListener(this,confirmDialog,object));
        confirmDialog.setCount(MessageManager.getInstance().getMessageCount(message,chatType));
        confirmDialog.setLeft(R.string.common_cancel);
        confirmDialog.setRight(R.string.chat_send);
        confirmDialog.show();
    }
}
