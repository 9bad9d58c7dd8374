/*
 * Shows the comments of one task in a pull-to-refresh web view and lets the user write a new
 * comment with text, picture and file attachments. onCreate reads the task id. onViewCreated then
 * builds the attachment view, binds views and listeners, loads the comment page with its
 * JavaScript bridge and registers for EventBus events. Comments are paged from the Task in blocks
 * of 20 and pushed to the page as JSON through callJs. Push and change events for the same task
 * push the list again. Pending attachments live in the CommentAdjunctView adapter and survive
 * state saving together with the typed text.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctItem;
import com.velmemex.fishbone.file.AdjunctType;
import com.velmemex.fishbone.file.MultiFileUploader;
import com.velmemex.fishbone.task.CommentJsonBuilder;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskCmmtNotifyPushEvent;
import com.velmemex.fishbone.task.TaskCommentChangeEvent;
import com.velmemex.fishbone.task.TaskCommentList;
import com.velmemex.fishbone.task.TaskJsBridge;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButton;
import com.velmemex.fishbone.ui.libary.CommentAdjunctView;
import com.velmemex.fishbone.ui.libary.LoadingManager2;
import com.velmemex.fishbone.ui.libary.WebPageType;
import com.velmemex.fishbone.ui.libary.WebViewBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;

import app.common.AdjunctListUtil;
import app.common.CommonUtils;
import app.common.MediaCapture;
import app.util.Logger;
import app.util.ToastUtil;
import callback.AdjunctCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 该类见名知义，是用于显示任务评论列表的Fragment。 该界面在评论被修改或者有PUSH更新时更新评论列表
 */
public class TaskCmmtListFragment extends BaseFragment implements AdjunctCallback
{

	// 当前的任务ID
	String mTaskUuid;

	// 用户输入评论的文本编辑框
	EditText task_review_edit;

    // 用于管理发送评论输入框下方的附件
    CommentAdjunctView mCommentAdjunctView;

	// 查看任务评论等信息的HTML5 的WebView
	WebViewBase task_review_webview;

	// 在屏幕最上方的任务标题
	private TextView task_info_title;

	// 屏幕最下方用于输入评论的LinearLayout
	private LinearLayout task_info_edit_layout;

	// 返回的Textview
	private TextView task_review_back;

	// 右上角的星标
	private ImageView task_info_star;

	// 右上角的对评论的操作
	private ImageView task_info_op;

	// 添加图片附件到评论的按钮
	ImageView task_review_picture_add;

	// 添加文件图片附件的容器
	FrameLayout task_review_pic_layout;

	// 上传评论的拍摄附件的按钮
	private TextView task_info_camera;

	// 上传评论的选图附件的按钮
	private TextView task_info_photo;

	/**
	 * Opens the file attachment picker; setListener binds it to a FileListClickListener.
	 */
	private TextView task_info_adjunct;

	// 发送评论的Button
	private Button task_review_send;

	// 提交附件的上传的
	MultiFileUploader mMultiFileUpload;

    /**
     * Set to true in setCommtsData once every comment of the task is loaded. It is
     * package-private, so other classes in this package can read or set it.
     */
    boolean mInitLoaded = false;

    // 用于加载评论中的等待图标
    private LoadingManager2 loadingManager;

	/**
	 * Does nothing if openLoadingDialog never created the loading manager.
	 */
	private void closeLoadingDialog()
	{
        if (loadingManager != null)
        {
            loadingManager.dismiss();
        }
	}

	/**
	 * Collects the path of each attachment in list order, or returns an empty list when there are
	 * none. Every entry is cast to Adjunct, so the adapter must hold only Adjunct objects.
	 */
	private ArrayList getAttachFilePathes()
	{
		ArrayList attachList = getAttachFiles();
		ArrayList pathList = new ArrayList();
		if ((attachList != null) && (attachList.isEmpty() == false))
		{
			int size = attachList.size();
			for (int j = 0; j < size; ++j)
			{
				pathList.add(((Adjunct) attachList.get(j)).getPath());
			}
		}
		return pathList;
	}

	/**
	 * 获得评论的附件列表，包含了图片和文件的混合列表，该附近列表将显示给用户部分内容
	 * @return 评论附件列表
	 */
	final ArrayList getAttachFiles()
	{
		// Returns the list the adapter holds; the methods here only read it or index into it.
		return ( mCommentAdjunctView.getAdapter().getAdjunctList() );
	}

	final String getCommentContent()
	{
		// Returns the text exactly as typed; it may be empty.
		return task_review_edit.getText().toString();
	}

	/**
	 * 获取已经附件列表中的图片列表
	 */
	final ArrayList getPicPathListFromAttaches()
	{
		// Keeps only the paths whose media type is TYPE_ADJUNCT_PIC. For example, [picture a, file
		// b, picture c] gives [a, c].
		ArrayList attachList = getAttachFiles();
		ArrayList pathList = new ArrayList();
		if ((attachList != null) && (attachList.size() > 0))
		{
			int size = attachList.size();
			for (int i = 0; i < size; i++)
			{
				if (((Adjunct) (attachList.get(i))).getMediaType() == AdjunctType.TYPE_ADJUNCT_PIC)
				{
					pathList.add(((Adjunct) (attachList.get(i))).getPath());
				}
			}
		}
		return pathList;
	}

	final void hidenAttachButtonAndList()
    {
        mCommentAdjunctView.hideAttachButton();
        mCommentAdjunctView.hideAdjunctList();
    }

	/**
	 * Must run before setListener, because the listeners are attached to the views looked up here.
	 */
	private void initView(View convertView)
	{
		task_review_webview = (WebViewBase) convertView.findViewById(R.id.task_review_webview);
		// Pulling from the end fires the LoadMoreListener that setListener registers, which pages
		// in older comments.
		task_review_webview.setMode(PullMode.PULL_FROM_END);
		task_info_edit_layout = (LinearLayout) convertView.findViewById(R.id.task_info_edit_layout);
		task_review_picture_add = (ImageView) convertView.findViewById(R.id.task_review_picture_add);
		task_review_pic_layout = (FrameLayout) convertView.findViewById(R.id.task_review_pic_layout);
		task_review_edit = (EditText) convertView.findViewById(R.id.task_info_edit_text);
		task_review_send = (Button) convertView.findViewById(R.id.task_review_send);
		task_review_back = (TextView) convertView.findViewById(R.id.task_review_back);
		task_info_title = (TextView) convertView.findViewById(R.id.cmnt_task_info_title);
		task_info_star = (ImageView) convertView.findViewById(R.id.cmnt_task_info_star);
		task_info_op = (ImageView) convertView.findViewById(R.id.cmnt_task_info_op);
		task_info_camera = (TextView) convertView.findViewById(R.id.task_info_camera);
		task_info_photo = (TextView) convertView.findViewById(R.id.task_info_photo);
		task_info_adjunct = (TextView) convertView.findViewById(R.id.task_info_adjunct_file);

		// The loading drawable is set before init() so the refresh header is built with it.
		task_review_webview.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.anim.loading_big_anim));
		task_review_webview.init();

		task_info_title.setText(R.string.task_info_title);
		// The input bar stays hidden until setCommtsData finds every comment loaded or a
		// page-loading handler shows it.
		setTaskInfoEditLayoutView(false);
		task_info_star.setVisibility(View.GONE);
		task_info_op.setVisibility(View.GONE);
	}

	/**
	 * Matches by path, ignoring case, so "/sdcard/A.jpg" and "/sdcard/a.jpg" count as the same
	 * file.
	 */
	private boolean isHaveSameFile(Adjunct adjunct)
	{
		ArrayList filList = mCommentAdjunctView.getAdapter().getAdjunctList();
		if ((filList == null) || filList.isEmpty())
		{
			return false;
		}

		int size = filList.size();
		for (int i = 0; i < size; ++i)
		{
			if (((Adjunct) filList.get(i)).getPath().equalsIgnoreCase(adjunct.getPath()))
			{
				return true;
			}
		}

		return false;
	}

	// 正常加载任务评论列表
	final void loadMoreCommtsData(PullToRefreshBase pullView)
	{
		if ((this.mTaskUuid == null) || StringUtils.isEmpty(this.mTaskUuid))
		{
			return;
		}

		Task task = TaskManager.getInstance().getTaskById(this.mTaskUuid);
		TaskCommentList list = task.getDetail();
		// The next page starts at the number already loaded. For example, with 45 total and 20
		// loaded it requests offset 20, size 20.
		int loadedCount = list.getLoadedCount();
		if (loadedCount < list.getTotalCount())
		{ // 还有评论拉取
			task.loadAttachmentsPage(loadedCount, 20, new Handler(new CommentAppendHandler(this, pullView, task, loadedCount)));
		}
		else
		{
			// Nothing is left to fetch, so only the refresh indicator is stopped.
			pullView.onRefreshComplete();
		}
	}

	private void openLoadingDialog()
	{
        // The manager is created once and reused. It needs getView(), so this works only after the
        // view exists.
        if (loadingManager == null)
        {
            loadingManager = new LoadingManager2(baseActivity, getView());
        }

        loadingManager.show();
	}

	private void registerEventHandle()
	{
		// Guarded because greenrobot EventBus throws if the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	// 发送一条纯文本的评论
	final void sendOneComment(String string)
	{
		// Empty text only shows a toast and sends nothing.
		if (TextUtils.isEmpty(string))
		{
			ToastUtil.showResDialog(R.string.review_empty_toast);
			return;
		}

		// 隐藏键盘
		setHideKey();

		Task task = TaskManager.getInstance().getTaskById(this.mTaskUuid);
		showLoadingOperate(R.string.review_send);
		// Sends the HTML form for the server, the raw text and an empty attachment id list. The
		// result goes to a CommentPostHandler.
		task.addComment(CommonUtils.toCommentHtml(string), string, new ArrayList(), new Handler(new CommentPostHandler(this, task)));
	}

	// 发送带有附件的评论
	final void sendOneCommentWithAttach(ArrayList attachFileList)
	{
		// userContent is the plain-text form, with one bracketed marker added per attachment.
		// imageContent starts with a line break and collects one img tag per image.
		String userContent = getCommentContent();
		String imageContent = "<br/>";
		ArrayList alreadyAttacheList = new ArrayList();
		boolean haveImageAttach = false;
		int size = attachFileList.size();
		for (int index = 0; index < size; ++index)
		{
			AdjunctItem item = (AdjunctItem) attachFileList.get(index);
			// File items add their file id to the id list. Every other type is treated as an image
			// and embedded by URL. For example, text "hi" with file f1 and an image at url u gives
			// ids [f1], a file marker then an image marker after "hi", and server HTML of the
			// converted "hi" followed by <br/><img src="u"/>.
			if (item.getType() == AdjunctType.TYPE_ADJUNCT_FILE.getInt())
			{
				alreadyAttacheList.add(item.getFileId());
				userContent = userContent + "[\u9644\u4ef6]";
			}
			else
			{
				imageContent = imageContent + "<img src=\"" + item.getImageUrl() + "\"/>";
				userContent = userContent + "[\u56fe\u7247]";
				haveImageAttach = true;
			}
		}

		String serverContent = CommonUtils.toCommentHtml(getCommentContent());
		// The default text is used only when there are file attachments, the typed text is empty
		// and there are no images.
		if (alreadyAttacheList.isEmpty() == false && TextUtils.isEmpty(serverContent) && !haveImageAttach)
		{
			// 只有文件附件且没有文字时，使用默认的评论内容
			serverContent = getString(R.string.review_send_hide);
		}

		// Image tags are appended to the HTML after the converted text.
		if (haveImageAttach)
		{
			serverContent = serverContent + imageContent;
		}

		Task task = TaskManager.getInstance().getTaskById(this.mTaskUuid);
		task.addComment(serverContent, userContent, alreadyAttacheList,
				new Handler(new CommentPostWithAttachHandler(this, task)));
	}

	/**
	 * Builds JSON from offset 0, so the whole comment list is handed to the page's getTaskComment
	 * function each time.
	 */
	final void setCommentsList()
	{
		Task task = TaskManager.getInstance().getTaskById(this.mTaskUuid);
		CommentJsonBuilder builder = new CommentJsonBuilder();
		JSONObject obj = builder.build(task, 0);
		this.task_review_webview.callJs("getTaskComment", obj);
	}

	/**
	 * 在WEB视图加载完成之后，设置正常加载的任务评论列表
	 */
	private void setCommtsData()
	{

		// Without a task id, no comments are requested and the input bar stays hidden.
		if (StringUtils.isEmpty(this.mTaskUuid) == false)
		{
			Task task = TaskManager.getInstance().getTaskById(this.mTaskUuid);
			TaskCommentList list = task.getDetail();
			// 还有评论未加载，先分页拉取
			if (list.getLoadedCount() < list.getTotalCount())
			{
				// Shows a loading indicator over the title area while the first missing page
				// loads.
				showLoadingOnImageView(R.id.cmnt_task_info_rl);
				setTaskInfoEditLayoutView(false);
				// Loads the next block of 20 from the current loaded count. The result is handled
				// by a CommentInitHandler.
				task.loadAttachmentsPage(list.getLoadedCount(), 20, new Handler(new CommentInitHandler(this)));
			}
			else
			{ // 评论已全部加载
				setTaskInfoEditLayoutView(true);
				setCommentsList();
				mInitLoaded = true;
			}
		}
	}

	// 隐藏软键盘，当发送消息或者返回上一级页面的时候
	final void setHideKey()
	{
		((InputMethodManager) baseActivity.getSystemService("input_method")).hideSoftInputFromWindow(
				task_review_edit.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Each listener gets this fragment, so it can call back into the package-private methods here.
	 */
	private void setListener()
	{
		this.task_review_webview.getRefreshableView().setOnTouchListener(new HideInputTouchListener(this));

		task_review_webview.setOnRefreshListener(new LoadMoreListener(this));
		task_review_back.setOnClickListener(new PopBackClickListener(this));
		task_review_picture_add.setOnClickListener(new CommentPicToggleListener(this));
		task_review_edit.setOnTouchListener(new PictureAddTouchListener(this));
		task_review_send.setOnClickListener(new SendCommentClickListener(this));
		task_info_camera.setOnClickListener(new FragmentLaunchClickListener(this));
		task_info_photo.setOnClickListener(new PictureSelectClickListener(this));
		task_info_adjunct.setOnClickListener(new FileListClickListener(this));
        mCommentAdjunctView.setOnAdjunctClickListener(new CommentItemClickListener(this));
        mCommentAdjunctView.setOnToggleClickListener(new ReviewToggleClickListener(this));
	}

	// 显示软键盘，并获得焦点
	final void setShowKey()
	{
		// Focus is requested first because the input method shows only for a focused view.
		this.task_review_edit.requestFocus();
		((InputMethodManager) baseActivity.getSystemService("input_method")).showSoftInput(this.task_review_edit, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so the hidden bar gives its space to the web view.
	 */
	final void setTaskInfoEditLayoutView(boolean flag)
	{
		if (flag)
		{
			task_info_edit_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			task_info_edit_layout.setVisibility(View.GONE);
		}
	}

	// 注意：setWebviewData一旦调用，按照WEB视图的异步加载，这个并非代表真正评论的拉取，而只是WebView注册
	private void setWebviewData()
	{
		// The page loads asynchronously, and the bridge is added under the name "iydbridge" with
		// this task's id and the fragment tag.
		this.task_review_webview.loadPage(WebPageType.TASK_COMMENT_WEB);
		this.task_review_webview.getRefreshableView().addJavascriptInterface(new TaskJsBridge(baseActivity,
				this.mTaskUuid, getTag()), "iydbridge");
		setCommtsData();
	}

    /**
     * Swaps the toggle icon and shows the attachment count and list.
     */
    private void showAttachButtonAndList(int size)
    {
        task_review_picture_add.setImageResource(R.drawable.taskdetail_input_other_download);

        mCommentAdjunctView.showAttachButton();
        mCommentAdjunctView.setAdjunctNum(size);
        mCommentAdjunctView.showAdjunctList();
    }

	/**
	 * A single-button dialog the user cannot cancel; its only action goes to an
	 * ExitDialogListener.
	 */
	final void showDisconnectDialog()
	{
		ConfirmDialog dialog = new ConfirmDialog(baseActivity, R.string.main_login_title, DialogButton.BUTTON_ONE);
		dialog.setOnDialogClickListener(new ExitDialogListener(this, dialog));
		dialog.setMessage(R.string.disconnect);
		dialog.setRight(R.string.ok);
		dialog.setCancelable(false);
		dialog.show();
	}

	final void startUploadCommtAttachs(ArrayList uploadList)
	{
		// The uploader is created once and reused, so its callback stays bound to this fragment.
		if (mMultiFileUpload == null)
		{
			mMultiFileUpload = new MultiFileUploader(new CommentAttachCallback(this));
		}
		mMultiFileUpload.startUpload(R.string.taskdetail_send_dialog_title, getActivity(), uploadList);
	}

	/***** 以下为实现AdjunctCallback 回调逻辑 *****/
	/**
	 * 给评论面板面板列表添加一个附件，并显示在附件图像列表
	 * 
	 * @param adjunct 要添加的附件
	 */
	protected void addTaskCmmtListAttachFile(Adjunct adjunct)
	{
		// Null input is ignored.
		if (adjunct == null)
		{
			return;
		}

		// Hides the picker panel once something is attached.
		if (task_review_pic_layout.getVisibility() == View.VISIBLE)
		{
			task_review_pic_layout.setVisibility(View.GONE);
		}

		// A duplicate path is not added, but the list is still shown with the current count.
		if (isHaveSameFile(adjunct) == false)
		{
			mCommentAdjunctView.getAdapter().addAdjunct(adjunct);
		}

		showAttachButtonAndList(mCommentAdjunctView.getAdapter().getCount());
	}

	protected void addTaskCmmtListAttachFiles(ArrayList adjunctList)
	{
		if ((adjunctList == null) || adjunctList.isEmpty())
		{
			return;
		}

        // The list is shown before the loop. Each item goes through addTaskCmmtListAttachFile, so
        // duplicates and nulls are skipped.
        mCommentAdjunctView.showAttachButton();
        mCommentAdjunctView.showAdjunctList();

		for (int i = 0; i < adjunctList.size(); ++i)
		{
			addTaskCmmtListAttachFile((Adjunct) adjunctList.get(i));
		}
	}

	/**
	 * Returns null when the text is empty, the JSON is empty, "result" is not 0, or "file" is
	 * missing. The uuid, size and url come from the server; the path and type come from the local
	 * adjunct. For example, {"result":0,"file":{"uuid":"u1","size":10,"url":"x"}} gives an item
	 * with uuid u1 and size 10.
	 */
	protected AdjunctItem getUploadedFileInfo(String jsonText, Adjunct adjunct)
	{
		AdjunctItem item = null;
		if (TextUtils.isEmpty(jsonText))
		{
			return item;
		}
		JSONObject value = JSONObject.parseObject(jsonText);
		if (value != null && value.isEmpty() == false)
		{
			Logger.getInstance().info(value.toJSONString());
			if (value.getInteger("result").intValue() == 0 && value.containsKey("file"))
			{
				JSONObject resultJObject = value.getJSONObject("file");
				item = new AdjunctItem();
				item.setUuid(resultJObject.getString("uuid"));
				item.setPath(adjunct.getPath());
				item.setSize(resultJObject.getLong("size"));
				item.setUrl(resultJObject.getString("url"));
				item.setType(adjunct.getAdjunctType().getInt());
			}
		}
		return item;
	}

	/**
	 * AdjunctCallback entry point: the given items are removed from the pending list.
	 */
	public void handleAdjunctRefreshed(ArrayList adjunctListArray)
	{
		refreshTaskCmmtListPicAttaches(adjunctListArray);
	}

	/**
	 * AdjunctCallback entry point: the selected items are added to the pending list.
	 */
	public void handleAdjunctSelected(ArrayList adjunctListArray)
	{
		addTaskCmmtListAttachFiles(adjunctListArray);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{

		// Only request code 33 with RESULT_OK and a recorded capture path is handled. It builds a
		// picture adjunct from the file's name, path and length.
		if (resultCode == Activity.RESULT_OK && requestCode == 33 && TextUtils.isEmpty(MediaCapture.capturePath) == false)
		{
			File file = new File(MediaCapture.capturePath);
			Adjunct adjunct = new Adjunct(file.getName(), MediaCapture.capturePath, file.length(), AdjunctType.TYPE_ADJUNCT_PIC,
					AdjunctType.TYPE_ADJUNCT_FILE);
			addTaskCmmtListAttachFile(adjunct);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The task id comes from the "uuid" argument; without arguments it stays null.
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			mTaskUuid = bundle.getString("uuid");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Only inflates the layout; everything is wired in onViewCreated.
		return inflater.inflate(R.layout.task_info_review, container, false);
	}

	@Override
	public void onDestroy()
	{
		// Pairs with the registration made in onViewCreated.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public void onEventMainThread( TaskCmmtNotifyPushEvent event)
	{
		// Task ids are compared ignoring case; events for other tasks are ignored.
		if (event.getTaskUuid().equalsIgnoreCase(mTaskUuid))
		{
			setCommentsList();
		}
	}



	public void onEventMainThread(TaskCommentChangeEvent event)
	{
		if (event.getTaskUuid().equalsIgnoreCase(mTaskUuid))
		{
			setCommentsList();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

	}

	@Override
	public void onResume()
	{
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// These keys are read back in onViewStateRestored.
		outState.putParcelableArrayList("ADJUNCTS", mCommentAdjunctView.getAdapter().getAdjunctList());
		outState.putString("COMMENT_CONTENT", getCommentContent());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
        // The order matters. The attachment view must exist before setListener uses it. initView
        // must fill the view fields before listeners and web data use them. Event registration
        // comes last.
        mCommentAdjunctView = new CommentAdjunctView(baseActivity, view);
        initView(view);
        setListener();
        setWebviewData();
        registerEventHandle();
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		// Keeps the keyboard hidden on entry and resizes the window when it appears.
		baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 首先隐藏软键盘；
		if (savedInstanceState != null)
		{
			ArrayList adjunctList = savedInstanceState.getParcelableArrayList("ADJUNCTS");
			// Restored attachments make the input bar visible and refill the adapter, button,
			// count and list.
			if (adjunctList != null && adjunctList.isEmpty() == false)
			{
				setTaskInfoEditLayoutView(true);
				this.mCommentAdjunctView.getAdapter().setAdjunctList(adjunctList);
                this.mCommentAdjunctView.showAttachButton();
                this.mCommentAdjunctView.setAdjunctNum(adjunctList.size());
                this.mCommentAdjunctView.showAdjunctList();
			}
			// Restores the typed text, even when no attachments were saved.
			task_review_edit.setText(savedInstanceState.getString("COMMENT_CONTENT"));
		}
	}

	protected void refreshTaskCmmtListPicAttaches(ArrayList addedList)
	{
		// Removes the given items from the adapter, then shows the remaining count or hides the
		// list and button when none remain.
		AdjunctListUtil.removeAdjunctsIn(addedList, this.mCommentAdjunctView.getAdapter());
		int size = getAttachFiles().size();
		if (size != 0)
		{
			showAttachButtonAndList(size);
		}
		else
		{
			hidenAttachButtonAndList();
		}
	}
}
