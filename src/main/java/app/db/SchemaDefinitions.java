/*
 * Builds the DDL text for the tables of a local database as plain strings. Each public method
 * returns one CREATE TABLE IF NOT EXISTS statement and runs nothing, so a caller must execute the
 * string on a connection. The class has no fields and no statement declares foreign keys, so the
 * methods share no state and can be called in any order. Because of IF NOT EXISTS, a table that
 * already exists is left unchanged, so editing a column list here only affects tables created
 * afterwards.
 */
package app.db;

/**
 * 所有表结构定义
 */
public class SchemaDefinitions {

    /**
     * 创建公司表
     */
    public String createCompanyTable() {
        // Every fragment but the last ends in a comma, and the last one closes the parenthesis. To
        // add a column, append a comma-terminated fragment before the final one. Dates and VERSION
        // are declared DOUBLE, as in the other entity tables.
        return "CREATE TABLE IF NOT EXISTS TBL_COMPANY("
                +"UUID VARCHAR  PRIMARY KEY,"
                +"FULL_NAME NVARCHAR,"
                +"NAME NVARCHAR,"
                +"ENG_NAME VARCHAR,"
                +"WEBSITE VARCHAR,"
                +"SUMMARY NVARCHAR,"
                +"PROPERTY NVARCHAR,"
                +"BIG_IND INTEGER,"
                +"BIT_IND INTEGER,"
                +"PROVINCE NVARCHAR,"
                +"CITY NVARCHAR,"
                +"ADDRESS NVARCHAR,"
                +"POST_CODE VARCHAR,"
                +"CONTACT NVARCHAR,"
                +"TEL VARCHAR,"
                +"FAX VARCHAR,"
                +"EMAIL VARCHAR,"
                +"CAPITAL VARCHAR,"
                +"MEMBER_NUM INTEGER,"
                +"COMPUTER_NUM INTEGER,"
                +"ICO NVARCHAR,"
                +"CREATOR_UUID INTEGER,"
                +"CREATE_DATE DOUBLE,"
                +"UPDATE_DATE DOUBLE,"
                +"IS_DELETE INTEGER,"
                +"SIMPLE_ID VARCHAR,"
                +"VERSION DOUBLE)";
    }

    /**
     * 创建部门表
     */
    public String createDeptTable(){
        // PARENT_UUID has no constraint, so the schema does not check that the parent row exists.
        return "CREATE TABLE IF NOT EXISTS TBL_DEPT("
                +"UUID VARCHAR  PRIMARY KEY,"
                +"PARENT_UUID VARCHAR,"
                +"NAME NVARCHAR,"
                +"ICO NVARCHAR,"
                +"ADDRESS NVARCHAR,"
                +"TEL VARCHAR,"
                +"FAX VARCHAR,"
                +"WEBSITE VARCHAR,"
                +"SUMMARY NVARCHAR,"
                +"CREATE_DATE DOUBLE,"
                +"UPDATE_DATE DOUBLE,"
                +"IS_DELETE INTEGER,"
                +"VERSION DOUBLE )";

    }

    /**
     * 创建部门成员关系表
     */
    public String createDeptMemberTable(){
        // No key is declared, so the same DEPT_UUID and USER_UUID pair can be inserted more than
        // once. Any de-duplication has to happen in the code that writes these rows.
        return "CREATE TABLE IF NOT EXISTS TBL_DEPT_MEM("
            +"DEPT_UUID VARCHAR,"
            +"USER_UUID VARCHAR,"
            +"IS_MAIN INTEGER)";
    }

    /**
     * 创建部门开启表
     */
    public String createDeptOpenTable(){
        // The concatenation yields CREATE TABLE IF NOT EXISTS TBL_DEPT_OPEN(UUID PRIMARY
        // KEY,IS_OPEN INTEGER), so UUID is the key but has no declared type.
        return "CREATE TABLE IF NOT EXISTS " + "TBL_DEPT_OPEN" + "("
                + "UUID" + " PRIMARY KEY,"
                + "IS_OPEN" + " INTEGER" + ")";
    }
    /**
     * 创建群组详细表
     */
    public String createGroupDetailTable(){
        // Has the same UUID key plus CREATE_DATE, UPDATE_DATE, IS_DELETE and VERSION columns as
        // the company, department and person tables.
        return "CREATE TABLE IF NOT EXISTS TBL_GROUP_DETAIL("
                +"UUID VARCHAR  PRIMARY KEY,"
                +"CREATOR_UUID VARCHAR,"
                +"NAME NVARCHAR,"
                +"ICO NVARCHAR,"
                +"TYPE INTEGER,"
                +"SUMMARY NVARCHAR,"
                +"CREATE_DATE DOUBLE,"
                +"UPDATE_DATE DOUBLE,"
                +"IS_DELETE INTEGER,"
                +"VERSION DOUBLE)";
    }


    /**
     * 创建群组成员关系表
     */
    public String createGroupMemberTable(){
        // Has no key, so one group and user pair can appear in several rows with different ROLE
        // values.
        return "CREATE TABLE IF NOT EXISTS TBL_GROUP_MEM ("
                +"GROUP_UUID VARCHAR,"
                +"USER_UUID VARCHAR,"
                +"ROLE INTEGER)";
    }

    /**
     * 创建人员表
     */
    public String createPersonTable() {
        // UUID is the only key, and ID and LOGIN_NAME have no UNIQUE constraint, so duplicate
        // values in those columns are accepted.
        return "CREATE TABLE IF NOT EXISTS TBL_PERSON ("
                +"UUID  VARCHAR  PRIMARY KEY,"
                +"ID VARCHAR, "
                +"NAME NVARCHAR,"
                +"FIRST_NAME NVARCHAR,"
                +"LAST_NAME NVARCHAR, "
                +"LOGIN_NAME NVARCHAR,"
                +"SEX INTEGER,"
                +"BIRTHDAY DOUBLE,"
                +"ADDRESS VARCHAR,"
                +"EMAIL VARCHAR,"
                +"WEIXIN VARCHAR,"
                +"QQ VARCHAR,"
                +"TEL VARCHAR,"
                +"MOBILE VARCHAR,"
                +"JOB NVARCHAR,"
                +"SUMMARY NVARCHAR,"
                +"SIGNATURE NVARCHAR,"
                +"ICO NVARCHAR,"
                +"STATUS INTEGER,"
                +"CREATE_DATE DOUBLE,"
                +"UPDATE_DATE DOUBLE,"
                +"IS_DELETE INTEGER,"
                +"VERSION DOUBLE)";
    }

    /**
     * 创建人员关系表
     */
    public String createPersonRelTable(){
        // Stores LOWER and LEADER pairs with a TYPE but no key, so a repeated pair is stored as a
        // separate row.
        return "CREATE TABLE IF NOT EXISTS TBL_PERSON_REL ("
                +"LOWER VARCHAR,"
                +"LEADER VARCHAR,"
                +"TYPE INTEGER)";
    }

    /**
     * 创建 一对一聊天记录表
     */
    public String createPrivateChatRecordTable(){
        // The private, group and MIME record statements use the same twelve columns and differ
        // only in table name. A column added to one of them does not appear in the others unless
        // it is added there too.
        return "CREATE TABLE IF NOT EXISTS TBL_CHAT_RECORD_PRI ("
                +"UUID VARCHAR  PRIMARY KEY, "
                +"CONTACT_UUID VARCHAR, "
                +"SESSION_TYPE INTEGER, "
                +"SPEAKER_UUID VARCHAR, "
                +"MSG_TYPE INTEGER, "
                +"MSG_BODY NVARCHAR, "
                +"MSG_TIME DOUBLE, "
                +"MSG_DEVTP INTEGER,"
                +"MSG_IS_SERIAL INTEGER,"
                +"MSG_SEND_SUCC INTEGER,"
                +"VERSION DOUBLE,"
                +"IS_READED INTEGER )";
    }

    /**
     * 创建 群聊天记录表
     */
    public String createGroupChatRecordTable(){
        // Apart from the table name, the only difference from the private record statement is the
        // missing space before the closing parenthesis.
        return "CREATE TABLE IF NOT EXISTS TBL_CHAT_RECORD_GRP ("
                +"UUID VARCHAR  PRIMARY KEY, "
                +"CONTACT_UUID VARCHAR, "
                +"SESSION_TYPE INTEGER, "
                +"SPEAKER_UUID VARCHAR, "
                +"MSG_TYPE INTEGER, "
                +"MSG_BODY NVARCHAR, "
                +"MSG_TIME DOUBLE, "
                +"MSG_DEVTP INTEGER,"
                +"MSG_IS_SERIAL INTEGER,"
                +"MSG_SEND_SUCC INTEGER,"
                +"VERSION DOUBLE,"
                +"IS_READED INTEGER)";
    }
    /**
     * 创建 MIME 聊天记录表
     */
    public String createMimeChatRecordTable(){
        return "CREATE TABLE IF NOT EXISTS TBL_CHAT_RECORD_MIME ("
                +"UUID VARCHAR  PRIMARY KEY, "
                +"CONTACT_UUID VARCHAR, "
                +"SESSION_TYPE INTEGER, "
                +"SPEAKER_UUID VARCHAR, "
                +"MSG_TYPE INTEGER, "
                +"MSG_BODY NVARCHAR, "
                +"MSG_TIME DOUBLE, "
                +"MSG_DEVTP INTEGER,"
                +"MSG_IS_SERIAL INTEGER,"
                +"MSG_SEND_SUCC INTEGER,"
                +"VERSION DOUBLE,"
                +"IS_READED INTEGER)";
    }

    /**
     * 创建 表名与最大版本记录
     */
    public String createMaxVersionTable(){
        // TBL_NAME is the key, so each table name has at most one row. A second insert for a name
        // that is already present is rejected, so storing a new maximum requires an update or
        // replace.
        return "CREATE TABLE IF NOT EXISTS TBL_MAX_VERSION (" +
                "TBL_NAME VARCHAR PRIMARY KEY, " +
                "MAX_VERSION DOUBLE )";
    }


    /**
     * 最近联系人结构 用于最近联系人的创建
     */
    public String createRecentlyContactTable(){
        // The key spans UUID and TYPE, so rows (a, 1) and (a, 2) can coexist while a second (a, 1)
        // is rejected. The leading comma in the key fragment separates it from VERSION.
        return "CREATE TABLE IF NOT EXISTS TBL_CONTACT_RECENTLY ( " +
                "UUID VARCHAR, "+
                "TYPE INTEGER, "+
                "TIME DOUBLE, "+
                "MSG_NUM INTEGER, "+
                "VERSION DOUBLE "+
                ",PRIMARY KEY(UUID,TYPE)"+
                " )";
    }

    /**
     * 用于记录最近联系人的最大版本号
     */
    public String createContactMaxVersionTable(){
        // This is a single keyless DOUBLE column, so the schema does not limit the table to one
        // row. The table with a VERSION column declared below has the same shape.
        return "CREATE TABLE IF NOT EXISTS TBL_CONTACT_MAX_VERSION ( " +
                "VERSION DOUBLE "+
                " )";
    }

    /**
     * 创建用户表
     */
    public String createUsersTable(){
        // Here columns have explicit lengths and some use NTEXT. LOGIN_ID and USERID are each
        // UNIQUE but there is no primary key, so a second row that repeats a non-null value in
        // either column is rejected.
        return "CREATE TABLE IF NOT EXISTS TBL_USERS ( "
                +"LOGIN_ID VARCHAR( 128 )  UNIQUE, "
                +"COMP_ID VARCHAR( 128 ), "
                +"MAIL VARCHAR( 128 ), "
                +"PHONE VARCHAR( 128 ), "
                +"USERID VARCHAR( 128 )  UNIQUE, "
                +"NAME NTEXT, "
                +"SEX INTEGER, "
                +"USER_ICON NTEXT, "
                +"USER_ICON_TYPE INTEGER, "
                +"COMPANY NTEXT, "
                +"PASSWORD VARCHAR( 128 ), "
                +"LOGIN_STATE INTEGER, "
                +"IS_SAVE_PASSWORD INTEGER, "
                +"IS_AUTO_LOGIN INTEGER, "
                +"LOGIN_TIME VARCHAR( 64 ) "
                +" )";
    }


    /**
     * 用于记录最新的群版本号
     */
    public String createListGroupVersionTable(){
        return "CREATE TABLE IF NOT EXISTS " + "TBL_LISTGRP_VER" + " ( "
                    + "VERSION" + " DOUBLE"
                + " )";
    }

    /**
     * 用于记录组织结构的MD5值
     */
    public String createOrgMd5Table(){
        // Five VARCHAR columns with no key, so nothing limits the table to a single row.
        return "CREATE TABLE IF NOT EXISTS TBL_ORG_MD5 ( "
                +"MD5_COMP VARCHAR,"
                +"MD5_DEPT VARCHAR,"
                +"MD5_DEPT_MEM VARCHAR,"
                +"MD5_PERSON VARCHAR,"
                +"MD5_PERSON_REL VARCHAR )";
    }

    /**
     * 群组设置表
     */
    public String createGroupSettingTable(){
        // Has no key over GROUP_UUID and TYPE, so settings for the same group and type can be
        // stored twice.
        return "CREATE TABLE IF NOT EXISTS TBL_GRP_SETTING ( "
                +"GROUP_UUID VARCHAR,"
                +"TYPE INTEGER,"
                +"DISTRUB INTEGER,"
                +"PLACE_TOP INTEGER )";
    }


    /**
     * 人与组织关系表
     */
    public String createOrgCompUserRelTable() {
        // The hire and termination dates are DOUBLE like the other time columns, and with no key
        // one user can have several rows.
        return "CREATE TABLE IF NOT EXISTS " + "TBL_ORG_COMP_USER_REL" + " ( "
                + "USER_UUID" + " VARCHAR,"
                + "HIRE_DATE" + " DOUBLE,"
                + "TERMINATION_DATE" + " DOUBLE )";
    }

    /**
     * 考勤设置表
     */
    public String createSignSettingTable() {
        // Each column name is a separate literal joined to its type literal, producing UUID
        // VARCHAR PRIMARY KEY, VERSION DOUBLE and so on. COMP_ID is limited to 128, like the user
        // table columns.
        return "CREATE TABLE IF NOT EXISTS " + "TBL_SIGN_SETTING" + " ( "
                + "UUID" + " VARCHAR PRIMARY KEY, "
                + "VERSION" + " DOUBLE,"
                + "LOCATION" + " NVARCHAR,"
                + "CREATE_DATE" + " DOUBLE,"
                + "LAST_UPDATE" + " DOUBLE,"
                + "COMP_ID" + " VARCHAR( 128 ),"
                + "DAYSETTING" + " VARCHAR,"
                + "DELAYTIME" + " INTEGER,"
                + "OVERTIME" + " INTEGER,"
                + "WORKTIME" + " VARCHAR,"
                + "CLOSETIME" + " VARCHAR,"
                + "IS_FLEXIBLE" + " INTEGER)";
    }

    /**
     * 消息未读记录表
     */
    public String createMsgUnreadRecordTable(){
        // Because of DEFAULT (-1), any insert that omits NUM stores -1 until the column is
        // updated. VERSION is INTEGER in this table, not DOUBLE.
        return "CREATE TABLE IF NOT EXISTS TBL_MSG_UNREAD_RECORD ( "
                +"MSG_ID VARCHAR PRIMARY KEY, "
                +"OBJECT_ID VARCHAR,"
                +"VERSION INTEGER,"
                +"SESSION_TYPE INTEGER,"
                +"NUM INTEGER DEFAULT (-1))";
    }

    /**
     * 消息未读记录人员关系表
     */
    public String createMsgUnreadRecordRelTable(){
        // MSG_ID is the key, so each message id has at most one row, holding one RECEIVER_ID and
        // one IS_READ value.
        return "CREATE TABLE IF NOT EXISTS TBL_MSG_UNREAD_RECORD_REL ( "
                +"MSG_ID VARCHAR PRIMARY KEY, "
                +"RECEIVER_ID VARCHAR,"
                +"IS_READ INTEGER)";
    }

    /**
     * 应用表
     */
    public String createAppTable(){
        // The closing parenthesis follows TYPE INTEGER directly, so adding a column needs a comma
        // after TYPE INTEGER.
        return "CREATE TABLE IF NOT EXISTS TBL_APP ( "
                +"UUID VARCHAR PRIMARY KEY, "
                +"NAME NVARCHAR,"
                +"ICO NVARCHAR,"
                +"DESC NVARCHAR,"
                +"STATUS INTEGER,"
                +"TYPE INTEGER)";
    }

}
