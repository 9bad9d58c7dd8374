/*
 * Builds, once per class load, an int array indexed by ActionCode ordinal. In it, 200 named
 * request constants get the numbers 1 to 200 and every other slot keeps 0. The array is the only
 * state: the static initializer writes it and nothing in this file reads it, so a reader looks up
 * constant.ordinal() and treats 0 as no entry. Each write sits in its own try block, so a constant
 * absent from the runtime ActionCode leaves only its own slot at 0. The field is final, but that
 * fixes only the reference; code in app.net could still overwrite individual slots.
 */
package app.net;

import app.protocol.ActionCode;

/**
 * Lookup table from an ActionCode ordinal to a fixed case number from 1 to 200. It is filled once
 * in the static initializer below. The JVM runs that initializer exactly once, under the
 * class-initialization lock, so every thread that reads the table afterwards sees it fully filled.
 */
class ActionRequestOrdinalMap {
    // Maps each action type's ordinal to its case index; constants missing at runtime are skipped.
    static final int[] ACTION_TYPE_SWITCH_MAP = new int[ActionCode.values().length];

    static {
        // Each assignment has its own try block on purpose. If the ActionCode present at runtime
        // lacks one of these constants, only that entry is skipped and every later entry is still
        // written. With one try around the whole block, the first missing constant would leave all
        // later slots at 0. Without any catch, the error would escape the static initializer and
        // surface as ExceptionInInitializerError. After that, every later use of this class would
        // fail with NoClassDefFoundError.
        try {
            // Case numbers start at 1 because 0 is the default value of every int slot, so 0 means
            // the ordinal has no entry. With 250 ActionCode constants the table has 250 slots: at
            // most 200 get a number and the other 50 stay 0. ordinal() is read at runtime, so
            // reordering the constants in ActionCode changes nothing here. Renaming or removing a
            // constant, however, silently turns its entry into 0. The index is always in range,
            // because the array was sized from the same ActionCode.values() at class
            // initialization.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_LOGIN_REQ.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        // When ACT_GET_ORG_REQ is absent at runtime, the error is raised while the field reference
        // is resolved, before ordinal() is called. So no index is computed and nothing is written,
        // and control passes through the empty catch to the next try.
        try {
            // Worked lookup: after class load,
            // ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_GET_ORG_REQ.ordinal()] returns 2, because the
            // read uses the same ordinal that chose the slot here.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_GET_ORG_REQ.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // Case numbers are literals, not a running counter. If ACT_GET_COMPANY_LIST_REQ were
            // missing, the number 3 would appear nowhere in the table, and the block below would
            // still write 4.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_GET_COMPANY_LIST_REQ.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // ActionCode is already initialized before this block runs. The field initializer calls
        // ActionCode.values(), and static initializers run in textual order, so the array exists
        // and every ordinal() call here reads a finished constant.
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_GET_GROUP_LIST_REQ.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            // Block n writes n, from 1 at the top to 200 at the bottom, but the finished table
            // does not depend on that order. Each block writes a slot no other block touches, so
            // moving a block while keeping its literal yields the same array.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_GET_GROUP_DETAIL_REQ.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_GET_TASK_DETAIL_REQ.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Only NoSuchFieldError is caught here. Any other error thrown while this line runs, such
        // as an OutOfMemoryError, is not handled by these blocks.
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_UPDATE_TASK_PROGRESS_REQ.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            // Against an ActionCode source that lacks this constant, the compiler rejects the line
            // outright. NoSuchFieldError can occur only when this class runs against an ActionCode
            // class file built separately without the field.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_UPDATE_TASK_STATUS_REQ.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_GET_COMMENT_LIST_REQ.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            // Every literal from 1 to 200 is used exactly once, so two listed constants never
            // share a number. Giving two blocks the same literal would make their constants
            // indistinguishable when read from the table.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_UPDATE_TASK_MANAGER_REQ.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_UPDATE_TASK_MEMBERS_REQ.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            // Each constant is named in exactly one block, so each slot is written at most once.
            // If a constant were listed twice, the block further down would run later and its
            // number would be the one kept.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_UPDATE_TASK_PLAN_END_TIME_REQ.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_NEW_TASK_REQ.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_NEW_TASK_REQ reads 13 and ACT_UPDATE_TASK_REQ reads 14. Where the two sit in
            // ActionCode does not matter, because each write is indexed by its own constant's
            // ordinal.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_UPDATE_TASK_REQ.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_NEW_COMMENT_REQ.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            // The table stores numbers only and keeps no reference to the constants. Mapping a
            // number such as 16 back to its constant therefore means finding the block that writes
            // that literal.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASK_DISCUSS_GROUP_INFO_GET_REQ.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASK_DISCUSS_LAUNCH_REQ.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_GET_GROUP_MEMBERS_REQ.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            // A reader must index with ordinal() of a constant from the same ActionCode class that
            // sized the array. Any other int may fall outside 0 to length minus 1, and indexing
            // with it throws ArrayIndexOutOfBoundsException.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_ADD_GROUP_MEMBERS_REQ.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_UPDATE_TASK_PARENT_REQ.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASK_CANCEL_STAR_REQ.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASK_ADD_STAR_REQ.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_DELETE_GROUP_MEMBERS_REQ.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            // Ordinals start at 0, so the constant declared first in ActionCode indexes slot 0.
            // That slot reads 0 unless that constant is one of those listed here, in which case it
            // holds that constant's number from 1 to 200.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_GET_HISTORY_USER_ICO_REQ.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_GET_TASK_HISTORY_REQ.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_GET_TASK_PARENT_LIST_REQ.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            // The empty catch bodies log and rethrow nothing, so a skipped entry leaves one trace
            // only: a number between 1 and 200 that no slot holds.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_GET_TASK_TREE_REQ.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_GET_USER_INFO_REQ.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_SET_USER_PASSWORD_REQ.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_UPDATE_USER_ICO_REQ gets 30 here and ACT_UPLOAD_USER_ICO_REQ gets 32 two blocks
            // down. Despite the similar names they are separate constants with separate slots, and
            // a missing one does not affect the other.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_UPDATE_USER_ICO_REQ.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_UPDATE_USER_INFO_REQ.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_UPLOAD_USER_ICO_REQ.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            // Removing a block leaves its number unused instead of shifting the others.
            // Renumbering the remaining literals to close the gap would change what every later
            // constant reads from the table.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_BIND_EMAIL_VERIFY_CODE_REQ.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_BIND_PHONE_VERIFY_CODE_REQ.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_BIND_CHECK_VERIFY_CODE_REQ.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_PWD_RETRIEVE_REQ.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_PWD_RETRIEVE_REQ reads 36 and ACT_PWD_RESET_REQ reads 37. The split into one try
            // per line means either can be absent at runtime while the other is still recorded.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_PWD_RESET_REQ.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_GET_COMMENT_DETAIL_REQ.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_ADVICE_USER_REQ.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_UPDATE_TASK_APPROVE_REQ takes 40 and the block below gives
            // ACT_UPDATE_TASK_REJECT_REQ 41. Their slots are independent even though the two names
            // differ only in one word.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_UPDATE_TASK_APPROVE_REQ.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_UPDATE_TASK_REJECT_REQ.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            // Numbers 42 through 59 all go to constants whose names start with ACT_IM_, in one
            // unbroken run ending with ACT_IM_FILE_SAVE_TO_DOC_CENTER_REQ.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_ALL_MSG_PRIVATE_REQ.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_SINGLE_PRIVATE_REQ.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_BETWEEN_PRIVATE_REQ.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_ALL_MSG_GROUP_REQ.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_SINGLE_GROUP_REQ.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_BETWEEN_GROUP_REQ.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            // Given the same ActionCode class file, the initializer produces the same table each
            // time. Nothing here reads time, input or other outside state, only constants and
            // literals.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_DELETE_ONE_MSG_PRIVATE_REQ.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_DELETE_ALL_MSG_PRIVATE_REQ.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_DELETE_ONE_MSG_GROUP_REQ.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_DELETE_ALL_MSG_GROUP_REQ.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_MSG_UNREAD_RECORD_NUM_REQ.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_MSG_UNREAD_RECORD_REL_REQ.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            // The order of the writes is only visible inside the static initializer. No other
            // thread can reach the class until initialization finishes, so a reader never sees the
            // table partly filled.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_CONTACT_COMMON_REQ.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_ALL_COMMON_REQ.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_BETWEEN_COMMON_REQ.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_COMMON_DELETE_ONE_MSG_REQ.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_COMMON_DELETE_ALL_MSG_REQ.ordinal()] = 58;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IM_FILE_SAVE_TO_DOC_CENTER_REQ.ordinal()] = 59;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_RESOURCE_READ_REQ takes 60, the first number after the ACT_IM_ run. From here on
            // the blocks move to department and document constants.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_RESOURCE_READ_REQ.ordinal()] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_DEPT_ADD_MEMBERS_REQ.ordinal()] = 61;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_DEPT_DELETE_MEMBERS_REQ.ordinal()] = 62;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_DEPT_GET_MEMBER_LIST_REQ.ordinal()] = 63;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_TASK_READ_REQ reads 64, while ACT_TASK_BATCH_READ_REQ further down reads 131.
            // They are separate constants and the table gives them separate numbers.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASK_READ_REQ.ordinal()] = 64;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_APP_UPDATE_INFO_REQ.ordinal()] = 65;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASK_GET_DETAIL_BY_NUM_REQ.ordinal()] = 66;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_DOC_LIST_PRI_REQ, ACT_DOC_LIST_COMP_REQ and ACT_DOC_LIST_SHARE_REQ take 67, 68
            // and 69 in three consecutive blocks, one slot each.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_DOC_LIST_PRI_REQ.ordinal()] = 67;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_DOC_LIST_COMP_REQ.ordinal()] = 68;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_DOC_LIST_SHARE_REQ.ordinal()] = 69;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_USER_DETAIL_REQ.ordinal()] = 70;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_USER_DIRECT_MANAGERS_REQ.ordinal()] = 71;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_USER_DIRECT_DEPT_REQ.ordinal()] = 72;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_DEPT_DETAILS_REQ.ordinal()] = 73;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_POST_COMMENT_REQ.ordinal()] = 74;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_POST_ADD_REQ takes 75. Had it been absent at runtime, 75 would be held by no
            // slot and ACT_TASK_BATCH_UPDATE_REQ in the next block would still read 76.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_POST_ADD_REQ.ordinal()] = 75;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASK_BATCH_UPDATE_REQ.ordinal()] = 76;
        } catch (NoSuchFieldError e) {}
        try {
            // Numbers 77 through 84 all go to constants whose names start with ACT_REPORT_, in
            // consecutive blocks.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_REPORT_LIST_GET_REQ.ordinal()] = 77;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_REPORT_APPROVAL_REQ.ordinal()] = 78;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_REPORT_CHANGE_SUMMARY_REQ.ordinal()] = 79;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_REPORT_CHANGE_ADDITION_REQ.ordinal()] = 80;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_REPORT_DETAIL_GET_REQ.ordinal()] = 81;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_REPORT_CHECK_REQ.ordinal()] = 82;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_REPORT_TASK_GET_REQ.ordinal()] = 83;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_REPORT_CREATE_REQ.ordinal()] = 84;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_USER_REGISTER_COMPANY_REQ takes 85. The ACT_USER_REGISTER_ entries that follow
            // are not contiguous with it, since ACT_ADD_USER_TO_COMPANY_REQ and
            // ACT_AUTHORITY_LIST_BY_USER_REQ sit between, at 86 and 87.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_USER_REGISTER_COMPANY_REQ.ordinal()] = 85;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_ADD_USER_TO_COMPANY_REQ.ordinal()] = 86;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_AUTHORITY_LIST_BY_USER_REQ.ordinal()] = 87;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_USER_REGISTER_JOIN_COMPANY_REQ.ordinal()] = 88;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_USER_REGISTER_INVITE_AGREED_REQ.ordinal()] = 89;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_USER_REGISTER_INVITE_DISAGREED_REQ.ordinal()] = 90;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_USER_REGISTER_INVITED_LIST_GET_REQ.ordinal()] = 91;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_USER_REGISTER_MOBILE_LIST_GET_REQ.ordinal()] = 92;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_USER_REGISTER_INVITE_CHECK_COUNT_REQ.ordinal()] = 93;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_CEO_HOPE_PUBLISH_REQ, ACT_CEO_HOPE_UPDATE_REQ and ACT_CEO_HOPE_LIST_GET_REQ take
            // 94, 95 and 96.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CEO_HOPE_PUBLISH_REQ.ordinal()] = 94;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CEO_HOPE_UPDATE_REQ.ordinal()] = 95;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CEO_HOPE_LIST_GET_REQ.ordinal()] = 96;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_APP_ENTITY_LIST_REQ.ordinal()] = 97;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_DEPT_DELETE_REQ.ordinal()] = 98;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_DEPT_UPDATE_REQ.ordinal()] = 99;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_DEPT_CREATE_REQ takes 100. Case numbers only reach 200, far inside int range, so
            // no overflow check is needed on these literals.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_DEPT_CREATE_REQ.ordinal()] = 100;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_COMPANY_UPDATE_REQ.ordinal()] = 101;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_COMPANY_DETAIL_REQ.ordinal()] = 102;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_ADMIN_MODIFY_USER_PWD_REQ.ordinal()] = 103;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_ADMIN_MODIFY_USER_INFO_REQ.ordinal()] = 104;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_USER_ROLE_LIST_REQ.ordinal()] = 105;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_ADMIN_MODIFY_USER_ROLE_REQ takes 106, while ACT_USER_ROLE_LIST_REQ just above
            // takes 105. Like every block here, each writes only its own ordinal's slot.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_ADMIN_MODIFY_USER_ROLE_REQ.ordinal()] = 106;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CHECK_USER_AUTHORITIES_REQ.ordinal()] = 107;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_AUTHORIZE_RIGHT_CHECK_TASK_REQ.ordinal()] = 108;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_DOC_CENTER_ADMIN_ADD_REQ.ordinal()] = 109;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_DOC_CENTER_ADMIN_DELETE_REQ.ordinal()] = 110;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_COMP_ROLE_LIST_GET_REQ.ordinal()] = 111;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_IS_DOC_CENTER_ADMIN_REQ.ordinal()] = 112;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_USER_CHECK_ONLY_ADMIN_REQ.ordinal()] = 113;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_DEPT_IS_EXISTS_REQ.ordinal()] = 114;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_SIGN_REQ takes 115, and ACT_CRM_SIGN_REQ further down takes 177. These are
            // distinct constants with distinct ordinals, so neither write touches the other's
            // slot.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_SIGN_REQ.ordinal()] = 115;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_SIGN_SETTING_DETAIL_GET_REQ.ordinal()] = 116;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_SIGN_STAT_BY_USER_GET_REQ.ordinal()] = 117;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_LEAVE_TYPE_LIST_GET_REQ.ordinal()] = 118;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_HR_APPLY_BY_ME_GET_REQ.ordinal()] = 119;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_HR_APPLY_CHARGE_BY_ME_GET_REQ.ordinal()] = 120;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_HR_CREATE_FILL_SIGN_REQ.ordinal()] = 121;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_HR_RESTART_FILL_SIGN_REQ.ordinal()] = 122;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_LEAVE_APPLY_REQ reads 123 and ACT_LEAVE_APPLY_AGAIN_REQ reads 127. Other entries
            // sit between them, so the two numbers are not adjacent.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_LEAVE_APPLY_REQ.ordinal()] = 123;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_SIGN_INFO_OF_CURRENT_USER_REQ.ordinal()] = 124;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_LEAVE_STATISTIC_BY_USER_REQ.ordinal()] = 125;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_SIGN_SETTING_ADD_MODIFY_REQ.ordinal()] = 126;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_LEAVE_APPLY_AGAIN_REQ.ordinal()] = 127;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_LEAVE_DETAIL_GET_REQ.ordinal()] = 128;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_APP_SHORT_URL_POST_REQ.ordinal()] = 129;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_VERIFY_CODE_CHECK_REQ.ordinal()] = 130;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASK_BATCH_READ_REQ.ordinal()] = 131;
        } catch (NoSuchFieldError e) {}
        try {
            // Numbers 132 to 136 go to the constants whose names start with ACT_TASKS_, plural, in
            // consecutive blocks.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASKS_CHARGE_BY_ME_REQ.ordinal()] = 132;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASKS_SUBMIT_BY_ME_REQ.ordinal()] = 133;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASKS_FOLLOW_BY_ME_REQ.ordinal()] = 134;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASKS_COPY_TO_ME_REQ.ordinal()] = 135;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASKS_FINISHED_REQ.ordinal()] = 136;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_APPROVAL_PROCESS_ADD_REQ.ordinal()] = 137;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_APPROVAL_PROCESS_MODIFY_REQ.ordinal()] = 138;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASK_STATISTICS_REQ.ordinal()] = 139;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASK_ANALYZE_FOR_ME_REQ.ordinal()] = 140;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_TASK_ANALYZE_FOR_SUB_REQ.ordinal()] = 141;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_APPROVAL_PROCESS_CUSTOM_REQ.ordinal()] = 142;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_FINANCE_EXPENSE_APPLY_RESTART_REQ gets 143, ahead of
            // ACT_FINANCE_EXPENSE_APPLY_CREATE_REQ at 144. Numbers follow block order, not name
            // pairs, and the travel pair further down runs the other way, with create at 163 and
            // restart at 164.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_EXPENSE_APPLY_RESTART_REQ.ordinal()] = 143;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_EXPENSE_APPLY_CREATE_REQ.ordinal()] = 144;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_EXPENSE_DETAIL_REQ.ordinal()] = 145;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_EXPENSE_TYPE_LIST_REQ.ordinal()] = 146;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_EXPENSE_TYPE_ADD_REQ.ordinal()] = 147;
        } catch (NoSuchFieldError e) {}
        try {
            // Numbers 148 to 152 go to ACT_BILL_ constants that sit between the ACT_FINANCE_
            // entries, so names starting with ACT_FINANCE_ do not form one unbroken number range.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_BILL_MEMO_CREATE_REQ.ordinal()] = 148;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_BILL_MEMO_MODIFY_REQ.ordinal()] = 149;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_BILL_MEMO_DETAIL_REQ.ordinal()] = 150;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_BILL_MEMO_DELETE_BATCH_REQ.ordinal()] = 151;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_BILL_LIST_GET_REQ.ordinal()] = 152;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_EXPENSE_PROC_TYPE_LIST_GET_REQ.ordinal()] = 153;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_PROCESS_LIST_GET_REQ.ordinal()] = 154;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_EXPENSE_REVOKE_REQ.ordinal()] = 155;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_FINANCE_EXPENSE_AGREE_AND_REFUSAL_REQ takes 156. One constant here carries one
            // number, even though its name lists two outcomes.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_EXPENSE_AGREE_AND_REFUSAL_REQ.ordinal()] = 156;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_APPLY_LIST_APPLY_BY_ME_GET_REQ.ordinal()] = 157;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_APPLY_LIST_CHARGE_BY_ME_GET_REQ.ordinal()] = 158;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_APPLY_URGE_REQ.ordinal()] = 159;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_APPLY_REVIEW_REQ.ordinal()] = 160;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_APPLY_CANCEL_REQ.ordinal()] = 161;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_ANALYZE_REQ.ordinal()] = 162;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_TRAVEL_APPLY_CREATE_REQ.ordinal()] = 163;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_TRAVEL_APPLY_RESTART_REQ.ordinal()] = 164;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_PURCHASE_APPLY_CREATE_REQ.ordinal()] = 165;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_PURCHASE_APPLY_RESTART_REQ.ordinal()] = 166;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_BORROW_APPLY_CREATE_REQ.ordinal()] = 167;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_BORROW_APPLY_RESTART_REQ.ordinal()] = 168;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_PAYMENT_APPLY_CREATE_REQ.ordinal()] = 169;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_PAYMENT_APPLY_RESTART_REQ.ordinal()] = 170;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_FINANCE_PURCHASE_TYPE_REQ takes 171, separate from
            // ACT_FINANCE_PURCHASE_APPLY_CREATE_REQ at 165 and
            // ACT_FINANCE_PURCHASE_APPLY_RESTART_REQ at 166.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_PURCHASE_TYPE_REQ.ordinal()] = 171;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_FINANCE_TRAVEL_APPLY_DETAIL_REQ.ordinal()] = 172;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_REMINDER_LIST_REQ.ordinal()] = 173;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_COMMON_APPROVAL_START_REQ takes 174 and ACT_COMMON_APPROVAL_RESTART_REQ takes
            // 175. These are the only two ACT_COMMON_ entries.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_COMMON_APPROVAL_START_REQ.ordinal()] = 174;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_COMMON_APPROVAL_RESTART_REQ.ordinal()] = 175;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_HR_APPROVAL_PROCESS_LIST_GET_REQ.ordinal()] = 176;
        } catch (NoSuchFieldError e) {}
        try {
            // From 177 to the last block at 200, every number goes to a constant whose name starts
            // with ACT_CRM_.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_SIGN_REQ.ordinal()] = 177;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_SIGN_RECORD_REQ.ordinal()] = 178;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_SIGN_DETAIL_REQ.ordinal()] = 179;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CUSTOMER_CREATE_REQ.ordinal()] = 180;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CUSTOMER_DETAIL_REQ.ordinal()] = 181;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CUSTOMER_UPDATE_REQ.ordinal()] = 182;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CUSTOMER_OPERATE_CONTACT_REQ.ordinal()] = 183;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CUSTOMER_MODIFY_MANAGER_REQ.ordinal()] = 184;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_CRM_CUSTOMER_MODIFY_PARTNER_REQ takes 185. Like its neighbours, it sits alone in
            // its try, so its absence would affect only this one slot.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CUSTOMER_MODIFY_PARTNER_REQ.ordinal()] = 185;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CUSTOMER_LABEL_REQ.ordinal()] = 186;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CUSTOMER_MODIFY_STATUS_REQ.ordinal()] = 187;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CUSTOMER_MODIFY_LEVEL_REQ.ordinal()] = 188;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CUSTOMER_ANALYZE_REQ.ordinal()] = 189;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_CRM_CUSTOMER_LIST_GET_REQ takes 190. The customer entries run from 180 to 193,
            // and the contact entries take 194 to 200.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CUSTOMER_LIST_GET_REQ.ordinal()] = 190;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CUSTOMER_SET_LOCATION_REQ.ordinal()] = 191;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CUSTOMER_INDUSTRY_LIST_GET_REQ.ordinal()] = 192;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CUSTOMER_CHANGE_FOLLOW_REQ.ordinal()] = 193;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CONTACT_CREATE_REQ.ordinal()] = 194;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CONTACT_LIST_REQ.ordinal()] = 195;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CONTACT_DETAIL_REQ.ordinal()] = 196;
        } catch (NoSuchFieldError e) {}
        try {
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CONTACT_MODIFY_MANAGER_REQ.ordinal()] = 197;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_CRM_CONTACT_UPDATE_REQ takes 198. Only two numbers remain after it, 199 and 200,
            // before the initializer ends.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CONTACT_UPDATE_REQ.ordinal()] = 198;
        } catch (NoSuchFieldError e) {}
        try {
            // ACT_CRM_CONTACT_OPERATE_SHARE_REQ reads 199, and ACT_CRM_CONTACT_SHARE_LIST_REQ in
            // the last block reads 200. Their names share words, but their ordinals and slots
            // differ.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CONTACT_OPERATE_SHARE_REQ.ordinal()] = 199;
        } catch (NoSuchFieldError e) {}
        // 200 is the highest number in the table, so the next entry appended would take 201. The
        // table's length depends only on how many ActionCode constants exist at runtime, never on
        // these numbers. A new ActionCode constant with no entry here therefore just reads as 0
        // rather than going out of bounds.
        try {
            // Worked lookup for the last entry: after class load, indexing with
            // ActionCode.ACT_CRM_CONTACT_SHARE_LIST_REQ.ordinal() returns 200. With this write the
            // initializer finishes and the table does not change again within this file.
            ACTION_TYPE_SWITCH_MAP[ActionCode.ACT_CRM_CONTACT_SHARE_LIST_REQ.ordinal()] = 200;
        } catch (NoSuchFieldError e) {}
    }
}
