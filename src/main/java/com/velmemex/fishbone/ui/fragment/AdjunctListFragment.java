/*
 * Shows a task's attachments in a web view page. onCreate reads the task uuid and an attachment
 * string from the arguments. onViewCreated sets up the title bar with only the confirm button
 * visible, loads the TASK_FILES template, registers a JavaScript bridge and calls the page's
 * getTaskFiles script with that string. Confirm clicks go to AdjunctConfirmClickListener.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskWebViewJsObject;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.TaskWebViewBase;
import com.velmemex.fishbone.ui.libary.WebViewType;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

public class AdjunctListFragment extends BaseFragment {
	private TextView confirmButton, titleText, cancelButton;

	private TaskWebViewBase webView;
	
	private String uuid;
	
	private void initViews(View parentView) {
		confirmButton = (TextView) parentView.findViewById(R.id.btn_confirm);
		titleText = (TextView) parentView.findViewById(R.id.title_text);
		cancelButton = (TextView) parentView.findViewById(R.id.btn_cancel);
		this.webView = ((TaskWebViewBase) parentView
				.findViewById(R.id.txt_content));
		this.webView.setPullMode(PullMode.DISABLED);

		setTitle();

	}

	private void initListeners() {
		confirmButton.setOnClickListener(new AdjunctConfirmClickListener(this));
	}

	private void setTitle() {
		titleText.setText(R.string.titile_task_adjunct);
		// Hidden, leaving confirm as the only button on this screen.
		cancelButton.setVisibility(View.GONE);
	}
	
	/**
	 * Passed unchanged as the argument of the page's getTaskFiles script; it is null when the
	 * argument is absent.
	 */
	private String attachs;
	
	/**
	 * Order matters: the web view is initialised before the template loads, and the bridge is
	 * added before the script is called.
	 */
	private void loadAttachments(){
		this.webView.init();
		webView.loadTemplate(WebViewType.TASK_FILES);
		addJsInterface();
		this.webView.callScript("getTaskFiles", attachs);
	}
	

	/**
	 * Exposes a TaskWebViewJsObject to the page's JavaScript under the name "iydbridge", built
	 * from the fragment handler, the task uuid and this fragment's tag.
	 */
	private void addJsInterface() {
		((WebView) (this.webView.getWebView()))
				.addJavascriptInterface(new TaskWebViewJsObject(fragmentHandler,
						uuid, this.getTag()), "iydbridge");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extraBundle = getArguments();
		if(extraBundle != null){
			this.uuid = extraBundle.getString("uuid");
			this.attachs = extraBundle.getString("attachs");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_adjunct_layout,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		initListeners();
		loadAttachments();

	}

}
