/*
 * Shows one task's details in a web page template, keyed by the "uuid" fragment argument. onCreate
 * stores the uuid, and onViewCreated then binds the views, attaches the click listeners and calls
 * loadTaskDetail. loadTaskDetail shows the loading dialog, prepares the web view, loads the detail
 * template and registers a JavaScript bridge. It then either passes the task as JSON to the page's
 * "getTaskMoreDetail" script or calls requestTaskDetail.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.Task;
import com.velmemex.fishbone.task.TaskJsonBuilder;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.task.TaskWebViewJsObject;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.LoadingDialog;
import com.velmemex.fishbone.ui.libary.TaskWebViewBase;
import com.velmemex.fishbone.ui.libary.WebViewType;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

public class TaskInfoWebFragment extends BaseFragment {

	// current task uuid
	private String taskUuid;

	private TaskWebViewBase webView;

	private LinearLayout loadingLayout;
	private TextView headerText;
	private TextView emptyText;

	private TextView footerButton1;
	private TextView footerButton2;
	private TextView footerButton3;

	private ImageView hintIcon1;
	private ImageView hintIcon2;

	private LoadingDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_taskinfo_web, container,
				false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments can return null, which leaves taskUuid null; loadTaskDetail treats that the
		// same as an empty uuid.
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			taskUuid = bundle.getString("uuid");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// bindViews must run first, because bindListeners and loadTaskDetail use the fields it
		// sets.
		this.bindViews(view);
		this.bindListeners();
		this.loadTaskDetail();
	}

	private void bindViews(View view) {
		webView = (TaskWebViewBase) view.findViewById(R.id.task_web_info);
		loadingLayout = (LinearLayout) view
				.findViewById(R.id.activity_empty_loading_layout);
		headerText = (TextView) view.findViewById(R.id.header_text);
		emptyText = (TextView) view.findViewById(R.id.error_text);
		hintIcon1 = (ImageView) view.findViewById(R.id.error_hint_icon1);
		hintIcon2 = (ImageView) view.findViewById(R.id.error_hint_icon2);

		// The error area starts with the loading text and no hint icons, and the whole loading
		// layout stays hidden.
		this.emptyText.setText(R.string.task_info_loading);

		this.hintIcon1.setVisibility(View.GONE);
		this.hintIcon2.setVisibility(View.GONE);

		loadingLayout.setVisibility(View.GONE);

		this.webView.setPullMode(PullMode.DISABLED);

		this.footerButton1 = (TextView) view.findViewById(R.id.footer_button1);
		this.footerButton2 = (TextView) view.findViewById(R.id.footer_button2);
		this.footerButton3 = (TextView) view.findViewById(R.id.footer_button3);

	}

	private void bindListeners() {
		this.headerText.setOnClickListener(new TaskInfoClickListener1(this));
		this.footerButton1.setOnClickListener(new TaskInfoClickListener2(this));
		this.footerButton2.setOnClickListener(new TaskInfoClickListener3(this));
		this.footerButton3.setOnClickListener(new TaskInfoClickListener4(this));

	}

	private void showLoading() {
		// The dialog is created once, on first use, and reused afterwards; it needs getView(), so
		// it only works after the view exists.
		if (this.loadingDialog == null) {
			this.loadingDialog = new LoadingDialog(activity, this.getView(),
					2, 87);
		}
		this.loadingDialog.show();
	}

	private void hideLoading() {
		// Does nothing if showLoading never ran.
		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
		}
	}

	private void loadTaskDetail() {

		this.showLoading();
		webView.init();
		webView.loadTemplate(WebViewType.TASK_DETAIL_EXPANSION_WEB);
		((WebView) webView.getWebView()).addJavascriptInterface(
				new TaskWebViewJsObject(activity, taskUuid, this.getTag()),
				"iydbridge");

		// A null or empty uuid only hides the dialog. A task found in TaskManager is sent to the
		// page at once. Otherwise requestTaskDetail is called and the dialog stays up here.
		if (taskUuid != null && !taskUuid.equals("")) {
			TaskJsonBuilder taskJsonBuilder = new TaskJsonBuilder();
			Task task = TaskManager.getInstance().getTaskByUuid(taskUuid);
			if (task != null) {
				JSONObject taskJson = taskJsonBuilder.build(task);
				webView.callScriptWithJson("getTaskMoreDetail", taskJson);
				this.hideLoading();
			} else {
				this.requestTaskDetail();

			}
		} else {
			this.hideLoading();
		}

	}

}
