/*
 * Converts a user bundle into two renamed arrays. list holds users whose fields get a user_ prefix
 * or a new name, and dept_mems_comp_user_rels holds term records built from the input's
 * comp_user_rels array. Each array is mapped by JsonFieldMapper.mapArray with parallel key lists,
 * and a missing or empty array becomes an empty one.
 */
package app.convert;

import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class UserBundleConverter {
    private JSONArray convertUsers(JSONArray compUserRels) {
        JSONArray result = new JSONArray();
        if (compUserRels == null || compUserRels.isEmpty()) {
            return result;
        }

        result = new JSONArray();

        result = JsonFieldMapper.mapArray(compUserRels, sourceUserKeys(), targetUserKeys());
        return result;
    }

    private JSONArray convertUserTerms(JSONArray list) {
        JSONArray result = new JSONArray();
        if (list == null || list.isEmpty()) {
            return result;
        }

        result = JsonFieldMapper.mapArray(list, sourceUserTermKeys(), targetUserTermKeys());
        return result;
    }

    /**
     * Paired by index with targetUserKeys. For example, phone becomes tel, id becomes user_id,
     * home_address becomes address and winxin becomes user_weixin. Thirteen of the twenty-four
     * keys keep their names.
     */
    private String[] sourceUserKeys() {
        return new String[]{
                "phone",
                "mobile",
                "login_name",
                "last_up_date",
                "ico",
                "id",
                "sex",
                "job_name",
                "uuid",
                "home_address",
                "area_id",
                "first_name",
                "birthday",
                "last_login_time",
                "summary",
                "status",
                "delete",
                "last_name",
                "create_date",
                "version",
                "nick_name",
                "email",
                "winxin",
                "qq",
        };
    }

    private String[] targetUserKeys() {
        return new String[]{
                "tel",
                "mobile",
                "user_login_name",
                "last_up_date",
                "ico",
                "user_id",
                "user_sex",
                "user_job",
                "uuid",
                "address",
                "area_id",
                "user_first_name",
                "user_birth",
                "user_last_login_time",
                "summary",
                "status",
                "delete",
                "user_last_name",
                "create_date",
                "version",
                "nick_name",
                "email",
                "user_weixin",
                "qq",
        };
    }

    /**
     * Only user_id keeps its name. The two dates gain the dept_mems_ prefix, with termination_date
     * becoming dept_mems_termi_date.
     */
    private String[] sourceUserTermKeys() {
        return new String[]{
                "user_id",
                "termination_date",
                "hire_date"
        };
    }

    private String[] targetUserTermKeys() {
        return new String[]{
                "user_id",
                "dept_mems_termi_date",
                "dept_mems_hire_date",
        };
    }

    public JSONObject convertUserBundle(JSONObject userBundle) {
        JSONObject result = new JSONObject();
        if (userBundle == null || userBundle.isEmpty()) {
            return result;
        }

        // The input key comp_user_rels feeds the output key dept_mems_comp_user_rels, while list
        // keeps its name. A null or empty bundle returns an empty object with neither key.
        result.put("list", convertUsers(userBundle.getJSONArray("list")));
        result.put("dept_mems_comp_user_rels", convertUserTerms(userBundle.getJSONArray("comp_user_rels")));
        return result;
    }

}
