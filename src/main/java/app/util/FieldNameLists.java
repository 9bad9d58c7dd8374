/*
 * Builds lists of JSON field names for contacts, users, companies, modules and orders, composing
 * the larger lists from small shared ones such as genderFields and timestampFields. Every method
 * returns a fresh ArrayList, so callers and the WithEmail variants can append to a result without
 * touching another call's list. Each plain list and its user counterpart have the same length and
 * order and differ only in a few names, such as sex against user_sex, so entry i of one lines up
 * with entry i of the other.
 */
package app.util;

import java.util.ArrayList;

public class FieldNameLists {

    public static ArrayList timestampFields(){
        ArrayList list = new ArrayList();
        list.add("create_date");
        list.add("last_up_date");
        return list;
    }

    /**
     * Returns the same two names as timestampFields; userContactFields, userDetailFields and
     * userCompanyFields build on this one instead.
     */
    public static ArrayList userTimestampFields(){
        ArrayList list = new ArrayList();
        list.add("create_date");
        list.add("last_up_date");
        return list;
    }

    /**
     * Resulting order is uuid, sex, create_date, last_up_date, then id through clazz: 10 names,
     * matching userContactFields position by position.
     */
    public static ArrayList contactFields(){
        ArrayList list = new ArrayList();
        list.addAll(FieldNameLists.genderFields());
        list.addAll(FieldNameLists.timestampFields());
        list.add("id");
        list.add("nick_name");
        list.add("version");
        list.add("ico");
        list.add("delete");
        list.add("clazz");
        return list;
    }

    public static ArrayList userContactFields(){
        ArrayList list = new ArrayList();
        list.addAll(FieldNameLists.userGenderFields());
        list.addAll(FieldNameLists.userTimestampFields());
        list.add("id");
        list.add("nick_name");
        list.add("version");
        list.add("ico");
        list.add("delete");
        list.add("clazz");
        return list;
    }

    /**
     * Works because contactFields returns a new list on each call, so appending f_email here
     * leaves later contactFields results at 10 entries.
     */
    public static ArrayList contactFieldsWithEmail(){
        ArrayList list = FieldNameLists.contactFields();
        list.add("f_email");
        return list;
    }

    public static ArrayList userContactFieldsWithEmail(){
        ArrayList list = FieldNameLists.userContactFields();
        list.add("f_email");
        return list;
    }

    /**
     * last_up_date enters twice, once from timestampFields and once directly, so the list holds 24
     * entries with that name at indexes 3 and 20.
     */
    public static ArrayList contactDetailFields(){
        ArrayList list = new ArrayList();
        list.addAll(FieldNameLists.genderFields());
        list.addAll(FieldNameLists.timestampFields());
        list.add("name");
        list.add("mobile");
        list.add("tel");
        list.add("email");
        list.add("fax");
        list.add("birthday");
        list.add("qq");
        list.add("wechat");
        list.add("province");
        list.add("address");
        list.add("customer");
        list.add("comp_id");
        list.add("job_name");
        list.add("dept_name");
        list.add("marry_state");
        list.add("is_delete");
        list.add("last_up_date");
        list.add("last_comment");
        list.add("summary");
        list.add("hobby");
        return list;
    }

    /**
     * Lines up index by index with contactDetailFields; only user_sex and user_birth differ, at
     * indexes 1 and 9.
     */
    public static ArrayList userDetailFields(){
        ArrayList list = new ArrayList();
        list.addAll(FieldNameLists.userGenderFields());
        list.addAll(FieldNameLists.userTimestampFields());
        list.add("name");
        list.add("mobile");
        list.add("tel");
        list.add("email");
        list.add("fax");
        list.add("user_birth");
        list.add("qq");
        list.add("wechat");
        list.add("province");
        list.add("address");
        list.add("customer");
        list.add("comp_id");
        list.add("job_name");
        list.add("dept_name");
        list.add("marry_state");
        list.add("is_delete");
        list.add("last_up_date");
        list.add("last_comment");
        list.add("summary");
        list.add("hobby");
        return list;
    }

    /**
     * Starts with the two timestamp names and adds last_up_date again at index 22, giving 26
     * entries. userCompanyFields keeps the same order, with comp_bigind, comp_bitind and user_code
     * in place of big_ind, bit_ind and code.
     */
    public static ArrayList companyFields(){
        ArrayList list = new ArrayList();
        list.addAll(FieldNameLists.timestampFields());
        list.add("uuid");
        list.add("comp_id");
        list.add("res_type");
        list.add("full_name");
        list.add("simple_name");
        list.add("big_ind");
        list.add("bit_ind");
        list.add("big_name");
        list.add("bit_name");
        list.add("status_name");
        list.add("status_id");
        list.add("level_name");
        list.add("level_id");
        list.add("summary");
        list.add("code");
        list.add("designer");
        list.add("latitude");
        list.add("longitude");
        list.add("address");
        list.add("full_address");
        list.add("last_up_date");
        list.add("last_comment");
        list.add("is_follow");
        list.add("website");
        return list;
    }

    public static ArrayList userCompanyFields(){
        ArrayList list = new ArrayList();
        list.addAll(FieldNameLists.userTimestampFields());
        list.add("uuid");
        list.add("comp_id");
        list.add("res_type");
        list.add("full_name");
        list.add("simple_name");
        list.add("comp_bigind");
        list.add("comp_bitind");
        list.add("big_name");
        list.add("bit_name");
        list.add("status_name");
        list.add("status_id");
        list.add("level_name");
        list.add("level_id");
        list.add("summary");
        list.add("user_code");
        list.add("designer");
        list.add("latitude");
        list.add("longitude");
        list.add("address");
        list.add("full_address");
        list.add("last_up_date");
        list.add("last_comment");
        list.add("is_follow");
        list.add("website");
        return list;
    }

    public static ArrayList moduleFields(){
        ArrayList list = new ArrayList();
        list.add("module");
        list.add("module_name");
        return list;
    }

    /**
     * Same content as moduleFields; each call still returns its own list.
     */
    public static ArrayList moduleNameFields(){
        ArrayList list = new ArrayList();
        list.add("module");
        list.add("module_name");
        return list;
    }

    public static ArrayList orderFields(){
        ArrayList list = new ArrayList();
        list.add("uuid");
        list.add("name");
        list.add("order_num");
        list.add("create_date");
        list.add("comp_id");
        return list;
    }

    /**
     * Same five names in the same order as orderFields.
     */
    public static ArrayList sortFields(){
        ArrayList list = new ArrayList();
        list.add("uuid");
        list.add("name");
        list.add("order_num");
        list.add("create_date");
        list.add("comp_id");
        return list;
    }

    /**
     * uuid comes first in every contact and detail list because those lists begin with this one.
     */
    public static ArrayList genderFields(){
        ArrayList list = new ArrayList();
        list.add("uuid");
        list.add("sex");
        return list;
    }

    public static ArrayList userGenderFields(){
        ArrayList list = new ArrayList();
        list.add("uuid");
        list.add("user_sex");
        return list;
    }
}
