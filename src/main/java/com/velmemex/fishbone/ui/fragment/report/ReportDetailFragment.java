/*
 * Shows one report as an HTML page built in code and displayed in a WebView, with actions that
 * depend on who is viewing. onCreate reads the report id and creator id from the arguments and
 * registers for EventBus events. onViewCreated wires the buttons and calls loadDetail, whose reply
 * goes to ReportDetailLoadHandler, and setWebViewData renders the page from the report field and
 * sets which buttons show. The summary and note buttons open ReportAddSummaryFragment, and a
 * published change posts a ReportChangeEvent that makes this screen reload.
 */
package com.velmemex.fishbone.ui.fragment.report;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.report.Report;
import com.velmemex.fishbone.report.ReportChangeEvent;
import com.velmemex.fishbone.report.ReportStatus;
import com.velmemex.fishbone.ui.BaseFragment;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.DateUtil;

import de.greenrobot.event.EventBus;

/**
 * 汇报详情: the report as a page, with review (for others' reports), summary and note (for one's
 * own) and the report's tasks.
 */
public class ReportDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read by setWebViewData and the button actions; onEventMainThread reloads only once this is
     * non-null, and ReportAddSummaryFragment edits it directly.
     */
    Report report;
    String reportId;
    /** The report's task rows ({tk_base, rel}) as JSON text, handed to ReportTaskReview. */
    String reportDetailJson;
    private String creatorId;
    private WebView webView;
    private TextView reviewButton;
    private TextView summaryButton;
    private TextView additionButton;
    private TextView tasksButton;

    private static String html(String text) {
        // Escapes HTML special characters, then turns each line break into <br/>, so report text
        // shows literally and keeps its lines; null becomes empty text.
        return text == null ? "" : TextUtils.htmlEncode(text).replace("\n", "<br/>");
    }

    private boolean isMine() {
        // With no creator id in the arguments this is false, so the viewer is treated as not the
        // owner.
        return ContactManager.getInstance().getCurrentUser().getUuid().equals(creatorId);
    }

    /** Shows the loaded report and the actions it allows. */
    final void setWebViewData() {
        int statusText;
        // CREATED and the two UNREVIEWED states show the unreviewed label; every other status
        // shows the done label.
        switch (report.getStatus()) {
            case CREATED:
            case UNREVIEWED_SUMMARIZED:
            case UNREVIEWED_SUPPLEMENT:
                statusText = R.string.navigation_title_report_unreview;
                break;
            default:
                statusText = R.string.report_type_done;
                break;
        }
        StringBuilder page = new StringBuilder("<html><body>");
        page.append("<h3>").append(html(report.getName())).append("</h3>");
        page.append("<p>").append(html(report.getCreator().getDisplayName())).append(" ")
                .append(DateUtil.format(report.getStartDate(), "yyyy-M-d")).append(" \u2014 ")
                .append(DateUtil.format(report.getEndDate(), "yyyy-M-d")).append("</p>");
        page.append("<p>").append(html(mApplication.getString(statusText))).append("</p>");
        page.append("<h4>").append(html(mApplication.getString(R.string.report_summary))).append("</h4><p>")
                .append(html(report.getSummary())).append("</p>");
        page.append("<h4>").append(html(mApplication.getString(R.string.report_addition))).append("</h4><p>")
                .append(html(report.getAddition())).append("</p>");
        page.append("</body></html>");
        // No base URL is given; the page is built entirely from escaped report fields and string
        // resources.
        webView.loadDataWithBaseURL(null, page.toString(), "text/html", "utf-8", null);

        // Exactly these three statuses count as reviewed.
        boolean reviewed = report.getStatus() == ReportStatus.REVIEWED
                || report.getStatus() == ReportStatus.REVIEWED_UNSUMMARIZED
                || report.getStatus() == ReportStatus.REVIEWED_UNSUPPLEMENT;
        // Review is offered only on another user's report that is not yet reviewed, and summary
        // and note editing only on one's own report; the tasks button shows after every load.
        reviewButton.setVisibility(!isMine() && !reviewed ? View.VISIBLE : View.GONE);
        summaryButton.setVisibility(isMine() ? View.VISIBLE : View.GONE);
        additionButton.setVisibility(isMine() ? View.VISIBLE : View.GONE);
        tasksButton.setVisibility(View.VISIBLE);
    }

    private void loadDetail() {
        // A loading indicator shows on the detail image view while the request is pending.
        showLoadingOnImageView(R.id.report_detail_loading);
        JSONObject body = new JSONObject();
        body.put("uuid", reportId);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_REPORT_DETAIL_GET_REQ, body,
                new Handler(new ReportDetailLoadHandler(this)));
    }

    private void review() {
        showLoadingOperate(R.string.report_reviewing);
        JSONObject body = new JSONObject();
        body.put("uuid", reportId);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_REPORT_APPROVAL_REQ, body,
                new Handler(new ReportReviewHandler(this)));
    }

    private void openSummary(int type, String content) {
        Bundle args = new Bundle();
        // These keys match what ReportAddSummaryFragment reads, and the type of 0 or 1 picks
        // summary or note there.
        args.putString("report_id", reportId);
        args.putInt("type", type);
        args.putString("content", content);
        baseActivity.startFragment(ReportAddSummaryFragment.class, "REPORT_ADD_SUMMARY", true, args);
    }

    private void openTasks() {
        Bundle args = new Bundle();
        // The arguments carry the creator id, the report name and the task-row JSON for
        // ReportTaskReview.
        args.putInt("report_type", 1);
        args.putString("uuid", creatorId);
        args.putString("name", report.getName());
        args.putString("tasks", reportDetailJson);
        baseActivity.startFragment(ReportTaskReview.class, "REPORT_TASK_REVIEW", true, args);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                popSelf();
                break;
            case R.id.report_review:
                review();
                break;
            case R.id.report_summary:
                openSummary(0, report.getSummary());
                break;
            case R.id.report_addition:
                openSummary(1, report.getAddition());
                break;
            case R.id.report_tasks:
                openTasks();
                break;
            default:
                break;
        }
    }

    /** A changed summary or note of this report reloads it. */
    public void onEventMainThread(ReportChangeEvent event) {
        // Reloads only for this report, and only once a report has loaded and the view exists, so
        // an event before the first load or without a view starts no request.
        if (reportId != null && reportId.equals(event.getReportId()) && report != null
                && webView != null) {
            loadDetail();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bundle != null) {
            reportId = bundle.getString("report_id");
            creatorId = bundle.getString("creator");
        }
        // Registered here and unregistered in onDestroy, so the subscription lasts for the
        // fragment's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.report_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.report_detail_webview);
        reviewButton = (TextView) view.findViewById(R.id.report_review);
        summaryButton = (TextView) view.findViewById(R.id.report_summary);
        additionButton = (TextView) view.findViewById(R.id.report_addition);
        tasksButton = (TextView) view.findViewById(R.id.report_tasks);
        view.findViewById(R.id.back).setOnClickListener(this);
        reviewButton.setOnClickListener(this);
        summaryButton.setOnClickListener(this);
        additionButton.setOnClickListener(this);
        tasksButton.setOnClickListener(this);
        // Called after every view field is assigned, because setWebViewData uses those fields when
        // the reply arrives.
        loadDetail();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
