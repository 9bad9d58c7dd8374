/*
 * Maps each protocol action to a fixed integer code and converts codes back into actions. Codes
 * are written either as literals or as a base constant's value plus an offset, and the base values
 * (100, 200, 300 and so on) separate the services into blocks. Java builds enum constants in
 * declaration order, so every base constant already holds its code when later constants read it
 * through intValue(). After all constants exist, the static block fills a lookup map from code to
 * constant. fromCode reads that map and falls back to TYPE_UNKNOWN.
 */
package app.protocol;

import java.util.HashMap;
import java.util.Map;

/**
 * ActionCode defines the action types that defined at protocol documents.
 * 1. Protocols used for verify/cancel-verify between Screen-locker and KeyFob(Defines in range [0 - 99])
 * 2. Protocols used for application access(Defines in range [100 - 9999])
 * 3. Protocols used for Ramble package(Defines in range [10000 - 99999])
 * 4. Protcols used for performance data synchronizing (Defined in range [100000 - 999999])
 * <p/>
 * Programmers must add new action codes in correct position.
 * Added codes in correct order help other programmers remember codes easier.
 */
public enum ActionCode {
    /**
     * Fallback result of fromCode for any code that has no constant. Its own code 0 is also a map
     * key, so fromCode(0) returns this constant directly.
     */
    TYPE_UNKNOWN(0),

    // 1. Defines protocols used for verify/cancel-verify between Screen-locker and KeyFob
    VERIFY_REQ(1),
    /**
     * Codes in this block are literal integers and are not derived from a base. Each response is
     * its request plus one, for example request 1 and response 2.
     */
    VERIFY_RSP(2),
    CANCEL_REQ(3),
    CANCEL_RSP(4),
    //此处为分流动作
    SPLIT_VERIFY_ACTION_FLAG(10),


    // 2. Defines protocols for application access.
    //login
    ACT_LOGIN_REQ(11),
    /**
     * The login pair is 11 and 12. Values 13 and 14 have no constant, so fromCode(13) returns
     * TYPE_UNKNOWN.
     */
    ACT_LOGIN_RSP(12),
    //版本更新消息
    ACT_APP_UPDATE_INFO_REQ(15),
    ACT_APP_UPDATE_INFO_RSP(16),
    //短链接
    ACT_APP_SHORT_URL_POST_REQ(17),
    ACT_APP_SHORT_URL_POST_RSP(18),
    ACT_VERIFY_CODE_CHECK_REQ(19),
    ACT_VERIFY_CODE_CHECK_RSP(20),

    /**
     * The highest literal in this area is 22. The next code, 100, belongs to ACT_ORG_BASE, so 23
     * to 99 are unassigned.
     */
    ACT_REMINDER_LIST_REQ(21),
    ACT_REMINDER_LIST_RSP(22),
    // org service

    ACT_ORG_BASE(100),
    /**
     * The first derived code is ACT_ORG_BASE.intValue() + 1 = 100 + 1 = 101. This works because
     * ACT_ORG_BASE is declared, and therefore constructed, before this constant. A base constant
     * used before its own declaration would not compile, so every base has to stay above the
     * constants that use it.
     */
    ACT_GET_COMPANY_LIST_REQ(ACT_ORG_BASE.intValue() + 1),
    ACT_GET_COMPANY_LIST_RSP(ACT_ORG_BASE.intValue() + 2),
    ACT_COMPANY_DETAIL_REQ(ACT_ORG_BASE.intValue() + 3),
    ACT_COMPANY_DETAIL_RSP(ACT_ORG_BASE.intValue() + 4),
    ACT_COMPANY_UPDATE_REQ(ACT_ORG_BASE.intValue() + 5),
    ACT_COMPANY_UPDATE_RSP(ACT_ORG_BASE.intValue() + 6),

    ACT_GET_ORG_REQ(ACT_ORG_BASE.intValue() + 7),
    ACT_GET_ORG_RSP(ACT_ORG_BASE.intValue() + 8),
    ACT_DEPT_ADD_MEMBERS_REQ(ACT_ORG_BASE.intValue() + 9),
    ACT_DEPT_ADD_MEMBERS_RSP(ACT_ORG_BASE.intValue() + 10),

    ACT_DEPT_DELETE_MEMBERS_REQ(ACT_ORG_BASE.intValue() + 11),
    ACT_DEPT_DELETE_MEMBERS_RSP(ACT_ORG_BASE.intValue() + 12),

    ACT_DEPT_GET_MEMBER_LIST_REQ(ACT_ORG_BASE.intValue() + 13),
    ACT_DEPT_GET_MEMBER_LIST_RSP(ACT_ORG_BASE.intValue() + 14),

    ACT_DEPT_DETAILS_REQ(ACT_ORG_BASE.intValue() + 15),
    ACT_DEPT_DETAILS_RSP(ACT_ORG_BASE.intValue() + 16),

    ACT_DEPT_UPDATE_REQ(ACT_ORG_BASE.intValue() + 17),
    ACT_DEPT_UPDATE_RSP(ACT_ORG_BASE.intValue() + 18),

    ACT_DEPT_DELETE_REQ(ACT_ORG_BASE.intValue() + 19),
    ACT_DEPT_DELETE_RSP(ACT_ORG_BASE.intValue() + 20),

    ACT_DEPT_CREATE_REQ(ACT_ORG_BASE.intValue() + 21),
    ACT_DEPT_CREATE_RSP(ACT_ORG_BASE.intValue() + 22),

    ACT_DEPT_IS_EXISTS_REQ(ACT_ORG_BASE.intValue() + 23),
    ACT_DEPT_IS_EXISTS_RSP(ACT_ORG_BASE.intValue() + 24),

    ACT_GET_GROUP_LIST_REQ(ACT_ORG_BASE.intValue() + 25),
    ACT_GET_GROUP_LIST_RSP(ACT_ORG_BASE.intValue() + 26),

    ACT_GET_GROUP_DETAIL_REQ(ACT_ORG_BASE.intValue() + 27),
    ACT_GET_GROUP_DETAIL_RSP(ACT_ORG_BASE.intValue() + 28),

    ACT_GET_GROUP_MEMBERS_REQ(ACT_ORG_BASE.intValue() + 29),
    ACT_GET_GROUP_MEMBERS_RSP(ACT_ORG_BASE.intValue() + 30),

    ACT_ADD_GROUP_MEMBERS_REQ(ACT_ORG_BASE.intValue() + 31),
    ACT_ADD_GROUP_MEMBERS_RSP(ACT_ORG_BASE.intValue() + 32),

    ACT_DELETE_GROUP_MEMBERS_REQ(ACT_ORG_BASE.intValue() + 33),
    ACT_DELETE_GROUP_MEMBERS_RSP(ACT_ORG_BASE.intValue() + 34),

    ACT_CEO_HOPE_UPDATE_REQ(ACT_ORG_BASE.intValue() + 35),
    ACT_CEO_HOPE_UPDATE_RSP(ACT_ORG_BASE.intValue() + 36),
    ACT_CEO_HOPE_PUBLISH_REQ(ACT_ORG_BASE.intValue() + 37),
    ACT_CEO_HOPE_PUBLISH_RSP(ACT_ORG_BASE.intValue() + 38),
    ACT_CEO_HOPE_LIST_GET_REQ(ACT_ORG_BASE.intValue() + 39),
    ACT_CEO_HOPE_LIST_GET_RSP(ACT_ORG_BASE.intValue() + 40),
    ACT_APP_ENTITY_LIST_REQ(ACT_ORG_BASE.intValue() + 41),
    /**
     * The organisation block ends at offset 42, which gives 142. That stays below the user base of
     * 200, so the two blocks share no code. Any new offset added here must stay under 100, or it
     * collides with a user code and the lookup map keeps only one of the two constants.
     */
    ACT_APP_ENTITY_LIST_RSP(ACT_ORG_BASE.intValue() + 42),

    //user service
    ACT_USER_BASE(200),
    /**
     * The user block starts at 200 + 1 = 201. Requests use odd offsets and responses use the
     * following even offset.
     */
    ACT_UPLOAD_USER_ICO_REQ(ACT_USER_BASE.intValue() + 1),
    ACT_UPLOAD_USER_ICO_RSP(ACT_USER_BASE.intValue() + 2),
    ACT_UPDATE_USER_ICO_REQ(ACT_USER_BASE.intValue() + 3),
    ACT_UPDATE_USER_ICO_RSP(ACT_USER_BASE.intValue() + 4),
    ACT_GET_HISTORY_USER_ICO_REQ(ACT_USER_BASE.intValue() + 5),
    ACT_GET_HISTORY_USER_ICO_RSP(ACT_USER_BASE.intValue() + 6),
    ACT_USER_DETAIL_REQ(ACT_USER_BASE.intValue() + 7),
    ACT_USER_DETAIL_RSP(ACT_USER_BASE.intValue() + 8),
    ACT_USER_DIRECT_MANAGERS_REQ(ACT_USER_BASE.intValue() + 9),
    ACT_USER_DIRECT_MANAGERS_RSP(ACT_USER_BASE.intValue() + 10),
    ACT_USER_DIRECT_DEPT_REQ(ACT_USER_BASE.intValue() + 11),
    ACT_USER_DIRECT_DEPT_RSP(ACT_USER_BASE.intValue() + 12),
    ACT_UPDATE_USER_INFO_REQ(ACT_USER_BASE.intValue() + 13),
    ACT_UPDATE_USER_INFO_RSP(ACT_USER_BASE.intValue() + 14),
    ACT_GET_USER_INFO_REQ(ACT_USER_BASE.intValue() + 15),
    ACT_GET_USER_INFO_RSP(ACT_USER_BASE.intValue() + 16),
    ACT_SET_USER_PASSWORD_REQ(ACT_USER_BASE.intValue() + 17),
    ACT_SET_USER_PASSWORD_RSP(ACT_USER_BASE.intValue() + 18),
    ACT_BIND_PHONE_VERIFY_CODE_REQ(ACT_USER_BASE.intValue() + 19),
    ACT_BIND_PHONE_VERIFY_CODE_RSP(ACT_USER_BASE.intValue() + 20),
    ACT_BIND_EMAIL_VERIFY_CODE_REQ(ACT_USER_BASE.intValue() + 21),
    ACT_BIND_EMAIL_VERIFY_CODE_RSP(ACT_USER_BASE.intValue() + 22),
    ACT_BIND_CHECK_VERIFY_CODE_REQ(ACT_USER_BASE.intValue() + 23),
    ACT_BIND_CHECK_VERIFY_CODE_RSP(ACT_USER_BASE.intValue() + 24),
    ACT_PWD_RETRIEVE_REQ(ACT_USER_BASE.intValue() + 25),
    ACT_PWD_RETRIEVE_RSP(ACT_USER_BASE.intValue() + 26),
    ACT_PWD_RESET_REQ(ACT_USER_BASE.intValue() + 27),
    ACT_PWD_RESET_RSP(ACT_USER_BASE.intValue() + 28),
    ACT_ADVICE_USER_REQ(ACT_USER_BASE.intValue() + 29),
    ACT_ADVICE_USER_RSP(ACT_USER_BASE.intValue() + 30),
    ACT_AUTHORITY_LIST_BY_USER_REQ(ACT_USER_BASE.intValue() + 31),
    /**
     * The user block ends at 232, below the task base of 300.
     */
    ACT_AUTHORITY_LIST_BY_USER_RSP(ACT_USER_BASE.intValue() + 32),

    // task service
    ACT_TASK_BASE(300),
    /**
     * The task block follows the same odd-request, even-response pattern. Here the values are 301
     * and 302.
     */
    ACT_GET_TASK_DETAIL_REQ(ACT_TASK_BASE.intValue() + 1),
    ACT_GET_TASK_DETAIL_RSP(ACT_TASK_BASE.intValue() + 2),
    ACT_UPDATE_TASK_PROGRESS_REQ(ACT_TASK_BASE.intValue() + 3),
    ACT_UPDATE_TASK_PROGRESS_RSP(ACT_TASK_BASE.intValue() + 4),
    ACT_UPDATE_TASK_STATUS_REQ(ACT_TASK_BASE.intValue() + 5),
    ACT_UPDATE_TASK_STATUS_RSP(ACT_TASK_BASE.intValue() + 6),
    ACT_GET_COMMENT_LIST_REQ(ACT_TASK_BASE.intValue() + 7),
    ACT_GET_COMMENT_LIST_RSP(ACT_TASK_BASE.intValue() + 8),

    ACT_UPDATE_TASK_MANAGER_REQ(ACT_TASK_BASE.intValue() + 9),
    ACT_UPDATE_TASK_MANAGER_RSP(ACT_TASK_BASE.intValue() + 10),
    ACT_UPDATE_TASK_MEMBERS_REQ(ACT_TASK_BASE.intValue() + 11),
    ACT_UPDATE_TASK_MEMBERS_RSP(ACT_TASK_BASE.intValue() + 12),
    ACT_UPDATE_TASK_PLAN_END_TIME_REQ(ACT_TASK_BASE.intValue() + 13),
    ACT_UPDATE_TASK_PLAN_END_TIME_RSP(ACT_TASK_BASE.intValue() + 14),
    ACT_NEW_TASK_REQ(ACT_TASK_BASE.intValue() + 15),
    ACT_NEW_TASK_RSP(ACT_TASK_BASE.intValue() + 16),

    ACT_UPDATE_TASK_REQ(ACT_TASK_BASE.intValue() + 17),
    ACT_UPDATE_TASK_RSP(ACT_TASK_BASE.intValue() + 18),
    ACT_NEW_COMMENT_REQ(ACT_TASK_BASE.intValue() + 19),
    ACT_NEW_COMMENT_RSP(ACT_TASK_BASE.intValue() + 20),
    ACT_UPDATE_TASK_PARENT_REQ(ACT_TASK_BASE.intValue() + 21),
    ACT_UPDATE_TASK_PARENT_RSP(ACT_TASK_BASE.intValue() + 22),
    ACT_GET_TASK_HISTORY_REQ(ACT_TASK_BASE.intValue() + 23),
    ACT_GET_TASK_HISTORY_RSP(ACT_TASK_BASE.intValue() + 24),

    ACT_GET_TASK_TREE_REQ(ACT_TASK_BASE.intValue() + 25),
    ACT_GET_TASK_TREE_RSP(ACT_TASK_BASE.intValue() + 26),
    ACT_GET_TASK_PARENT_LIST_REQ(ACT_TASK_BASE.intValue() + 27),
    ACT_GET_TASK_PARENT_LIST_RSP(ACT_TASK_BASE.intValue() + 28),

    ACT_TASK_ADD_STAR_REQ(ACT_TASK_BASE.intValue() + 29),
    ACT_TASK_ADD_STAR_RSP(ACT_TASK_BASE.intValue() + 30),
    ACT_TASK_CANCEL_STAR_REQ(ACT_TASK_BASE.intValue() + 31),
    ACT_TASK_CANCEL_STAR_RSP(ACT_TASK_BASE.intValue() + 32),
    ACT_GET_COMMENT_DETAIL_REQ(ACT_TASK_BASE.intValue() + 33),
    ACT_GET_COMMENT_DETAIL_RSP(ACT_TASK_BASE.intValue() + 34),
    ACT_TASK_BATCH_UPDATE_REQ(ACT_TASK_BASE.intValue() + 35),
    ACT_TASK_BATCH_UPDATE_RSP(ACT_TASK_BASE.intValue() + 36),
    ACT_UPDATE_TASK_APPROVE_REQ(ACT_TASK_BASE.intValue() + 37),
    ACT_UPDATE_TASK_APPROVE_RSP(ACT_TASK_BASE.intValue() + 38),
    ACT_UPDATE_TASK_REJECT_REQ(ACT_TASK_BASE.intValue() + 39),
    ACT_UPDATE_TASK_REJECT_RSP(ACT_TASK_BASE.intValue() + 40),
    //是订阅
    ACT_RESOURCE_READ_REQ(ACT_TASK_BASE.intValue() + 41),
    ACT_RESOURCE_READ_RSP(ACT_TASK_BASE.intValue() + 42),
    ACT_TASK_READ_REQ(ACT_TASK_BASE.intValue() + 43),
    ACT_TASK_READ_RSP(ACT_TASK_BASE.intValue() + 44),

    ACT_TASK_GET_DETAIL_BY_NUM_REQ(ACT_TASK_BASE.intValue() + 45),
    ACT_TASK_GET_DETAIL_BY_NUM_RSP(ACT_TASK_BASE.intValue() + 46),

    ACT_TASK_DISCUSS_GROUP_INFO_GET_REQ(ACT_TASK_BASE.intValue() + 47),
    ACT_TASK_DISCUSS_GROUP_INFO_GET_RSP(ACT_TASK_BASE.intValue() + 48),
    ACT_TASK_DISCUSS_LAUNCH_REQ(ACT_TASK_BASE.intValue() + 49),
    ACT_TASK_DISCUSS_LAUNCH_RSP(ACT_TASK_BASE.intValue() + 50),
    ACT_TASK_BATCH_READ_REQ(ACT_TASK_BASE.intValue() + 51),
    ACT_TASK_BATCH_READ_RSP(ACT_TASK_BASE.intValue() + 52),

    //获取和我相关的工作协议
    ACT_TASKS_CHARGE_BY_ME_REQ(ACT_TASK_BASE.intValue() + 53),
    ACT_TASKS_CHARGE_BY_ME_RSP(ACT_TASK_BASE.intValue() + 54),

    ACT_TASKS_SUBMIT_BY_ME_REQ(ACT_TASK_BASE.intValue() + 55),
    ACT_TASKS_SUBMIT_BY_ME_RSP(ACT_TASK_BASE.intValue() + 56),

    ACT_TASKS_FINISHED_REQ(ACT_TASK_BASE.intValue() + 57),
    ACT_TASKS_FINISHED_RSP(ACT_TASK_BASE.intValue() + 58),

    ACT_TASKS_COPY_TO_ME_REQ(ACT_TASK_BASE.intValue() + 59),
    ACT_TASKS_COPY_TO_ME_RSP(ACT_TASK_BASE.intValue() + 60),

    ACT_TASKS_FOLLOW_BY_ME_REQ(ACT_TASK_BASE.intValue() + 61),
    ACT_TASKS_FOLLOW_BY_ME_RSP(ACT_TASK_BASE.intValue() + 62),

    ACT_TASK_STATISTICS_REQ(ACT_TASK_BASE.intValue() + 63),
    ACT_TASK_STATISTICS_RSP(ACT_TASK_BASE.intValue() + 64),

    ACT_TASK_ANALYZE_FOR_ME_REQ(ACT_TASK_BASE.intValue() + 65),
    ACT_TASK_ANALYZE_FOR_ME_RSP(ACT_TASK_BASE.intValue() + 66),

    ACT_TASK_ANALYZE_FOR_SUB_REQ(ACT_TASK_BASE.intValue() + 67),
    /**
     * The task block ends at 300 + 68 = 368. No base covers 369 to 499, so fromCode returns
     * TYPE_UNKNOWN for those codes.
     */
    ACT_TASK_ANALYZE_FOR_SUB_RSP(ACT_TASK_BASE.intValue() + 68),

    // im service
    ACT_IM_BASE(500),
    //发送多个消息给同一人
    ACT_IM_ALL_MSG_PRIVATE_REQ(ACT_IM_BASE.intValue() + 3),
    /**
     * IM offsets start at 3, giving 503 and 504. Offsets 1 and 2 (codes 501 and 502) have no
     * constant.
     */
    ACT_IM_ALL_MSG_PRIVATE_RSP(ACT_IM_BASE.intValue() + 4),
    //根据REl的id获取某一条消息详情
    ACT_IM_SINGLE_PRIVATE_REQ(ACT_IM_BASE.intValue() + 5),
    ACT_IM_SINGLE_PRIVATE_RSP(ACT_IM_BASE.intValue() + 6),
    //根据rel的id获取某一时间段消息的详情
    ACT_IM_BETWEEN_PRIVATE_REQ(ACT_IM_BASE.intValue() + 7),
    /**
     * The next IM pair jumps from offset 8 to offset 11, so codes 509 and 510 are also unassigned.
     */
    ACT_IM_BETWEEN_PRIVATE_RSP(ACT_IM_BASE.intValue() + 8),
    //发送多个消息给同一群
    ACT_IM_ALL_MSG_GROUP_REQ(ACT_IM_BASE.intValue() + 11),
    ACT_IM_ALL_MSG_GROUP_RSP(ACT_IM_BASE.intValue() + 12),
    //根据REl的id获取某一条消息的详情
    ACT_IM_SINGLE_GROUP_REQ(ACT_IM_BASE.intValue() + 13),
    ACT_IM_SINGLE_GROUP_RSP(ACT_IM_BASE.intValue() + 14),
    //获取聊天人的所有未读消息
    ACT_IM_BETWEEN_GROUP_REQ(ACT_IM_BASE.intValue() + 15),
    ACT_IM_BETWEEN_GROUP_RSP(ACT_IM_BASE.intValue() + 16),
    //------------------------    删除 start----------------------------------------------------
    //删除某一个人发给某个人的一条消息
    ACT_IM_DELETE_ONE_MSG_PRIVATE_REQ(ACT_IM_BASE.intValue() + 17),
    ACT_IM_DELETE_ONE_MSG_PRIVATE_RSP(ACT_IM_BASE.intValue() + 18),
    //删除某一个人发给某个人的所有消息
    ACT_IM_DELETE_ALL_MSG_PRIVATE_REQ(ACT_IM_BASE.intValue() + 19),
    ACT_IM_DELETE_ALL_MSG_PRIVATE_RSP(ACT_IM_BASE.intValue() + 20),
    //删除某人在某一个群发的的消息
    ACT_IM_DELETE_ONE_MSG_GROUP_REQ(ACT_IM_BASE.intValue() + 21),
    ACT_IM_DELETE_ONE_MSG_GROUP_RSP(ACT_IM_BASE.intValue() + 22),
    //删除某人在群里所有发的消息
    ACT_IM_DELETE_ALL_MSG_GROUP_REQ(ACT_IM_BASE.intValue() + 23),
    ACT_IM_DELETE_ALL_MSG_GROUP_RSP(ACT_IM_BASE.intValue() + 24),
    //------------------------    删除 end----------------------------------------------------

    //获取动态的未读数量
    ACT_IM_MSG_UNREAD_RECORD_NUM_REQ(ACT_IM_BASE.intValue() + 25),
    ACT_IM_MSG_UNREAD_RECORD_NUM_RSP(ACT_IM_BASE.intValue() + 26),

    ACT_IM_MSG_UNREAD_RECORD_REL_REQ(ACT_IM_BASE.intValue() + 27),
    ACT_IM_MSG_UNREAD_RECORD_REL_RSP(ACT_IM_BASE.intValue() + 28),

    //公共聊天的通用类
    ACT_IM_CONTACT_COMMON_REQ(ACT_IM_BASE.intValue() + 29),
    ACT_IM_CONTACT_COMMON_RSP(ACT_IM_BASE.intValue() + 30),
    //获取消息列表（后期升级）
    ACT_IM_ALL_COMMON_REQ(ACT_IM_BASE.intValue() + 31),
    ACT_IM_ALL_COMMON_RSP(ACT_IM_BASE.intValue() + 32),
    //分页获取消息列表（后期升级）
    ACT_IM_BETWEEN_COMMON_REQ(ACT_IM_BASE.intValue() + 33),
    ACT_IM_BETWEEN_COMMON_RSP(ACT_IM_BASE.intValue() + 34),
    //contct---特殊删除一条消息
    ACT_IM_COMMON_DELETE_ONE_MSG_REQ(ACT_IM_BASE.intValue() + 35),
    ACT_IM_COMMON_DELETE_ONE_MSG_RSP(ACT_IM_BASE.intValue() + 36),
    //contct---特殊删除某人发给群的所有消息
    ACT_IM_COMMON_DELETE_ALL_MSG_REQ(ACT_IM_BASE.intValue() + 37),
    ACT_IM_COMMON_DELETE_ALL_MSG_RSP(ACT_IM_BASE.intValue() + 38),
    // 保存IM的文件到文档中心
    ACT_IM_FILE_SAVE_TO_DOC_CENTER_REQ(ACT_IM_BASE.intValue() + 39),
    /**
     * The IM block ends at 500 + 40 = 540, below the doc base of 600.
     */
    ACT_IM_FILE_SAVE_TO_DOC_CENTER_RSP(ACT_IM_BASE.intValue() + 40),

    // doc service
    ACT_DOC_BASE(600),
    /**
     * The doc block uses offsets 1 to 6, which gives codes 601 to 606.
     */
    ACT_DOC_LIST_PRI_REQ(ACT_DOC_BASE.intValue() + 1),
    ACT_DOC_LIST_PRI_RSP(ACT_DOC_BASE.intValue() + 2),
    ACT_DOC_LIST_COMP_REQ(ACT_DOC_BASE.intValue() + 3),
    ACT_DOC_LIST_COMP_RSP(ACT_DOC_BASE.intValue() + 4),
    ACT_DOC_LIST_SHARE_REQ(ACT_DOC_BASE.intValue() + 5),
    /**
     * The last doc code is 606. It must stay below the post base of 650, which leaves only 43
     * further offsets in this block.
     */
    ACT_DOC_LIST_SHARE_RSP(ACT_DOC_BASE.intValue() + 6),

    //  post业务
    ACT_POST_BASE(650),
    //  评论消息
    ACT_POST_COMMENT_REQ(ACT_POST_BASE.intValue() + 1),
    /**
     * The post block sits between 650 and 700, so its offsets must stay below 50. This pair is 651
     * and 652.
     */
    ACT_POST_COMMENT_RSP(ACT_POST_BASE.intValue() + 2),
    //  新增消息
    ACT_POST_ADD_REQ(ACT_POST_BASE.intValue() + 3),
    /**
     * The post block ends at 654.
     */
    ACT_POST_ADD_RSP(ACT_POST_BASE.intValue() + 4),

    //  report report
    ACT_REPORT_BASE(700),
    //  report List
    ACT_REPORT_LIST_GET_REQ(ACT_REPORT_BASE.intValue() + 1),
    /**
     * The report block starts at 700 + 1 = 701 and continues in request and response pairs.
     */
    ACT_REPORT_LIST_GET_RSP(ACT_REPORT_BASE.intValue() + 2),
    //  report Approval
    ACT_REPORT_APPROVAL_REQ(ACT_REPORT_BASE.intValue() + 3),
    ACT_REPORT_APPROVAL_RSP(ACT_REPORT_BASE.intValue() + 4),
    //  report change addition
    ACT_REPORT_CHANGE_ADDITION_REQ(ACT_REPORT_BASE.intValue() + 5),
    ACT_REPORT_CHANGE_ADDITION_RSP(ACT_REPORT_BASE.intValue() + 6),
    //  report change summary
    ACT_REPORT_CHANGE_SUMMARY_REQ(ACT_REPORT_BASE.intValue() + 7),
    ACT_REPORT_CHANGE_SUMMARY_RSP(ACT_REPORT_BASE.intValue() + 8),
    //  report detail get
    ACT_REPORT_DETAIL_GET_REQ(ACT_REPORT_BASE.intValue() + 9),
    ACT_REPORT_DETAIL_GET_RSP(ACT_REPORT_BASE.intValue() + 10),

    //  report check
    ACT_REPORT_CHECK_REQ(ACT_REPORT_BASE.intValue() + 11),
    ACT_REPORT_CHECK_RSP(ACT_REPORT_BASE.intValue() + 12),

    //  report task get
    ACT_REPORT_TASK_GET_REQ(ACT_REPORT_BASE.intValue() + 13),
    ACT_REPORT_TASK_GET_RSP(ACT_REPORT_BASE.intValue() + 14),

    //  report create
    ACT_REPORT_CREATE_REQ(ACT_REPORT_BASE.intValue() + 15),
    /**
     * The report block ends at 716, below the registration base of 750.
     */
    ACT_REPORT_CREATE_RSP(ACT_REPORT_BASE.intValue() + 16),

    ///注册相关
    ACT_REG_BASE(750),
    //新用户注册公司
    ACT_USER_REGISTER_COMPANY_REQ(ACT_REG_BASE.intValue() + 1),
    /**
     * The registration block gives 751 and 752 to this pair. The response name differs from the
     * request name, and the two are linked only by their consecutive codes.
     */
    ACT_USER_REGISTER_COMP_RSP(ACT_REG_BASE.intValue() + 2),

    //添加新部门和新人注册
    ACT_ADD_USER_TO_COMPANY_REQ(ACT_REG_BASE.intValue() + 3),
    ACT_ADD_USER_TO_COMP_RSP(ACT_REG_BASE.intValue() + 4),

    //员工注册加入公司
    ACT_USER_REGISTER_JOIN_COMPANY_REQ(ACT_REG_BASE.intValue() + 5),
    ACT_USER_REGISTER_JOIN_COMP_RSP(ACT_REG_BASE.intValue() + 6),

    //同意邀请注册
    ACT_USER_REGISTER_INVITE_AGREED_REQ(ACT_REG_BASE.intValue() + 7),
    ACT_USER_REGISTER_INVITE_AGREED_RSP(ACT_REG_BASE.intValue() + 8),

    //忽略邀请
    ACT_USER_REGISTER_INVITE_DISAGREED_REQ(ACT_REG_BASE.intValue() + 9),
    ACT_USER_REGISTER_INVITE_DISAGREED_RSP(ACT_REG_BASE.intValue() + 10),

    //获取被邀请列表
    ACT_USER_REGISTER_INVITED_LIST_GET_REQ(ACT_REG_BASE.intValue() + 11),
    ACT_USER_REGISTER_INVITED_LIST_GET_RSP(ACT_REG_BASE.intValue() + 12),

    //查询手机接口
    ACT_USER_REGISTER_MOBILE_LIST_GET_REQ(ACT_REG_BASE.intValue() + 13),
    ACT_USER_REGISTER_MOBILE_LIST_GET_RSP(ACT_REG_BASE.intValue() + 14),

    //注册接口
    ACT_USER_REGISTER_INVITE_CHECK_COUNT_REQ(ACT_REG_BASE.intValue() + 15),
    /**
     * The registration block ends at 766, below the admin base of 800.
     */
    ACT_USER_REGISTER_INVITE_CHECK_COUNT_RSP(ACT_REG_BASE.intValue() + 16),


    /**
     * The admin base is itself a constant, so fromCode(800) returns ACT_ADMIN_BASE and not
     * TYPE_UNKNOWN. The same holds for every base value.
     */
    ACT_ADMIN_BASE(800),
    // 超级管理员修改用户密码
    ACT_ADMIN_MODIFY_USER_PWD_REQ(ACT_ADMIN_BASE.intValue() + 1),
    ACT_ADMIN_MODIFY_USER_PWD_RSP(ACT_ADMIN_BASE.intValue() + 2),
    // 超级管理员修改用户基本信息
    ACT_ADMIN_MODIFY_USER_INFO_REQ(ACT_ADMIN_BASE.intValue() + 3),
    ACT_ADMIN_MODIFY_USER_INFO_RSP(ACT_ADMIN_BASE.intValue() + 4),
    // 查询一个员工的角色
    ACT_USER_ROLE_LIST_REQ(ACT_ADMIN_BASE.intValue() + 5),
    ACT_USER_ROLE_LIST_RSP(ACT_ADMIN_BASE.intValue() + 6),
    //  设置用户的角色
    ACT_ADMIN_MODIFY_USER_ROLE_REQ(ACT_ADMIN_BASE.intValue() + 7),
    ACT_ADMIN_MODIFY_USER_ROLE_RSP(ACT_ADMIN_BASE.intValue() + 8),
    //  根据任务获取用户操作权限
    ACT_CHECK_USER_AUTHORITIES_REQ(ACT_ADMIN_BASE.intValue() + 9),
    ACT_CHECK_USER_AUTHORITIES_RSP(ACT_ADMIN_BASE.intValue() + 10),
    //  根据任务获取用户操作权限
    ACT_AUTHORIZE_RIGHT_CHECK_TASK_REQ(ACT_ADMIN_BASE.intValue() + 11),
    ACT_AUTHORIZE_RIGHT_CHECK_TASK_RSP(ACT_ADMIN_BASE.intValue() + 12),

    //添加文档中心的管理员
    ACT_DOC_CENTER_ADMIN_ADD_REQ(ACT_ADMIN_BASE.intValue() + 13),
    ACT_DOC_CENTER_ADMIN_ADD_RSP(ACT_ADMIN_BASE.intValue() + 14),
    //删除文档中心的管理员
    ACT_DOC_CENTER_ADMIN_DELETE_REQ(ACT_ADMIN_BASE.intValue() + 15),
    ACT_DOC_CENTER_ADMIN_DELETE_RSP(ACT_ADMIN_BASE.intValue() + 16),
    //获取公司自定义的角色
    ACT_COMP_ROLE_LIST_GET_REQ(ACT_ADMIN_BASE.intValue() + 17),
    ACT_COMP_ROLE_LIST_GET_RSP(ACT_ADMIN_BASE.intValue() + 18),
    //超级管理员判断
    ACT_IS_DOC_CENTER_ADMIN_REQ(ACT_ADMIN_BASE.intValue() + 19),
    ACT_IS_DOC_CENTER_ADMIN_RSP(ACT_ADMIN_BASE.intValue() + 20),
    //只查询协议使用-权限相关,仅仅判断是不是超级管理员
    ACT_USER_CHECK_ONLY_ADMIN_REQ(ACT_ADMIN_BASE.intValue() + 21),
    /**
     * The admin block ends at 822, below the sign-in base of 900.
     */
    ACT_USER_CHECK_ONLY_ADMIN_RSP(ACT_ADMIN_BASE.intValue() + 22),


    //  签到定位
    ACT_LS_BASE(900),
    //  签到请求
    ACT_SIGN_REQ(ACT_LS_BASE.intValue() + 1),
    /**
     * Sign-in and leave requests share the single base of 900. This pair is 901 and 902.
     */
    ACT_SIGN_RSP(ACT_LS_BASE.intValue() + 2),
    //  获取签到设置详情
    ACT_SIGN_SETTING_DETAIL_GET_REQ(ACT_LS_BASE.intValue() + 3),
    ACT_SIGN_SETTING_DETAIL_GET_RSP(ACT_LS_BASE.intValue() + 4),
    //  根据时间获取用户的签到统计表
    ACT_SIGN_STAT_BY_USER_GET_REQ(ACT_LS_BASE.intValue() + 5),
    ACT_SIGN_STAT_BY_USER_GET_RSP(ACT_LS_BASE.intValue() + 6),
    //  根据日期获取目前的签到详情
    ACT_SIGN_INFO_OF_CURRENT_USER_REQ(ACT_LS_BASE.intValue() + 7),
    ACT_SIGN_INFO_OF_CURRENT_USER_RSP(ACT_LS_BASE.intValue() + 8),
    //  修改和添加签到或者请假的类型
    ACT_SIGN_SETTING_ADD_MODIFY_REQ(ACT_LS_BASE.intValue() + 9),
    ACT_SIGN_SETTING_ADD_MODIFY_RSP(ACT_LS_BASE.intValue() + 10),


    //  HR请假
    //  请求请假类型
    ACT_LEAVE_TYPE_LIST_GET_REQ(ACT_LS_BASE.intValue() + 11),
    ACT_LEAVE_TYPE_LIST_GET_RSP(ACT_LS_BASE.intValue() + 12),
    //请求HR申请记录
    ACT_HR_APPLY_BY_ME_GET_REQ(ACT_LS_BASE.intValue() + 13),
    ACT_HR_APPLY_BY_ME_GET_RSP(ACT_LS_BASE.intValue() + 14),
    //请求请假申请
    ACT_LEAVE_APPLY_REQ(ACT_LS_BASE.intValue() + 15),
    ACT_LEAVE_APPLY_RSP(ACT_LS_BASE.intValue() + 16),
    //请求请假天数
    ACT_LEAVE_STATISTIC_BY_USER_REQ(ACT_LS_BASE.intValue() + 17),
    ACT_LEAVE_STATISTIC_BY_USER_RSP(ACT_LS_BASE.intValue() + 18),
    //请求再议申请
    ACT_LEAVE_APPLY_AGAIN_REQ(ACT_LS_BASE.intValue() + 19),
    ACT_LEAVE_APPLY_AGAIN_RSP(ACT_LS_BASE.intValue() + 20),
    //请假详情获取信息
    ACT_LEAVE_DETAIL_GET_REQ(ACT_LS_BASE.intValue() + 21),
    ACT_LEAVE_DETAIL_GET_RSP(ACT_LS_BASE.intValue() + 22),
    //获取我负责的审批列表
    ACT_HR_APPLY_CHARGE_BY_ME_GET_REQ(ACT_LS_BASE.intValue() + 23),
    ACT_HR_APPLY_CHARGE_BY_ME_GET_RSP(ACT_LS_BASE.intValue() + 24),
    //申请补签
    ACT_HR_CREATE_FILL_SIGN_REQ(ACT_LS_BASE.intValue() + 25),
    ACT_HR_CREATE_FILL_SIGN_RSP(ACT_LS_BASE.intValue() + 26),
    //重新申请补签
    ACT_HR_RESTART_FILL_SIGN_REQ(ACT_LS_BASE.intValue() + 27),
    /**
     * The sign-in and leave block ends at 928, below the billing base of 1000.
     */
    ACT_HR_RESTART_FILL_SIGN_RSP(ACT_LS_BASE.intValue() + 28),


    //  请款业务
    ACT_BILL_BASE(1000),
    //  创建
    ACT_BILL_MEMO_CREATE_REQ(ACT_BILL_BASE.intValue() + 1),
    /**
     * Billing codes start at 1001 and 1002.
     */
    ACT_BILL_MEMO_CREATE_RSP(ACT_BILL_BASE.intValue() + 2),
    //  修改
    ACT_BILL_MEMO_MODIFY_REQ(ACT_BILL_BASE.intValue() + 3),
    ACT_BILL_MEMO_MODIFY_RSP(ACT_BILL_BASE.intValue() + 4),
    //  获取详情
    ACT_BILL_MEMO_DETAIL_REQ(ACT_BILL_BASE.intValue() + 5),
    ACT_BILL_MEMO_DETAIL_RSP(ACT_BILL_BASE.intValue() + 6),
    //  批量删除
    ACT_BILL_MEMO_DELETE_BATCH_REQ(ACT_BILL_BASE.intValue() + 7),
    ACT_BILL_MEMO_DELETE_BATCH_RSP(ACT_BILL_BASE.intValue() + 8),
    //  获取列表
    ACT_BILL_LIST_GET_REQ(ACT_BILL_BASE.intValue() + 9),
    /**
     * Billing ends at 1010, well below the finance base of 1100.
     */
    ACT_BILL_LIST_GET_RSP(ACT_BILL_BASE.intValue() + 10),

    //  财务报销
    ACT_FINANCE_BASE(1100),
    /**
     * Finance codes start at 1101. The block uses 64 offsets.
     */
    ACT_FINANCE_EXPENSE_DETAIL_REQ(ACT_FINANCE_BASE.intValue() + 1),
    ACT_FINANCE_EXPENSE_DETAIL_RSP(ACT_FINANCE_BASE.intValue() + 2),
    ACT_FINANCE_EXPENSE_TYPE_LIST_REQ(ACT_FINANCE_BASE.intValue() + 3),
    ACT_FINANCE_EXPENSE_TYPE_LIST_RSP(ACT_FINANCE_BASE.intValue() + 4),
    ACT_FINANCE_EXPENSE_TYPE_ADD_REQ(ACT_FINANCE_BASE.intValue() + 5),
    ACT_FINANCE_EXPENSE_TYPE_ADD_RSP(ACT_FINANCE_BASE.intValue() + 6),
    //  创建申请
    ACT_FINANCE_EXPENSE_APPLY_CREATE_REQ(ACT_FINANCE_BASE.intValue() + 7),
    ACT_FINANCE_EXPENSE_APPLY_CREATE_RSP(ACT_FINANCE_BASE.intValue() + 8),
    //  获取流程列表
    ACT_FINANCE_EXPENSE_PROC_TYPE_LIST_GET_REQ(ACT_FINANCE_BASE.intValue() + 9),
    ACT_FINANCE_EXPENSE_PROC_TYPE_LIST_GET_RSP(ACT_FINANCE_BASE.intValue() + 10),
    //  流程详情获取
    ACT_FINANCE_PROCESS_LIST_GET_REQ(ACT_FINANCE_BASE.intValue() + 11),
    ACT_FINANCE_PROCESS_LIST_GET_RSP(ACT_FINANCE_BASE.intValue() + 12),
    //  财务报销重新申请
    ACT_FINANCE_EXPENSE_APPLY_RESTART_REQ(ACT_FINANCE_BASE.intValue() + 13),
    ACT_FINANCE_EXPENSE_APPLY_RESTART_RSP(ACT_FINANCE_BASE.intValue() + 14),
    //  撤回申请
    ACT_FINANCE_EXPENSE_REVOKE_REQ(ACT_FINANCE_BASE.intValue() + 15),
    ACT_FINANCE_EXPENSE_REVOKE_RSP(ACT_FINANCE_BASE.intValue() + 16),
    //  审批同意/拒绝
    ACT_FINANCE_EXPENSE_AGREE_AND_REFUSAL_REQ(ACT_FINANCE_BASE.intValue() + 17),
    ACT_FINANCE_EXPENSE_AGREE_AND_REFUSAL_RSP(ACT_FINANCE_BASE.intValue() + 18),
    //  报销申请列表
    ACT_FINANCE_APPLY_LIST_APPLY_BY_ME_GET_REQ(ACT_FINANCE_BASE.intValue() + 19),
    ACT_FINANCE_APPLY_LIST_APPLY_BY_ME_GET_RSP(ACT_FINANCE_BASE.intValue() + 20),
    //  报销审批列表
    ACT_FINANCE_APPLY_LIST_CHARGE_BY_ME_GET_REQ(ACT_FINANCE_BASE.intValue() + 21),
    ACT_FINANCE_APPLY_LIST_CHARGE_BY_ME_GET_RSP(ACT_FINANCE_BASE.intValue() + 22),
    //  取消申请
    ACT_FINANCE_APPLY_CANCEL_REQ(ACT_FINANCE_BASE.intValue() + 23),
    ACT_FINANCE_APPLY_CANCEL_RSP(ACT_FINANCE_BASE.intValue() + 24),
    //  报销申请催促
    ACT_FINANCE_APPLY_URGE_REQ(ACT_FINANCE_BASE.intValue() + 25),
    ACT_FINANCE_APPLY_URGE_RSP(ACT_FINANCE_BASE.intValue() + 26),
    //  报销申请复审, 重新申请
    ACT_FINANCE_APPLY_REVIEW_REQ(ACT_FINANCE_BASE.intValue() + 27),
    ACT_FINANCE_APPLY_REVIEW_RSP(ACT_FINANCE_BASE.intValue() + 28),
    //  报销统计
    ACT_FINANCE_ANALYZE_REQ(ACT_FINANCE_BASE.intValue() + 29),
    ACT_FINANCE_ANALYZE_RSP(ACT_FINANCE_BASE.intValue() + 30),
    //  出差申请创建
    ACT_FINANCE_TRAVEL_APPLY_CREATE_REQ(ACT_FINANCE_BASE.intValue() + 31),
    ACT_FINANCE_TRAVEL_APPLY_CREATE_RSP(ACT_FINANCE_BASE.intValue() + 32),
    //  出差申请 再次申请
    ACT_FINANCE_TRAVEL_APPLY_RESTART_REQ(ACT_FINANCE_BASE.intValue() + 33),
    ACT_FINANCE_TRAVEL_APPLY_RESTART_RSP(ACT_FINANCE_BASE.intValue() + 34),
    //  出差申请详情
    ACT_FINANCE_TRAVEL_APPLY_DETAIL_REQ(ACT_FINANCE_BASE.intValue() + 35),
    ACT_FINANCE_TRAVEL_APPLY_DETAIL_RSP(ACT_FINANCE_BASE.intValue() + 36),
    //  出差申请撤销
    ACT_FINANCE_TRAVEL_APPLY_CANCEL_REQ(ACT_FINANCE_BASE.intValue() + 37),
    ACT_FINANCE_TRAVEL_APPLY_CANCEL_RSP(ACT_FINANCE_BASE.intValue() + 38),
    //  采购申请创建
    ACT_FINANCE_PURCHASE_APPLY_CREATE_REQ(ACT_FINANCE_BASE.intValue() + 39),
    ACT_FINANCE_PURCHASE_APPLY_CREATE_RSP(ACT_FINANCE_BASE.intValue() + 40),
    //  采购申请 再次申请
    ACT_FINANCE_PURCHASE_APPLY_RESTART_REQ(ACT_FINANCE_BASE.intValue() + 41),
    ACT_FINANCE_PURCHASE_APPLY_RESTART_RSP(ACT_FINANCE_BASE.intValue() + 42),
    //  采购申请详情
    ACT_FINANCE_PURCHASE_APPLY_DETAIL_REQ(ACT_FINANCE_BASE.intValue() + 43),
    ACT_FINANCE_PURCHASE_APPLY_DETAIL_RSP(ACT_FINANCE_BASE.intValue() + 44),
    //  采购申请撤销
    ACT_FINANCE_PURCHASE_APPLY_CANCEL_REQ(ACT_FINANCE_BASE.intValue() + 45),
    ACT_FINANCE_PURCHASE_APPLY_CANCEL_RSP(ACT_FINANCE_BASE.intValue() + 46),
    //  借款申请创建
    ACT_FINANCE_BORROW_APPLY_CREATE_REQ(ACT_FINANCE_BASE.intValue() + 47),
    ACT_FINANCE_BORROW_APPLY_CREATE_RSP(ACT_FINANCE_BASE.intValue() + 48),
    //  借款申请 再次申请
    ACT_FINANCE_BORROW_APPLY_RESTART_REQ(ACT_FINANCE_BASE.intValue() + 49),
    ACT_FINANCE_BORROW_APPLY_RESTART_RSP(ACT_FINANCE_BASE.intValue() + 50),
    //  借款申请详情
    ACT_FINANCE_BORROW_APPLY_DETAIL_REQ(ACT_FINANCE_BASE.intValue() + 51),
    ACT_FINANCE_BORROW_APPLY_DETAIL_RSP(ACT_FINANCE_BASE.intValue() + 52),
    //  借款申请撤销
    ACT_FINANCE_BORROW_APPLY_CANCEL_REQ(ACT_FINANCE_BASE.intValue() + 53),
    ACT_FINANCE_BORROW_APPLY_CANCEL_RSP(ACT_FINANCE_BASE.intValue() + 54),
    //  付款申请创建
    ACT_FINANCE_PAYMENT_APPLY_CREATE_REQ(ACT_FINANCE_BASE.intValue() + 55),
    ACT_FINANCE_PAYMENT_APPLY_CREATE_RSP(ACT_FINANCE_BASE.intValue() + 56),
    //  付款申请 再次申请
    ACT_FINANCE_PAYMENT_APPLY_RESTART_REQ(ACT_FINANCE_BASE.intValue() + 57),
    ACT_FINANCE_PAYMENT_APPLY_RESTART_RSP(ACT_FINANCE_BASE.intValue() + 58),
    //  付款申请详情
    ACT_FINANCE_PAYMENT_APPLY_DETAIL_REQ(ACT_FINANCE_BASE.intValue() + 59),
    ACT_FINANCE_PAYMENT_APPLY_DETAIL_RSP(ACT_FINANCE_BASE.intValue() + 60),
    //  付款申请撤销
    ACT_FINANCE_PAYMENT_APPLY_CANCEL_REQ(ACT_FINANCE_BASE.intValue() + 61),
    ACT_FINANCE_PAYMENT_APPLY_CANCEL_RSP(ACT_FINANCE_BASE.intValue() + 62),
    //  采购类型
    ACT_FINANCE_PURCHASE_TYPE_REQ(ACT_FINANCE_BASE.intValue() + 63),
    /**
     * The finance block ends at 1100 + 64 = 1164, below the approval base of 1200.
     */
    ACT_FINANCE_PURCHASE_TYPE_RSP(ACT_FINANCE_BASE.intValue() + 64),


    //  审批业务
    ACT_APPROVAL_BASE(1200),
    //  审批流程添加
    ACT_APPROVAL_PROCESS_ADD_REQ(ACT_APPROVAL_BASE.intValue() + 1),
    /**
     * The approval block holds six pairs, 1201 to 1212.
     */
    ACT_APPROVAL_PROCESS_ADD_RSP(ACT_APPROVAL_BASE.intValue() + 2),
    //  审批流程修改
    ACT_APPROVAL_PROCESS_MODIFY_REQ(ACT_APPROVAL_BASE.intValue() + 3),
    ACT_APPROVAL_PROCESS_MODIFY_RSP(ACT_APPROVAL_BASE.intValue() + 4),
    //  自定义表添加或者修改
    ACT_APPROVAL_PROCESS_CUSTOM_REQ(ACT_APPROVAL_BASE.intValue() + 5),
    ACT_APPROVAL_PROCESS_CUSTOM_RSP(ACT_APPROVAL_BASE.intValue() + 6),
    //  自定义审批开始
    ACT_COMMON_APPROVAL_START_REQ(ACT_APPROVAL_BASE.intValue() + 7),
    ACT_COMMON_APPROVAL_START_RSP(ACT_APPROVAL_BASE.intValue() + 8),
    //  自定义审批重新开始(重新申请)
    ACT_COMMON_APPROVAL_RESTART_REQ(ACT_APPROVAL_BASE.intValue() + 9),
    ACT_COMMON_APPROVAL_RESTART_RSP(ACT_APPROVAL_BASE.intValue() + 10),
    //  审批流程获取
    ACT_HR_APPROVAL_PROCESS_LIST_GET_REQ(ACT_APPROVAL_BASE.intValue() + 11),
    /**
     * Approval ends at 1212, below the CRM base of 1300.
     */
    ACT_HR_APPROVAL_PROCESS_LIST_GET_RSP(ACT_APPROVAL_BASE.intValue() + 12),


    //以下为定义的CRM接口
    ACT_CRM_BASE(1300),
    //CRM客户签到请求
    ACT_CRM_SIGN_REQ(ACT_CRM_BASE.intValue() + 1),
    /**
     * The CRM sign-in pairs use offsets 1 to 6, which gives codes 1301 to 1306.
     */
    ACT_CRM_SIGN_RSP(ACT_CRM_BASE.intValue() + 2),
    //  获取签到记录
    ACT_CRM_SIGN_RECORD_REQ(ACT_CRM_BASE.intValue() + 3),
    ACT_CRM_SIGN_RECORD_RSP(ACT_CRM_BASE.intValue() + 4),
    //  获取签到详情
    ACT_CRM_SIGN_DETAIL_REQ(ACT_CRM_BASE.intValue() + 5),
    ACT_CRM_SIGN_DETAIL_RSP(ACT_CRM_BASE.intValue() + 6),
    //CRM创建新的客户请求
    ACT_CRM_CUSTOMER_CREATE_REQ(ACT_CRM_BASE.intValue() + 20),
    /**
     * From here the CRM offsets start at 20, so this request is 1320 (even) and its response is
     * 1321 (odd). That is the reverse of the odd-request, even-response pattern used elsewhere, so
     * a request cannot be told from a response by parity. Codes 1307 to 1319 are unassigned.
     */
    ACT_CRM_CUSTOMER_CREATE_RSP(ACT_CRM_BASE.intValue() + 21),
    //获取一个客户的详细信息
    ACT_CRM_CUSTOMER_DETAIL_REQ(ACT_CRM_BASE.intValue() + 22),
    ACT_CRM_CUSTOMER_DETAIL_RSP(ACT_CRM_BASE.intValue() + 23),
    //修改客户信息
    ACT_CRM_CUSTOMER_UPDATE_REQ(ACT_CRM_BASE.intValue() + 24),
    ACT_CRM_CUSTOMER_UPDATE_RSP(ACT_CRM_BASE.intValue() + 25),
    //客户相关联系人的操作（删除或者添加）
    ACT_CRM_CUSTOMER_OPERATE_CONTACT_REQ(ACT_CRM_BASE.intValue() + 26),
    ACT_CRM_CUSTOMER_OPERATE_CONTACT_RSP(ACT_CRM_BASE.intValue() + 27),
    //修改客户负责人
    ACT_CRM_CUSTOMER_MODIFY_MANAGER_REQ(ACT_CRM_BASE.intValue() + 28),
    ACT_CRM_CUSTOMER_MODIFY_MANAGER_RSP(ACT_CRM_BASE.intValue() + 29),
    //客户的合伙人权限提升或者删除
    ACT_CRM_CUSTOMER_MODIFY_PARTNER_REQ(ACT_CRM_BASE.intValue() + 30),
    ACT_CRM_CUSTOMER_MODIFY_PARTNER_RSP(ACT_CRM_BASE.intValue() + 31),
    //修改客户的位置
    ACT_CRM_CUSTOMER_SET_LOCATION_REQ(ACT_CRM_BASE.intValue() + 32),
    ACT_CRM_CUSTOMER_SET_LOCATION_RSP(ACT_CRM_BASE.intValue() + 33),
    //修改客户的标签
    ACT_CRM_CUSTOMER_LABEL_REQ(ACT_CRM_BASE.intValue() + 34),
    ACT_CRM_CUSTOMER_LABEL_RSP(ACT_CRM_BASE.intValue() + 35),
    //修改客户的状态
    ACT_CRM_CUSTOMER_MODIFY_STATUS_REQ(ACT_CRM_BASE.intValue() + 36),
    ACT_CRM_CUSTOMER_MODIFY_STATUS_RSP(ACT_CRM_BASE.intValue() + 37),
    //修改客户的等级
    ACT_CRM_CUSTOMER_MODIFY_LEVEL_REQ(ACT_CRM_BASE.intValue() + 38),
    ACT_CRM_CUSTOMER_MODIFY_LEVEL_RSP(ACT_CRM_BASE.intValue() + 39),
    //客户的分析请求
    ACT_CRM_CUSTOMER_ANALYZE_REQ(ACT_CRM_BASE.intValue() + 40),
    ACT_CRM_CUSTOMER_ANALYZE_RSP(ACT_CRM_BASE.intValue() + 41),
    //获取客户列表信息
    ACT_CRM_CUSTOMER_LIST_GET_REQ(ACT_CRM_BASE.intValue() + 42),
    ACT_CRM_CUSTOMER_LIST_GET_RSP(ACT_CRM_BASE.intValue() + 43),
    //获取客户类别信息
    ACT_CRM_CUSTOMER_INDUSTRY_LIST_GET_REQ(ACT_CRM_BASE.intValue() + 44),
    ACT_CRM_CUSTOMER_INDUSTRY_LIST_GET_RSP(ACT_CRM_BASE.intValue() + 45),
    //群组同步人员
    ACT_CRM_CUSTOMER_CHANGE_FOLLOW_REQ(ACT_CRM_BASE.intValue() + 46),
    /**
     * The customer part of the CRM block ends at 1300 + 47 = 1347.
     */
    ACT_CRM_CUSTOMER_CHANGE_FOLLOW_RSP(ACT_CRM_BASE.intValue() + 47),

    //  联系人
    //联系人添加
    ACT_CRM_CONTACT_CREATE_REQ(ACT_CRM_BASE.intValue() + 100),
    /**
     * Contact codes use offset 100, which gives 1400 and 1401. These lie past 1399 but still come
     * from ACT_CRM_BASE. No later base reaches 1400, so nothing collides with them.
     */
    ACT_CRM_CONTACT_CREATE_RSP(ACT_CRM_BASE.intValue() + 101),
    //获取联系人列表
    ACT_CRM_CONTACT_LIST_REQ(ACT_CRM_BASE.intValue() + 102),
    ACT_CRM_CONTACT_LIST_RSP(ACT_CRM_BASE.intValue() + 103),
    //获取联系人详情
    ACT_CRM_CONTACT_DETAIL_REQ(ACT_CRM_BASE.intValue() + 104),
    ACT_CRM_CONTACT_DETAIL_RSP(ACT_CRM_BASE.intValue() + 105),
    //更改联系人负责人
    ACT_CRM_CONTACT_MODIFY_MANAGER_REQ(ACT_CRM_BASE.intValue() + 106),
    ACT_CRM_CONTACT_MODIFY_MANAGER_RSP(ACT_CRM_BASE.intValue() + 107),
    //更新联系人详情
    ACT_CRM_CONTACT_UPDATE_REQ(ACT_CRM_BASE.intValue() + 108),
    ACT_CRM_CONTACT_UPDATE_RSP(ACT_CRM_BASE.intValue() + 109),
    //对某一个用户是否公开进行操作
    ACT_CRM_CONTACT_OPERATE_SHARE_REQ(ACT_CRM_BASE.intValue() + 110),
    ACT_CRM_CONTACT_OPERATE_SHARE_RSP(ACT_CRM_BASE.intValue() + 111),
    //获取联系人公开列表
    ACT_CRM_CONTACT_SHARE_LIST_REQ(ACT_CRM_BASE.intValue() + 112),
    /**
     * The last derived code is 1413. The next constant jumps to the literal 10000.
     */
    ACT_CRM_CONTACT_SHARE_LIST_RSP(ACT_CRM_BASE.intValue() + 113),


    //3. Ramble package protocols
    SPLIT_ACTION_VIT_FLAG(10000),
    /**
     * From here the codes are literals again. They do not depend on SPLIT_ACTION_VIT_FLAG, so
     * changing that constant's value would not move them. The login pair is 10201 and 10202.
     */
    VIT_LOGIN_REQ(10201),
    VIT_LOGIN_RSP(10202),
    //im through Ramble
    VIT_CHAT_MSG_REQ(10203),//使用获取聊天的最近20条消息
    VIT_CHAT_MSG_RSP(10204),

    VIT_CHAT_GROUP_REQ(10205),//分页获取聊天消息
    VIT_CHAT_GROUP_RSP(10206),

    VIT_NOTICE_SETTINGS_CHANGE_REQ(10207),
    VIT_NOTICE_SETTINGS_CHANGE_RSP(10208),
    //im through Ramble
    VIT_NOTIFY_PUSH_REQ(10209),
    VIT_NOTIFY_PUSH_RSP(10210),

    VIT_APP_ENTER_BACKGROUND_REQ(10211),
    VIT_APP_ENTER_BACKGROUND_RSP(10212),

    VIT_APP_ENTER_FOREGROUND_REQ(10213),
    VIT_APP_ENTER_FOREGROUND_RSP(10214),

    /**
     * This constant has no request or response partner. Codes 10215 to 10218 and 10220 are
     * unassigned.
     */
    VIT_RELOGIN_RESULT(10219),
    //------------------------im protocal for Ramble-----
    //the notify will be sent by server when group was changed.
    VIT_GROUP_NOTIFY_REQ(10221),
    VIT_GROUP_NOTIFY_RSP(10222),
    /**
     * This pair, 10243 and 10244, is declared before the 10223 block, so declaration order does
     * not follow numeric order. values() and the map fill use declaration order, and the lookup by
     * code is unaffected.
     */
    VIT_GROUP_REL_NOTIFY_REQ(10243),
    VIT_GROUP_REL_NOTIFY_RSP(10244),

    //创建个一个群
    VIT_GROUP_NEW_REQ(10223),
    VIT_GROUP_NEW_RSP(10224),

    VIT_GROUP_UPDATE_REQ(10225),
    VIT_GROUP_UPDATE_RSP(10226),

    VIT_GROUP_DELETE_REQ(10227),
    VIT_GROUP_DELETE_RSP(10228),

    VIT_GROUP_DETAIL_GET_REQ(10229),
    VIT_GROUP_DETAIL_GET_RSP(10230),

    //获取群成员
    VIT_GROUP_MEMBER_GET_REQ(10231),
    VIT_GROUP_MEMBER_GET_RSP(10232),

    VIT_GROUP_MEMBER_ADD_REQ(10233),
    VIT_GROUP_MEMBER_ADD_RSP(10234),

    VIT_GROUP_MEMBER_DELETE_REQ(10235),
    VIT_GROUP_MEMBER_DELETE_RSP(10236),

    VIT_GROUP_LIST_GET_REQ(10237),
    VIT_GROUP_LIST_GET_RSP(10238),
    //获取群组的详情和他的群员
    VIT_GROUP_DETAIL_MEMBER_GET_REQ(10239),
    /**
     * The group detail pair is 10239 and 10240, which completes the run 10223 to 10240 declared
     * below the relation notify pair.
     */
    VIT_GROUP_DETAIL_MEMBER_GET_RSP(10240),
    //设定Token
    VIT_TOKEN_SET_REQ(10241),
    /**
     * The token pair is 10241 and 10242, and it is followed in numeric order by 10243 and 10244,
     * which are declared above.
     */
    VIT_TOKEN_SET_RSP(10242),
    //net work cahnge
    VIT_NETWORK_CHANGE_REQ(10247),
    /**
     * The network change pair is 10247 and 10248. Codes 10245 and 10246 are unassigned.
     */
    VIT_NETWORK_CHANGE_RSP(10248),

    //-------------------------的im的主动退群，移交群主，群成员变动通知----
    //主动要求退出群
    VIT_GRP_EXIT_REQ(10257),      //只用于自己退出
    /**
     * The exit, handover and setting pairs take 10257 to 10262. The single notify constant that
     * follows takes 10263.
     */
    VIT_GRP_EXIT_RSP(10258),    //每个成员都要请求，请求后服务器再进行下一步操作
    //移交群主（权限成员）
    VIT_GRP_HANDOVER_REQ(10259),
    VIT_GRP_HANDOVER_RSP(10260),
    //修改群成员设置
    VIT_GRP_SETTING_REQ(10261),
    VIT_GRP_SETTING_RSP(10262),
    //推送未读消息数
    VIT_UNREAD_NUM_UPDATE_NOTIFY(10263),
    //推送消息阅读
    VIT_MSG_READ_NOTIFY(10265),
    //告诉log 我已经阅读了这些消息
    VIT_SET_MSG_READ_REQ(10267),
    /**
     * This pair is 10267 and 10268. The unpaired notify constants around it take 10263, 10265 and
     * 10269.
     */
    VIT_SET_MSG_READ_RSP(10268),
    //同步通知-比如消息已经阅读
    VIT_IM_SYNC_NOTIFY(10269),
    //-------------------------的im的主动退群 end--------

    //4. value above 100000 are reserved for profile data sync.

    VIT_LOGOUT_REQ(101002),
    /**
     * Logout and other-place login use 101002 to 101005, above 100000. They still sit in the same
     * map as every other constant.
     */
    VIT_LOGOUT_RSP(101003),

    VIT_OTHER_PLACE_LOGIN_REQ(101004),
    VIT_OTHER_PLACE_LOGIN_RSP(101005),
    /**
     * This semicolon closes the constant list. Fields, the constructor and methods may only follow
     * it, and any new constant has to be placed before it.
     */
    ;


    /**
     * private constructor
     *
     * @param code wire value of the action-code
     */
    ActionCode(int code) {
        // Runs once per constant, in declaration order, while the enum class initialises. The
        // constructor cannot also register the constant in codeMap, because an enum constructor
        // may not refer to that non-constant static field, which is still unset at this point.
        // That is why the map is filled in the static block instead.
        this.code = code;
    }

    /**
     * integer value of the action-code
     *
     * @return code, e.g. 1, 2, 3, etc
     */
    public int intValue() {
        // Also used inside the constant list to derive codes. There it returns the value already
        // stored for an earlier-declared base. For example, ACT_TASK_BASE.intValue() returns 300
        // by the time ACT_GET_TASK_DETAIL_REQ is built.
        return code;
    }

    /**
     * Converts a received integer into its constant by looking it up in the map filled by the
     * static block. Unknown codes map to TYPE_UNKNOWN, so callers never get null from this method.
     */
    public static ActionCode fromCode(int code) {
        // The int argument is autoboxed to an Integer key, which matches the boxed keys stored
        // during the fill. The cast is needed because the map is declared without type parameters.
        ActionCode aType = (ActionCode) codeMap.get(code);
        // For example, fromCode(101) returns ACT_GET_COMPANY_LIST_REQ, while fromCode(400) finds
        // no entry and returns TYPE_UNKNOWN. Negative or very large codes take the same fallback.
        return aType == null ? TYPE_UNKNOWN : aType;
    }

    /**
     * Declared after the constants, so it is initialised only after all of them have been
     * constructed. It is assigned once, in the static block, and the shown code writes to it only
     * there.
     */
    private static final Map codeMap;

    /**
     * Holds the code passed to the constructor. In this file it is assigned only by the
     * constructor.
     */
    private int code;

    static {
        // Runs after every constant exists, because static initialisers run in textual order and
        // the constants come first. That ordering guarantees values() below is complete.
        codeMap = new HashMap();
        // values() returns the constants in declaration order. The base and flag constants are
        // included, so their codes resolve to themselves.
        ActionCode[] actionTypes = ActionCode.values();
        for (ActionCode aType : actionTypes) {
            // Keys are boxed codes. If two constants ever shared a code, the one declared later
            // would replace the earlier one, and fromCode would never return the earlier constant.
            // Each code shown here is distinct, so every constant can be looked up.
            codeMap.put(aType.intValue(), aType);
        }
    }
}
