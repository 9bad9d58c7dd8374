/*
 * Receives byte-array messages from an Apache MINA session, decodes each one as a UTF-8 JSON
 * object, and routes it by its integer req_type field to a request object from app.api. Control
 * enters through messageReceived. The number is mapped to an ActionCode constant, and the switch
 * builds a new handler for that constant and calls one method on it, passing the whole parsed
 * object. Where several codes share a handler, that handler also receives the code. The lifecycle
 * callbacks only keep the current session in one field and write log lines. Codes with no case are
 * logged and dropped.
 */
package app.net;

import app.util.Logger;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

import app.api.AddUserToCompany;
import app.api.BillMemoGet;
import app.api.BillMemoListGet;
import app.api.BillMemoSave;
import app.api.DeleteBillMemoBatch;
import app.api.BindCheckVerifyCode;
import app.api.CeoHopeListGet;
import app.api.CeoHopePublish;
import app.api.CheckAuthoritiesRequest;
import app.api.CommentListRequest;
import app.api.NewCommentRequest;
import app.api.CommentDetailRequest;
import app.api.ApprovalRequest;
import app.api.CompanyDetailRequest;
import app.api.OrgRequest;
import app.api.CompanyListApi;
import app.api.CompanyRoleListApi;
import app.api.CompanyUpdateApi;
import app.api.ContactCreateApi;
import app.api.ContactDetailApi;
import app.api.ContactListApi;
import app.api.ContactManagerApi;
import app.api.ContactBatchApi;
import app.api.CustomerContactListApi;
import app.api.ContactUpdateApi;
import app.api.AnalyzeApi;
import app.api.CustomerOperationApi;
import app.api.CustomerCreateApi;
import app.api.CustomerGetRequest;
import app.api.UserModifyRequest;
import app.api.IndustryListRequest;
import app.api.ModuleListRequest;
import app.api.CustomerListRequest;
import app.api.CustomerStatusLevelRequest;
import app.api.CustomerManagerRequest;
import app.api.CustomerPartnerRequest;
import app.api.CustomerContactRequest;
import app.api.CustomerLocationRequest;
import app.api.CustomerUpdateRequest;
import app.api.CustomerResourceRequest;
import app.api.CustomerSignDetailRequest;
import app.api.CustomerSignRecordRequest;
import app.api.DeptDetailRequest;
import app.api.DeptExistsRequest;
import app.api.DeptMemberListRequest;
import app.api.DeptEditRequest;
import app.api.DocListRequest;
import app.api.ZenvoViaAdminRequest;
import app.api.FinanceAnalyze;
import app.api.FinanceApplyCancel;
import app.api.FinanceApplyList;
import app.api.FinanceApplyUrge;
import app.api.FinanceBorrowApply;
import app.api.FinanceExpenseApply;
import app.api.ExpenseApplyHandler;
import app.api.ExpenseDetailHandler;
import app.api.ExpenseTypeListHandler;
import app.api.ExpenseTypeAddHandler;
import app.api.ExpenseProcTypeListHandler;
import app.api.ProcessListHandler;
import app.api.TravelApplyHandler;
import app.api.TravelDetailHandler;
import app.api.PurchaseApplyHandler;
import app.api.PurchaseTypeHandler;
import app.api.PaymentApplyHandler;
import app.api.DeleteGroupMembers;
import app.api.GetGroupList;
import app.api.GroupListHandler;
import app.api.GroupDetailHandler;
import app.api.AddGroupMembersHandler;
import app.api.HrApplyList;
import app.api.ApprovalProcessRequest;
import app.api.FillSignRequest;
import app.api.SaveFileToZenvoVia;
import app.api.UserRoleModify;
import app.api.DeleteAllPrivateMsgRequest;
import app.api.DeleteOneGroupMsgRequest;
import app.api.ZenvoViaAdminRequest2;
import app.api.LeaveApplyRequest;
import app.api.LeaveApplyAgainRequest;
import app.api.LeaveDetailRequest;
import app.api.SearchAction;
import app.api.TypeListAction;
import app.api.PwdRetrieveHandler;
import app.api.PwdResetAction;
import app.api.ReminderListAction;
import app.api.ReportCheckAction;
import app.api.ReportDetailLoader;
import app.api.ReportListLoader;
import app.api.ReportChangeLoader;
import app.api.AdviceLoader;
import app.api.TaskListLoader;
import app.api.ResourceReadLoader;
import app.api.SignLoader;
import app.api.SignInfoLoader;
import app.api.SignSettingLoader;
import app.api.SignSettingDetailAction;
import app.api.SignStatByUserAction;
import app.api.AddStarAction;
import app.api.TaskListAction;
import app.api.UserTaskListAction;
import app.api.CancelStarAction;
import app.api.DiscussGroupInfoAction;
import app.api.DiscussGroupLaunchAction;
import app.api.TaskHistoryApi;
import app.api.TaskListRequest;
import app.api.TaskCreateApi;
import app.api.TaskParentListApi;
import app.api.TaskReadApi;
import app.api.TaskBatchReadApi;
import app.api.TaskStatisticsApi;
import app.api.TaskTreeApi;
import app.api.EntityListRequest;
import app.api.AdminCheck;
import app.api.UserDetail;
import app.api.DirectDeptList;
import app.api.DirectManagersList;
import app.api.UserInfo;
import app.api.HistoryUserIcoList;
import app.api.UpdateUserIco;
import app.api.UploadUserIco;
import app.api.UserRegisterCompTask;
import app.api.UserRegisterInviteAgreedTask;
import app.api.UserRegisterInviteCheckCountTask;
import app.api.UserRegisterInviteDisagreedTask;
import app.api.UserRegisterInvitedListGetTask;
import app.api.UserRegisterJoinCompTask;
import app.api.UserRegisterMobileListGetTask;
import app.api.UserRoleListGetTask;
import app.api.SetUserPasswordTask;
import app.api.UserInfoUpdate;
import app.api.VerifyCodeCheck;
import app.api.Login;
import app.api.ShortUrlPost;
import app.api.AppUpdateInfo;
import app.api.ApprovalProcessCustom;
import app.api.ApprovalProcessOperate;
import app.api.UserAuthorityList;
import app.api.UserRelationHandler;
import app.api.PasswordModifyHandler;

import app.protocol.ActionCode;

/**
 * A MINA adapter that overrides only the callbacks shown, so every other IoHandler event keeps the
 * adapter's default behaviour. The class is package-private, so only code in app.net can construct
 * it and hand it to MINA.
 */
class ActionHandler extends IoHandlerAdapter {

    /**
     * Holds one session at a time. sessionOpened sets it and sessionClosed sets it back to null.
     * The field belongs to the handler instance, not to a session. If one instance serves several
     * sessions, each newly opened session replaces the stored one, and closing any of them clears
     * it.
     */
    private IoSession session;

    /**
     * MINA calls this when processing on a session fails, including when messageReceived throws,
     * for example on a failed cast, a JSON parse error or an exception from a handler. Only the
     * throwable's message is logged, appended to the prefix with no separator and without a stack
     * trace. The session is not closed here.
     */
    @Override
    public void exceptionCaught(IoSession ioSession, Throwable throwable) {
        Logger.getInstance().error("client exception" + throwable.getMessage());
    }

    /**
     * Dispatches one message on the calling thread. The chosen handler method runs to completion
     * before this callback returns, so a slow handler holds up this call. ioSession is not passed
     * to any handler, and nothing in this method writes to the session.
     */
    @Override
    public void messageReceived(IoSession ioSession, Object o) throws UnsupportedEncodingException {
        // The cast assumes the decoder in the session's filter chain delivers byte arrays; any
        // other message type fails with ClassCastException. Every Java platform must support
        // UTF-8, so the declared UnsupportedEncodingException is not thrown in practice. Text that
        // is not a JSON object makes fastjson throw instead, and that exception reaches
        // exceptionCaught.
        JSONObject jsonObj = JSONObject.parseObject(new String((byte[]) o, "UTF-8"));
        // getIntValue returns 0 when req_type is absent or null, so such a message resolves to
        // whatever fromCode gives for 0. For example, a message reading {"req_type":12} yields 12,
        // and fromCode(12) picks the constant. If fromCode returns null, the enum switch throws
        // NullPointerException before the default branch is reached.
        ActionCode actionCode = ActionCode.fromCode(jsonObj.getIntValue("req_type"));
        // Each message gets a newly constructed handler, so no handler instance is shared between
        // messages by this class. Case labels stacked together share one handler. When that
        // handler also takes actionCode, its second argument tells it which of the stacked codes
        // arrived.
        switch (actionCode) {
            case ACT_LOGIN_REQ:
                // Each handler exposes its own entry point, such as login, fetch, execute, send,
                // sendRequest, sendGet or sendPost. A new case must call the method the target
                // class actually declares, with the argument list it expects.
                new Login().login(jsonObj);
                break;
            case ACT_GET_ORG_REQ:
                new OrgRequest()
                        .fetch(jsonObj);
                break;
            case ACT_GET_COMPANY_LIST_REQ:
                new CompanyListApi().fetchCompanyList(jsonObj);
                break;
            case ACT_GET_GROUP_LIST_REQ:
                new GroupListHandler().loadList(jsonObj);
                break;
            case ACT_GET_GROUP_DETAIL_REQ:
                new GroupDetailHandler().loadDetail(jsonObj);
                break;
            case ACT_GET_TASK_DETAIL_REQ:
                // Classes written as app.api.Name are in the same package as the imported ones.
                // The qualified name resolves them without an import line, and the dispatch
                // behaves the same either way.
                new app.api.TaskDetailAction().execute(jsonObj);
                break;
            case ACT_UPDATE_TASK_PROGRESS_REQ:
                new app.api.UpdateTaskProgressRequest()
                        .execute(jsonObj);
                break;
            // Status updates go to TaskProgressUpdater through sendRequest, while the progress
            // code just above goes to UpdateTaskProgressRequest through execute. The two codes do
            // not share a handler.
            case ACT_UPDATE_TASK_STATUS_REQ:
                new app.api.TaskProgressUpdater()
                        .sendRequest(jsonObj);
                break;
            case ACT_GET_COMMENT_LIST_REQ:
                new CommentListRequest().fetch(jsonObj);
                break;
            case ACT_UPDATE_TASK_MANAGER_REQ:
                new app.api.UpdateTaskManagerRequest()
                        .execute(jsonObj);
                break;
            case ACT_UPDATE_TASK_MEMBERS_REQ:
                new app.api.UpdateTaskMembersRequest()
                        .execute(jsonObj);
                break;
            case ACT_UPDATE_TASK_PLAN_END_TIME_REQ:
                new app.api.UpdateTaskPlanEndTimeRequest()
                        .execute(jsonObj);
                break;
            // Creating a task and updating an existing one are separate codes with separate
            // classes: TaskCreateApi.createTask here, and app.api.UpdateTaskRequest.execute a few
            // cases below.
            case ACT_NEW_TASK_REQ:
                new TaskCreateApi().createTask(jsonObj);
                break;
            case ACT_UPDATE_TASK_REQ:
                new app.api.UpdateTaskRequest()
                        .execute(jsonObj);
                break;
            case ACT_NEW_COMMENT_REQ:
                new NewCommentRequest().fetch(jsonObj);
                break;
            case ACT_TASK_DISCUSS_GROUP_INFO_GET_REQ:
                new DiscussGroupInfoAction().execute(jsonObj);
                break;
            case ACT_TASK_DISCUSS_LAUNCH_REQ:
                new DiscussGroupLaunchAction().execute(jsonObj);
                break;
            // Group membership is split across three classes. Listing uses GetGroupList.send,
            // adding uses AddGroupMembersHandler.addMembers, and removal uses
            // DeleteGroupMembers.send. A change to one path does not touch the other two.
            case ACT_GET_GROUP_MEMBERS_REQ:
                new GetGroupList()
                        .send(jsonObj);
                break;
            case ACT_ADD_GROUP_MEMBERS_REQ:
                new AddGroupMembersHandler()
                        .addMembers(jsonObj);
                break;
            case ACT_UPDATE_TASK_PARENT_REQ:
                new app.api.UpdateTaskParentRequest()
                        .execute(jsonObj);
                break;
            // Removing and adding a star are separate codes handled by separate classes,
            // CancelStarAction and AddStarAction, each through execute.
            case ACT_TASK_CANCEL_STAR_REQ:
                new CancelStarAction().execute(jsonObj);
                break;
            case ACT_TASK_ADD_STAR_REQ:
                new AddStarAction().execute(jsonObj);
                break;
            case ACT_DELETE_GROUP_MEMBERS_REQ:
                new DeleteGroupMembers()
                        .send(jsonObj);
                break;
            case ACT_GET_HISTORY_USER_ICO_REQ:
                new HistoryUserIcoList().sendRequest(jsonObj);
                break;
            case ACT_GET_TASK_HISTORY_REQ:
                new TaskHistoryApi().loadHistory(jsonObj);
                break;
            case ACT_GET_TASK_PARENT_LIST_REQ:
                new TaskParentListApi().loadParentList(jsonObj);
                break;
            case ACT_GET_TASK_TREE_REQ:
                new TaskTreeApi().loadTree(jsonObj);
                break;
            case ACT_GET_USER_INFO_REQ:
                new UserInfo().sendRequest(jsonObj);
                break;
            case ACT_SET_USER_PASSWORD_REQ:
                new SetUserPasswordTask().requestSetPassword(jsonObj);
                break;
            case ACT_UPDATE_USER_ICO_REQ:
                new UpdateUserIco().sendRequest(jsonObj);
                break;
            case ACT_UPDATE_USER_INFO_REQ:
                new UserInfoUpdate().updateUserInfo(jsonObj);
                break;
            case ACT_UPLOAD_USER_ICO_REQ:
                new UploadUserIco().uploadIco(jsonObj);
                break;
            // The email and phone codes each construct their own app.api class, and
            // ACT_BIND_CHECK_VERIFY_CODE_REQ uses BindCheckVerifyCode. None of these three codes
            // shares a handler.
            case ACT_BIND_EMAIL_VERIFY_CODE_REQ:
                new app.api.BindEmailVerifyCode().execute(jsonObj);
                break;
            case ACT_BIND_PHONE_VERIFY_CODE_REQ:
                new app.api.BindPhoneVerifyCode().execute(jsonObj);
                break;
            case ACT_BIND_CHECK_VERIFY_CODE_REQ:
                new BindCheckVerifyCode().execute(jsonObj);
                break;
            case ACT_PWD_RETRIEVE_REQ:
                new PwdRetrieveHandler().retrieve(jsonObj);
                break;
            case ACT_PWD_RESET_REQ:
                new PwdResetAction().execute(jsonObj);
                break;
            case ACT_GET_COMMENT_DETAIL_REQ:
                new CommentDetailRequest().fetch(jsonObj);
                break;
            case ACT_ADVICE_USER_REQ:
                new AdviceLoader().submitAdvice(jsonObj);
                break;
            case ACT_UPDATE_TASK_APPROVE_REQ:
                new app.api.ApproveTaskRequest()
                        .execute(jsonObj);
                break;
            case ACT_UPDATE_TASK_REJECT_REQ:
                new app.api.RejectTaskRequest()
                        .execute(jsonObj);
                break;
            // The IM sync and delete codes have one class per code. Private, group and common
            // variants use separate classes, and the entry point is sendRequest or send depending
            // on the class.
            case ACT_IM_ALL_MSG_PRIVATE_REQ:
                new app.api.AllPrivateMsgSync()
                        .sendRequest(jsonObj);
                break;
            // Both codes are matched and then break with no handler call. A message with either
            // code is consumed silently: nothing is dispatched, and unlike the default branch
            // nothing is logged.
            case ACT_IM_SINGLE_PRIVATE_REQ:
            case ACT_IM_SINGLE_GROUP_REQ:
                break;
            case ACT_IM_BETWEEN_PRIVATE_REQ:
                new app.api.BetweenPrivateSync()
                        .sendRequest(jsonObj);
                break;
            case ACT_IM_ALL_MSG_GROUP_REQ:
                new app.api.AllGroupMsgSync()
                        .sendRequest(jsonObj);
                break;
            case ACT_IM_BETWEEN_GROUP_REQ:
                new app.api.BetweenGroupSync()
                        .sendRequest(jsonObj);
                break;
            case ACT_IM_DELETE_ONE_MSG_PRIVATE_REQ:
                new app.api.DeleteOnePrivateMsgRequest()
                        .send(jsonObj);
                break;
            case ACT_IM_DELETE_ALL_MSG_PRIVATE_REQ:
                new DeleteAllPrivateMsgRequest()
                        .send(jsonObj);
                break;
            case ACT_IM_DELETE_ONE_MSG_GROUP_REQ:
                new DeleteOneGroupMsgRequest()
                        .send(jsonObj);
                break;
            case ACT_IM_DELETE_ALL_MSG_GROUP_REQ:
                new app.api.DeleteAllGroupMsgSync()
                        .sendRequest(jsonObj);
                break;
            case ACT_IM_MSG_UNREAD_RECORD_NUM_REQ:
                new app.api.UnreadRecordNum()
                        .send(jsonObj);
                break;
            case ACT_IM_MSG_UNREAD_RECORD_REL_REQ:
                new app.api.UnreadRecordRel()
                        .send(jsonObj);
                break;
            case ACT_IM_CONTACT_COMMON_REQ:
                new app.api.ContactCommonSync()
                        .sendRequest(jsonObj);
                break;
            case ACT_IM_ALL_COMMON_REQ:
                new app.api.SyncAllMessages()
                        .send(jsonObj);
                break;
            case ACT_IM_BETWEEN_COMMON_REQ:
                new app.api.BetweenCommonSync()
                        .sendRequest(jsonObj);
                break;
            case ACT_IM_COMMON_DELETE_ONE_MSG_REQ:
                new app.api.DeleteOneCommonMsgRequest()
                        .send(jsonObj);
                break;
            case ACT_IM_COMMON_DELETE_ALL_MSG_REQ:
                new app.api.DeleteAllMsgSync()
                        .sendRequest(jsonObj);
                break;
            case ACT_IM_FILE_SAVE_TO_DOC_CENTER_REQ:
                new SaveFileToZenvoVia()
                        .send(jsonObj);
                break;
            case ACT_RESOURCE_READ_REQ:
                new ResourceReadLoader()
                        .requestResource(jsonObj);
                break;
            // Adding and removing department members use different classes,
            // app.api.DeptAddMembersRequest and app.api.DeptDeleteMembersRequest. Listing members
            // uses a third class, DeptMemberListRequest, so the three paths are independent.
            case ACT_DEPT_ADD_MEMBERS_REQ:
                new app.api.DeptAddMembersRequest()
                        .sendRequest(jsonObj);
                break;
            case ACT_DEPT_DELETE_MEMBERS_REQ:
                new app.api.DeptDeleteMembersRequest()
                        .sendRequest(jsonObj);
                break;
            case ACT_DEPT_GET_MEMBER_LIST_REQ:
                new DeptMemberListRequest()
                        .sendRequest(jsonObj);
                break;
            case ACT_TASK_READ_REQ:
                new TaskReadApi().loadTask(jsonObj);
                break;
            case ACT_APP_UPDATE_INFO_REQ:
                new AppUpdateInfo().requestUpdateInfo(jsonObj);
                break;
            case ACT_TASK_GET_DETAIL_BY_NUM_REQ:
                new app.api.TaskDetailByNumAction()
                        .execute(jsonObj);
                break;
            // The three document-list codes share one DocListRequest. The handler receives the
            // arrived code as its second argument, so adding another document-list code here means
            // checking how send reads that argument.
            case ACT_DOC_LIST_PRI_REQ:
            case ACT_DOC_LIST_COMP_REQ:
            case ACT_DOC_LIST_SHARE_REQ:
                new DocListRequest()
                        .send(jsonObj, actionCode);
                break;
            // The user detail, direct managers and direct departments codes each have their own
            // class, all called through sendRequest with only the parsed object.
            case ACT_USER_DETAIL_REQ:
                new UserDetail().sendRequest(jsonObj);
                break;
            case ACT_USER_DIRECT_MANAGERS_REQ:
                new DirectManagersList().sendRequest(jsonObj);
                break;
            case ACT_USER_DIRECT_DEPT_REQ:
                new DirectDeptList().sendRequest(jsonObj);
                break;
            case ACT_DEPT_DETAILS_REQ:
                new DeptDetailRequest()
                        .getDeptDetail(jsonObj);
                break;
            case ACT_POST_COMMENT_REQ:
                new app.api.PostCommentAction()
                        .execute(jsonObj);
                break;
            case ACT_POST_ADD_REQ:
                new app.api.PostAddAction().execute(jsonObj);
                break;
            // Batch task updates use app.api.BatchUpdateAction, not the single-field update
            // classes used for the individual task codes above.
            case ACT_TASK_BATCH_UPDATE_REQ:
                new app.api.BatchUpdateAction()
                        .execute(jsonObj);
                break;
            case ACT_REPORT_LIST_GET_REQ:
                new ReportListLoader().requestList(jsonObj);
                break;
            // Approval, summary change and addition change for reports share one
            // ReportChangeLoader. requestChange gets actionCode to tell them apart, while report
            // listing, detail and checking each use their own class.
            case ACT_REPORT_APPROVAL_REQ:
            case ACT_REPORT_CHANGE_SUMMARY_REQ:
            case ACT_REPORT_CHANGE_ADDITION_REQ:
                new ReportChangeLoader()
                        .requestChange(jsonObj, actionCode);
                break;
            case ACT_REPORT_DETAIL_GET_REQ:
                new ReportDetailLoader()
                        .requestDetail(jsonObj);
                break;
            case ACT_REPORT_CHECK_REQ:
                new ReportCheckAction().execute(jsonObj);
                break;
            case ACT_REPORT_TASK_GET_REQ:
                new TaskListLoader()
                        .requestTasks(jsonObj);
                break;
            case ACT_REPORT_CREATE_REQ:
                new app.api.ReportCreateAction()
                        .execute(jsonObj);
                break;
            // Each registration and invitation code has its own task class and its own method
            // name. Unlike the stacked cases, none of them receives actionCode.
            case ACT_USER_REGISTER_COMPANY_REQ:
                new UserRegisterCompTask().requestRegisterComp(jsonObj);
                break;
            case ACT_ADD_USER_TO_COMPANY_REQ:
                new AddUserToCompany().execute(jsonObj);
                break;
            case ACT_AUTHORITY_LIST_BY_USER_REQ:
                new UserAuthorityList()
                        .listUserAuthorities(jsonObj);
                break;
            case ACT_USER_REGISTER_JOIN_COMPANY_REQ:
                new UserRegisterJoinCompTask().requestJoinComp(jsonObj);
                break;
            case ACT_USER_REGISTER_INVITE_AGREED_REQ:
                new UserRegisterInviteAgreedTask().requestInviteAgreed(jsonObj);
                break;
            case ACT_USER_REGISTER_INVITE_DISAGREED_REQ:
                new UserRegisterInviteDisagreedTask().requestInviteDisagreed(jsonObj);
                break;
            case ACT_USER_REGISTER_INVITED_LIST_GET_REQ:
                new UserRegisterInvitedListGetTask().requestInvitedList(jsonObj);
                break;
            case ACT_USER_REGISTER_MOBILE_LIST_GET_REQ:
                new UserRegisterMobileListGetTask().requestMobileList(jsonObj);
                break;
            case ACT_USER_REGISTER_INVITE_CHECK_COUNT_REQ:
                new UserRegisterInviteCheckCountTask().requestInviteCheckCount(jsonObj);
                break;
            // Publishing and updating share CeoHopePublish.publish, which receives the code.
            // Fetching the list is a separate class, CeoHopeListGet.
            case ACT_CEO_HOPE_PUBLISH_REQ:
            case ACT_CEO_HOPE_UPDATE_REQ:
                new CeoHopePublish()
                        .publish(jsonObj, actionCode);
                break;
            case ACT_CEO_HOPE_LIST_GET_REQ:
                new CeoHopeListGet()
                        .execute(jsonObj);
                break;
            case ACT_APP_ENTITY_LIST_REQ:
                new EntityListRequest()
                        .execute(jsonObj);
                break;
            // Delete, update and create for departments share one DeptEditRequest. The order of
            // the stacked labels has no effect; the handler sees the arrived constant through
            // actionCode.
            case ACT_DEPT_DELETE_REQ:
            case ACT_DEPT_UPDATE_REQ:
            case ACT_DEPT_CREATE_REQ:
                new DeptEditRequest()
                        .send(jsonObj, actionCode);
                break;
            case ACT_COMPANY_UPDATE_REQ:
                new CompanyUpdateApi()
                        .updateCompany(jsonObj);
                break;
            case ACT_COMPANY_DETAIL_REQ:
                new CompanyDetailRequest()
                        .fetch(jsonObj);
                break;
            // These admin codes each construct a separate class: password modification, user info
            // modification, role listing, role modification and the authority check. Only the
            // parsed object is passed to each.
            case ACT_ADMIN_MODIFY_USER_PWD_REQ:
                new PasswordModifyHandler()
                        .requestPasswordModify(jsonObj);
                break;
            case ACT_ADMIN_MODIFY_USER_INFO_REQ:
                new UserModifyRequest()
                        .modifyUser(jsonObj);
                break;
            case ACT_USER_ROLE_LIST_REQ:
                new UserRoleListGetTask()
                        .requestUserRoleList(jsonObj);
                break;
            case ACT_ADMIN_MODIFY_USER_ROLE_REQ:
                new UserRoleModify()
                        .sendRequest(jsonObj);
                break;
            case ACT_CHECK_USER_AUTHORITIES_REQ:
                new CheckAuthoritiesRequest()
                        .fetch(jsonObj);
                break;
            case ACT_AUTHORIZE_RIGHT_CHECK_TASK_REQ:
                new UserRelationHandler()
                        .fetchUserRelations(jsonObj);
                break;
            // Adding and deleting a ZenvoVia admin share ZenvoViaAdminRequest with the code passed
            // along. The single check code at ACT_IS_DOC_CENTER_ADMIN_REQ goes to
            // ZenvoViaAdminRequest2, which receives only the parsed object.
            case ACT_DOC_CENTER_ADMIN_ADD_REQ:
            case ACT_DOC_CENTER_ADMIN_DELETE_REQ:
                new ZenvoViaAdminRequest()
                        .send(jsonObj, actionCode);
                break;
            case ACT_COMP_ROLE_LIST_GET_REQ:
                new CompanyRoleListApi()
                        .fetchRoleList(jsonObj);
                break;
            case ACT_IS_DOC_CENTER_ADMIN_REQ:
                new ZenvoViaAdminRequest2()
                        .send(jsonObj);
                break;
            case ACT_USER_CHECK_ONLY_ADMIN_REQ:
                new AdminCheck().sendRequest(jsonObj);
                break;
            case ACT_DEPT_IS_EXISTS_REQ:
                new DeptExistsRequest()
                        .sendRequest(jsonObj);
                break;
            // Signing, sign-setting detail, per-user sign statistics, current-user sign info and
            // sign-setting save are all separate codes with separate classes. None is stacked, and
            // none receives actionCode.
            case ACT_SIGN_REQ:
                new SignLoader().requestSign(jsonObj);
                break;
            case ACT_SIGN_SETTING_DETAIL_GET_REQ:
                new SignSettingDetailAction()
                        .execute(jsonObj);
                break;
            case ACT_SIGN_STAT_BY_USER_GET_REQ:
                new SignStatByUserAction()
                        .execute(jsonObj);
                break;
            case ACT_LEAVE_TYPE_LIST_GET_REQ:
                new TypeListAction().execute(jsonObj);
                break;
            // Both HR apply list codes share HrApplyList.send, which receives the code.
            case ACT_HR_APPLY_BY_ME_GET_REQ:
            case ACT_HR_APPLY_CHARGE_BY_ME_GET_REQ:
                new HrApplyList().send(jsonObj, actionCode);
                break;
            // Creating and restarting a fill-sign request share FillSignRequest.sendPost, which
            // receives the code.
            case ACT_HR_CREATE_FILL_SIGN_REQ:
            case ACT_HR_RESTART_FILL_SIGN_REQ:
                new FillSignRequest()
                        .sendPost(jsonObj, actionCode);
                break;
            // The leave codes use separate classes: LeaveApplyRequest, LeaveApplyAgainRequest and
            // LeaveDetailRequest each through send, and SearchAction through execute for per-user
            // statistics.
            case ACT_LEAVE_APPLY_REQ:
                new LeaveApplyRequest()
                        .send(jsonObj);
                break;
            case ACT_SIGN_INFO_OF_CURRENT_USER_REQ:
                new SignInfoLoader()
                        .requestSignInfo(jsonObj);
                break;
            case ACT_LEAVE_STATISTIC_BY_USER_REQ:
                new SearchAction()
                        .execute(jsonObj);
                break;
            case ACT_SIGN_SETTING_ADD_MODIFY_REQ:
                new SignSettingLoader()
                        .requestSignSetting(jsonObj);
                break;
            case ACT_LEAVE_APPLY_AGAIN_REQ:
                new LeaveApplyAgainRequest().send(jsonObj);
                break;
            case ACT_LEAVE_DETAIL_GET_REQ:
                new LeaveDetailRequest().send(jsonObj);
                break;
            case ACT_APP_SHORT_URL_POST_REQ:
                new ShortUrlPost().shortenUrl(jsonObj);
                break;
            case ACT_VERIFY_CODE_CHECK_REQ:
                new VerifyCodeCheck().checkVerifyCode(jsonObj);
                break;
            case ACT_TASK_BATCH_READ_REQ:
                new TaskBatchReadApi().batchRead(jsonObj);
                break;
            // Five task-list codes share TaskListRequest.sendGet. The handler receives whichever
            // of the five arrived through actionCode.
            case ACT_TASKS_CHARGE_BY_ME_REQ:
            case ACT_TASKS_SUBMIT_BY_ME_REQ:
            case ACT_TASKS_FOLLOW_BY_ME_REQ:
            case ACT_TASKS_COPY_TO_ME_REQ:
            case ACT_TASKS_FINISHED_REQ:
                new TaskListRequest()
                        .sendGet(jsonObj, actionCode);
                break;
            // Adding and modifying an approval process share ApprovalProcessOperate.saveProcess
            // with the code. The custom-process code further down goes to ApprovalProcessCustom
            // instead.
            case ACT_APPROVAL_PROCESS_ADD_REQ:
            case ACT_APPROVAL_PROCESS_MODIFY_REQ:
                new ApprovalProcessOperate()
                        .saveProcess(jsonObj, actionCode);
                break;
            case ACT_TASK_STATISTICS_REQ:
                new TaskStatisticsApi()
                        .loadStatistics(jsonObj);
                break;
            // These two analyze cases each map a single code, yet still pass actionCode, to
            // TaskListAction and UserTaskListAction respectively.
            case ACT_TASK_ANALYZE_FOR_ME_REQ:
                new TaskListAction()
                        .sendGet(jsonObj, actionCode);
                break;
            case ACT_TASK_ANALYZE_FOR_SUB_REQ:
                new UserTaskListAction()
                        .sendGet(jsonObj, actionCode);
                break;
            case ACT_APPROVAL_PROCESS_CUSTOM_REQ:
                new ApprovalProcessCustom()
                        .addCustomProcess(jsonObj);
                break;
            // Restarting and creating an expense application share
            // ExpenseApplyHandler.startRequest, which receives the code.
            case ACT_FINANCE_EXPENSE_APPLY_RESTART_REQ:
            case ACT_FINANCE_EXPENSE_APPLY_CREATE_REQ:
                new ExpenseApplyHandler()
                        .startRequest(jsonObj, actionCode);
                break;
            case ACT_FINANCE_EXPENSE_DETAIL_REQ:
                new ExpenseDetailHandler()
                        .requestDetail(jsonObj);
                break;
            case ACT_FINANCE_EXPENSE_TYPE_LIST_REQ:
                new ExpenseTypeListHandler()
                        .requestTypeList(jsonObj);
                break;
            case ACT_FINANCE_EXPENSE_TYPE_ADD_REQ:
                new ExpenseTypeAddHandler()
                        .requestTypeAdd(jsonObj);
                break;
            // Creating and modifying a bill memo share BillMemoSave.sendPost with the code. Detail
            // and list each pass their single code to sendGet on their own class, and batch delete
            // uses execute with only the parsed object.
            case ACT_BILL_MEMO_CREATE_REQ:
            case ACT_BILL_MEMO_MODIFY_REQ:
                new BillMemoSave().sendPost(jsonObj, actionCode);
                break;
            case ACT_BILL_MEMO_DETAIL_REQ:
                new BillMemoGet().sendGet(jsonObj, actionCode);
                break;
            case ACT_BILL_MEMO_DELETE_BATCH_REQ:
                new DeleteBillMemoBatch().execute(jsonObj);
                break;
            case ACT_BILL_LIST_GET_REQ:
                new BillMemoListGet().sendGet(jsonObj, actionCode);
                break;
            case ACT_FINANCE_EXPENSE_PROC_TYPE_LIST_GET_REQ:
                new ExpenseProcTypeListHandler()
                        .requestProcTypeList(jsonObj);
                break;
            case ACT_FINANCE_PROCESS_LIST_GET_REQ:
                new ProcessListHandler().requestProcessList(jsonObj);
                break;
            // Revoking and the agree-or-refuse decision share
            // FinanceExpenseApply.requestExpenseApply, which gets the code.
            case ACT_FINANCE_EXPENSE_REVOKE_REQ:
            case ACT_FINANCE_EXPENSE_AGREE_AND_REFUSAL_REQ:
                new FinanceExpenseApply()
                        .requestExpenseApply(jsonObj, actionCode);
                break;
            // Both finance apply list codes share FinanceApplyList.requestList, and urge and
            // review share FinanceApplyUrge.requestUrgeOrReview. In each pair the handler receives
            // the code.
            case ACT_FINANCE_APPLY_LIST_APPLY_BY_ME_GET_REQ:
            case ACT_FINANCE_APPLY_LIST_CHARGE_BY_ME_GET_REQ:
                new FinanceApplyList().requestList(jsonObj, actionCode);
                break;
            case ACT_FINANCE_APPLY_URGE_REQ:
            case ACT_FINANCE_APPLY_REVIEW_REQ:
                new FinanceApplyUrge()
                        .requestUrgeOrReview(jsonObj, actionCode);
                break;
            case ACT_FINANCE_APPLY_CANCEL_REQ:
                new FinanceApplyCancel().requestApplyCancel(jsonObj);
                break;
            case ACT_FINANCE_ANALYZE_REQ:
                new FinanceAnalyze().requestAnalyze(jsonObj);
                break;
            // Each finance application kind (travel, purchase, borrow and payment) stacks its
            // create and restart codes onto one handler that receives the code. Each kind uses a
            // different class.
            case ACT_FINANCE_TRAVEL_APPLY_CREATE_REQ:
            case ACT_FINANCE_TRAVEL_APPLY_RESTART_REQ:
                new TravelApplyHandler().submit(jsonObj, actionCode);
                break;
            case ACT_FINANCE_PURCHASE_APPLY_CREATE_REQ:
            case ACT_FINANCE_PURCHASE_APPLY_RESTART_REQ:
                new PurchaseApplyHandler().submit(jsonObj, actionCode);
                break;
            case ACT_FINANCE_BORROW_APPLY_CREATE_REQ:
            case ACT_FINANCE_BORROW_APPLY_RESTART_REQ:
                new FinanceBorrowApply().requestBorrowApply(jsonObj, actionCode);
                break;
            case ACT_FINANCE_PAYMENT_APPLY_CREATE_REQ:
            case ACT_FINANCE_PAYMENT_APPLY_RESTART_REQ:
                new PaymentApplyHandler().startRequest(jsonObj, actionCode);
                break;
            case ACT_FINANCE_PURCHASE_TYPE_REQ:
                new PurchaseTypeHandler().loadTypes(jsonObj);
                break;
            case ACT_FINANCE_TRAVEL_APPLY_DETAIL_REQ:
                new TravelDetailHandler().loadDetail(jsonObj);
                break;
            case ACT_REMINDER_LIST_REQ:
                new ReminderListAction().execute(jsonObj);
                break;
            // Start and restart of a common approval share ApprovalRequest.sendRequest with the
            // code.
            case ACT_COMMON_APPROVAL_START_REQ:
            case ACT_COMMON_APPROVAL_RESTART_REQ:
                new ApprovalRequest()
                        .sendRequest(jsonObj, actionCode);
                break;
            case ACT_HR_APPROVAL_PROCESS_LIST_GET_REQ:
                new ApprovalProcessRequest()
                        .sendGet(jsonObj, actionCode);
                break;
            // Each CRM case maps one code to its own class and passes actionCode, even where no
            // other code shares that class. Only the status and level pair below is stacked.
            case ACT_CRM_SIGN_REQ:
                new CustomerResourceRequest()
                        .sendPost(jsonObj, actionCode);
                break;
            case ACT_CRM_SIGN_RECORD_REQ:
                new CustomerSignRecordRequest()
                        .sendGet(jsonObj, actionCode);
                break;
            case ACT_CRM_SIGN_DETAIL_REQ:
                new CustomerSignDetailRequest()
                        .sendGet(jsonObj, actionCode);
                break;
            case ACT_CRM_CUSTOMER_CREATE_REQ:
                new CustomerCreateApi()
                        .sendPost(jsonObj, actionCode);
                break;
            case ACT_CRM_CUSTOMER_DETAIL_REQ:
                new CustomerGetRequest()
                        .sendGet(jsonObj, actionCode);
                break;
            case ACT_CRM_CUSTOMER_UPDATE_REQ:
                new CustomerUpdateRequest()
                        .sendPost(jsonObj, actionCode);
                break;
            case ACT_CRM_CUSTOMER_OPERATE_CONTACT_REQ:
                new CustomerContactRequest()
                        .sendPost(jsonObj, actionCode);
                break;
            case ACT_CRM_CUSTOMER_MODIFY_MANAGER_REQ:
                new CustomerManagerRequest()
                        .sendPost(jsonObj, actionCode);
                break;
            case ACT_CRM_CUSTOMER_MODIFY_PARTNER_REQ:
                new CustomerPartnerRequest()
                        .sendPost(jsonObj, actionCode);
                break;
            case ACT_CRM_CUSTOMER_LABEL_REQ:
                new ModuleListRequest()
                        .sendGet(jsonObj, actionCode);
                break;
            // Changing status and changing level share CustomerStatusLevelRequest.sendPost. The
            // handler receives which of the two arrived.
            case ACT_CRM_CUSTOMER_MODIFY_STATUS_REQ:
            case ACT_CRM_CUSTOMER_MODIFY_LEVEL_REQ:
                new CustomerStatusLevelRequest()
                        .sendPost(jsonObj, actionCode);
                break;
            case ACT_CRM_CUSTOMER_ANALYZE_REQ:
                new AnalyzeApi()
                        .sendGet(jsonObj, actionCode);
                break;
            case ACT_CRM_CUSTOMER_LIST_GET_REQ:
                new CustomerListRequest()
                        .sendGet(jsonObj, actionCode);
                break;
            case ACT_CRM_CUSTOMER_SET_LOCATION_REQ:
                new CustomerLocationRequest()
                        .sendPost(jsonObj, actionCode);
                break;
            case ACT_CRM_CUSTOMER_INDUSTRY_LIST_GET_REQ:
                new IndustryListRequest()
                        .sendGet(jsonObj, actionCode);
                break;
            case ACT_CRM_CUSTOMER_CHANGE_FOLLOW_REQ:
                new CustomerOperationApi()
                        .sendPost(jsonObj, actionCode);
                break;
            case ACT_CRM_CONTACT_CREATE_REQ:
                new ContactCreateApi()
                        .sendPost(jsonObj, actionCode);
                break;
            case ACT_CRM_CONTACT_LIST_REQ:
                new ContactListApi()
                        .sendGet(jsonObj, actionCode);
                break;
            case ACT_CRM_CONTACT_DETAIL_REQ:
                new ContactDetailApi()
                        .sendGet(jsonObj, actionCode);
                break;
            case ACT_CRM_CONTACT_MODIFY_MANAGER_REQ:
                new ContactManagerApi()
                        .sendPost(jsonObj, actionCode);
                break;
            case ACT_CRM_CONTACT_UPDATE_REQ:
                new ContactUpdateApi()
                        .sendPost(jsonObj, actionCode);
                break;
            case ACT_CRM_CONTACT_OPERATE_SHARE_REQ:
                new ContactBatchApi()
                        .sendPost(jsonObj, actionCode);
                break;
            case ACT_CRM_CONTACT_SHARE_LIST_REQ:
                new CustomerContactListApi()
                        .sendGet(jsonObj, actionCode);
                break;
            // Reached for any ActionCode constant without a case above, so a constant added to
            // ActionCode but not here ends up logged and dropped. The log text uses actionCode's
            // string form, and no reply or exception is produced.
            default:
                Logger.getInstance().error("action not find reqType=" + actionCode);
                break;
        }
    }

    /**
     * Empty. MINA calls this after a write on the session completes, and nothing here reacts to
     * it.
     */
    @Override
    public void messageSent(IoSession ioSession, Object o) {

    }

    /**
     * Clears the stored session no matter which session closed, then logs the close. It does not
     * compare ioSession with the stored field.
     */
    @Override
    public void sessionClosed(IoSession ioSession) {
        session = null;
        Logger.getInstance().info("client closed");
    }

    /**
     * Empty. The session is stored later, when MINA reports it opened, not when it is created.
     */
    @Override
    public void sessionCreated(IoSession ioSession) {

    }

    /**
     * Stores the opened session in the shared field, replacing any earlier one. This field is the
     * only state the class keeps between callbacks.
     */
    @Override
    public void sessionOpened(IoSession ioSession) {
        this.session = ioSession;
    }
}
