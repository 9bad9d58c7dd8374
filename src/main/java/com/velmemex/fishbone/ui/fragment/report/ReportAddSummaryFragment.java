/*
 * Editing screen for one text part of a report, chosen by mType: 0 is the summary, any other value
 * is the note. onCreate reads the report id and type from the arguments, and onViewCreated
 * pre-fills the editor. publish sends the trimmed text with the action code that matches the type
 * and hands the sent text to AddSummaryCallback. onSummaryPublished pushes a published text into
 * an open detail screen and announces the change to listeners.
 */
package com.velmemex.fishbone.ui.fragment.report;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.report.ReportChangeEvent;
import com.velmemex.fishbone.ui.BaseFragment;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;

import de.greenrobot.event.EventBus;

/**
 * 汇报总结 (type 0) or 补充说明 (type 1) of a report.
 */
public class ReportAddSummaryFragment extends BaseFragment implements View.OnClickListener {

    int mType;
    private String reportId;
    private EditText contentEdit;

    /**
     * Records the published text in the report's detail, which shows it at once (not only once
     * its reload answers); the report changed: its detail and the report list reload.
     */
    final void onSummaryPublished(String summary) {
        // The detail screen is found by its fragment tag; the cast assumes that whatever is
        // registered under that tag is a ReportDetailFragment.
        ReportDetailFragment detail = (ReportDetailFragment) getFragmentManager().findFragmentByTag("REPORT_DETAIL");
        // Only a detail screen that has already loaded a report with this same id is updated;
        // otherwise only the event below is sent.
        if (detail != null && detail.report != null && reportId.equals(detail.reportId)) {
            if (mType == 0) {
                detail.report.setSummary(summary);
            } else {
                detail.report.setAddition(summary);
            }
            // Redraws the page from the updated report object without waiting for the server.
            detail.setWebViewData();
        }
        // ReportDetailFragment.onEventMainThread receives this event and reloads when the report
        // id matches.
        EventBus.getDefault().post(new ReportChangeEvent(reportId));
    }

    private void publish() {
        String text = contentEdit.getText().toString().trim();
        JSONObject body = new JSONObject();
        body.put("uuid", reportId);
        // Type 0 stores the text under summary and any other type under addition; an empty field
        // is sent as empty text.
        body.put(mType == 0 ? "summary" : "addition", text);
        showLoadingOperate(R.string.report_submitting);
        // The callback receives the sent text along with this fragment.
        ProtocolUpLayer.getInstance().sendRequest(mType == 0 ? ActionCode.ACT_REPORT_CHANGE_SUMMARY_REQ
                : ActionCode.ACT_REPORT_CHANGE_ADDITION_REQ, body, new Handler(new AddSummaryCallback(this, text)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                popSelf();
                break;
            case R.id.report_summary_publish:
                publish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, reportId stays null and mType stays 0.
        if (bundle != null) {
            reportId = bundle.getString("report_id");
            mType = bundle.getInt("type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.report_add_summary_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(mType == 0 ? R.string.report_summary : R.string.report_addition);
        contentEdit = (EditText) view.findViewById(R.id.report_summary_content);
        // The detail screen passes the current text as content, so editing starts from it; when
        // content is missing the field stays empty.
        if (bundle != null && bundle.getString("content") != null) {
            contentEdit.setText(bundle.getString("content"));
        }
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.report_summary_publish).setOnClickListener(this);
    }
}
