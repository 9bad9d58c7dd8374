/*
 * Converts an array of user relations by pairing each source name with the destination name at the
 * same index. So type becomes user_rel_type, source_uid becomes user_rel_lower, target_uid becomes
 * user_rel_leader and group_id becomes user_rel_grp_id. A null or empty array returns a new empty
 * array.
 */
package app.convert;

import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONArray;

public class UserRelMapper {
    public static JSONArray toUserRels(JSONArray array) {
        JSONArray newArray = new JSONArray();
        if (array == null || array.isEmpty()) {
            return newArray;
        }
        return JsonFieldMapper.mapArray(array, UserRelMapper.relSrcFields(), UserRelMapper.relDstFields());
    }

    private static String[] relDstFields() {
        return new String[]{"user_rel_type", "user_rel_lower", "user_rel_leader", "user_rel_grp_id"};
    }

    public static String[] relSrcFields() {
        return new String[]{"type", "source_uid", "target_uid", "group_id"};
    }

}
