/*
 * Converts user-related JSON, such as profiles, departments, department members, codes, company
 * relations and user-detail responses, into the output field names. Most conversions pair a
 * source-name array or list with a destination one of the same order and hand both to
 * JsonFieldMapper. toUserInfo and toCompUserRel instead copy keys one by one. The public list
 * methods loop over arrays and apply the private single-object converters, and toUserDetail
 * combines several of them into one response object.
 */
package app.convert;

import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class UserInfoMapper {
    private JSONArray convertDepts(JSONArray deptArr) {
        JSONArray resultDepts = new JSONArray();
        return resultDepts;
    }

    /**
     * Static, so it can be called without an instance. It copies each key by hand and renames
     * along the way: sex becomes user_sex, birthday becomes user_birth, nick_name becomes name,
     * login_name becomes user_login_name, phone becomes tel, home_address becomes address and
     * job_name becomes user_job. A null or empty input returns a new empty object.
     */
    public static JSONObject toUserInfo(JSONObject jsonObject) {
        JSONObject user = new JSONObject();
        if (jsonObject == null || jsonObject.isEmpty()) {
            return user;
        }
        // These unconditional copies use get, so a key missing from the input is stored as a null
        // value under the output name.
        user.put("result",jsonObject.get("result"));
        user.put("msg",jsonObject.get("msg"));
        user.put("id",jsonObject.get("id"));
        user.put("uuid",jsonObject.get("uuid"));
        user.put("version",jsonObject.get("version"));
        user.put("user_sex",jsonObject.get("sex"));
        user.put("mobile",jsonObject.get("mobile"));
        user.put("email",jsonObject.get("email"));
        user.put("user_birth",jsonObject.get("birthday"));
        user.put("summary",jsonObject.get("summary"));
        user.put("ico",jsonObject.get("ico"));
        user.put("status",jsonObject.get("status"));
        // delete is copied twice, once under its own name and once as is_delete, and only when
        // present; an input without it gets neither key.
        if (jsonObject.containsKey("delete")){
            user.put("delete",jsonObject.get("delete"));
        }
        if (jsonObject.containsKey("delete")){
            user.put("is_delete",jsonObject.get("delete"));
        }


        user.put("create_date",jsonObject.get("create_date"));
        user.put("last_up_date",jsonObject.get("last_up_date"));
        user.put("name",jsonObject.get("nick_name"));
        user.put("user_login_name",jsonObject.get("login_name"));
        user.put("tel",jsonObject.get("phone"));
        user.put("user_first_name",jsonObject.get("first_name"));

        user.put("address",jsonObject.get("home_address"));
        user.put("signature",jsonObject.get("signature"));
        user.put("user_job",jsonObject.get("job_name"));
        user.put("user_last_login_time",jsonObject.get("last_login_time"));

        // icos, winxin and qq are optional and are added only when present, unlike the fields
        // above, which are written unconditionally. winxin is stored as user_weixin.
        if (jsonObject.containsKey("icos")){
            user.put("icos",jsonObject.get("icos"));
        }
        if (jsonObject.containsKey("winxin")){
            user.put("user_weixin",jsonObject.get("winxin"));
        }
        if (jsonObject.containsKey("qq")){
            user.put("qq",jsonObject.get("qq"));
        }
        return user;
    }


    /**
     * Only null returns early; an empty object still goes to the mapper. The base arrays pair id
     * with user_id, clazz with user_clazz, password with user_pwd and job_name with user_job_name.
     */
    private JSONObject toUserBase(JSONObject jsonObject) {
        JSONObject user = new JSONObject();
        if (jsonObject == null){
            return user;
        }
        return JsonFieldMapper.mapFieldsByArray(jsonObject, baseUserSrcFields(), baseUserDstFields());
    }

    /**
     * Keeps only nick_name, uuid and ico, all under their own names.
     */
    private JSONObject toUserMini(JSONObject jsonObject) {
        JSONObject user = new JSONObject();
        if (jsonObject == null){
            return user;
        }
        return JsonFieldMapper.mapFieldsByArray(jsonObject,miniUserSrcFields(), miniUserDstFields());
    }

    /**
     * The department arrays are identical, so department keys keep their names; null gives a new
     * empty object.
     */
    private JSONObject toDept(JSONObject jsonObject) {
        JSONObject dept = new JSONObject();
        if (jsonObject==null){
            return dept;
        }
        return JsonFieldMapper.mapFieldsByArray(jsonObject,deptSrcFields(), deptDstFields());
    }

    /**
     * Uses the full user arrays, which pair winxin with user_weixin and id with user_id. Unlike
     * the base arrays, they carry no rel, clazz, password, install_mobile or icos.
     */
    private JSONObject toUserFull(JSONObject jsonObject) {
        JSONObject user = new JSONObject();
        if (jsonObject==null){
            return user;
        }
        return JsonFieldMapper.mapFieldsByArray(jsonObject,userFullSrcFields(), userFullDstFields());
    }

    /**
     * The member arrays rename only is_main to dept_is_main and otype to org_type; the other
     * nineteen names are unchanged.
     */
    private JSONObject toDeptMember(JSONObject jsonObject) {
        JSONObject deptMembers = new JSONObject();
        if (jsonObject==null){
            return deptMembers;
        }
        return JsonFieldMapper.mapFieldsByArray(jsonObject,deptMemberSrcFields(),deptMemberDstFields());
    }


    /**
     * Index-aligned with deptDstFields, and every entry matches, so no department key is renamed.
     */
    private String[] deptSrcFields() {
        return new String[]{"uuid", "rel", "version", "name", "summary", "delete", "create_date", "last_up_date", "order_num", "comp_id", "clazz"};
    }

    private String[] deptDstFields() {
        return new String[]{"uuid", "rel", "version", "name", "summary", "delete", "create_date", "last_up_date", "order_num", "comp_id", "clazz"};
    }

    /**
     * Twenty-eight names matched by position to baseUserSrcFields; a change in one array needs the
     * same change at the same index in the other.
     */
    private String[] baseUserDstFields() {
        return new String[]{"user_id", "uuid", "rel", "version", "user_sex", "mobile", "email", "user_birth", "summary", "ico", "status", "delete", "create_date", "last_up_date", "nick_name", "user_login_name", "user_clazz",  "phone", "user_first_name", "user_last_name", "home_address", "signature", "user_job_name", "area_id", "user_last_login_time", "user_pwd", "install_mobile", "icos"};
    }


    /**
     * Identical to miniUserDstFields, so toUserMini keeps only these three keys without renaming.
     */
    private String[] miniUserSrcFields() {
        return new String[]{"nick_name", "uuid", "ico"};
    }

    private String[] miniUserDstFields() {
        return new String[]{"nick_name", "uuid", "ico"};
    }

    /**
     * Twenty-five names aligned with userFullDstFields; sex, birthday, login_name, first_name,
     * last_name, job_name and last_login_time gain the user_ prefix.
     */
    private String[] userFullSrcFields() {
        return new String[]{"id", "uuid", "version", "sex", "mobile", "email", "birthday", "summary", "ico", "status", "delete", "create_date", "last_up_date", "nick_name", "login_name", "phone", "first_name","last_name","home_address", "signature","job_name","area_id", "last_login_time","winxin","qq"};
    }

    private String[] userFullDstFields() {
        return new String[]{"user_id", "uuid", "version", "user_sex", "mobile", "email", "user_birth", "summary", "ico", "status", "delete", "create_date", "last_up_date", "nick_name", "user_login_name",  "phone", "user_first_name","user_last_name","home_address", "signature","user_job_name","area_id", "user_last_login_time","user_weixin","qq"};
    }

    /**
     * Twenty-one names aligned with deptMemberDstFields; only is_main and otype change name.
     */
    private String[] deptMemberSrcFields() {
        return new String[]{"summary","org_id","last_up_date","comp_id","address","is_main","delete","ico","fax","id","parent_uuid","create_date","version","user_id","uuid","role","email","name","tel","otype","website"};
    }

    private String[] deptMemberDstFields() {
        return new String[]{"summary","org_id","last_up_date","comp_id","address","dept_is_main","delete","ico","fax","id","parent_uuid","create_date","version","user_id","uuid","role","email","name","tel","org_type","website"};
    }
    /**
     * Aligned with codeDstFields: code becomes user_code, model becomes user_model, checked
     * becomes user_checked and order_num becomes user_order_num, while uuid, name and summary are
     * kept.
     */
    private String[] codeSrcFields() {
        return new String[]{"uuid", "code", "name", "summary", "model", "checked", "order_num"};
    }
    private String[] codeDstFields() {
        return new String[]{"uuid", "user_code", "name", "summary", "user_model", "user_checked", "user_order_num"};
    }

    /**
     * Identical to extraDstFields, so toUserWithExtras copies these ten keys under the same names.
     */
    private ArrayList extraSrcFields() {
        ArrayList fields = new ArrayList();
        fields.add("id");
        fields.add("comp_id");
        fields.add("create_date");
        fields.add("last_op_date");
        fields.add("status");
        fields.add("op_user_id");
        fields.add("is_delete");
        fields.add("user_id");
        fields.add("mobile");
        fields.add("operator");
        return fields;
    }

    private ArrayList extraDstFields() {
        ArrayList fields = new ArrayList();
        fields.add("id");
        fields.add("comp_id");
        fields.add("create_date");
        fields.add("last_op_date");
        fields.add("status");
        fields.add("op_user_id");
        fields.add("is_delete");
        fields.add("user_id");
        fields.add("mobile");
        fields.add("operator");
        return fields;
    }

    /**
     * Eighteen names aligned with userWithUserDstFields. Only sex, birthday and login_name are
     * renamed, and id stays id here, unlike in the base and full arrays.
     */
    private ArrayList userWithUserSrcFields() {
        ArrayList fields = new ArrayList();
        fields.add("id");
        fields.add("uuid");
        fields.add("rel");
        fields.add("version");
        fields.add("sex");
        fields.add("mobile");
        fields.add("email");
        fields.add("birthday");
        fields.add("summary");
        fields.add("ico");
        fields.add("status");
        fields.add("delete");
        fields.add("create_date");
        fields.add("last_up_date");
        fields.add("nick_name");
        fields.add("login_name");
        fields.add("f_email");
        fields.add("clazz");
        return fields;
    }

    private ArrayList userWithUserDstFields() {
        ArrayList fields = new ArrayList();
        fields.add("id");
        fields.add("uuid");
        fields.add("rel");
        fields.add("version");
        fields.add("user_sex");
        fields.add("mobile");
        fields.add("email");
        fields.add("user_birth");
        fields.add("summary");
        fields.add("ico");
        fields.add("status");
        fields.add("delete");
        fields.add("create_date");
        fields.add("last_up_date");
        fields.add("nick_name");
        fields.add("user_login_name");
        fields.add("f_email");
        fields.add("clazz");
        return fields;
    }

    /**
     * Source side of the base user mapping, aligned entry for entry with baseUserDstFields.
     */
    private String[] baseUserSrcFields() {
        return new String[]{"id", "uuid", "rel", "version", "sex", "mobile", "email", "birthday", "summary", "ico", "status", "delete", "create_date", "last_up_date", "nick_name", "login_name", "clazz",  "phone", "first_name","last_name","home_address", "signature","job_name","area_id", "last_login_time", "password", "install_mobile","icos"};
    }


    /**
     * 获取用户基本信息
     */
    public JSONArray toUserMiniList(JSONArray userArr) {
        // Each entry is reduced by toUserMini, keeping input order; a null or empty array gives an
        // empty array.
        JSONArray users = new JSONArray();
        if (userArr == null || userArr.isEmpty()) {
            return users;
        }
        int len = userArr.size();
        for (int index = 0; index < len; index++) {
            JSONObject userObj = userArr.getJSONObject(index);
            users.add(this.toUserMini(userObj));
        }
        return users;
    }

    /**
     * Also used by toUserDetail for the roles array, so role entries are mapped with the
     * department names.
     */
    public JSONArray toDeptList(JSONArray depts) {
        JSONArray deptList = new JSONArray();
        if (depts == null || depts.isEmpty()) {
            return deptList;
        }
        int len = depts.size();
        for (int index = 0; index < len; index++) {
            JSONObject obj = depts.getJSONObject(index);
            deptList.add(this.toDept(obj));
        }
        return deptList;
    }

    /**
     * Each entry goes through toUserFull; a null or empty array gives an empty array.
     */
    public JSONArray toUserFullList(JSONArray userArr) {
        JSONArray users = new JSONArray();
        if (userArr == null || userArr.isEmpty()) {
            return users;
        }
        int len = userArr.size();
        for (int index = 0; index < len; index++) {
            JSONObject userObj = userArr.getJSONObject(index);
            users.add(this.toUserFull(userObj));
        }
        return users;
    }

    /**
     * Each member goes through toDeptMember, keeping input order.
     */
    public JSONArray toDeptMemberList(JSONArray deptMembers) {
        JSONArray members = new JSONArray();
        if (deptMembers == null || deptMembers.isEmpty()) {
            return members;
        }
        int len = deptMembers.size();
        for (int index = 0; index < len; index++) {
            JSONObject obj = deptMembers.getJSONObject(index);
            members.add(this.toDeptMember(obj));
        }
        return members;
    }

    public JSONArray toCodeList(JSONArray codeArr) {
        JSONArray codes = new JSONArray();
        if (codeArr == null || codeArr.isEmpty()) {
            return codes;
        }
        int len = codeArr.size();
        for (int index = 0; index < len; index++) {
            JSONObject codeObj = codeArr.getJSONObject(index);
            // Codes are mapped inline with the code arrays instead of through a private helper.
            JSONObject code = JsonFieldMapper.mapFieldsByArray(codeObj, codeSrcFields(), codeDstFields());
            codes.add(code);
        }
        return codes;
    }


    /**
     * Each entry becomes its extras fields plus a nested "user" object; see toUserWithUser.
     */
    public JSONArray toUserWithUserList(JSONArray usersWithUserArr) {
        JSONArray users = new JSONArray();
        if (usersWithUserArr == null || usersWithUserArr.isEmpty()) {
            return users;
        }
        int len = usersWithUserArr.size();
        for (int index = 0; index < len; index++) {
            JSONObject userObj = usersWithUserArr.getJSONObject(index);
            users.add(this.toUserWithUser(userObj));
        }
        return users;
    }

    /**
     * Each relation is reduced by toCompUserRel to user_id and the two dates.
     */
    public JSONArray toCompUserRelList(JSONArray rels) {
        JSONArray newRels = new JSONArray();
        if (rels == null || rels.isEmpty()) {
            return newRels;
        }
        int len = rels.size();
        for (int index = 0; index < len; index++) {
            JSONObject relObj = rels.getJSONObject(index);
            newRels.add(this.toCompUserRel(relObj));
        }
        return newRels;
    }

    /**
     * Uses the base arrays, so the result includes every base user key, including the one mapped
     * from password.
     */
    public JSONObject toUserSimpleObj(JSONObject jsonObject) {
        return this.toUserBase(jsonObject);
    }

    public JSONObject toCompUserRel(JSONObject jsonObject) {
        JSONObject newObj = new JSONObject();
        // Only null returns an empty object. An empty input still gets all three keys, each with a
        // null value, because getString returns null for absent keys. termination_date becomes
        // dept_mems_termi_date and hire_date becomes dept_mems_hire_date.
        if (jsonObject != null) {
            newObj.put("user_id", jsonObject.getString("user_id"));
            newObj.put("dept_mems_termi_date", jsonObject.getString("termination_date"));
            newObj.put("dept_mems_hire_date", jsonObject.getString("hire_date"));
        }
        return newObj;
    }

    public JSONObject toUserDetail(JSONObject jsonObject) {
        JSONObject newObj = new JSONObject();
        // jsonObject is dereferenced straight away, so it must not be null. An absent section
        // gives null from getJSONObject or getJSONArray, and each helper below turns null into an
        // empty object or array.
        JSONObject manager = jsonObject.getJSONObject("manager");

        newObj.put("user_manager", this.toUserBase(manager));

        JSONArray depts = jsonObject.getJSONArray("depts");
        newObj.put("depts", this.convertDepts(depts));

        JSONArray authorities = jsonObject.getJSONArray("authorities");
        // Authorities are reduced to the mini user fields, and roles are mapped with the
        // department fields.
        newObj.put("user_authorities", this.toUserMiniList(authorities));

        JSONArray roles = jsonObject.getJSONArray("roles");
        newObj.put("user_roles", this.toDeptList(roles));

        JSONObject user = jsonObject.getJSONObject("user");
        newObj.put("user", this.toUserSimpleObj(user));

        // comp_user_rel is converted by toCompUserRel, so it holds user_id and the two renamed
        // dates.
        JSONObject compRel = jsonObject.getJSONObject("comp_user_rel");
        JSONObject newCompRel = this.toCompUserRel(compRel);

        newObj.put("comp_user_rel", newCompRel);
        // msg and result are copied as they are, so the response keeps its status fields next to
        // the converted sections.
        newObj.put("msg", jsonObject.get("msg"));
        newObj.put("result", jsonObject.get("result"));
        return newObj;
    }


    private JSONObject toUserWithExtras(JSONObject jsonObject) {
        JSONObject newObj = new JSONObject();
        if (jsonObject == null || jsonObject.isEmpty()) {
            return newObj;
        }
        // The extras lists copy id, comp_id, status, operator and the other listed keys under
        // unchanged names.
        newObj = JsonFieldMapper.mapFieldsByList(jsonObject, this.extraSrcFields(), this.extraDstFields());
        return newObj;
    }

    private JSONObject toUserWithUser(JSONObject jsonObject) {
        JSONObject newObj = new JSONObject();
        if (jsonObject == null || jsonObject.isEmpty()) {
            return newObj;
        }
        // Top-level extras are mapped first. The nested "user" object is then mapped separately
        // with the userWithUser lists and stored under "user".
        newObj = this.toUserWithExtras(jsonObject);
        JSONObject user = JsonFieldMapper.mapFieldsByList(jsonObject.getJSONObject("user"), this.userWithUserSrcFields(), this.userWithUserDstFields());
        newObj.put("user", user);
        return newObj;
    }

}
