/*
 * Shows one project's detail page in a pull-to-refresh web view, with a comment box below it. The
 * arguments carry the project uuid, and a start and end date are shown in the title bar.
 * onViewCreated finds the views, wires clicks and pulls, injects the script bridge and loads the
 * page with token, user and project ids. Sending a comment shows a spinner and posts the text with
 * ACT_POST_COMMENT_REQ. The reply handler closes the spinner, and on success it clears the input
 * and has the page reload its comments.
 */
package com.velmemex.fishbone.ui.fragment.project;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.WebViewBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

import api.ApiUrls;
import app.common.CommonUtils;
import app.model2.ContentType;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.DateUtil;
import app.util.Logger;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;

public class ProjectDetailFragment extends BaseFragment implements View.OnClickListener {

	private Button sendButton;
	private String projectId;
	private TextView mBack;
	private TextView mTitle;
	private TextView dateRangeView;
	private long startDate;
	private long endDate;
	/**
	 * Package-visible so the send-reply handler can clear it after a successful post.
	 */
	EditText mEditText;
	/**
	 * Package-visible for the helper classes, which run scripts on it, reload it and end its
	 * refresh.
	 */
	WebViewBase mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getArguments();
		if (bundle != null && !bundle.isEmpty()) {
			this.projectId = bundle.getString("uuid");
			this.startDate = this.bundle.getLong("start_date");
			this.endDate = this.bundle.getLong("end_date");
		}
		/*
		 * 注意:软键盘 WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN 与
		 * WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
		 */
		baseActivity.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.project_detail_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The views must be found first, because listener setup and data setup both use the fields
		// that initView fills.
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		setListener();
		setData();
	}

	/**
	 * Writes the range as two dates in the pattern yyyy年MM月dd日 joined by " - ". Each date is built
	 * from a millisecond timestamp, and the text is drawn in light gray.
	 */
	private void showDateRange(TextView view, long start, long end) {
		String startStr = DateUtil.format(new Date(start), "yyyy年MM月dd日");
		startStr += " - ";
		String endStr = DateUtil.format(new Date(end), "yyyy年MM月dd日");
		startStr += endStr;
		view.setText(startStr);
		view.setTextColor(baseActivity.getResources().getColor(R.color.light_gray));
	}

	/**
	 * Also called by the web view client when a load fails.
	 */
	final void loadErrorPage() {
		mWebView.loadPage(ApiUrls.errorPageUrl());
	}

	private void initView(View view) {
		mWebView = (WebViewBase) view.findViewById(R.id.id_project_detail_webview);
		mBack = (TextView) view.findViewById(R.id.content_back_view);
		mTitle = (TextView) view.findViewById(R.id.content_title_view);
		dateRangeView = (TextView) view.findViewById(R.id.content_title_date_view);
		sendButton = (Button) view.findViewById(R.id.id_publish_comment_btn);
		mEditText = (EditText) view.findViewById(R.id.id_post_comment_reply);
		mEditText.setVisibility(View.VISIBLE);
		// The attachment and extra comment buttons are hidden, which leaves a text-only comment
		// bar.
		view.findViewById(R.id.id_attachment_fralayout).setVisibility(View.GONE);
		view.findViewById(R.id.id_post_comment_layout_btn).setVisibility(View.GONE);
		setTitle();
		initWebView();
	}

	private void initWebView() {
		// Only pulling up from the end is enabled, and it runs the load-more comments script.
		mWebView.setMode(PullMode.PULL_FROM_END);
		mWebView.setScrollingWhileRefreshingEnabled(true);
		mWebView.setPullToRefreshOverScrollEnabled(false);
		mWebView.getLoadingLayoutProxy().setLoadingDrawable(baseActivity.getResources().getDrawable(R.drawable.refresh_gray));
		mWebView.init();
	}

	private void sendOneCommentNoAttaches() {
		String summary = mEditText.getText().toString();
		// Empty text only shows a toast and sends nothing. Whitespace-only text is not empty, so
		// it is still sent.
		if (TextUtils.isEmpty(summary)) {
			ToastUtil.showShortToast(R.string.input_asccess_info);
		}
		else {
			// The spinner opened here is closed by CommentSendCallback when the reply arrives.
			showLoadingOperate(R.string.sending);
			ArrayList<String> attachFiles = new ArrayList<String>();
			// The encoded text becomes the comment body, while the raw text becomes the summary.
			String content = CommonUtils.encodeText(summary);
			// A Handler built from a callback runs on the current thread's looper, which here is
			// the main thread the click came from.
			postComment(content, summary, attachFiles,
					new Handler(new CommentSendCallback(this)));
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setData() {
		showDateRange(dateRangeView, startDate, endDate);
		ProjectDetailJsBridge bridge = new ProjectDetailJsBridge(this, baseActivity, getTag());
		bridge.setBridgeListener(new DetailBridgeAdapter(this));

		WebView webView = mWebView.getRefreshableView();
		// The bridge is injected before loadDetailPage because WebView exposes an added interface
		// only to pages loaded after the call. The page reaches it as iydbridge.
		webView.addJavascriptInterface(bridge, "iydbridge");
		loadDetailPage();
		mWebView.setWebViewClientCallback(new DetailWebViewClient(this));
	}

	private void setListener() {
		mBack.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		mWebView.setOnRefreshListener(new DetailPullListener(this));
	}

	private void setTitle() {
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(R.string.project_detail);
	}

	private void sendComment() {
		hideKey();
		sendOneCommentNoAttaches();
	}

	private void loadDetailPage() {
		RequestParams params = ApiUrls.tokenParams();
		ContactManager cm = ContactManager.getInstance();
		Person user = cm.getCurrentUser();
		params.put("user_id", user.getUserId());
		params.put("project_id", projectId);
		// The query built from the token params plus user_id and project_id is appended to the
		// detail page address.
		String url = ApiUrls.projectDetailPageUrl() + params.toString();
		Logger.getInstance().debug("ProjectDetailFragment:        " + url);
		mWebView.loadPage(url);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.content_back_view:
				popSelf();
				break;
			case R.id.id_publish_comment_btn:
				sendComment();
				break;
		}
	}

	/**
	 * 发送评论
	 */
	public void postComment(String content, String summary, ArrayList attachList, Handler responseHandler) {
		Person currentUser = ContactManager.getInstance().getCurrentUser();
		if (currentUser != null) {
			String authorName = currentUser.getName();
			// The author name and a full-width colon prefix the summary, so they count toward its
			// length limit.
			summary = authorName + "：" + summary;
		}
		// A summary over 100 characters keeps its first 100 and gains "..."; for example, a
		// 130-character summary becomes 103 characters.
		if (summary.length() > 100) {
			String summaryTemp = summary.substring(0, 100);
			summary = summaryTemp + "...";
		}
		Logger.getInstance().info("summary= " + summary);
		JSONObject postDatas = new JSONObject();
		postDatas.put("subject_id", this.projectId);
		postDatas.put("content", content);
		postDatas.put("summary", summary);
		postDatas.put("content_type", ContentType.CONTENT_TYPE_SIMPLE.getInt());
		postDatas.put("attach_file", attachList);
		// The reply is delivered to responseHandler.
		ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_POST_COMMENT_REQ, postDatas, responseHandler);
	}

}
