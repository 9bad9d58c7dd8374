/*
 * Builds the server endpoint URLs the client calls and holds the session values those calls need.
 * Each URL method except officialSiteUrl joins server() with an /api/ or /page/ path through api()
 * or page(). Nothing is cached, so a changed server property shows up in the next URL built.
 * token, userId and companyId are plain static state shared by the whole process. tokenParams()
 * reads token at each call, so it must run after the token is stored for access_token to carry it.
 */
package api;

import com.loopj.android.http.RequestParams;

/**
 * 服务器接口地址与会话状态。
 *
 * The server address is the system property "fishbone.server" (no trailing slash), read at each
 * call, with http://127.0.0.1:8080 as the default. Three URL shapes are used by the callers:
 * a plain URL; a prefix ending in "/" that the caller completes with "{id}.json"; and a URL that
 * ends in "?" because the caller appends query pairs directly ("a=1&b=2").
 */
public class ApiUrls {

    /** Session token, set by Login and by company registration. */
    public static String token;
    /** Uuid of the logged-in user. */
    public static String userId;
    /** Uuid of the current company (first company in the my-company list). */
    public static String companyId;

    /**
     * Re-reading the property on every call means that setting it at runtime redirects every URL
     * built afterwards, while URLs already built and stored keep the old host. The value is
     * concatenated unchanged, so a trailing slash in the property yields a double slash before api
     * or page.
     */
    public static String server() {
        return System.getProperty("fishbone.server", "http://127.0.0.1:8080");
    }

    /**
     * Joins server(), "/api/" and the path with no escaping, so a uuid passed by the per-record
     * methods lands in the URL as is. With the default server, the path "login.json" becomes the
     * default address followed by /api/login.json.
     */
    private static String api(String path) {
        return server() + "/api/" + path;
    }

    /**
     * Same joining as api() but under "/page/", for the web-page URLs at the end of the class.
     */
    private static String page(String path) {
        return server() + "/page/" + path;
    }

    /** A new parameter set holding access_token; nothing is added while no token is set. */
    public static RequestParams tokenParams() {
        // Each call builds a new RequestParams, so parameters one caller adds never reach another
        // request. The token is read from the static field at this moment, so a set built before
        // login stays without it.
        RequestParams params = new RequestParams();
        params.put("access_token", token);
        return params;
    }

    /** A new parameter set for calls made before any login (registration, invitations). */
    public static RequestParams appKeyParams() {
        // Reads the app key from its own system property, with a fixed default, at each call; the
        // set holds app_key and no access_token.
        RequestParams params = new RequestParams();
        params.put("app_key", System.getProperty("fishbone.appkey", "fishbone_android"));
        return params;
    }

    // ---- session, passwords, verification codes, misc ----
    public static String loginUrl() { return api("login.json"); }
    /**
     * The session and verification-code URLs are fixed paths with no id and no query part, so each
     * is used exactly as returned; for example, resetPasswordUrl() yields server() plus
     * /api/password/reset.json.
     */
    public static String retrievePasswordUrl() { return api("password/retrieve.json"); }
    public static String resetPasswordUrl() { return api("password/reset.json"); }
    public static String changePasswordUrl() { return api("password/change.json"); }
    /**
     * Two check endpoints exist under verify_code: check_code.json here and check.json in
     * checkVerifyCodeUrl below; they are distinct paths.
     */
    public static String checkCodeUrl() { return api("verify_code/check_code.json"); }
    public static String sendVerifyCodeToMailUrl() { return api("verify_code/mail.json"); }
    public static String sendVerifyCodeToMobileUrl() { return api("verify_code/mobile.json"); }
    public static String checkVerifyCodeUrl() { return api("verify_code/check.json"); }
    public static String checkUpgradeUrl() { return api("app/upgrade.json"); }
    public static String shortUrl() { return api("short_url.json"); }
    public static String adviceUrl() { return api("advice.json"); }

    // ---- registration and invitations ----
    public static String regForMobileUrl() { return api("register/mobile.json"); }
    /**
     * These registration and invitation URLs are the before-login calls that appKeyParams() is
     * described for, so the matching parameter set is appKeyParams() rather than tokenParams();
     * none of them takes an id.
     */
    public static String regForMobileProxyUrl() { return api("register/mobile_proxy.json"); }
    public static String inviteRegUrl() { return api("register/invite.json"); }
    public static String inviteAgreedUrl() { return api("register/invite_agreed.json"); }
    public static String inviteDisagreedUrl() { return api("register/invite_disagreed.json"); }
    public static String listInvitedUrl() { return api("register/invited_list.json"); }
    public static String compCountInviteRegUrl() { return api("register/invite_count.json"); }
    public static String compListMobileUrl() { return api("register/mobile_list.json"); }

    // ---- users ----
    public static String userDetailUrl() { return api("users/"); }
    /**
     * userDetailUrl above is a bare prefix ending in "users/", and completing it for id "u1" gives
     * .../api/users/u1.json. myUserUrl is a fixed path for the logged-in user and needs no id.
     */
    public static String myUserUrl() { return api("users/my.json"); }
    public static String uploadHeaderIconUrl() { return api("users/icon/upload.json"); }
    public static String uploadFileUrl() { return api("files/upload.json"); }
    public static String changeHeaderIconUrl() { return api("users/icon/change.json"); }
    public static String headerIconHistoryUrl() { return api("users/icon/history.json"); }
    /**
     * Admin user URLs put the uuid inside the path: uuid "u1" gives .../api/admin/users/u1.json
     * here and .../admin/users/u1/update.json in the next method. A null uuid is concatenated as
     * the text "null".
     */
    public static String userDetailByAdminUrl(String uuid) { return api("admin/users/" + uuid + ".json"); }
    public static String updateUserByAdminUrl(String uuid) { return api("admin/users/" + uuid + "/update.json"); }
    public static String changePasswordByAdminUrl(String uuid) { return api("admin/users/" + uuid + "/password.json"); }
    public static String checkOnlyAdminUrl(String uuid) { return api("admin/users/" + uuid + "/only_admin.json"); }
    public static String listSubManagerUrl(String uuid) { return api("users/" + uuid + "/managers.json"); }
    public static String deptListByUserUrl() { return api("users/depts.json"); }
    public static String roleListUrl() { return api("roles.json"); }
    public static String roleListByUserUrl() { return api("roles/by_user.json"); }
    /**
     * One of the URLs ending in "?": appending "role=r1" yields .../api/roles/grant.json?role=r1,
     * and appending an empty string leaves a bare "?" on the request. grantAuthorityToOtherUrl
     * below has the same shape.
     */
    public static String grantRoleToUserUrl() { return api("roles/grant.json?"); }
    public static String authorityListByUserUrl() { return api("authorities/by_user.json"); }
    public static String getAuthorizedUrl(String uuid) { return api("authorities/" + uuid + ".json"); }
    public static String grantAuthorityToOtherUrl() { return api("authorities/grant.json?"); }

    // ---- company, departments, groups, apps ----
    public static String myCompanyUrl() { return api("comps/my.json"); }
    public static String compUrl(String uuid) { return api("comps/" + uuid + ".json"); }
    public static String compDetailUrl(String uuid) { return api("comps/" + uuid + "/detail.json"); }
    /**
     * A prefix, like deptListMemberUrl, groupDetailUrl and groupMemberListUrl below: the caller
     * adds the id and ".json", so id "d1" gives .../api/comps/org/d1.json. By contrast,
     * deptUrl(uuid) builds the whole path itself.
     */
    public static String compListDeptMemberUrl() { return api("comps/org/"); }
    public static String deptsUrl() { return api("depts.json"); }
    public static String deptUrl(String uuid) { return api("depts/" + uuid + ".json"); }
    public static String deptDeleteUrl(String uuid) { return api("depts/" + uuid + "/delete.json"); }
    public static String deptDetailUrl(String uuid) { return api("depts/" + uuid + "/detail.json"); }
    public static String deptCheckUrl() { return api("depts/check.json"); }
    public static String deptListMemberUrl() { return api("depts/members/"); }
    public static String deptAddMemberUrl() { return api("depts/add_member.json"); }
    public static String deptDeleteMemberUrl() { return api("depts/delete_member.json"); }
    public static String myGroupUrl() { return api("groups/my.json"); }
    public static String groupDetailUrl() { return api("groups/"); }
    public static String groupAddMemberUrl() { return api("groups/add_member.json"); }
    public static String groupDeleteMemberUrl() { return api("groups/delete_member.json"); }
    public static String groupMemberListUrl() { return api("groups/members/"); }
    public static String inUseListUrl() { return api("apps/in_use.json"); }
    public static String hopeListUrl() { return api("hopes.json"); }
    public static String hopeUrl() { return api("hopes/create.json"); }
    public static String hopeDetailUrl(String uuid) { return api("hopes/" + uuid + ".json"); }

    // ---- tasks ----
    public static String taskUrl() { return api("tasks.json"); }
    public static String taskBaseUrl() { return api("tasks/update/"); }
    public static String taskV2ListUrl() { return api("tasks/v2/list.json"); }
    public static String taskDetailUrl() { return api("tasks/"); }
    /**
     * Looks a task up by its show id rather than its uuid; the id is inserted unescaped, so
     * characters such as "/" or "?" in it would change the path.
     */
    public static String taskDetailByShowIdUrl(String showId) { return api("tasks/show_id/" + showId + ".json"); }
    public static String taskStatisticsUrl() { return api("tasks/statistics.json"); }
    public static String taskParentAndChildUrl() { return api("tasks/tree/"); }
    public static String taskParentUrl() { return api("tasks/parents.json"); }
    /**
     * Takes the uuid as an argument and builds the full path, unlike the prefix methods around it.
     */
    public static String taskBatchUrl(String uuid) { return api("tasks/" + uuid + "/batch.json"); }
    /**
     * Every method from here to readTaskUrl returns a tasks/<action>/ prefix, so an id and ".json"
     * must be appended; for id "t1" this one completes to .../api/tasks/status/t1.json.
     * readTaskBatchUrl after them is a fixed path.
     */
    public static String changeTaskStatusUrl() { return api("tasks/status/"); }
    public static String changeTaskProgressUrl() { return api("tasks/progress/"); }
    public static String changeTaskManagerUrl() { return api("tasks/manager/"); }
    public static String changeTaskParentUrl() { return api("tasks/parent/"); }
    public static String changeTaskPlanEndDateUrl() { return api("tasks/plan_end_date/"); }
    public static String updateTaskMemberUrl() { return api("tasks/members/"); }
    public static String agreeModifyTaskUrl() { return api("tasks/agree/"); }
    public static String disagreeModifyTaskUrl() { return api("tasks/disagree/"); }
    public static String followTaskUrl() { return api("tasks/follow/"); }
    public static String unfollowTaskUrl() { return api("tasks/unfollow/"); }
    public static String readTaskUrl() { return api("tasks/read/"); }
    public static String readTaskBatchUrl() { return api("tasks/read_batch.json"); }
    public static String taskAnalyzeForMeUrl() { return api("tasks/analyze/me.json"); }
    public static String taskAnalyzeForSubUrl() { return api("tasks/analyze/sub.json"); }
    public static String launchTaskDiscussUrl() { return api("tasks/discuss.json"); }
    public static String taskDiscussGroupInfoUrl() { return api("tasks/discuss/group.json"); }
    public static String reminderListUrl() { return api("reminders.json"); }
    public static String logListByResUrl() { return api("logs.json"); }

    // ---- comments, posts, reports, documents ----
    public static String commentUrl() { return api("comments.json"); }
    public static String commentListUrl() { return api("comments/list.json"); }
    /**
     * commentDetailUrl is a prefix ending in "/", while commentUrl and commentListUrl are complete
     * paths.
     */
    public static String commentDetailUrl() { return api("comments/"); }
    public static String postUrl() { return api("posts.json"); }
    public static String reportUrl() { return api("reports.json"); }
    public static String reportListForMobileUrl() { return api("reports/list.json"); }
    /**
     * Report URLs take the uuid as an argument and build a full path; for example, uuid "r1" gives
     * .../api/reports/r1/review.json from reportReviewUrl.
     */
    public static String reportDetailUrl(String uuid) { return api("reports/" + uuid + ".json"); }
    public static String reportCheckUrl() { return api("reports/check.json"); }
    public static String reportTaskUrl() { return api("reports/tasks.json"); }
    public static String reportReviewUrl(String uuid) { return api("reports/" + uuid + "/review.json"); }
    public static String reportChangeSummaryUrl(String uuid) { return api("reports/" + uuid + "/summary.json"); }
    public static String reportChangeAdditionUrl(String uuid) { return api("reports/" + uuid + "/addition.json"); }
    public static String myResListUrl() { return api("res/my.json"); }
    public static String compResListUrl() { return api("res/comp.json"); }
    public static String shareResListUrl() { return api("res/share.json"); }
    public static String readResUrl() { return api("res/read.json"); }
    public static String creditFileManagerUrl() { return api("res/managers.json"); }
    public static String creditFileManagerDeleteUrl() { return api("res/managers/delete.json"); }
    public static String creditFileManagerCheckUrl() { return api("res/managers/check.json"); }

    // ---- chat history ----
    public static String commContactUrl() { return api("im/contacts.json"); }
    /**
     * Private, group and comm history each have the same four endpoints, sync_all, lower,
     * delete_one and delete_all, under im/private, im/group and im/comm. A change to one kind's
     * paths therefore has matching paths in the other two kinds.
     */
    public static String privateSyncAllUrl() { return api("im/private/sync_all.json"); }
    public static String groupSyncAllUrl() { return api("im/group/sync_all.json"); }
    public static String privateLowerVersionMsgUrl() { return api("im/private/lower.json"); }
    public static String groupLowerVersionMsgUrl() { return api("im/group/lower.json"); }
    public static String commLowerVersionMsgUrl() { return api("im/comm/lower.json"); }
    public static String privateDeleteOneUrl() { return api("im/private/delete_one.json"); }
    public static String privateDeleteAllUrl() { return api("im/private/delete_all.json"); }
    public static String groupDeleteOneUrl() { return api("im/group/delete_one.json"); }
    public static String groupDeleteAllUrl() { return api("im/group/delete_all.json"); }
    public static String commDeleteOneUrl() { return api("im/comm/delete_one.json"); }
    public static String commDeleteAllUrl() { return api("im/comm/delete_all.json"); }
    public static String commSyncAllUrl() { return api("im/comm/sync_all.json"); }
    public static String unreadRecordNumUrl() { return api("im/unread_num.json"); }
    public static String unreadRecordRelUrl() { return api("im/unread_rel.json"); }
    /**
     * The only chat URL with an id in its path, the file's uuid, placed before save_to_doc.json.
     */
    public static String saveFileToDocCenterUrl(String uuid) { return api("im/files/" + uuid + "/save_to_doc.json"); }

    // ---- attendance ----
    public static String signTerminalUrl() { return api("signs.json"); }
    public static String signDetailUrl() { return api("signs/detail.json"); }
    public static String signSettingUrl() { return api("signs/setting.json"); }
    public static String signSettingDetailUrl() { return api("signs/setting/detail.json"); }
    public static String signStatByUserUrl() { return api("signs/stat.json"); }

    // ---- HR ----
    public static String leaveApplyUrl() { return api("leaves.json?"); }
    /**
     * Restart URLs put the uuid in the path and still end in "?": uuid "x" gives
     * .../api/leaves/x/restart.json? ready for pairs such as "k=v". fillSignUrl and
     * fillSignRestartUrl below end without "?", unlike the other HR create and restart URLs.
     */
    public static String leaveApplyAgainUrl(String uuid) { return api("leaves/" + uuid + "/restart.json?"); }
    public static String leaveApplyDetailUrl(String uuid) { return api("leaves/" + uuid + ".json"); }
    public static String leaveStatByUserUrl() { return api("leaves/stat.json"); }
    public static String leaveTypeListUrl() { return api("leaves/types.json"); }
    public static String commonApplyUrl() { return api("common_applies.json?"); }
    public static String commonApplyRestartUrl(String uuid) { return api("common_applies/" + uuid + "/restart.json?"); }
    public static String approvalListUrl() { return api("approvals.json"); }
    public static String approvalProcessUrl(String uuid) { return api("approvals/" + uuid + ".json"); }
    public static String customApprovalProcessUrl() { return api("approvals/custom.json"); }
    public static String hrApplyByMeUrl() { return api("hr/apply_by_me.json"); }
    public static String hrApplyChargeByMeUrl() { return api("hr/charge_by_me.json"); }
    public static String fillSignUrl() { return api("fill_signs.json"); }
    public static String fillSignRestartUrl(String uuid) { return api("fill_signs/" + uuid + "/restart.json"); }

    // ---- finance ----
    public static String expenseUrl() { return api("expenses.json?"); }
    /**
     * The finance create and restart URLs follow the same "?" pattern as the leave ones, while the
     * detail and type-list URLs end in ".json" with no "?".
     */
    public static String expenseRestartUrl(String uuid) { return api("expenses/" + uuid + "/restart.json?"); }
    public static String expenseDetailUrl(String uuid) { return api("expenses/" + uuid + ".json"); }
    public static String expenseTypeListUrl() { return api("expense_types.json"); }
    public static String expenseTypeUrl() { return api("expense_types/create.json"); }
    public static String procTypeListUrl() { return api("proc_types.json"); }
    public static String travelUrl() { return api("travels.json?"); }
    public static String travelRestartUrl(String uuid) { return api("travels/" + uuid + "/restart.json?"); }
    public static String travelDetailUrl(String uuid) { return api("travels/" + uuid + ".json"); }
    public static String purchaseUrl() { return api("purchases.json?"); }
    public static String purchaseRestartUrl(String uuid) { return api("purchases/" + uuid + "/restart.json?"); }
    public static String purchaseTypeListUrl() { return api("purchase_types.json"); }
    public static String borrowUrl() { return api("borrows.json?"); }
    public static String borrowRestartUrl(String uuid) { return api("borrows/" + uuid + "/restart.json?"); }
    public static String paymentUrl() { return api("payments.json?"); }
    public static String paymentRestartUrl(String uuid) { return api("payments/" + uuid + "/restart.json?"); }
    public static String financeApplyByMeUrl() { return api("finance/apply_by_me.json"); }
    public static String financeChargeByMeUrl() { return api("finance/charge_by_me.json"); }
    public static String financeAnalyzeUrl() { return api("finance/analyze.json"); }
    public static String financeProcListUrl() { return api("finance/processes.json"); }
    /**
     * Urge, review, revoke, cancel and step share the finance/<uuid>/<action>.json shape; uuid
     * "f1" with cancel gives .../api/finance/f1/cancel.json.
     */
    public static String financeUrgeUrl(String uuid) { return api("finance/" + uuid + "/urge.json"); }
    public static String financeReviewUrl(String uuid) { return api("finance/" + uuid + "/review.json"); }
    public static String financeRevokeUrl(String uuid) { return api("finance/" + uuid + "/revoke.json"); }
    public static String financeCancelUrl(String uuid) { return api("finance/" + uuid + "/cancel.json"); }
    public static String processStepUrl(String uuid) { return api("finance/" + uuid + "/step.json"); }
    public static String billMemosUrl() { return api("bill_memos.json?"); }
    /**
     * Puts the uuid in the path and still ends in "?", so query pairs follow directly, as in
     * .../bill_memos/b1.json?k=v; billMemoDetailUrl below has no "?".
     */
    public static String billMemoUrl(String uuid) { return api("bill_memos/" + uuid + ".json?"); }
    public static String billMemoListUrl() { return api("bill_memos/list.json"); }
    public static String billMemoDetailUrl(String uuid) { return api("bill_memos/" + uuid + "/detail.json"); }
    public static String billMemoDeleteBatchUrl() { return api("bill_memos/delete_batch.json?"); }

    // ---- CRM ----
    public static String crmCustomersUrl() { return api("crm/customers.json"); }
    /**
     * Two customer list endpoints exist: crmCustomersUrl above, without "?", and this list.json
     * one ending in "?" for appended query pairs.
     */
    public static String crmCustomersAltUrl() { return api("crm/customers/list.json?"); }
    public static String crmCustomerUrl(String uuid) { return api("crm/customers/" + uuid + ".json?"); }
    public static String crmCustomerAnalyzeUrl() { return api("crm/customers/analyze.json"); }
    public static String crmCustomerManagerBatchUrl() { return api("crm/customers/managers.json"); }
    public static String crmChangeFollowUrl() { return api("crm/customers/follow.json"); }
    /**
     * Per-customer sub-resources share the crm/customers/<uuid>/<part>.json shape; uuid "c1" gives
     * .../crm/customers/c1/level.json from customerLevelUrl.
     */
    public static String customerStatusUrl(String uuid) { return api("crm/customers/" + uuid + "/status.json"); }
    public static String customerLevelUrl(String uuid) { return api("crm/customers/" + uuid + "/level.json"); }
    public static String customerPartnerUrl(String uuid) { return api("crm/customers/" + uuid + "/partner.json"); }
    public static String customerContactUrl(String uuid) { return api("crm/customers/" + uuid + "/contacts.json"); }
    public static String customerLocationUrl(String uuid) { return api("crm/customers/" + uuid + "/location.json"); }
    public static String crmContactsUrl() { return api("crm/contacts.json"); }
    public static String crmContactsAltUrl() { return api("crm/contacts/create.json"); }
    public static String crmContactUrl(String uuid) { return api("crm/contacts/" + uuid + ".json"); }
    public static String crmContactChangeManagerUrl() { return api("crm/contacts/manager.json"); }
    public static String crmContactShareRelUrl() { return api("crm/contacts/share.json"); }
    public static String contactShareListUrl(String uuid) { return api("crm/contacts/" + uuid + "/shares.json"); }
    public static String crmFieldSignsUrl(String uuid) { return api("crm/field_signs/" + uuid + ".json"); }
    /**
     * This URL and the two after it end in "?" and expect query pairs appended, unlike
     * crmFieldSignsUrl(uuid) above.
     */
    public static String crmFieldSignsListUrl() { return api("crm/field_signs/list.json?"); }
    public static String crmFieldSignsFileUrl() { return api("crm/field_signs/files.json?"); }
    public static String crmTypesUrl() { return api("crm/types.json?"); }
    public static String industryListUrl() { return api("crm/industries.json"); }

    // ---- web pages (those completed with params.toString() end in "?") ----
    public static String errorPageUrl() { return page("error.html"); }
    /**
     * The only URL not under /api/ or /page/: the server root with one trailing slash.
     */
    public static String officialSiteUrl() { return server() + "/"; }
    public static String helpListPageUrl() { return page("help.html"); }
    public static String adminHelpPageUrl() { return page("admin_help.html"); }
    public static String serviceStatementPageUrl() { return page("statement.html"); }
    public static String invitedPageUrl() { return page("invited.html"); }
    /**
     * From here on, the page URLs end in "?", so the encoded parameters follow directly when
     * completed with params.toString(); the pages above are used as returned.
     */
    public static String postDetailPageUrl() { return page("post_detail.html?"); }
    public static String postListPageUrl() { return page("post_list.html?"); }
    public static String projectDetailPageUrl() { return page("project_detail.html?"); }
    public static String projectListPageUrl() { return page("project_list.html?"); }
    public static String crmCommentPageUrl() { return page("crm_comment.html?"); }
    public static String processListPageUrl() { return page("process_list.html?"); }
    public static String applyDetailPageUrl() { return page("apply_detail.html?"); }
    public static String commonApplyDetailPageUrl() { return page("common_apply_detail.html?"); }
    public static String hrDetailPageUrl() { return page("hr_detail.html?"); }
    public static String fillSignDetailPageUrl() { return page("fill_sign_detail.html?"); }
}
