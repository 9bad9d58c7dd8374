/*
 * Holds the integer IDs of the app's layout resources as compile-time constants, one field per
 * layout. Each value follows Android's resource ID format: an 8-bit package ID, an 8-bit type ID
 * and a 16-bit entry index. So every field here shares the 0x7f03 prefix and only the low 16 bits
 * differ. The entries run from 0x0000 to 0x0111 without a gap, in the same order as the field
 * names sort. The class has no methods or state; a constant matters only as an argument to Android
 * calls that take a layout resource ID and look the layout up by that number.
 */
package com.velmemex.fishbone;

/**
 * Every field is a static final int with a constant initializer, so javac copies the value into
 * each class that reads it. Changing a number here without recompiling those readers leaves them
 * holding the old ID. The values must also match the resource table packaged with the app, since a
 * lookup by an ID that the table lacks fails at runtime.
 */
public final class R$layout {
    /**
     * Entry index 0. The index of any field is its value minus 0x7f030000, so activity_login
     * below, at 0x7f030001, is index 1.
     */
    public static final int activity_camera = 0x7f030000;
    public static final int activity_login = 0x7f030001;
    public static final int activity_logo = 0x7f030002;
    public static final int activity_main = 0x7f030003;
    public static final int activity_pic_preview = 0x7f030004;
    /**
     * Each value appears once in this class. If two fields held the same number, both names would
     * resolve to one layout, because the framework sees only the number.
     */
    public static final int adjunct_button = 0x7f030005;
    public static final int adjunct_dialog_layout = 0x7f030006;
    public static final int adjunct_item = 0x7f030007;
    public static final int adjunct_list_fragment = 0x7f030008;
    public static final int adjunct_look_fragment = 0x7f030009;
    public static final int app_fragment_v2 = 0x7f03000a;
    public static final int app_gridview_list_item = 0x7f03000b;
    public static final int app_listview_list_item = 0x7f03000c;
    /**
     * This field follows app_listview_list_item because app_ sorts before appl ('_' is 0x5f, 'l'
     * is 0x6c), so it gets 0x7f03000d, index 13.
     */
    public static final int apply_webview_loading_layout = 0x7f03000d;
    public static final int attach_file_list_item = 0x7f03000e;
    public static final int attach_layout = 0x7f03000f;
    /**
     * The last hex digit rolls over here: attach_layout above is 0x7f03000f, index 15, and this
     * field is 0x7f030010, index 16, so the run stays consecutive across the digit change.
     */
    public static final int attach_num_layout = 0x7f030010;
    public static final int bill_create_listitem = 0x7f030011;
    public static final int bill_history_list_item = 0x7f030012;
    public static final int bill_list_item = 0x7f030013;
    public static final int bill_list_item_layout = 0x7f030014;
    public static final int bill_type_list_item = 0x7f030015;
    public static final int bottom_toast_layout = 0x7f030016;
    public static final int center_toast_img_layout = 0x7f030017;
    public static final int center_toast_layout = 0x7f030018;
    public static final int common_approve_apply_fragment = 0x7f030019;
    public static final int common_attach_layout = 0x7f03001a;
    public static final int completion_contact_token_layout = 0x7f03001b;
    public static final int contacts_fragment = 0x7f03001c;
    public static final int contacts_head_item = 0x7f03001d;
    public static final int contacts_list_item = 0x7f03001e;
    /**
     * This field is 0x7f03001f, index 31, and crm_contact_item follows at 0x7f030020, index 32.
     * Name order and number order still agree, since crm_add sorts before crm_con.
     */
    public static final int crm_add_contacts_layout = 0x7f03001f;
    public static final int crm_contact_item = 0x7f030020;
    public static final int crm_contact_list_item = 0x7f030021;
    public static final int crm_customer_analyze_detail = 0x7f030022;
    public static final int crm_customer_item = 0x7f030023;
    public static final int crm_customer_list_item = 0x7f030024;
    public static final int crm_customer_select_list_item = 0x7f030025;
    public static final int crm_customer_state_item = 0x7f030026;
    public static final int crm_customer_statistics = 0x7f030027;
    public static final int crm_select_location = 0x7f030028;
    public static final int crm_select_location_item = 0x7f030029;
    public static final int crm_sign_detail = 0x7f03002a;
    public static final int crm_sign_record = 0x7f03002b;
    /**
     * The field name contains a double underscore, which is legal in Java and must be kept
     * exactly, because field names resolve character for character. Its value 0x7f03002c is index
     * 44.
     */
    public static final int crop__activity_crop = 0x7f03002c;
    public static final int crop__layout_done_cancel = 0x7f03002d;
    public static final int date_picker = 0x7f03002e;
    public static final int dialog_check_version = 0x7f03002f;
    public static final int dialog_layout = 0x7f030030;
    public static final int dialog_leave_apply = 0x7f030031;
    public static final int dialog_leave_apply_list_item = 0x7f030032;
    public static final int dialog_text_with_checkbox = 0x7f030033;
    /**
     * discus_grp_info_fragm and discus_grp_info_item are spelled with one s, and
     * discuss_grp_create_fragm with two, as written. Since '_' sorts before 's', the two discus_
     * fields, 0x7f030034 and 0x7f030035, come before discuss_grp_create_fragm at 0x7f030036.
     */
    public static final int discus_grp_info_fragm = 0x7f030034;
    public static final int discus_grp_info_item = 0x7f030035;
    public static final int discuss_grp_create_fragm = 0x7f030036;
    public static final int doc_center_fragment = 0x7f030037;
    public static final int doc_center_list_item = 0x7f030038;
    public static final int doc_dl_fragment = 0x7f030039;
    public static final int doc_dl_list_headview = 0x7f03003a;
    public static final int doc_dl_record_list_item = 0x7f03003b;
    public static final int doc_list_foot_view = 0x7f03003c;
    public static final int edit_dialog_layout = 0x7f03003d;
    public static final int face_item = 0x7f03003e;
    public static final int file_list_fragment = 0x7f03003f;
    public static final int file_list_item = 0x7f030040;
    public static final int filter_item_pop = 0x7f030041;
    public static final int finance_analyze_inner_list_item = 0x7f030042;
    public static final int finance_analyze_list_item = 0x7f030043;
    public static final int finance_apply_add_bill_type_item_layout = 0x7f030044;
    public static final int finance_apply_bill_detail_item_layout = 0x7f030045;
    public static final int finance_apply_bill_type_list_view_layout = 0x7f030046;
    public static final int finance_apply_bottom_btn_item_layout = 0x7f030047;
    public static final int finance_apply_edittext = 0x7f030048;
    public static final int finance_apply_is_urgent_item_layout = 0x7f030049;
    public static final int finance_apply_process_item_layout = 0x7f03004a;
    public static final int finance_apply_process_tips_item_layout = 0x7f03004b;
    public static final int finance_apply_sum_item_layout = 0x7f03004c;
    public static final int finance_approve_list_item = 0x7f03004d;
    public static final int finance_bill_detail_list_item = 0x7f03004e;
    public static final int finance_borrow_apply_fragment = 0x7f03004f;
    public static final int finance_daily_apply_fragment = 0x7f030050;
    public static final int finance_payment_apply_fragment = 0x7f030051;
    /**
     * The entry index occupies 16 bits, so the layout type could hold 65536 entries; this class
     * uses 274 of them, indices 0 to 273. Here 0x52 gives index 82.
     */
    public static final int fish_loading_layout = 0x7f030052;
    public static final int forget_fragment = 0x7f030053;
    public static final int fragment_addsign_apply = 0x7f030054;
    public static final int fragment_addsign_time = 0x7f030055;
    public static final int fragment_attach_file = 0x7f030056;
    public static final int fragment_bill_create = 0x7f030057;
    public static final int fragment_bill_history = 0x7f030058;
    public static final int fragment_crm_contact = 0x7f030059;
    public static final int fragment_crm_contact_create = 0x7f03005a;
    public static final int fragment_crm_contact_detail = 0x7f03005b;
    public static final int fragment_crm_customer_create = 0x7f03005c;
    public static final int fragment_crm_customer_detail = 0x7f03005d;
    public static final int fragment_crm_customer_partner = 0x7f03005e;
    public static final int fragment_crm_location_base = 0x7f03005f;
    public static final int fragment_crm_select_industry = 0x7f030060;
    public static final int fragment_crm_sign = 0x7f030061;
    public static final int fragment_edit_attach_layout = 0x7f030062;
    public static final int fragment_finance_analyze = 0x7f030063;
    public static final int fragment_finance_approve = 0x7f030064;
    public static final int fragment_finance_approve_record = 0x7f030065;
    public static final int fragment_finance_detail_base = 0x7f030066;
    public static final int fragment_finance_purchase_apply = 0x7f030067;
    public static final int fragment_finance_purchase_detail = 0x7f030068;
    public static final int fragment_finance_travel_apply = 0x7f030069;
    /**
     * fragment_head, fragment_head1 to fragment_head3 and fragment_head_extra are five separate
     * layouts at 0x7f03006a to 0x7f03006e. Digits sort before the underscore ('1' is 0x31, '_' is
     * 0x5f), which is why fragment_head_extra comes after fragment_head3 and gets the next number.
     */
    public static final int fragment_head = 0x7f03006a;
    public static final int fragment_head1 = 0x7f03006b;
    public static final int fragment_head2 = 0x7f03006c;
    public static final int fragment_head3 = 0x7f03006d;
    public static final int fragment_head_extra = 0x7f03006e;
    /**
     * fragment_list_view_only and fragment_listview_sidebar_layout differ by the underscore inside
     * list_view. Both names must be used exactly as written; they hold 0x7f03006f and 0x7f030070.
     */
    public static final int fragment_list_view_only = 0x7f03006f;
    public static final int fragment_listview_sidebar_layout = 0x7f030070;
    public static final int fragment_msg_mime = 0x7f030071;
    public static final int fragment_msg_unread = 0x7f030072;
    public static final int fragment_no_data_layout = 0x7f030073;
    public static final int fragment_search_edit_layout = 0x7f030074;
    public static final int fragment_user_layout = 0x7f030075;
    public static final int hr_apply_detail_fragment = 0x7f030076;
    public static final int hr_fragment = 0x7f030077;
    public static final int hr_list_item = 0x7f030078;
    public static final int hr_record_fragment = 0x7f030079;
    public static final int hr_record_head_view = 0x7f03007a;
    public static final int layout_bill_type = 0x7f03007b;
    public static final int leave_apply_fragment = 0x7f03007c;
    /**
     * leave_static_type_list_item, leave_statistic_list_item and leave_statistics_fragment are
     * three distinct names at 0x7f03007d to 0x7f03007f. static_ sorts before statis because '_'
     * precedes 's'.
     */
    public static final int leave_static_type_list_item = 0x7f03007d;
    public static final int leave_statistic_list_item = 0x7f03007e;
    public static final int leave_statistics_fragment = 0x7f03007f;
    /**
     * The shortest name in the list. Its value 0x7f030080 is index 128, the point where the entry
     * index first needs its eighth bit.
     */
    public static final int line = 0x7f030080;
    public static final int line_imageview_padding_left = 0x7f030081;
    public static final int line_padding_left = 0x7f030082;
    public static final int list_item_completion = 0x7f030083;
    public static final int list_item_crm_contact_share_record = 0x7f030084;
    public static final int list_item_header = 0x7f030085;
    public static final int loading_layout = 0x7f030086;
    public static final int loading_operate = 0x7f030087;
    public static final int location_list_item_layout = 0x7f030088;
    public static final int logo_activity = 0x7f030089;
    public static final int member_checked_layout = 0x7f03008a;
    public static final int msg_addpic_fragment = 0x7f03008b;
    public static final int msg_addpic_item = 0x7f03008c;
    public static final int msg_chat_record_list_head = 0x7f03008d;
    public static final int msg_face_gridview = 0x7f03008e;
    public static final int msg_fragment = 0x7f03008f;
    /**
     * The six msg_item_ fields share a prefix and therefore sit together, with IDs 0x7f030090 to
     * 0x7f030095. receive sorts before send, and each plain name sorts before its _adj and _voice
     * variants.
     */
    public static final int msg_item_receive = 0x7f030090;
    public static final int msg_item_receive_adj = 0x7f030091;
    public static final int msg_item_receive_voice = 0x7f030092;
    public static final int msg_item_send = 0x7f030093;
    public static final int msg_item_send_adj = 0x7f030094;
    public static final int msg_item_send_voice = 0x7f030095;
    public static final int msg_item_tips = 0x7f030096;
    public static final int msg_list_fragment = 0x7f030097;
    public static final int msg_list_head = 0x7f030098;
    public static final int msg_list_item = 0x7f030099;
    public static final int msg_mime_detail = 0x7f03009a;
    public static final int msg_mime_form_list_item = 0x7f03009b;
    public static final int msg_mime_layout = 0x7f03009c;
    public static final int msg_transmit_fragment = 0x7f03009d;
    public static final int msg_transmit_list_headview = 0x7f03009e;
    public static final int msg_transmit_list_item = 0x7f03009f;
    public static final int msg_unread_list_item = 0x7f0300a0;
    public static final int msg_unread_num_receive = 0x7f0300a1;
    public static final int msg_unread_num_send = 0x7f0300a2;
    public static final int new_addsign_item = 0x7f0300a3;
    public static final int no_net_layout = 0x7f0300a4;
    public static final int notification_layout = 0x7f0300a5;
    public static final int number_picker = 0x7f0300a6;
    public static final int operate_list_dialog = 0x7f0300a7;
    public static final int operate_list_item = 0x7f0300a8;
    public static final int operate_pop_layout = 0x7f0300a9;
    public static final int page_listview = 0x7f0300aa;
    public static final int pic_look_fragment = 0x7f0300ab;
    public static final int picker_dialog = 0x7f0300ac;
    public static final int picker_minute_layout = 0x7f0300ad;
    public static final int pop_add_pic = 0x7f0300ae;
    public static final int pop_add_pic_item = 0x7f0300af;
    public static final int pop_list_item = 0x7f0300b0;
    public static final int pop_user_record = 0x7f0300b1;
    public static final int pop_user_record_item = 0x7f0300b2;
    public static final int post_bar_detail_fragment = 0x7f0300b3;
    public static final int post_bar_fragment = 0x7f0300b4;
    public static final int post_create_fragment = 0x7f0300b5;
    public static final int preview_pop = 0x7f0300b6;
    public static final int project_detail = 0x7f0300b7;
    public static final int project_list = 0x7f0300b8;
    public static final int project_list_item = 0x7f0300b9;
    /**
     * The horizontal and vertical header layouts are separate IDs, 0x7f0300ba and 0x7f0300bb, and
     * one cannot stand in for the other.
     */
    public static final int pull_to_refresh_header_horizontal = 0x7f0300ba;
    public static final int pull_to_refresh_header_vertical = 0x7f0300bb;
    public static final int purchase_apply_list_item = 0x7f0300bc;
    public static final int report_add_summary_fragment = 0x7f0300bd;
    public static final int report_create_fragment = 0x7f0300be;
    public static final int report_detail_fragment = 0x7f0300bf;
    public static final int report_fragment = 0x7f0300c0;
    public static final int report_list_item = 0x7f0300c1;
    public static final int report_task_list_item = 0x7f0300c2;
    public static final int report_task_page = 0x7f0300c3;
    public static final int report_task_review_fragment = 0x7f0300c4;
    public static final int search_contact_layout = 0x7f0300c5;
    public static final int search_scope_layout = 0x7f0300c6;
    public static final int send_adjunct_num_layout = 0x7f0300c7;
    public static final int send_layout = 0x7f0300c8;
    /**
     * setpassword_fragment (0x7f0300c9, index 201) and setting_password_fragment (0x7f0300dc,
     * index 220) are different layouts with similar names. Passing one where the other is expected
     * loads the wrong view without any compile error, since both are plain ints.
     */
    public static final int setpassword_fragment = 0x7f0300c9;
    public static final int setting_about_fragment = 0x7f0300ca;
    public static final int setting_bind_check_fragment = 0x7f0300cb;
    public static final int setting_bind_fragment = 0x7f0300cc;
    public static final int setting_center_edit_fragment = 0x7f0300cd;
    public static final int setting_center_fragment = 0x7f0300ce;
    public static final int setting_clear_fragment = 0x7f0300cf;
    public static final int setting_comp_culture_wish_fragment = 0x7f0300d0;
    public static final int setting_comp_manage_fragment = 0x7f0300d1;
    public static final int setting_dept_info_fragment = 0x7f0300d2;
    public static final int setting_dept_select_fragment = 0x7f0300d3;
    public static final int setting_dept_select_list_item = 0x7f0300d4;
    public static final int setting_edit_fragment = 0x7f0300d5;
    public static final int setting_feedback_fragment = 0x7f0300d6;
    public static final int setting_fragment = 0x7f0300d7;
    public static final int setting_help_fragment = 0x7f0300d8;
    public static final int setting_info_fragment = 0x7f0300d9;
    /**
     * This field and setting_orgstructure_manage_fragment differ in the underscore after org, not
     * only in their suffix, and both must be spelled as written. Because '_' sorts before 's', the
     * list item comes first, at 0x7f0300da.
     */
    public static final int setting_org_structure_manage_list_item = 0x7f0300da;
    public static final int setting_orgstructure_manage_fragment = 0x7f0300db;
    public static final int setting_password_fragment = 0x7f0300dc;
    public static final int setting_person_rel_manage_fragment = 0x7f0300dd;
    public static final int setting_person_rel_manage_info_fragment = 0x7f0300de;
    public static final int setting_person_rel_manage_list_item = 0x7f0300df;
    public static final int setting_push_fragment = 0x7f0300e0;
    public static final int setting_user_fragment = 0x7f0300e1;
    public static final int setting_user_role_fragment = 0x7f0300e2;
    public static final int setting_user_role_list_item = 0x7f0300e3;
    public static final int setting_voice_fragment = 0x7f0300e4;
    public static final int show_item_list_base = 0x7f0300e5;
    public static final int sign_amap_custominfowindow = 0x7f0300e6;
    public static final int sign_fragment = 0x7f0300e7;
    public static final int sign_location_activity = 0x7f0300e8;
    public static final int sign_location_info_window_layout = 0x7f0300e9;
    public static final int sign_location_list_item_layout = 0x7f0300ea;
    public static final int sign_record_fragment = 0x7f0300eb;
    public static final int sign_record_list_item = 0x7f0300ec;
    /**
     * sign_set_locating_listitem and sign_set_location_activity share the prefix sign_set_locati
     * and split on 'n' versus 'o', giving 0x7f0300ed and 0x7f0300ee.
     */
    public static final int sign_set_locating_listitem = 0x7f0300ed;
    public static final int sign_set_location_activity = 0x7f0300ee;
    public static final int sign_setting_fragment = 0x7f0300ef;
    public static final int sign_setting_list_item = 0x7f0300f0;
    public static final int task_add_fragment = 0x7f0300f1;
    public static final int task_analyze_layout = 0x7f0300f2;
    public static final int task_finish_pop = 0x7f0300f3;
    public static final int task_fragment = 0x7f0300f4;
    public static final int task_info_fragment = 0x7f0300f5;
    public static final int task_level_dialog = 0x7f0300f6;
    public static final int task_list_item = 0x7f0300f7;
    public static final int task_op_dialog = 0x7f0300f8;
    public static final int task_op_list_item = 0x7f0300f9;
    public static final int task_progress_layout = 0x7f0300fa;
    public static final int task_select_fragment = 0x7f0300fb;
    public static final int task_tree_fragment = 0x7f0300fc;
    public static final int text_list_item = 0x7f0300fd;
    public static final int time_picker = 0x7f0300fe;
    public static final int use_illustrate_fragment = 0x7f0300ff;
    /**
     * user_add_item, 0x7f030100, is index 256, the first entry whose index needs more than one
     * byte. The 16-bit entry field has room for it, and the 0x7f03 prefix is unchanged.
     */
    public static final int user_add_item = 0x7f030100;
    public static final int user_add_layout = 0x7f030101;
    public static final int user_info_fragment = 0x7f030102;
    public static final int user_regist_add_staff_fragment = 0x7f030103;
    public static final int user_regist_agree_fragment = 0x7f030104;
    public static final int user_regist_check_mem_list_item = 0x7f030105;
    public static final int user_regist_check_member_fragment = 0x7f030106;
    public static final int user_regist_comp_info_fragment = 0x7f030107;
    public static final int user_regist_contact_list_item = 0x7f030108;
    public static final int user_regist_contacts_fragment = 0x7f030109;
    public static final int user_regist_join_comp_fragment = 0x7f03010a;
    public static final int user_regist_manual_add_contact_layout = 0x7f03010b;
    public static final int user_regist_set_pwd_fragment = 0x7f03010c;
    public static final int user_regist_success_fragment = 0x7f03010d;
    public static final int voice_pop = 0x7f03010e;
    public static final int web_view_page = 0x7f03010f;
    public static final int welcome_guide_item = 0x7f030110;
    /**
     * The last field: 0x7f030111 is index 273, so the class holds 274 layout IDs, indices 0
     * through 273 with none skipped.
     */
    public static final int welcome_guide_view = 0x7f030111;
}
