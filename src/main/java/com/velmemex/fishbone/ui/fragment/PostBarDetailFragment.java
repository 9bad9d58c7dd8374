/*
 * Shows one forum post in a pull-to-refresh web view and lets the user reply with text, pictures
 * and file attachments. onCreate reads the post id and name from the arguments. onViewCreated
 * creates the AttachmentPanel, binds views and listeners, and then loads the detail page. A send
 * either posts the text directly or first uploads the selected attachments one at a time through
 * FileUploader. Each upload result is kept in uploadedAdjuncts, keyed by local path, and
 * submitWithAdjuncts later builds the comment from those entries. The listeners, runnables and
 * tasks are all constructed with a reference to this fragment.
 */
package com.velmemex.fishbone.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.PostBar.PostBarWebViewJsObject;
import com.velmemex.fishbone.common.FilePaths;
import com.velmemex.fishbone.common.StringUtil;
import com.velmemex.fishbone.constant.ContentType;
import com.velmemex.fishbone.network.NetworkClient;
import com.velmemex.fishbone.protocol.AppConfig;
import com.velmemex.fishbone.protocol.action.RequestType;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.adapter.AdjunctAdapter.Adjunct;
import com.velmemex.fishbone.ui.dialog.ProgressDialog;
import com.velmemex.fishbone.ui.libary.AttachmentPanel;
import com.velmemex.fishbone.ui.libary.TaskWebViewBase;
import com.velmemex.fishbone.ui.progress.LoadingDialog;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.upload.Attachment;
import com.velmemex.fishbone.upload.FileUploader;
import com.velmemex.fishbone.user.User;
import com.velmemex.fishbone.user.UserManager;
import com.velmemex.fishbone.util.DensityUtil;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PostBarDetailFragment extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener {
	TaskWebViewBase webView;
	private LinearLayout adjunctPanel;
	FrameLayout optionPanel;
	EditText commentInput;
	ImageView attachButton; // 附件按钮
	private Button submitButton;

	AttachmentPanel adjunctHelper;

	// 照相机选项
	private TextView cameraOption;

	private TextView pictureOption;

	// 提示
	private TextView tipText;

	private ImageView backIcon;
	private TextView titleView;

	private String postName;// 要查看的帖子名称

	private LoadingDialog progressDialog;
	/**
	 * Because the field is static, the photo path is held per class rather than per instance, so
	 * it outlives a recreated instance of this fragment while the camera app is open.
	 */
	private static String cameraPicPath; // 照相机临时文件保存路径
	ImageView refreshButton;
	private String photoFileName;// 拍照产生图片文件

	/**
	 * Bundle key under which onSaveInstanceState stores the adapter's attachment list and
	 * onViewStateRestored reads it back.
	 */
	private final String ADJUNCTS_KEY = "ADJUNCTS";

	String postId;// 要查看详情的帖子id
	/**
	 * uploadNext resets this to false before each upload step.
	 */
	boolean busy = false;

	Animation slideAnimation;

	// 附件上传部分
	ArrayList selectedAdjuncts = new ArrayList();// 记录用户最终选的附件list
	/**
	 * Maps a local file path to the Attachment parsed from the server reply, so files that were
	 * already uploaded can be kept across sends.
	 */
	Map uploadedAdjuncts = new HashMap();
	/**
	 * uploadNext clears this flag; while it is set, uploadAdjunct stops advancing past
	 * already-uploaded entries.
	 */
	boolean uploadCancelled;// 标记是否取消

	// 附件上传对话框
	ProgressDialog adjunctDialog;
	LinearLayout inputBar;
	boolean ready;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_post_detail, container, false);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// Reapplies the same soft-input mode as onCreate so that the keyboard starts hidden and
		// the layout resizes once the view is restored.
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (savedInstanceState != null) {
			ArrayList restored = savedInstanceState
					.getParcelableArrayList(ADJUNCTS_KEY);
			// The attachment UI is rebuilt only when the saved list is non-empty; a null or empty
			// list leaves the panel as it is.
			if (restored != null && !restored.isEmpty()) {
				setAdjunctPanelVisible(true);
				adjunctHelper.getAdapter().setAdjuncts(restored);
				adjunctHelper.showAdjunctList();
				adjunctHelper.setAdjunctCount(restored.size());
				adjunctHelper.showOptionButtons();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the adapter's current list, so attachments picked before a configuration change
		// come back in onViewStateRestored.
		outState.putParcelableArrayList(ADJUNCTS_KEY,
				adjunctHelper.getAdapter().getAdjuncts());
	}

	final void setOptionPanelVisible(boolean visible) {
		optionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void setAdjunctPanelVisible(boolean visible) {
		adjunctPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	final void setRefreshEnabled(boolean enabled) {
		refreshButton.setEnabled(enabled);
	}

	private void bindViews(View parent) {
		backIcon = (ImageView) parent.findViewById(R.id.iv_back);
		titleView = (TextView) parent.findViewById(R.id.tv_title);
		refreshButton = (ImageView) parent.findViewById(R.id.iv_refresh);
		webView = (TaskWebViewBase) parent.findViewById(R.id.post_detail_webview);
		
		attachButton = (ImageView) parent.findViewById(R.id.pic_btn);
		commentInput = (EditText) parent.findViewById(R.id.et_input);
		submitButton = (Button) parent.findViewById(R.id.btn_send);

		//获取调用系统相机的view
		cameraOption = (TextView) parent.findViewById(R.id.tx_camera);
		pictureOption = (TextView) parent.findViewById(R.id.tx_picture);
		tipText = (TextView) parent.findViewById(R.id.tx_tips);
		adjunctPanel = (LinearLayout) parent.findViewById(R.id.ll_adjunct);
		optionPanel = (FrameLayout) parent.findViewById(R.id.adjunct_panel);
		inputBar = (LinearLayout) parent.findViewById(R.id.ll_comment_send);
		slideAnimation = AnimationUtils.loadAnimation(context, R.anim.iv_refresh_rotate);

		tipText.setVisibility(View.GONE);//默认不可见 
		// The division happens before the multiplication, so a 1080 px wide screen gives 1080/3 =
		// 360, times 2 = 720 px.
		titleView.setMaxWidth(DensityUtil.getScreenWidth()/3*2);//最大宽度为屏幕宽度的2/3
		setTitle(postName);//设置标题
		
		// This runs last because initWebView needs webView to be bound already.
		initWebView();//初始化网页
	}

	private void setTitle(String title){
		titleView.setText(title);
	}
	private void bindListeners() {
		backIcon.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		attachButton.setOnClickListener(this);
		
		cameraOption.setOnClickListener(this);
		pictureOption.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		commentInput.setOnTouchListener(this);
		
		((WebView)webView.getRefreshableView()).setOnTouchListener(new WebViewTouchListener(this));

		// adjunctHelper must already exist here, which onViewCreated guarantees by creating it
		// before bindViews and bindListeners.
		adjunctHelper.setOnItemClickListener(new AdjunctItemClickListener(this));

		adjunctHelper.setOptionListener(new AdjunctOptionListener(this));

		webView.setLoadListener(new WebViewLoadListener(this));
	}

	/**
	 * Returns null unless the JSON is non-empty, parses to a non-empty object, has result 0 and
	 * contains a "file" object. The uuid, size and url come from the server reply, while the path
	 * and category are copied from the local adjunct.
	 */
	protected Attachment parseUploadResponse(String json, Adjunct adjunct) {
		Attachment attachment = null;
		if (!TextUtils.isEmpty(json)) {
			JSONObject object = JSONObject.parseObject(json);
			if (object != null && !object.isEmpty()) {
				Logger.getInstance().i(object.toJSONString());
				int result = object.getInteger("result");
				if (result == 0) {//0表示上传成功
					if (object.containsKey("file")) {
						JSONObject file = object.getJSONObject("file");
						attachment = new Attachment();
						attachment.setUuid(file.getString("uuid"));
						attachment.setPath(adjunct.path);
						attachment.setSize(file.getLong("size"));
						attachment.setUrl(file.getString("url"));
						attachment.setCategory(adjunct.category);// 设置标记（区分附件、图片）
					}
				}
			}
		}
		return attachment;
	}

	/**
	 * Rebuilds the upload queue from the given list and trims uploadedAdjuncts down to paths that
	 * are still selected. For example, if A was uploaded earlier and the list is now [A, B], the
	 * map keeps only A's entry. Any attachment with size 0 or less aborts the whole send with a
	 * toast, before any dialog is shown.
	 */
	private void startAdjunctUpload(final ArrayList adjuncts) {
		Map uploadedTmp = new HashMap();// 已选图片
		selectedAdjuncts.clear();

		boolean invalidFile = false;// 是否有无效文件
		// 满足条件的文件
		for (int i = 0; i < adjuncts.size(); i++) {
			Adjunct a = (Adjunct) adjuncts.get(i);
			// The loop stops at the first invalid file, so attachments after it are not checked or
			// queued.
			if (a.size <= 0) {
				invalidFile = true;
				break;
			}
			String path = a.path;
			selectedAdjuncts.add(a);
			if (uploadedAdjuncts.containsKey(path)) {
				uploadedTmp.put(path, uploadedAdjuncts.get(path));
			}
		}
		if (invalidFile) {
			ToastUtil.show(R.string.greeting_head_image_invalid);
			return;
		}
		// The map is replaced only after validation passes, so an aborted send keeps the earlier
		// upload results intact.
		uploadedAdjuncts.clear();
		uploadedAdjuncts.putAll(uploadedTmp);

		// The dialog is created lazily; because dismissAdjunctDialog sets it to null, each send
		// after a dismissal gets a new dialog.
		if (adjunctDialog == null) {
			adjunctDialog = new ProgressDialog(getActivity(),
					new UploadDialogListener(this));
		}
		adjunctDialog.setTitle(getString(R.string.upload_dialog_title));
		adjunctDialog.show();
		// Cancelable is set after show(), and the dialog cannot be cancelled for the rest of the
		// upload.
		adjunctDialog.setCancelable(false);// 不允许用户手动取消
		uploadNext();
	}

	/**
	 * Starts at the head of the queue. When the queue is empty, it shows the post_send tip and
	 * closes the upload dialog.
	 */
	private void uploadNext() {
		busy = false;
		uploadCancelled = false;
		if (selectedAdjuncts.size() > 0) {
			uploadAdjunct((Adjunct) selectedAdjuncts.get(0));
		} else {
			Logger.getInstance().e("size =0");
			ToastUtil.showTip(R.string.post_send);
			dismissAdjunctDialog();
		}
	}

	/**
	 * If uploadedAdjuncts has the adjunct as a key, the queue head is dropped and the next head is
	 * tried by recursion, unless uploadCancelled is set. Otherwise, a new FileUploader sends the
	 * file at adjunct.path, and the callback is given this fragment, the adjunct and that
	 * uploader.
	 */
	final void uploadAdjunct(Adjunct adjunct) {
		if (uploadedAdjuncts.containsKey(adjunct)) {
			selectedAdjuncts.remove(0);// 已经上传过的附件不需要再重复上传
			if (!uploadCancelled) {
				if (selectedAdjuncts.size() > 0) {
					uploadAdjunct((Adjunct) selectedAdjuncts.get(0));
				}
			}
		} else {
			FileUploader uploader = new FileUploader();
			Logger.getInstance().i("adjunct.path=" + adjunct.path);
			uploader.upload(adjunct.path, new AdjunctUploadCallback(this,
					adjunct, uploader));
		}
	}

	/**
	 * Builds the reply from every entry in uploadedAdjuncts. Category 12 entries go into the
	 * attach_file list and add "[附件]" to the summary; all other entries add an img tag to the HTML
	 * and "[图片]" to the summary. For example, text "hi" with one image at url u gives the content
	 * formatContent("hi") + "<br/><img src=\"u\"/>" and the summary "hi[图片]".
	 */
	final void submitWithAdjuncts() {
		String newContent, summary, tails;
		newContent = commentInput.getText().toString();
		// 获取附件集合
		ArrayList attaches = new ArrayList();
		summary = "<br/>";
		boolean hasImage = false;

		ArrayList adjuncts= new ArrayList();
		
		// Values are read in HashMap iteration order, so the order of the markers and img tags
		// need not match the order in which attachments were selected.
		for (Map.Entry entry : (Set<Map.Entry>) uploadedAdjuncts.entrySet()) {  
			adjuncts.add(entry.getValue());
		}
		int count = adjuncts.size();
		for (int i = 0; i < count; i++) {
			Attachment attachment = (Attachment) adjuncts.get(i);
			if (attachment.getCategory() == 12) {
				attaches.add(attachment.getAttachInfo());
				newContent += "[附件]";
			} else {
				summary += "<img src=\"" + attachment.getImageUrl() + "\"/>";
				newContent += "[图片]";
				hasImage = true;// 标记有图片
			}
		}

		tails = StringUtil.formatContent(commentInput.getText().toString());

		// 没有内容
		if (attaches.size() > 0 && TextUtils.isEmpty(tails) && !hasImage) {
			// 无图片
			tails = getString(R.string.only_attachment_tips);
		}

		if (hasImage) {
			tails += summary;
		}
		postComment(tails, newContent, attaches, new AdjunctCommentHandler(this));
	}

	/**
	 * Setting the field to null makes the next startAdjunctUpload build a new dialog.
	 */
	final void dismissAdjunctDialog() {
		if (adjunctDialog != null) {
			adjunctDialog.dismiss();
			adjunctDialog = null;
		}
	}

	/**
	 * Closes the option panel if it is open, adds the adjunct unless its path is already listed,
	 * and then refreshes the count from the adapter, so the shown count matches the list even when
	 * nothing was added.
	 */
	public void addAdjunct(Adjunct adjunct) {
		if (optionPanel.getVisibility() == View.VISIBLE) {
			optionPanel.setVisibility(View.GONE);
			attachButton.setImageResource(R.drawable.post_detail_attachment);
		}

		if (!containsAdjunct(adjunct)) {
			adjunctHelper.getAdapter().addAdjunct(adjunct);
		}
		updateAdjunctCount(adjunctHelper.getAdapter().getCount());
	}

	private boolean containsAdjunct(Adjunct adjunct) {
		ArrayList list = adjunctHelper.getAdapter().getAdjuncts();
		if (list == null || list.isEmpty()) {
			return false;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Adjunct adj = (Adjunct) list.get(i);
			// Paths are compared ignoring case, so "/a/X.jpg" and "/a/x.jpg" count as the same
			// file.
			if (adj.path.equalsIgnoreCase(adjunct.path)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null or empty list is ignored; otherwise each adjunct goes through addAdjunct and its
	 * duplicate check.
	 */
	protected void addAdjuncts(ArrayList adjuncts) {
		if (adjuncts == null || adjuncts.isEmpty()) {
			return;
		}
		int size = adjuncts.size();
		updateAdjunctCount(size);
		for (int i = 0; i < size; i++) {
			addAdjunct((Adjunct) adjuncts.get(i));
		}
	}

	/**
	 * The indexes are positions in the current list. The adjuncts are collected first and then
	 * removed together with removeAll, so removing one does not shift the positions of the others.
	 * For example, indexes [0, 2] on [A, B, C] collect A and C and leave [B]. When nothing is
	 * left, clearAdjuncts empties and hides the panel.
	 */
	protected void removeAdjuncts(ArrayList indexes) {
		ArrayList list = new ArrayList();
		ArrayList old = getAdjunctList();// 获取旧的集合
		if (indexes != null && !indexes.isEmpty()) {
			for (int i = 0; i < indexes.size(); i++) {
				int index = (Integer) indexes.get(i);
				list.add((Adjunct) old.get(index));
			}
			adjunctHelper.getAdapter().getAdjuncts().removeAll(list);
			adjunctHelper.getAdapter().notifyDataSetChanged();
			int leftCount = getAdjunctList().size();// 剩下的附件
			if (leftCount != 0) {
				updateAdjunctCount(leftCount);
			} else {
				clearAdjuncts();
			}
		}
	}

	private void updateAdjunctCount(int count) {// 更新附件列表的个数
		attachButton.setImageResource(R.drawable.post_detail_attachment);
		adjunctHelper.showAdjunctList();
		adjunctHelper.setAdjunctCount(count);
		adjunctHelper.showOptionButtons();
	}

	final void clearAdjuncts() {
		adjunctHelper.clear();
		adjunctHelper.hideAll();
	}

	final ArrayList getAdjunctList() { // 获取集合
		return adjunctHelper.getAdapter().getAdjuncts();
	}

	// 图片类附件的路径
	final ArrayList getPicturePaths() {
		ArrayList list = getAdjunctList();
		ArrayList paths = new ArrayList();
		if (list == null || list.size() == 0) {
			return null;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (((Adjunct) list.get(i)).fileType == 11) {
				paths.add(((Adjunct) list.get(i)).path);
			}
		}
		return paths;
	}

	// 图片类附件在列表中的位置
	final ArrayList getPictureIndexes() {
		ArrayList indexes = new ArrayList();
		ArrayList list = getAdjunctList();
		if (list == null || list.size() == 0) {
			return null;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (((Adjunct) list.get(i)).fileType == 11) {
				indexes.add(Integer.valueOf(i));
				Logger.getInstance().d("indexListSize= " + indexes.size() + "    i= " + i);
			}
		}
		return indexes;
	}

	final void loadPostDetail() {
		// getCurrentUser is dereferenced without a null check, so a logged-in user is a
		// precondition for loading the page.
		String userId = UserManager.getInstance().getCurrentUser().getUserId();// 当前用户的id
		RequestParams params = AppConfig.getCommonParams();
		params.put("userID", userId);
		params.put("post_id", postId);
		// The request parameters are appended to the detail base URL through
		// RequestParams.toString().
		String url = AppConfig.getPostDetailUrl() + params.toString();
		Logger.getInstance().d("post detail url :" + url);

		setLoadingVisible(true);
		// The refresh button stays disabled until something calls setRefreshEnabled(true).
		setRefreshEnabled(false);// 禁止刷新按钮
		((WebView)webView.getRefreshableView()).getSettings().setCacheMode(
				WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(url);
	}

	private void setLoadingVisible(boolean visible) {
		// Posting through runOnUiThread lets this be called from callbacks that are not on the UI
		// thread.
		activity.runOnUiThread(new LoadingVisibilityRunnable(this, visible));
	}

	final void postUiUpdate() {
		activity.runOnUiThread(new UiUpdateRunnable(this));
	}

	private void onSendClicked() {
		// 隐藏键盘
		hideKeyboard();
		// Any attachment, whether a picture or a file, sends the reply through the upload path;
		// only an empty list posts text directly.
		if (getAdjunctList().size() > 0) {
			// 有图片
			startAdjunctUpload(getAdjunctList());
		} else {
			// 无图片
			submitTextOnly();
		}
	}

	/**
	 * Empty input only shows a tip. Otherwise, the formatted text is sent as the content, the raw
	 * text as the summary, and an empty attachment list is passed.
	 */
	private void submitTextOnly() {
		String tails = commentInput.getText().toString();
		if (TextUtils.isEmpty(tails)) {// 输入内容为空时提示
			ToastUtil.showTip(R.string.post_create_content_is_empty);
		} else {// 有输入内容
			showLoading(R.string.loading_tips);
			postComment(StringUtil.formatContent(tails), tails,
					new ArrayList(), new TextCommentHandler(this));
		}
	}

	/**
	 * Each photo gets a random UUID file name in the camera directory. Request code 33 is what
	 * onActivityResult checks for. The intent is started from the fragment found under this
	 * fragment's tag, so the result comes back to that fragment's onActivityResult.
	 */
	private void takePhoto() {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		photoFileName = UUID.randomUUID().toString() + ".jpg";
		cameraPicPath = FilePaths.getCameraDir() + photoFileName;
		File f = new File(cameraPicPath);
		Uri uri = Uri.fromFile(f);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
		activity.getFragmentByTag(getTag()).startActivityForResult(intent, 33);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回选取的文件列表
		super.onActivityResult(requestCode, resultCode, data);
		Logger.getInstance().d("mCarmeraPicPath=" + cameraPicPath);
		// Results that are cancelled, have another request code, or come with no stored path are
		// ignored.
		if (resultCode == Activity.RESULT_OK) {// 成功获取
			if (requestCode == 33) {// 拍摄帖子配图
				if (!TextUtils.isEmpty(cameraPicPath)) {
					Adjunct adjunct = new Adjunct();
					File file = new File(cameraPicPath);
					adjunct.name = file.getName();
					adjunct.path = file.getAbsolutePath();
					// File.length() returns 0 for a file that does not exist, and such an adjunct
					// makes startAdjunctUpload reject the send.
					adjunct.size = file.length();
					adjunct.fileType = 11;
					adjunct.category = 11;
					addAdjunct(adjunct);
				}
			}
		}

	}

	private void pickPicture() {
		Bundle bundle = new Bundle();
		// Passes this fragment's tag to the picture selector under the key fragment_name.
		bundle.putString("fragment_name", getTag());
		bundle.putInt("FROM_WHICH", 25);
		activity.showFragment(
				PictureSelectSubFragment.class,
				"PICTURE_SELECT_SUB_FRAGMENT", true, bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			hideKeyboard();
			goBack();
			break;
		case R.id.iv_refresh:
			refreshPage();// 刷新本页
			break;
		case R.id.pic_btn:
			toggleAdjunctPanel();
			break;
		case R.id.btn_send:
			onSendClicked();
			break;
		case R.id.tx_camera:
			takePhoto();
			break;
		case R.id.tx_picture:
			pickPicture();
			break;
		}
	}

	/**
	 * Asks the loaded page to refresh itself through its own refreshPage script instead of
	 * reloading the URL.
	 */
	private void refreshPage() {
		setLoadingVisible(true);
		setRefreshEnabled(false);// 禁止刷新按钮
		webView.callScript("refreshPage", "");
	}

	final void hideAdjunctPanel() {
		clearInputFocus();
		setOptionPanelVisible(false); // 隐藏选项框
		adjunctHelper.hideAll();
	}

	/**
	 * Toggles on the option panel's visibility. Closing it hides the attachment views and brings
	 * the keyboard back; opening it hides the keyboard and marks the attach button as selected.
	 */
	private void toggleAdjunctPanel() {
		clearInputFocus();
		if (optionPanel.getVisibility() == View.VISIBLE) { // 附件选项列表已经在显示：
															// 隐藏
			setOptionPanelVisible(false); // 隐藏附件选项框
			attachButton.setImageResource(R.drawable.post_detail_attachment);// 图片
			adjunctHelper.hideAll();// 附件listview, buttons
			attachButton.setImageResource(R.drawable.post_detail_attachment);// 图片
			showKeyboard();
		} else { // 附件选项列表未显示： 显示
			hideKeyboard();
			attachButton
					.setImageResource(R.drawable.post_detail_attachment_selected);
			new ShowOptionPanelTask(this, 200L);
		}
	}

	final void showKeyboard() {
		commentInput.requestFocus();
		InputMethodManager m = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		m.showSoftInput(commentInput, InputMethodManager.SHOW_IMPLICIT);
	}

	final void hideKeyboard() {
		InputMethodManager m = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
		m.hideSoftInputFromWindow(commentInput.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void dismissLoading() {
		// The field is set to null after dismissal, so the next showLoading creates a new
		// LoadingDialog.
		if (progressDialog != null) {
			progressDialog.dismissDialog();
			progressDialog = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		args = getArguments();
		// Without arguments, postId and postName stay null, and both are used later by the page
		// request and the title.
		if (args != null) {
			postId = args.getString("post_post_id");// 获取要查看的帖子id
			postName = args.getString("post_name");// 要查看的帖子名称
		}
	}

	/**
	 * The order matters. adjunctHelper must exist before bindListeners, bindViews must set up
	 * webView before loading, and all of this runs before onViewStateRestored, which uses
	 * adjunctHelper.
	 */
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		adjunctHelper = new AttachmentPanel(activity, v);
		bindViews(v);
		bindListeners();
		loadPostDetail();// 加载页面
	}

	/**
	 * Touching the input closes the option panel and the attachment views, and resets the attach
	 * icon to its unselected image.
	 */
	private void onCommentTouched() {
		setOptionPanelVisible(false); // 隐藏附件选项框
		adjunctHelper.hideAll();// 隐藏附件列表容器 和四个图标
		new CommentTouchTask(this, 100L);
		attachButton.setImageResource(R.drawable.post_detail_attachment);// 图片
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.et_input:
			onCommentTouched();
			break;
		}
		// Returning false leaves the touch unconsumed, so the EditText still takes focus and
		// places the cursor.
		return false;
	}

	/**
	 * 初始化webview设置
	 */
	private void initWebView() {
		webView.init();// 初始化
		// PULL_FROM_END means a pull at the bottom of the page triggers the refresh listener set
		// below.
		webView.setMode(PullMode.PULL_FROM_END);
		Drawable drawable = activity.getResources().getDrawable(R.drawable.ic_load);
		webView.getLoadingLayoutProxy().setLoadingDrawable(drawable);
		
		// The JS object is built with this fragment's tag and exposed to page scripts under the
		// name iydbridge.
		PostBarWebViewJsObject postBarJs = new PostBarWebViewJsObject(activity,
				getTag());
		postBarJs.setCallback(new JsBridgeCallback(
				this));
		((WebView) webView.getRefreshableView()).addJavascriptInterface(postBarJs,
				"iydbridge");// 注入js
		webView.setOnRefreshListener(new PullRefreshListener(this));
	}

	@Override
	public void showLoading(int message) {
		// The dialog is reused until dismissLoading releases it; only the message changes between
		// calls.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(activity);
		}
		progressDialog.setMessage(message);
		progressDialog.showDialog();
	}


	/**
	 * 提交帖子回复
	 * @param myString 
	 *            用来回复的字符串
	 * @param myContent
	 *            评论摘要
	 * @param attchment
	 *            附件列表
	 * @param handler
	 *            请求结果回调
	 */
	public void postComment(String myString, String myContent,
			ArrayList attchment, Handler handler) {

		User user = UserManager.getInstance().getCurrentUser();
		if (user != null) {
			// The summary is prefixed with the user's name and a full-width colon, but only when a
			// current user exists.
			myContent = user.getName() + "：" + myContent;
		}
		// For example, a 150-character name-plus-text is cut to its first 100 characters followed
		// by "...", which gives 103 characters in total.
		if (myContent.length() > 100) {
			myContent = myContent.substring(0, 100) + "...";
		}
		Logger.getInstance().i("summary= " + myContent);
		JSONObject object = new JSONObject();
		object.put("subject_uuid", postId);// 将第一个参数设置为主题的uuid
		object.put("cmmt_content", myString);// 评论内容
		object.put("cmmt_summary", myContent);// 传递摘要
		object.put("cmmt_content_type",
				ContentType.CONTENT_TYPE_SIMPLE.getInt());// 评论的内容类型
		object.put("attach_file", attchment);// 评论的附件
		// The handler passed in by the caller receives the result, so text-only and attachment
		// replies are handled differently.
		NetworkClient.getInstance().sendRequest(RequestType.ACT_POST_CMMTNEW_REQ,
				object, handler);
	}

}
