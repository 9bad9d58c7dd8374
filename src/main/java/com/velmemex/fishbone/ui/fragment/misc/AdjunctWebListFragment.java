/*
 * Shows the attachment list of a task or of a leave request inside a web view. onCreate reads
 * three arguments: the task uuid, the Base64 attachment data and a type flag. onViewCreated then
 * binds the header views, wires the back button and loads the page. The page type is picked from
 * the flag, and a TaskJsBridge is exposed to the page under the name iydbridge. Only after that is
 * the Base64 string passed to the page's getTaskFiles function, so the bridge is in place before
 * the page script gets its data.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.util.Base64;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.task.TaskJsBridge;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.WebPageType;
import com.velmemex.fishbone.ui.libary.WebViewBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;

import app.util.Logger;

/**
 * 附件列表
 */
public class AdjunctWebListFragment extends BaseFragment {

    private TextView fragment_back; // 返回
    private TextView fragment_title; // 标题
    private TextView fragment_next;

    private WebViewBase webView; // 附件列表Webview

    private String attachmentsJson;// 附件列表数据(Base64)
    private String mTaskUuid; // 任务id
    /**
     * A value of 1 selects the leave-files page. Any other value selects the task-files page,
     * including the default 0 used when the argument is absent.
     */
    private int mType = 0; // 判断是任务详情中来还是请假详情

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle != null) {
            mTaskUuid = bundle.getString("uuid");
            attachmentsJson = bundle.getString("attachs");
            mType = bundle.getInt("type", 0);
            // The Base64 text is decoded only for this debug line. The field keeps the encoded
            // form, and that encoded form is what the page receives.
            Logger.getInstance().debug("view_files_list: " + new String(Base64.decodeFast
                    (attachmentsJson)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_adjunct_web_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        setWebViewData();
    }

    private void initView(View view) {
        fragment_back = (TextView) view.findViewById(R.id.head_view_left_text);
        fragment_title = (TextView) view.findViewById(R.id.head_view_title_text);
        fragment_next = (TextView) view.findViewById(R.id.head_view_right_btn);
        webView = (WebViewBase) view.findViewById(R.id.web_file_list);
        // Pull-to-refresh is off, and nothing in this fragment reloads the list after the first
        // load.
        webView.setMode(PullMode.DISABLED);

        setHeadView();
    }

    // 设置headView的布局显示
    private void setHeadView() {
        fragment_title.setText(R.string.adjunct_text);
        fragment_next.setVisibility(View.GONE);
    }

    private void setListener() {
        fragment_back.setOnClickListener(new AdjunctWebListPopClickListener(this));
    }

    private void setWebViewData() {
        webView.init();
        if (mType == 1) {
            webView.setPageType(WebPageType.LEAVE_FILES);
        } else {
            webView.setPageType(WebPageType.TASK_FILES);
        }
        setWebViewJavaScriptCallback();

        webView.callJsFunction("getTaskFiles", attachmentsJson);
    }

    /**
     * 设置webview,提供给网页调用的接口
     */
    private void setWebViewJavaScriptCallback() {
        WebView refreshableView = webView.getRefreshableView();
        // The bridge is built from the host activity, the task uuid and this fragment's tag.
        TaskJsBridge mJsBridge = new TaskJsBridge(baseActivity, mTaskUuid, getTag());
        // The interface is added to the inner WebView from getRefreshableView, not to the
        // pull-to-refresh wrapper, because addJavascriptInterface is a WebView method.
        refreshableView.addJavascriptInterface(mJsBridge, "iydbridge");
    }

}
