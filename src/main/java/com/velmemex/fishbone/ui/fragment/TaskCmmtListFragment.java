/*
 * Discussion panel for a single task, whose id comes from the "uuid" fragment argument. Comments
 * are fetched from the Task in pages of 20, turned into JSON by TaskJsonBuilder and passed to the
 * WebView script function getTaskComment. EventBus task-added and task-comment events push them
 * again. Local attachments are collected in AttachmentPanel's adapter and uploaded one at a time
 * from the head of pendingAdjuncts. selectedAdjunctMap remembers upload results by local path, so
 * a retry skips files that already uploaded. Listener and callback classes receive this fragment
 * and work on its package-visible fields. Saved state keeps the attachment list and the draft
 * text.
 */
package com.velmemex.fishbone.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.common.StringUtil;
import com.velmemex.fishbone.task.CommentPaging;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskAddedEvent;
import com.velmemex.fishbone.task.TaskCommentEvent;
import com.velmemex.fishbone.task.TaskJsonBuilder;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.task.TaskWebViewJsObject;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.AdjunctAdapter;
import com.velmemex.fishbone.ui.dialog.ConfirmDialog;
import com.velmemex.fishbone.ui.dialog.DialogButtonType;
import com.velmemex.fishbone.ui.dialog.ProgressDialog;
import com.velmemex.fishbone.ui.libary.AttachmentPanel;
import com.velmemex.fishbone.ui.libary.TaskWebViewBase;
import com.velmemex.fishbone.ui.libary.WebViewType;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshBase;
import com.velmemex.fishbone.upload.Attachment;
import com.velmemex.fishbone.upload.FileUploader;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 任务的讨论区Fragment
 * 
 */
public class TaskCmmtListFragment extends BaseFragment {
	// ##########
	// ##Widget##
	// ##########

	/** 底部的空的布局,包含发布按钮 */
	private LinearLayout emptyLayout;
	/** 讨论区WebView */
	TaskWebViewBase commentWebView;
	/** 拍照按钮 */
	ImageView addImageButton;
	/** 添加附件按钮 */
	private TextView addAttachButton;
	/** 提示文本 */
	private TextView hintText;
	/** 左箭头 */
	private ImageView leftArrowIcon;
	/** 右箭头 */
	private ImageView rightArrowIcon;
	/** 加载指示器 */
	private ImageView loadingIcon;
	/** 底部的附件面板 */
	FrameLayout attachmentFrame;
	/** 评论编辑框 */
	EditText commentEdit;
	/** 发送按钮 */
	private Button sendButton;
	/** 附件面板 */
	AttachmentPanel attachmentPanel;
	/** 拍照按钮 */
	private TextView pictureButton;
	/** 拍文件按钮 */
	private TextView fileButton;
	/** 相册按钮 */
	private TextView albumButton;
	/** 加载动画 */
	private Animation loadingAnimation;
	
	String cachedText;
	// ########
	// ##Data##
	// ######## 
	String taskUuid;
	/** 待处理的附件列表 */
	ArrayList pendingAdjuncts = new ArrayList();
	/** key值为本地文件的路径, value为上传结果Attachment的Mapping */
	Map selectedAdjunctMap = new HashMap();
	/** 上一次拍摄的照片的路径 */
	static String pendingPhotoPath;
	/**
	 * 是否已经加载过评论列表
	 */
	boolean commentsLoaded = false;
	ArrayList cachedList = new ArrayList();
	/** 进度框 */
	ProgressDialog progressDialog;
	/** 是否已经停止上传下载进度 */
	boolean uploadPaused;
	// ###########
	// ##Control##
	// ###########
	boolean busy = false;

	/** 如果有停止的上传下载任务 */
	final void refreshAdjuncts(ArrayList adjuncts) {
		// The progress dialog is created lazily and reused until dismissProgress sets it back to
		// null.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this.getActivity(),
					new AdjunctUploadCancelListener(this));
		}
		progressDialog.setTitle(getString(R.string.adjunct_upload_retry_title));
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Rebuilds the queue from the given list and keeps only the cached results whose paths are
		// still in that list. Example: the map holds a and b and adjuncts is [b, c]. The queue
		// becomes [b, c] and the map becomes {b}, so b is skipped and only c is uploaded.
		pendingAdjuncts.clear();
		Map tempMap = new HashMap();
		for (int i = 0; i < adjuncts.size(); i++) {
			AdjunctAdapter.Adjunct adj = (AdjunctAdapter.Adjunct) adjuncts.get(i);
			pendingAdjuncts.add(adj);
			String path = adj.path;
			if(selectedAdjunctMap.containsKey(path)){
				tempMap.put(path, selectedAdjunctMap.get(path));
			}
		}
		selectedAdjunctMap.clear();
		selectedAdjunctMap.putAll(tempMap);
		// uploadPending clears busy and uploadPaused before it starts on the queue head.
		uploadPending();
	}

	/**
	 * 发布附件评论
	 */
	@SuppressWarnings("unchecked")
	final void publishComment(ArrayList adjuncts) {
		// The raw text seeds desc, a plain-text summary. The escaped text becomes the HTML
		// content.
		String pubContent = getCommentText();

		// The image HTML starts with a line break, so the images render below the comment text.
		String picHtml = "<br/>";
		String desc = pubContent;

		ArrayList aidList = new ArrayList();
		boolean hasImage = false;
		int numAdjuncts = adjuncts.size();
		for (int i = 0; i < numAdjuncts; i++) {
			Attachment att = (Attachment) adjuncts.get(i);
			int type = att.getType();
			// Attachments of type 12 are sent by uuid in aidList. Every other type is embedded as
			// an img tag with its URL. Each adds a marker to desc.
			if (type == 12) {// 附件
				String aid = att.getUuid();
				aidList.add(aid);
				desc += ("[附件]");
			} else {// 图片
				hasImage = true;
				picHtml += ("<img src=\"" + att.getUrl() + "\"/>");
				desc += ("[图片]");
			}
		}
		String content = StringUtil.escapeHtml(getCommentText());

		// Keeps an attachment-only comment from having an empty body. Example: one type-12
		// attachment and an empty edit box give content = the default text and desc = "[附件]".
		if (!aidList.isEmpty() && TextUtils.isEmpty(content) && !hasImage) {
			content = getString(R.string.pure_attach_default_text);
		}

		// Image tags are appended after escaping, so they stay real HTML.
		if (hasImage) {
			content += (picHtml);
		}

		// Assumes TaskManager knows taskUuid. The returned task is used without a null check.
		Task task = TaskManager.getInstance().getTask(taskUuid);
		task.addComment(content, desc, aidList,
				new CommentPublishCallback(this,task));
	}

	/**
	 * 设置加载指示器可视状态
	 * 
	 * @param loading
	 */
	final void setLoadingIndicator(boolean loading) {
		// INVISIBLE keeps the icon's layout space, so hiding the spinner does not shift its
		// neighbours.
		if (loading) {
			loadingIcon.setVisibility(View.VISIBLE);
			loadingIcon.startAnimation(loadingAnimation);
		} else {
			loadingIcon.setVisibility(View.INVISIBLE);
			loadingIcon.clearAnimation();
		}
	}

	final void setEmptyLayoutVisible(boolean visible){
		if(visible){
			emptyLayout.setVisibility(View.VISIBLE);
		}else{
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新附件图标
	 */
	private void updateAttachmentView(int count) {
		// The icon is reset and the panel's count redrawn inside a beginUpdate/endUpdate pair.
		addImageButton.setImageResource(R.drawable.add_image_icon);
		attachmentPanel.beginUpdate();
		attachmentPanel.showCount(count);
		attachmentPanel.endUpdate();
	}

	/**
	 * 加载更多评论
	 */
	final void onLoadMore(PullToRefreshBase refreshView) {
		if (taskUuid == null || StringUtils.isEmpty(taskUuid)) {
			return;
		}
		
		Task task = TaskManager.getInstance().getTask(taskUuid);
		CommentPaging paging = task.getCommentPaging();
		// The number already loaded is used as the offset for the next page of 20. Example: 40 of
		// 55 loaded requests items 40 onward, and the callback receives 40. When all are loaded,
		// the pull ends at once.
		int currentCount = paging.getLoadedCount();
		if (currentCount < paging.getTotalCount()) {
			task.loadComments(currentCount,
					20,
					new CommentLoadCallback(this, refreshView, task, currentCount));
		} else {
			// 没有可加载的评论
			refreshView.completeLoading();
		}
	}

	private void initViews(View fragView) {
		commentWebView = (TaskWebViewBase) fragView
				.findViewById(R.id.comment_list_view);
		// PULL_FROM_END allows pulling only at the end of the list.
		commentWebView.setMode(PullMode.PULL_FROM_END);
		emptyLayout = (LinearLayout)fragView.findViewById(R.id.pub_layout);
		addImageButton = (ImageView) fragView.findViewById(R.id.add_image_button);
		
		attachmentFrame =(FrameLayout) fragView.findViewById(R.id.attach_frame);
		commentEdit = (EditText) fragView.findViewById(R.id.comment_input_edit);
		sendButton = (Button) fragView.findViewById(R.id.send_button);
		addAttachButton = (TextView) fragView.findViewById(R.id.add_attach_button);
		hintText = (TextView) fragView.findViewById(R.id.hint_text);
		leftArrowIcon = (ImageView) fragView.findViewById(R.id.left_arrow_icon);
		rightArrowIcon = (ImageView) fragView.findViewById(R.id.right_arrow_icon);
		loadingIcon = (ImageView) fragView.findViewById(R.id.loading_icon);
		pictureButton = (TextView) fragView.findViewById(R.id.camera_taker);
		fileButton = (TextView) fragView.findViewById(R.id.file_select_button);
		albumButton = (TextView) fragView.findViewById(R.id.photo_selector);

		commentWebView.getLoadingLayout().setLoadingDrawable(this.getResources().getDrawable(
				R.drawable.load_animation));
		commentWebView.init();

		// 讨论区
		hintText.setText(R.string.comment_empty_comment_hint);
		setEmptyLayoutVisible(false);
		leftArrowIcon.setVisibility(View.GONE);
		rightArrowIcon.setVisibility(View.GONE);

		// 初始化动画
		loadingAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading_anim);
		
	}
	
	final void sendTextComment(String content) {
		// isEmpty does not trim, so a comment made only of spaces still passes and is sent.
		if(TextUtils.isEmpty(content)) {
			ToastUtil.showToast(R.string.comment_blank);
			return;
		}
		
		hideKeyboard();
		Task task = TaskManager.getInstance().getTask(taskUuid);
		
		int tag = R.string.text_comment;
		showProgress(tag);
		
		// Text-only comment: escaped HTML as the content, the raw text as the description, and an
		// empty attachment-id list.
		task.addComment(StringUtil.escapeHtml(content),content, new ArrayList(),
                new TaskCommentPublishCallback(this,task));
	}
	
	private boolean isAdjunctAdded(AdjunctAdapter.Adjunct adjunct) {
	    ArrayList adjunctList = attachmentPanel.getAdapter().getItems();
	    boolean added = false;
	    if(adjunctList != null && !adjunctList.isEmpty()) {
	        int len = adjunctList.size();
	        for(int i = 0; i < len; i++) {
	            AdjunctAdapter.Adjunct adj = (AdjunctAdapter.Adjunct)adjunctList.get(i);
	            // Paths are compared ignoring case, so two paths that differ only by letter case
	            // count as one attachment.
	            if(adj.path.equalsIgnoreCase(adjunct.path)) {
	                added = true;
	                break;
	            }
	        }
	    }
	    
	    return added;
	}
	
	/**
	 * 上传下一个附件
	 */
	final void uploadNextAdjunct(AdjunctAdapter.Adjunct adjunct) {
		// Always works on the head of pendingAdjuncts; the argument is expected to be
		// pendingAdjuncts.get(0). A cached path is dropped from the queue and the method recurses
		// to the next item. An uncached one starts a FileUploader. Nothing here advances the queue
		// after that; it is up to the callback, which receives this fragment, the adjunct and the
		// uploader.
		boolean cached = selectedAdjunctMap.containsKey(adjunct.path);
		if(cached) {
			pendingAdjuncts.remove(0);
			
			// When uploadPaused is set, the chain stops after removing the cached item and the
			// rest of the queue stays waiting.
			if(!uploadPaused) {
				if(pendingAdjuncts.size() >0) {
					uploadNextAdjunct((AdjunctAdapter.Adjunct)pendingAdjuncts.get(0));
				}
			}
		}else {
			FileUploader upload = new FileUploader();
			upload.upload(adjunct.path, 
			        new AdjunctUploadCallback(this, adjunct, upload));
		}
	}
	
	final void showConfirmDialog() {
		ConfirmDialog dialog = new ConfirmDialog(activity,
	            R.string.adjunct_upload_fail_text, DialogButtonType.BUTTON_ONE);
    	dialog.setOnConfirmListener(new ConfirmDialogCallback(this,dialog));
    	dialog.setLeft(R.string.adjunct_retry_now);
    	dialog.setRight(R.string.adjunct_retry_later);
    	// The dialog cannot be cancelled, so the user must answer through the confirm listener.
    	dialog.setCancelable(false);
    	dialog.show();
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is closed using the comment box's window token.
		imm.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), 2);
	}

	private void bindListeners() {	
		commentWebView.getWebView().setOnTouchListener(new WebViewTouchListener(this));
		commentWebView.setWebViewClient(new CommentWebViewClient(this));
		addAttachButton.setOnClickListener(new AddAttachClickListener(this));
		addImageButton.setOnClickListener(new AddImageClickListener(this));
		commentEdit.setOnTouchListener(new CommentEditTouchListener(this));
		sendButton.setOnClickListener(new SendClickListener(this));
		pictureButton.setOnClickListener(new PictureClickListener(this));
		fileButton.setOnClickListener(new FileClickListener(this));
		albumButton.setOnClickListener(new AlbumClickListener(this));
		attachmentPanel.setActionListener(new AttachmentActionListener(this));
		attachmentPanel.setScrollListener(new AttachmentScrollListener(this));
	}

	private void registerEventBus() {
		// Guards against registering twice, which greenrobot EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	final void showKeyboard() {
		// 显示键盘
		commentEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(commentEdit, InputMethodManager.SHOW_IMPLICIT);
	}
    
	/**
	 * 获取本地文件的路径
	 * 
	 * @return
	 */
	final ArrayList getLocalFilePaths() {
		// Returns, in list order, the paths of adjuncts of type 11 only. A null or empty list
		// gives an empty result.
		ArrayList adjunctList = getAdjunctList();
		ArrayList pathList = new ArrayList();
		if (adjunctList != null && adjunctList.size() > 0) {
			int size = adjunctList.size();
			for (int i = 0; i < size; i++) {
				if(((AdjunctAdapter.Adjunct)adjunctList.get(i)).type == 11) {
					pathList.add(((AdjunctAdapter.Adjunct)adjunctList.get(i)).path);
				}
			}
			return pathList;

		} else {
			return pathList;
		}
		
	}
	
	/**
	 * 获取本地文件索引
	 * 
	 * @return
	 */
	final ArrayList getLocalFileIndexes() {
		// Returns the positions of the type-11 items in the full adjunct list. Example: types [11,
		// 12, 11] give [0, 2], matching getLocalFilePaths element by element.
		ArrayList indexList = new ArrayList();
		ArrayList adjunctList =  getAdjunctList();
		if(adjunctList == null || adjunctList.isEmpty()) {
			return indexList;
		}
		
	    int len = adjunctList.size();
	    for(int i = 0; i < len; i++) {
	        if(((AdjunctAdapter.Adjunct)adjunctList.get(i)).type == 11) {
	            indexList.add(i);
	            Logger.getInstance().debug("indexListSize= " + indexList.size() + "    i= " + i);
	        }
	    }
	    return indexList;
	}

	/**
	 * 清除附件列表
	 */
	final void clearAttachments() {
		attachmentPanel.clearList();
		attachmentPanel.refreshView();
	}
	
	/**
	 * 获取附件列表
	 * @return
	 */
	final ArrayList getAdjunctList() {
		return attachmentPanel.getAdapter().getItems();
	}
	/**
	 * 关闭进度框
	 */
	final void dismissProgress() {
		// Setting the field to null makes refreshAdjuncts create a fresh dialog next time.
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
    private void uploadPending() {
        busy = false;
        uploadPaused = false;
        int size = pendingAdjuncts.size();
        
        // An empty queue shows a toast and closes the progress dialog, because no upload would
        // ever close it.
        if(size>0){ 
            uploadNextAdjunct((AdjunctAdapter.Adjunct)pendingAdjuncts.get(0));
        }else{
            Logger.getInstance().error("size =0");
            ToastUtil.showToast(R.string.adjunct_has_exited);
            dismissProgress();
        }
    }
    private void initWebView() {
        commentWebView.loadTemplate(WebViewType.TASK_COMMENT_WEB);
        WebView webView = (WebView) commentWebView.getWebView();
        // The comment template is loaded first. The page's scripts can then reach this task
        // through the "iydbridge" object, built with the task uuid and this fragment's tag.
        webView.addJavascriptInterface(new TaskWebViewJsObject(this.activity, taskUuid,getTag()), "iydbridge");
       
        loadComments();
    }
	
	private void loadComments() {
		if (StringUtils.isEmpty(taskUuid)) {
			return;
		}

		Task task = TaskManager.getInstance().getTask(taskUuid);
		CommentPaging paging = task.getCommentPaging();
		// While more comments exist than are held locally, the next page of 20 is fetched and the
		// callback takes over. Otherwise the cached comments are pushed straight away. Only this
		// branch sets commentsLoaded here.
		if (paging.getLoadedCount() < paging.getTotalCount()) {
			setLoadingIndicator(true);
			setEmptyLayoutVisible(false);
			CommentPagingCallback cb = new CommentPagingCallback(this);
			task.loadComments(paging.getLoadedCount(),
					20, cb);
		} else {
			setEmptyLayoutVisible(true);
			pushCommentsToWeb();
			commentsLoaded = true;
		}

	}

	/**
	 * 加载讨论区的评论列表
	 */
	final void pushCommentsToWeb() {
		Task task = TaskManager.getInstance().getTask(taskUuid);
		// The whole task is rebuilt as JSON and passed to the page's getTaskComment function on
		// every push.
		JSONObject data = new TaskJsonBuilder().build(task, 0);
		commentWebView.callScriptWithJson("getTaskComment", data);
	}
	
	final String getCommentText() {
		return commentEdit.getText().toString();
	}
	
	/**
	 * 删除附件
	 * 
	 * @param deledPicIndex
	 */
	protected void onAdjunctsDeleted(ArrayList deledPicIndex) {
	    Logger.getInstance().debug("TaskCmmtList  deledPicIndex:   "+deledPicIndex.size());
	    ArrayList deletedAdjuncts = new ArrayList();
	    
	    ArrayList adjunctList = getAdjunctList();
	    for (int m = 0; m < deledPicIndex.size(); m++) {     
	    	// The indexes refer to positions in the current list. The objects are collected first
	    	// and then removed with removeAll, so one removal does not shift the later indexes.
	    	// Example: [0, 2] on [a, b, c] leaves [b].
	    	deletedAdjuncts.add((AdjunctAdapter.Adjunct)adjunctList.get(((Integer)deledPicIndex.get(m)).intValue()));
	    }
	   
	    attachmentPanel.getAdapter().getItems().removeAll(deletedAdjuncts);
	    attachmentPanel.getAdapter().notifyDataSetChanged();
	    
	    int numAdjuncts = getAdjunctList().size();
	    // An empty list resets the panel through clearAttachments instead of showing a count of 0.
	    if(numAdjuncts != 0) {
            updateAttachmentView(numAdjuncts);
	    }else{
	        clearAttachments();
	    }
	}
	
	/**
	 * 添加本地附件
	 */
	protected void onAdjunctsAdded(ArrayList adjuncts) {
		if (adjuncts == null || adjuncts.isEmpty()) {
			return;
		}
		
		attachmentPanel.beginUpdate();
		attachmentPanel.endUpdate();
		for (int i = 0; i < adjuncts.size(); i++) {
			// Each item goes through addAdjunct, which skips paths already in the panel.
			addAdjunct((AdjunctAdapter.Adjunct)adjuncts.get(i));
		}
	}
	
	/**
	 * 解析附件上传的结果
	 * @return
	 */
	protected Attachment parseUploadResult(String result,AdjunctAdapter.Adjunct adj) {
		// Returns null for an empty string, an empty JSON object, a non-zero "result" or a missing
		// "file". A missing "result" key makes the int unboxing throw a NullPointerException.
		// Success shape: {"result":0,"file":{"uuid":…,"size":…,"url":…}}.
		Attachment data = null;
		if(!TextUtils.isEmpty(result)){
			JSONObject resultObj = JSONObject.parseObject(result);
			if(resultObj != null && !resultObj.isEmpty()) {
				Logger.getInstance().info(resultObj.toJSONString());
				int code = resultObj.getInteger("result");
	            if (code == 0 && resultObj.containsKey("file")) {
	            	JSONObject jfile = resultObj.getJSONObject("file");
					data = new Attachment();
					data.setUuid(jfile.getString("uuid"));
					data.setLocalPath(adj.path);
					data.setSize(jfile.getLong("size"));
					data.setUrl(jfile.getString("url"));
					data.setSourceType(adj.sourceType);
	            }
			}
		}
		return data;
	}
	
	/**
	 * 添加本地附件到列表显示并更新icon
	 */
	protected void addAdjunct(AdjunctAdapter.Adjunct adjunct) {
		if (adjunct == null) {
			return;
		}
		// Adding an attachment hides the attachment frame.
		if(attachmentFrame.getVisibility()==View.VISIBLE){
			attachmentFrame.setVisibility(View.GONE);
		}
		
		if (!isAdjunctAdded(adjunct)) {
		    attachmentPanel.getAdapter().addItem(adjunct);
		}
		// The count is read after the duplicate check, so a re-added path does not raise it.
		updateAttachmentView(attachmentPanel.getAdapter().getCount());
	}
	// #########################
	// ##LifeCycle##
	// #########################
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 32:
				// pendingPhotoPath is static, so it outlives this fragment instance and is still
				// set if the fragment is recreated before the result arrives.
				if (!TextUtils.isEmpty(pendingPhotoPath)) {
					AdjunctAdapter.Adjunct adjunct = new AdjunctAdapter.Adjunct();
					File file = new File(pendingPhotoPath);
					adjunct.name = file.getName();
					adjunct.path = file.getAbsolutePath();
					adjunct.size = file.length();
					adjunct.type = 11;
					adjunct.sourceType = 11;
					addAdjunct(adjunct);
				}
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // taskUuid stays null without the "uuid" argument. loadComments and onLoadMore then return
	    // early.
	    Bundle bundle = getArguments();
        if (bundle != null) {
            taskUuid = bundle.getString("uuid");
        }
	    super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    
		return inflater.inflate(R.layout.activity_task_cmmt_list, container, false);
	}

	@Override
	public void onDestroy() {
		// Pairs with registerEventBus, which is called from onViewCreated.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 响应新添加的任务事件
	 * 
	 * @param evt
	 */
	public void onEventMainThread(TaskAddedEvent evt) {
		// Ids are compared ignoring case. The event's uuid is dereferenced, so it must be
		// non-null.
		if (evt.getTaskUuid().equalsIgnoreCase(this.taskUuid)) {
			pushCommentsToWeb();
		}
	}

	/**
	 * 回应评论事件
	 * 
	 * @param evt
	 */
	public void onEventMainThread(TaskCommentEvent evt) {
		if (evt.getTaskUuid().equalsIgnoreCase(this.taskUuid)) {
			pushCommentsToWeb();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ArrayList adjunctList = attachmentPanel.getAdapter().getItems();
		// Stores the adapter's items and the draft text. onViewStateRestored puts them back from
		// the same two keys.
		outState.putParcelableArrayList("ADJUNCTS", adjunctList);
		outState.putString("COMMENT_CONTENT", getCommentText());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The panel must exist before initViews and bindListeners, which use it. The comments load
		// in initWebView, and EventBus registration comes last.
		attachmentPanel = new AttachmentPanel(this.activity, view);
		initViews(view);
		bindListeners();
		initWebView();
		registerEventBus();

	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Keeps the keyboard hidden on entry and lets the window resize when the keyboard opens.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (savedInstanceState != null) {
			ArrayList adjuncts = savedInstanceState.getParcelableArrayList("ADJUNCTS");
			// Restored attachments go into the adapter, the bottom layout is shown and the panel
			// shows their count. On a fresh start savedInstanceState is null and nothing is
			// restored.
			if (adjuncts != null && !adjuncts.isEmpty()) {
				setEmptyLayoutVisible(true);
				attachmentPanel.getAdapter().addItems(adjuncts);
				attachmentPanel.beginUpdate();
				attachmentPanel.showCount(adjuncts.size());
				attachmentPanel.endUpdate();
			}
			commentEdit.setText(savedInstanceState.getString("COMMENT_CONTENT"));
		}
	}
}
