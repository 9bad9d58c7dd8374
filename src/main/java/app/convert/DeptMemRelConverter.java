/*
 * Renames department-member relation fields across an array. org_id becomes dept_id, is_main and
 * role gain a dept_mem_rel_ prefix, delete becomes is_delete, and the remaining five keep their
 * names. Null or empty input returns an empty array without calling the mapper.
 */
package app.convert;

import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONArray;

public class DeptMemRelConverter {
    /**
     * Index-aligned with targetDeptMemberKeys; both lists must change together.
     */
    private static String[] sourceDeptMemberKeys() {
        return new String[]{
                "org_id",
                "is_main",
                "version",
                "last_up_date",
                "id",
                "role",
                "user_id",
                "delete",
                "create_date"
        };
    }

    private static String[] targetDeptMemberKeys() {
        return new String[]{
                "dept_id",
                "dept_mem_rel_is_main",
                "version",
                "last_up_date",
                "id",
                "dept_mem_rel_role",
                "user_id",
                "is_delete",
                "create_date",
        };
    }

    public static JSONArray convertDeptMemberRels(JSONArray deptMemberRels) {
        JSONArray result = new JSONArray();
        if (deptMemberRels == null || deptMemberRels.isEmpty()) {
            return result;
        }

        result = JsonFieldMapper.mapArray(deptMemberRels,sourceDeptMemberKeys(), targetDeptMemberKeys());
        return result;
    }
}
