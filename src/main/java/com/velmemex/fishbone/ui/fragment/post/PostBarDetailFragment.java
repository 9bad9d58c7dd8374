/*
 * Shows one forum post in a pull-to-refresh web view and lets the user reply with text plus
 * picture or file attachments. onCreate reads the post id and name from the arguments.
 * onViewCreated builds the attachment view, binds the widgets, wires the listeners and then loads
 * the page through setData. Sending posts text alone through postComment, or first hands the
 * attachment list to MultiFileUploader, while sendOneCommentWithAttaches builds the reply from a
 * map of uploaded items. The pending attachments live in the CommentAdjunctView adapter, which is
 * saved to the state bundle and restored from it, and the keyboard and the picture panel are
 * toggled against each other.
 */
package com.velmemex.fishbone.ui.fragment.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctItem;
import com.velmemex.fishbone.file.AdjunctType;
import com.velmemex.fishbone.file.MultiFileUploader;
import com.velmemex.fishbone.postbar.PostBarJsBridge;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.fragment.misc.PictureSelectFragment;
import com.velmemex.fishbone.ui.libary.CommentAdjunctView;
import com.velmemex.fishbone.ui.libary.WebViewBase;
import com.velmemex.fishbone.ui.pop.LoadingPopup;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

import app.common.AdjunctListUtil;
import app.common.CommonUtils;
import app.common.MediaCapture;
import app.model2.ContentType;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.DisplayUtil;
import app.util.Logger;
import app.util.ToastUtil;
import api.ApiUrls;
import callback.AdjunctCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class PostBarDetailFragment extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener, AdjunctCallback
{
	private ImageView mBack;
	
	private TextView mTitle;
	
	ImageView mRefresh;
	
	WebViewBase mWebViewBase;
	
	ImageView mPicAdd;
	
	EditText mEditText;
	
	private Button mSend;
	
	private TextView mPicCamera;
	
	private TextView mPicPhoto;
	
	private TextView mPicAdjunct;
	
	FrameLayout mPicLayout;
	
	private String mPostName;
	
	String mPostId;
	
	// 评论附件上传控件
	CommentAdjunctView mCommentAdjunctView;
	
	Animation mRefreshAnimation;
	
	private LoadingPopup operatePop;
	
	MultiFileUploader mMultiFileUpload;
	
	private LinearLayout mEditLayout;
	
	LinearLayout mFragmentEditLayout;
	
	/**
	 * Bundle key under which the pending attachment list is saved and restored.
	 */
	private final String ADJUNCT_KEY = "ADJUNCTS";
	
	boolean mIsNetError;
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		// Same soft-input mode as in onCreate: the keyboard starts hidden and the window resizes
		// around it when it opens.
		baseActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// Attachments come back only when the saved list is non-empty; the edit area is then shown
		// and the adapter, count and list are refilled from the bundle.
		if (null != savedInstanceState)
		{
			ArrayList<Adjunct> adjunctList = savedInstanceState
					.getParcelableArrayList(ADJUNCT_KEY);
			if (adjunctList != null && !adjunctList.isEmpty())
			{
				showEditLayout(true);
				mCommentAdjunctView.getAdapter().setAdjunctList(adjunctList);
				mCommentAdjunctView.showAttachButton();
				mCommentAdjunctView.setAdjunctNum(adjunctList.size());
				mCommentAdjunctView.showAdjunctList();
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList(ADJUNCT_KEY, mCommentAdjunctView
				.getAdapter().getAdjunctList());
	}
	
	/**
	 * <获取论坛回复附件>
	 * 
	 * @return
	 */
	final ArrayList getAttachFiles()
	{
		return mCommentAdjunctView.getAdapter().getAdjunctList();
	}
	/**
	 * <获取论坛回复文件的路径列表>
	 * 
	 * @return
	 */
	final ArrayList getPicPathListFromAttaches()
	{
		// Returns null, not an empty list, when there are no attachments; otherwise it keeps only
		// the paths of picture-type items, so three attachments of which one is a picture give a
		// one-element list, and files only give an empty list.
		ArrayList attaches = getAttachFiles();
		ArrayList picPathList = new ArrayList();
		if (attaches == null || attaches.size() == 0)
		{
			picPathList = null;
			return picPathList;
		}
		
		int size = attaches.size();
		for (int i = 0; i < size; i++)
		{
			if (((Adjunct) attaches.get(i)).getType() == AdjunctType.TYPE_ADJUNCT_PIC)
			{
				picPathList.add(((Adjunct) attaches.get(i)).getPath());
			}
		}
		return picPathList;
	}
	
	/**
	 * <隐藏选择附件view和附件个数view>
	 */
	final void hideAttachButtonAndList()
	{
		mCommentAdjunctView.hideAttachButton();
		mCommentAdjunctView.hideAdjunctList();
	}

	private void initWebView() {
        mWebViewBase.init();
        // Refresh is triggered by pulling from the end of the page rather than the top.
        mWebViewBase.setMode(PullMode.PULL_FROM_END);
        mWebViewBase.setScrollingWhileRefreshingEnabled(true);
        mWebViewBase.setPullToRefreshOverScrollEnabled(false);
        Drawable loadingDrawable = baseActivity.getResources().getDrawable(R.drawable.loading_refresh);
        mWebViewBase.getLoadingLayoutProxy().setLoadingDrawable(loadingDrawable);
        // The page script reaches the app through the object registered under "iydbridge", and the
        // bridge is given this fragment's tag.
        PostBarJsBridge jsBridge = new PostBarJsBridge(baseActivity, getTag());
        jsBridge.setCallback(new PostBarDetailWebCallback(this));
        mWebViewBase.getRefreshableView().addJavascriptInterface(jsBridge, "iydbridge");
        mWebViewBase.setWebViewClientCallback(new WebViewClientCallback(this));
    }
	
	/**
	 * <获取视图>
	 * 
	 * @param view
	 */
	private void intView(View view)
	{

		
		// The shared title layout's tab bar is not used on this screen.
		view.findViewById(R.id.title_bar_tab).
			setVisibility(View.GONE);
		
		mBack = (ImageView) view.findViewById(R.id.title_back);
		
		mTitle = (TextView) view.findViewById(R.id.title_name);
		
		mRefresh = (ImageView) view.findViewById(R.id.title_operate_refresh);
		
		mWebViewBase = (WebViewBase) view.findViewById(R.id.common_webviewbase);
		
		mPicAdd = (ImageView) view.findViewById(R.id.post_detail_pic_add);
		
		mEditText = (EditText) view.findViewById(R.id.post_detail_edit);
		mEditText.setVisibility(View.VISIBLE);
		
		mSend = (Button) view.findViewById(R.id.send);
		
		mPicCamera = (TextView) view.findViewById(R.id.pic_pop_choose_camera);
		
		mPicPhoto = (TextView) view.findViewById(R.id.pic_pop_choose_photo);
		
		mPicAdjunct = (TextView) view.findViewById(R.id.pic_pop_choose_adjunct);
		
		mEditLayout = (LinearLayout) view
				.findViewById(R.id.post_detail_edit_layout);
		
		mPicLayout = (FrameLayout) view.findViewById(R.id.post_detail_pic_layout);
		
		mFragmentEditLayout = (LinearLayout) view
				.findViewById(R.id.post_detail_fragment_edit_layout);
		mRefreshAnimation = AnimationUtils.loadAnimation(mApplication, R.anim.rotate_animation_stext);
		// Only the camera and photo options are offered in the picture panel.
		mPicAdjunct.setVisibility(View.GONE);
		
		// 标题最大宽度为屏幕宽度的三分之二
		mTitle.setMaxWidth(DisplayUtil.getScreenWidth() / 3 * 2);
		
		setTitle(mPostName);
		
		initWebView();
		
	}
	
	/**
	 * Duplicates are detected by path alone, compared without regard to case.
	 */
	private boolean isHaveSameFile(Adjunct file)
	{
		ArrayList adjunctList = mCommentAdjunctView.getAdapter().getAdjunctList();
		if (adjunctList == null || adjunctList.isEmpty())
		{
			return false;
		}
		else
		{
			int size = adjunctList.size();
			for (int i = 0; i < size; i++)
			{
				if (((Adjunct) adjunctList.get(i)).getPath()
						.equalsIgnoreCase(file.getPath()))
				{
					return true;
				}
			}
			return false;
		}
	}
	
	private void operateClickCamera()
	{
		// The captured photo is picked up in onActivityResult from MediaCapture.capturePath.
		MediaCapture.startCapture(this);
	}
	
	private void operateClickPhoto()
	{
		Bundle childBundle = new Bundle();
		// The picker receives this fragment's tag under "fragment_name".
		childBundle.putString("fragment_name", getTag());
		
		baseActivity.showFragment(
				PictureSelectFragment.class,
				"PICTURE_SELECT_SUB_FRAGMENT", true,
				childBundle);
	}
	
	/**
	 * 
	 * <点击选择图片按钮时需要判断之前是否已经点击 以后相关布局显示 也会发送改变>
	 */
	private void operateClickPicAdd()
	{
		hideKey();
		// Toggles the picture panel: if it is open, it closes, the icon resets, the attachment
		// list hides and the keyboard reopens; otherwise the keyboard is hidden and showing the
		// panel is left to PicAddDelayRunnable with a 200 ms delay.
		if (mPicLayout.getVisibility() == View.VISIBLE)
		{
			// 相关布局隐藏操作
			showAddPicLayout(false);
			mPicAdd.setImageResource(R.drawable.operate_image_add/* selector */);
			mCommentAdjunctView.hideAdjunctList();
			setShowKey();
		}
		else
		{
			setHideKey();
			// 相关布局显示操作
			mPicAdd.setImageResource(R.drawable.operate_image_add_pressed/* selector */);
			new PicAddDelayRunnable(this, 200L);
			
		}
		
	}
	
	/**
	 * <刷新按钮点击事件>
	 */
	private void operateClickRefresh()
	{
		// The spinner starts and the refresh button is disabled, so repeated taps do nothing until
		// it is enabled again; the reload itself is done by the page's refreshPage script
		// function.
		setOnRefreshing(true);
		setRefreshEnable(false);
		mWebViewBase.callJsFunction("refreshPage", "");
	}
	
	/**
	 * <发送按钮点击事件>
	 */
	private void operateClickSend()
	{
		setHideKey();
		// With attachments, the reply waits for the upload; otherwise the text is sent at once.
		if (getAttachFiles().size() > 0)
		{
			startUploadCommentAttaches(getAttachFiles());
		}
		else
		{
			sendOneCommentNoAttaches();
		}
	}
	
	private void operateTouchEdit()
	{
		// Runs on ACTION_DOWN in the edit box: it closes the panel and the list and hands the rest
		// to EditTouchDelayRunnable after 100 ms.
		showAddPicLayout(false);
		mCommentAdjunctView.hideAdjunctList();
		new EditTouchDelayRunnable(this, 100L);
		mPicAdd.setImageResource(R.drawable.operate_image_add/* selector */);
	}
	
	final void operateTouchWebView()
	{
		hideKey();
		showAddPicLayout(false);
		mCommentAdjunctView.hideAdjunctList();
	}
	
	private void sendOneCommentNoAttaches()
	{
		String editText = mEditText.getText().toString();
		// Empty text only shows a toast, and no request is made.
		if (TextUtils.isEmpty(editText))
		{
			ToastUtil.showResDialog(
					R.string.fishbone_toast_send_no_content);
		}
		else
		{
			showLoadingOperate(R.string.fishbone_toast_pic_sending);
			
			// The formatted text is the body, the raw text becomes the summary and the file-id
			// list is empty.
			String content = CommonUtils.formatContent(editText);
			ArrayList<String> attaches = new ArrayList<String>();
			
			postComment(content, editText, attaches, new Handler(
					new SendCommentHandler(this)));
		}
	}
	
	final void sendOneCommentWithAttaches(Map attachesMap)
	{
		boolean hasImg = false;
		String editText = mEditText.getText().toString();
		ArrayList<String> fileAttaches = new ArrayList<String>();
		String imageContent = "<br/>";
		ArrayList attaches = new ArrayList();
		// The map's values are copied into a list, so attachment order follows the map's iteration
		// order.
		for (AdjunctItem adjunctItem : (Collection<AdjunctItem>) attachesMap.values())
		{
			attaches.add(adjunctItem);
		}
		
		int size = attaches.size();
		for (int i = 0; i < size; i++)
		{
			AdjunctItem adjunctItem = (AdjunctItem) attaches.get(i);
			// Each file adds its file id and a fixed marker to the summary text; each image adds
			// an img tag to the HTML tail and a different marker. For "hi" with one file and one
			// image, the summary is "hi" followed by the two markers, and the body is
			// formatContent("hi") + "<br/><img src=\"url\"/>".
			if (adjunctItem.getType() == AdjunctType.TYPE_ADJUNCT_FILE
					.getInt())
			{
				fileAttaches.add(adjunctItem.getFileId());
				editText += "[\u9644\u4ef6]";
			}
			else
			{
				imageContent += "<img src=\"" + adjunctItem.getUrl() + "\"/>";
				editText += "[\u56fe\u7247]";
				hasImg = true;
				
			}
		}
		
		// The body is built from the raw edit text, so the markers added above appear only in the
		// summary.
		String content = CommonUtils.formatContent(mEditText.getText().toString());
		// Files only with no text and no images send a fixed resource string as the body instead
		// of an empty one.
		if (!fileAttaches.isEmpty() && TextUtils.isEmpty(content) && !hasImg)
		{
			content = getString(R.string.fishbone_pop_attachses);
		}
		
		if (hasImg)
		{
			content += imageContent;
		}
		
		// The callback handler differs from the one used for text-only replies.
		postComment(content, editText, fileAttaches, new Handler(
				new CommentSendCallback(this)));
	}
	
	final void setBottomLayoutVisibility()
	{
		// Posted to the UI thread so that callers on other threads can use it.
		baseActivity.runOnUiThread(new BottomLayoutRunnable(this));
		
	}
	
	final void setData()
	{
		setOnRefreshing(true);
		setRefreshEnable(false);
		// The cache is bypassed so every load fetches the page again.
		mWebViewBase.getRefreshableView().getSettings()
				.setCacheMode(WebSettings.LOAD_NO_CACHE);
		String userId = ContactManager.getInstance().getCurrentUser().getUserId();
		RequestParams params = ApiUrls.tokenParams();
		params.put("userID", userId);
		params.put("post_id", mPostId);
		
		// The page URL is the base URL followed by the encoded query form of the token, user id
		// and post id.
		String url = ApiUrls.postDetailPageUrl() + params.toString();
		mWebViewBase.loadPageUrl(url);
	}
	
	/**
	 * 隐藏输入法
	 */
	final void setHideKey()
	{
		InputMethodManager imm = (InputMethodManager) baseActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
		imm.hideSoftInputFromWindow(mEditText.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * 监听事件
	 */
	private void setListener()
	{
		mBack.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
		mPicAdd.setOnClickListener(this);
		mPicCamera.setOnClickListener(this);
		mPicPhoto.setOnClickListener(this);
		mSend.setOnClickListener(this);
		// The edit box uses onTouch here, the web view has its own touch listener, and attachment
		// item clicks and toggles have separate listeners.
		mEditText.setOnTouchListener(this);
		mWebViewBase.getRefreshableView().setOnTouchListener(new WebViewTouchListener(this));
		mCommentAdjunctView.setOnItemClickListener(new CommentAdjunctDeleteListener(this));
		mCommentAdjunctView.setOnToggleListener(new CommentAdjunctSelectListener(this));
		mWebViewBase.setOnRefreshListener(new WebViewRefreshListener(this));
	}
	

	final void setOnRefreshing(boolean flag)
	{
		// Runs on the UI thread, so it can be called off it.
		baseActivity.runOnUiThread(new RefreshingRunnable(this, flag));
	}
	
	final void setRefreshEnable(boolean flag)
	{
		mRefresh.setEnabled(flag);
		
	}
	
	/**
	 * 显示输入法
	 */
	final void setShowKey()
	{
		// Focus is requested first because showSoftInput acts only on the focused view.
		mEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) baseActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
	}
	
	private void setTitle(String title)
	{
		mTitle.setText(title);
	}
	/**
	 * @param showLayout
	 *            显示或隐藏图片布局
	 */
	final void showAddPicLayout(boolean showLayout)
	{
		if (showLayout)
		{
			mPicLayout.setVisibility(View.VISIBLE);
			
		}
		else
		{
			mPicLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @param count
	 */
	private void showAttachButtonAndList(int count)
	{
		mPicAdd.setImageResource(R.drawable.operate_image_add/* selector */);
		mCommentAdjunctView.showAttachButton();
		mCommentAdjunctView.setAdjunctNum(count);
		mCommentAdjunctView.showAdjunctList();
	}
	
	/**
	 * <输入框下面的编辑框隐藏显示>
	 * 
	 * @param isShow
	 */
	private void showEditLayout(boolean isShow)
	{
		if (isShow)
		{
			mEditLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			mEditLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * <开始上传附件>
	 * 
	 * @param attaches
	 */
	private void startUploadCommentAttaches(ArrayList attaches)
	{
		if (mMultiFileUpload == null)
		{
			// The uploader is created once and reused for later sends with the same callback.
			mMultiFileUpload = new MultiFileUploader(new AttachUploadCallback(this));
		}
		mMultiFileUpload.startUpload(
						R.string.fishbone_toast_file_uploading, getActivity(),
						attaches);
		
	}
	
	protected void addPostDetailAttachFiles(ArrayList fileList)
	{
		if (fileList != null && !fileList.isEmpty())
		{
			int size = fileList.size();
			// The count shown first is the incoming size, but each addToPicLayout below resets it
			// from the adapter. With 2 pending items and 3 incoming, one a duplicate, it shows 3
			// and ends at 4.
			showAttachButtonAndList(size);
			
			for (int i = 0; i < size; i++)
				addToPicLayout((Adjunct) fileList.get(i));
		}
	}
	
	public void addToPicLayout(Adjunct file)
	{
		// 如果当前相关布局显示，则隐藏
		if (mPicLayout.getVisibility() == View.VISIBLE)
		{
			
			mPicLayout.setVisibility(View.GONE);
			mPicAdd.setImageResource(R.drawable.operate_image_add/* selector */);
		}
		
		// A file whose path is already listed is skipped, but the count and list are still
		// refreshed.
		if (!isHaveSameFile(file))
		{
			mCommentAdjunctView.getAdapter().addAdjunct(file);
			
		}
		
		showAttachButtonAndList(mCommentAdjunctView.getAdapter().getCount());
		
	}
	
	/**
	 * 关闭加载提示框
	 */
	@Override
	public void closeLoadingOperate()
	{
		if (null != operatePop)
		{
			operatePop.dismiss();
			// Cleared so that the next showLoadingOperate creates a new popup.
			operatePop = null;
		}
	}
	
	/**
	 * @param adjunctItems
	 */
	public void handleAdjunctRefreshed(ArrayList adjunctItems)
	{
		// Removes the items just sent from the pending list.
		refreshPostDetailPicAttaches(adjunctItems);

	}
	
	/**
	 * <处理自定义的选择附件事件>
	 */
	public void handleAdjunctSelected(ArrayList adjunctItems)
	{
		addPostDetailAttachFiles(adjunctItems);

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Logger.getInstance().debug(
				"mCarmeraPicPath=" + MediaCapture.capturePath);
		// Only an OK result with request code 33 is handled; other codes are ignored, and an empty
		// capture path adds nothing.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 33:
					if (TextUtils.isEmpty(MediaCapture.capturePath))
					{
						return;
					}
					File file = new File(MediaCapture.capturePath);
					// The photo becomes a picture attachment named after the file, with its path
					// and size in bytes.
					addToPicLayout(new Adjunct(file.getName(),
							MediaCapture.capturePath, file.length(),
							AdjunctType.TYPE_ADJUNCT_PIC,
							AdjunctType.TYPE_ADJUNCT_FILE));
					break;
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// 返回
			case R.id.title_back :
				// The keyboard is hidden before the fragment is popped.
				setHideKey();
				popSelf();
				break;
			// 刷新
			case R.id.title_operate_refresh :
				operateClickRefresh();
				break;
			// 加号
			case R.id.post_detail_pic_add :
				operateClickPicAdd();
				break;
			// 发送按钮
			case R.id.send :
				operateClickSend();
				break;
			
			case R.id.pic_pop_choose_camera :
				operateClickCamera();
				break;
			case R.id.pic_pop_choose_photo :
				operateClickPhoto();
				break;
			default :
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		baseActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Without arguments, the post id and name stay null.
		bundle = getArguments();
		if (null != bundle)
		{
			mPostId = bundle.getString("id");
			mPostName = bundle.getString("name");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_post_bar_detail, container,
				false);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (v.getId())
		{
			case R.id.post_detail_edit :
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					operateTouchEdit();
				}
				break;
			default :
				break;
		}
		// Returning false leaves the touch to the edit box, so it still takes focus and places the
		// cursor.
		return false;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The attachment view must exist before setListener and before onViewStateRestored, which
		// runs after this method and refills it.
		mCommentAdjunctView = new CommentAdjunctView(baseActivity,view);
		intView(view);
		setListener();
		setData();
	}
	
	public void postComment(String textContent, String replyContent,
            ArrayList attachFiles, Handler handler) {
      
      Person person = ContactManager.getInstance().getCurrentUser();
      if (person != null) {
        // The summary is prefixed with the current user's name and a separator when a user is
        // present.
        replyContent = person.getName() + "\uff1a" + replyContent;
    }
   
    // The summary is capped at 100 characters plus "...": a 120-character summary becomes 103
    // characters.
    if(replyContent.length() > 100) {
        replyContent = replyContent.substring(0, 100) + "...";
    }
    
    Logger.getInstance().info("summary= " + replyContent);
    
    JSONObject params = new JSONObject();
    params.put("subject_id", mPostId);
    params.put("content", textContent);
    params.put("summary", replyContent);
    params.put("content_type", ContentType.CONTENT_TYPE_SIMPLE.getInt());
    params.put("attach_file", attachFiles);
    // The server reply is delivered to the given handler.
    ProtocolUpLayer.getInstance().sendRequest(
            ActionCode.ACT_POST_COMMENT_REQ, params, handler);
	}
	
	/**
	 * <刷新论坛列表中的附件内容>
	 * 
	 * @param refreshAdjuncts
	 *            <参数>
	 */
	protected void refreshPostDetailPicAttaches(ArrayList refreshAdjuncts)
	{
		// 修改附件适配器的内容，去掉已经发送的文件
		AdjunctListUtil.removeAdjunctsIn(refreshAdjuncts,
				mCommentAdjunctView.getAdapter());
		
		// 重新设置附件的个数
		int count = getAttachFiles().size();
		// The attachment bar stays only while something is still pending.
		if (count != 0)
		{
			showAttachButtonAndList(count);
		}
		else
		{
			hideAttachButtonAndList();
		}
		
	}
	
	
	@Override
	public void showLoadingOperate(int strId )
	{
		// One popup is reused until closeLoadingOperate clears it.
		if (null == operatePop)
		{
			operatePop = new LoadingPopup(baseActivity);
		}
		operatePop.setMessage(strId);
		operatePop.show();
	}
	
	
}
