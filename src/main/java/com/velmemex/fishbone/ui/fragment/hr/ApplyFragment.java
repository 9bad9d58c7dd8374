/*
 * Backs an application form whose approval process is chosen from a list and drawn in an embedded
 * web page. onViewCreated runs initView, setListener and setData in that order. A new application
 * gets its process list through getProcessFromApply, which also adds a local custom-process entry
 * when the server sent none. A re-application (a non-empty "uuid" argument) builds one fixed
 * process through initProcessFromReApply and ignores taps on the process row. Subclasses supply
 * setProcessFlowView, isApplyContentRight and sendApplyAction, which the submit click drives.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.finance.FinanceManager;
import com.velmemex.fishbone.hr.HrApi;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.dialog.ApplyProcessNodeDialog;
import com.velmemex.fishbone.ui.dialog.DialogPosition;
import com.velmemex.fishbone.ui.dialog.OperateItem;
import com.velmemex.fishbone.ui.dialog.OperateListDialog;
import com.velmemex.fishbone.ui.libary.AdjunctView;
import com.velmemex.fishbone.ui.libary.WebViewBase;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import app.util.DisplayUtil;
import app.util.Logger;
import app.util.ToastUtil;
import app.workflow.JsBridge;
import app.workflow.WorkflowNode;
import app.common.CommonUtils;
import app.protocol.ApplyType;
import api.ApiUrls;
import callback.AdjunctCallback;
import callback.ApplyCallback;
import callback.SelectUserCallback;

import java.util.ArrayList;

public class ApplyFragment extends BaseFragment implements View.OnClickListener,AdjunctCallback,ApplyCallback,SelectUserCallback {

    public RelativeLayout mApplyProcessLayout;
    public RelativeLayout mApplySubmitLayout;
    protected TextView mBack;
    protected TextView mTitle;
    protected EditText mApplySummary;
    protected Switch mSwitch;
    /**
     * Holds WorkflowNode items. getProcessFromApply replaces the whole list, while
     * CreateCustomProcess and initProcessFromReApply each append one entry.
     */
    protected ArrayList mWorkFlowProcesses = new ArrayList();
    /**
     * Uuid of the selected process. An empty value means nothing is selected yet.
     */
    protected String mProcessUuid = "";
    /**
     * isCustomStepsEmpty treats null and an empty array the same way.
     */
    protected JSONArray customSteps;
    public String mTag;
    protected String mApplyId;
    public OperateListDialog operateListDialog;
    ApplyProcessNodeDialog applyDialog = null;
    protected Handler mainThreadOperateHandler;
    protected WebViewBase mProcessWebView;
    protected TextView mProcessName = null;
    /**
     * Uuid of the custom-process entry. The submit click compares it with mProcessUuid to choose
     * the JavaScript path, and getProcessViewParams compares it to choose the query it builds.
     */
    protected String customProcUUid = "";
    /**
     * Stays true until a server entry with index 1 is found or a re-application sets it false.
     * While true, getProcessViewParams leaves out process_id for the custom process.
     */
    protected boolean needCreateCustomProcess = true;
    protected TextView mCustomProcTipLayout;
    protected WorkflowNode reApplyWorkFlow;
    protected AdjunctView mFinanceAdjunctView;
    protected int mWebViewHeight = 150;
    protected ArrayList operateItems = new ArrayList();
    /**
     * When false, initView creates no AdjunctView and mFinanceAdjunctView stays null, so the flag
     * must be set before onViewCreated runs.
     */
    protected boolean mIsShowAdjunctView = true;

    public boolean ismIsShowAdjunctView() {
        return mIsShowAdjunctView;
    }

    public void setmIsShowAdjunctView(boolean mIsShowAdjunctView) {
        this.mIsShowAdjunctView = mIsShowAdjunctView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ADJUST_RESIZE shrinks the window while the keyboard is open, so the form can still be
        // laid out around it. STATE_HIDDEN keeps the keyboard closed when the page opens.
        baseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // "uuid" is the id of the application being re-applied, and "fragment_name" is the tag of
        // the detail fragment whose data the re-application reads.
        // CommonApproveDetailFragment.openApplyPage fills both keys.
        if (bundle != null) {
            mApplyId = bundle.getString("uuid");
            mTag = bundle.getString("fragment_name");
        }

    }

    protected void initHeadTitle(View view){

        mBack = (TextView) view.findViewById(R.id.IDC_TV_TITLE_LEFT);
        mTitle = (TextView) view.findViewById(R.id.IDC_TV_TITLE_CENTER);
        mTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean onBackPressed() {
        closeFishLoading();
        // The guard matches initView, which creates the AdjunctView only when this flag is set.
        if(mIsShowAdjunctView){
            mFinanceAdjunctView.release();
        }
        return super.onBackPressed();
    }

    protected void initProcessFlowWebView(){

        // Pull-to-refresh is disabled because the web view only shows a process page. The JsBridge
        // registered as "iydbridge" forwards page calls to ApplyWebActionListener.
        mProcessWebView.init();
        mProcessWebView.setMode(PullMode.DISABLED);
        JsBridge jsBridge = new JsBridge(baseActivity, getTag());
        jsBridge.setListener(new ApplyWebActionListener(this));
        mProcessWebView.getRefreshableView().addJavascriptInterface(jsBridge, "iydbridge");
        mProcessWebView.setWebViewClientCallback(new ApplyWebViewCallback(this));

    }

    /**
     * Copies the server workflow into reApplyWorkFlow. That object is created in setData, so this
     * method needs super.setData to have run first. Both customProcUUid and mProcessUuid get its
     * uuid. As a result, getProcessViewParams takes its custom branch, sends process_id (because
     * needCreateCustomProcess is now false) and sends process_type "normal" (because isReApply is
     * true).
     */
    protected void initProcessFromReApply(JSONObject workFlowObject){

        if (workFlowObject != null) {
            //如果是再次申请，重述该处逻辑刷新流程图

            reApplyWorkFlow.setUuid(workFlowObject.getString("uuid"));
            reApplyWorkFlow.setName(workFlowObject.getString("name"));
            // The JSON "type" goes into count, and "is_custom" goes into index below.
            // getProcessFromApply uses index 1 to mark the custom process.
            reApplyWorkFlow.setCount(workFlowObject.getIntValue("type"));

            ArrayList processSteps = FinanceManager
                    .getInstance()
                    .parseChargeGroups(workFlowObject.getJSONArray("process_steps"));

            //解析条件
            ArrayList processScopes = FinanceManager
                    .getInstance()
                    .parseProcessGroups(workFlowObject.getJSONArray("process_scopes"));

            reApplyWorkFlow.setList(processSteps);
            reApplyWorkFlow.setExtras(processScopes);
            reApplyWorkFlow.setIndex(workFlowObject.getIntValue("is_custom"));

            needCreateCustomProcess = false;

            mWorkFlowProcesses.add(reApplyWorkFlow);

            customProcUUid = mProcessUuid = reApplyWorkFlow.getUuid();

            Logger.getInstance().debug("restart mProcessUuid: " + mProcessUuid);

            setProcessFlowView(mProcessUuid);
            setProcessName(reApplyWorkFlow.getName());

        } else {
            // A null workflow leaves mProcessUuid empty, so subclass validation such as
            // CommonApproveApplyFragment's rejects the submit.
            ToastUtil.showShortToast(R.string.app_server_data_err);
        }

    }

    protected void initView(View view) {

        // The web view must be found before initProcessFlowWebView uses it below.
        mProcessWebView = (WebViewBase) view.findViewById(R.id.add_wf_process_web_view);
        mApplyProcessLayout = (RelativeLayout) view.findViewById(R.id.IDC_RL_PROCESSES);
        mApplySubmitLayout = (RelativeLayout) view.findViewById(R.id.IDC_RL_SUBMIT);

        if(mIsShowAdjunctView){
            // Created before initHeadTitle and before any subclass code that runs after
            // super.initView.
            mFinanceAdjunctView = new AdjunctView(baseActivity, view, getTag());
        }

        initHeadTitle(view);

        mApplySummary = (EditText) view.findViewById(R.id.IDC_ET_APPLY_SUMMARY);
        mSwitch = (Switch) view.findViewById(R.id.IDC_SWITCH_IS_URGENT);

        TextView reApplyTipView = (TextView) view.findViewById(R.id.IDC_TV_RE_APPLY_PROCESS_TIP);
        mProcessName = (TextView) view.findViewById(R.id.IDC_TV_FINANCE_PROCESS_NAME);
        mCustomProcTipLayout = (TextView) view.findViewById(R.id.IDC_TV_FINANCE_PROCESS_TIP);

        initProcessFlowWebView();

        // Greys the process name to match operateClickApplyProcess, which returns at once for a
        // re-application.
        if (isReApply()) { //再次申请，不可重新选择流程
            reApplyTipView.setVisibility(View.VISIBLE);
            mProcessName.setTextColor(getResources().getColor(R.color.apply_disable_item_grey));
        } else {
            reApplyTipView.setVisibility(View.GONE);
            mProcessName.setTextColor(getResources().getColor(R.color.apply_item_text_blue));
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // setListener needs the views that initView finds, and setData needs the web view and the
        // AdjunctView.
        initView(view);
        setListener();
        setData();
    }

    public boolean isReApply() {
        return !TextUtils.isEmpty(mApplyId);
    }

    protected void setTitleContent(int resourceId) {
        mTitle.setText(resourceId);
    }

    protected void setListener() {

        // All three views must already be found by initView, or setting the listener fails.
        View[] twoBtns = new View[]{mBack,mApplyProcessLayout, mApplySubmitLayout};

        for(View v:twoBtns){
            v.setOnClickListener(this);
        }

    }

    protected void setData(){
        showLoadingOnImageView(R.id.app_main_loading_icon);
        // Created fresh on each setData call, before a re-applying subclass fills it.
        reApplyWorkFlow = new WorkflowNode();

        // The cast requires the web view's layout params to be FrameLayout.LayoutParams, which
        // means its parent must be a FrameLayout.
        android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) mProcessWebView.getLayoutParams();

        // The height is fixed at 150 dp, converted to pixels for the current screen density.
        params.height = DisplayUtil.dip2px(150.0F);

        mProcessWebView.setLayoutParams(params);

        if (mIsShowAdjunctView) {
            mFinanceAdjunctView.initData();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.IDC_TV_TITLE_LEFT:
                closeFishLoading();
                if(mIsShowAdjunctView) {
                    mFinanceAdjunctView.release();
                }
                popSelf();
                break;

            case R.id.IDC_RL_PROCESSES: //已添加的流程列表
                operateClickApplyProcess();
                break;

            case R.id.IDC_RL_SUBMIT:

                // Disabling the submit row blocks repeated taps. Here it is re-enabled only when
                // validation fails.
                mApplySubmitLayout.setEnabled(false);
                hideKey();

                if(isApplyContentRight()) {

                    // A new application using the custom process asks the page to run
                    // getProcessSteps instead of sending at once. Every other case shows loading
                    // and calls sendApplyAction directly.
                    if (!isReApply() && mProcessUuid.equals(customProcUUid)) {
                        mProcessWebView.callJs("getProcessSteps", "");
                    } else {
                        openFishLoading(R.string.finance_loading);
                        sendApplyAction();
                    }
                } else {
                    mApplySubmitLayout.setEnabled(true);
                }

                break;

        }

    }

    /**
     * The default accepts any content. Subclasses override it to validate the form.
     */
    protected boolean isApplyContentRight(){ return true;}


    public void addApplyPicAttaches(ArrayList relArray){
        mFinanceAdjunctView.addApplyPicAttaches(relArray);

    }

    final void operateClickWebview(ArrayList operateTexts){

        applyDialog.setNodeItems(operateTexts);
        applyDialog.show();

    }

    /**
     * Builds the query for the process page from token params plus user_id. The custom process
     * without a server copy sends only process_type "custom". A custom process already stored on
     * the server also sends process_id. A re-application sends process_id and process_type
     * "normal". Any other process sends only process_id.
     */
    protected RequestParams getProcessViewParams(String processId) {

        RequestParams params = ApiUrls.tokenParams();
        params.put("user_id", ContactManager.getInstance().getCurrentUser().getUuid());

        // The custom-process tip is hidden each time a process page is requested.
        mCustomProcTipLayout.setVisibility(View.GONE);


        if (customProcUUid.equals(processId)) {

            if(!needCreateCustomProcess) {
                params.put("process_id", processId);
            }

            if (isReApply()) {
                params.put("process_type", "normal");
            } else {
                params.put("process_type", "custom");
            }

        } else {
            params.put("process_id", processId);
        }

        return params;
    }

    protected void setProcessName(String processName) {
        mProcessName.setText(processName);
    }

    /**
     * Empty hook. Subclasses load the process page for the given uuid here.
     */
    protected void setProcessFlowView(String processUuid) {

    }

    final void loadProcessFlowViewError(){

        mProcessWebView.loadPage(ApiUrls.errorPageUrl());

    }

    /**
     * 如果是再次申请，则点击无效
     */
    private void operateClickApplyProcess() {

        // A re-application keeps its process fixed, so the chooser never opens.
        if (isReApply()) {
            return;
        }
        if (mWorkFlowProcesses != null && !mWorkFlowProcesses.isEmpty()) {
            // The dialog is created once and reused. operateItems is cleared below so that
            // reopening the dialog does not duplicate entries.
            if (operateListDialog == null) {
                operateListDialog = new OperateListDialog(baseActivity);
                operateListDialog.setPosition(DialogPosition.RIGHT);
            }
            operateItems.clear();
            int processesSize = mWorkFlowProcesses.size();
            for (int j = 0; j < processesSize; j++) {
                OperateItem item = new OperateItem(operateListDialog);
                WorkflowNode workflow = (WorkflowNode) mWorkFlowProcesses
                        .get(j);
                item.setText(workflow.getName());
                item.setKey(workflow.getUuid());
                // The entry whose key matches the selected uuid, compared without regard to case,
                // gets the check icon. Every other entry gets -1.
                if (!TextUtils.isEmpty(mProcessUuid) && mProcessUuid
                        .equalsIgnoreCase(item.getKey())) {
                    item.setIconRes(R.drawable.ydb_checked);
                } else {
                    item.setIconRes(-1);
                }
                item.setOnItemClickListener(new ItemClickListener(this));
                operateItems.add(item);
            }
            operateListDialog.setOperateItems(operateItems);
            operateListDialog.setTitle(R.string.finance_choose_process);
            operateListDialog.show();
        } else {
            // An empty process list shows an error toast and opens no dialog.
            ToastUtil.showShortToast(R.string.server_data_err);
        }
    }

    protected String getApplySummary(){
        return mApplySummary.getText().toString();

    }

    protected boolean isCustomStepsEmpty(){

        if(customSteps == null || customSteps.isEmpty()){

            //自定义流程有毛病 内部错误
            ToastUtil.showShortToast(R.string.finance_custom_process_error);

            // Returns true and shows an error toast when no custom steps exist.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds a local placeholder with index 1, named "自定义流程". Its uuid is the current user's uuid in
     * lower case. Nothing is sent to the server here.
     */
    protected void CreateCustomProcess() {
        customProcUUid = (ContactManager.getInstance()
                .getCurrentUser().getUuid()).toLowerCase();
        WorkflowNode workFlowNode = new WorkflowNode();
        workFlowNode.setIndex(1);
        workFlowNode.setName("自定义流程");
        workFlowNode.setUuid(customProcUUid);
        mWorkFlowProcesses.add(workFlowNode);
    }

    final void createCustomProc(String customProcName, String uuid, int type,
                                JSONArray customOptions, JSONArray firstFree,
                                int isDefault, Handler mainHandler) {

        // Leave, common-approve and fill-sign types go through HrApi. Every other type goes
        // through FinanceManager with the same arguments and handler.
        if(type == ApplyType.TYPE_LEAVE_APPLY.getIntValue() ||
                type == ApplyType.TYPE_COMMON_APPROVE_APPLY.getIntValue() ||
                type == ApplyType.TYPE_FILL_SIGN_APPLY.getIntValue()){

            HrApi.getInstance().createCustomProc(customProcName, uuid,type, customOptions, firstFree,isDefault, mainHandler);

        } else {

            FinanceManager.getInstance().createCustomProc(customProcName, uuid,
                    type, customOptions, firstFree, isDefault, mainHandler);

        }

    }

    protected void CreateCustomProcessToServer(int type) {
        // Only creates the main-looper handler that wraps ApplyCustomProcHandler for this type. No
        // request is sent here.
        mainThreadOperateHandler = new Handler(Looper.getMainLooper(),
                new ApplyCustomProcHandler(this, type));
    }

    /**
     * A what of 0 carries the process list in obj. A what of 1 means the session has expired. Any
     * other what carries an error message string in obj. The method always returns true, so the
     * message counts as handled.
     */
    public boolean getProcessFromApply(Message msg){

        closeLoadingOnImageView(R.id.app_main_loading_icon);

        if (msg.what == 0) {
            // Replaces the whole list, discarding any earlier entries.
            mWorkFlowProcesses = (ArrayList) msg.obj;

            for (int i = 0; i < mWorkFlowProcesses.size(); i++) {
                // The first entry with index 1 is taken as the server's custom process, and its
                // uuid becomes customProcUUid.
                if (((WorkflowNode) mWorkFlowProcesses.get(i)).getIndex() == 1) {
                    needCreateCustomProcess = false;
                    customProcUUid = ((WorkflowNode) mWorkFlowProcesses.get(i))
                            .getUuid();
                    break;
                }
            }

            // For example, a server list [A, B] with no index-1 entry becomes [A, B, custom], with
            // custom keyed by the user's uuid, and A is then selected below.
            if (needCreateCustomProcess) {
                CreateCustomProcess();
            }

            if (mWorkFlowProcesses == null || mWorkFlowProcesses.isEmpty()) {
                return true;
            }

            // The first entry is selected by default, and its page and name are loaded.
            mProcessUuid = ((WorkflowNode) mWorkFlowProcesses
                    .get(0)).getUuid();

            setProcessFlowView(((WorkflowNode) mWorkFlowProcesses.get(0)).getUuid());
            setProcessName(((WorkflowNode) mWorkFlowProcesses.get(0)).getName());


        } else {

            if(msg.what == 1) {
                // token已经过期
                ToastUtil.showShortToast(R.string.session_expired);
                // For a session expiry, the String in obj is passed on to CommonUtils together
                // with a fallback error string.
                CommonUtils.handleSessionExpired((String)msg.obj,R.string.app_server_data_err);
            } else {
                ToastUtil.showShortToast((String)msg.obj);
            }
        }
        return true;
    }

    public void handleNonPicAdjuncts(ArrayList relArray){
        // The attachment callbacks below forward their lists to the AdjunctView and assume it
        // exists.
        mFinanceAdjunctView.addNonPicAdjuncts(relArray);
    }

    public void handleAdjunctSelected(ArrayList relArray){
        addApplyPicAttaches(relArray);
    }

    public void refreshPicAttaches(ArrayList relArray){
        mFinanceAdjunctView.refreshPicAttaches(relArray);
    }

    public void handleAdjunctRefreshed(ArrayList relArray){

        refreshPicAttaches(relArray);

    }

    protected void sendApplyAction(){

    }

    //webView选人回调函数
    public void HandleSelectedUser(ArrayList users, Boolean singleChoose, Bundle args) {
        // Only the first selected person is used. Their icon, name, uuid and gender int are passed
        // to the page's insertMembers function as JSON.
        if (users != null && !users.isEmpty()) {
            Person loadPerson = (Person) users.get(0);

            JSONObject ownerPerson = new JSONObject();
            ownerPerson.put("ico", loadPerson.getIconUrl());
            ownerPerson.put("user_name", loadPerson.getName());
            ownerPerson.put("user_id", loadPerson.getUuid());
            ownerPerson.put("sex", loadPerson.getGender().getInt());
            Logger.getInstance().debug("loadSelectPersonAndRefreshWebView: " + ownerPerson.toJSONString());

            mProcessWebView.callJsWithData("insertMembers", ownerPerson);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Every activity result is forwarded to the AdjunctView, whatever the request code.
        mFinanceAdjunctView.handleActivityResult(requestCode, resultCode);
    }
}
