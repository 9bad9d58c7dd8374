/*
 * Reduces a user object to five fields by pairing userSrcFields with userDstFields by index. For
 * example, "delete" becomes "is_delete" and "id" becomes "user_id", while uuid, nick_name and ico
 * keep their names.
 */
package app.convert;

import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONObject;

public class UserMapper {

    public static JSONObject toUser(JSONObject jsonObject) {
        return JsonFieldMapper.mapFieldsByArray(jsonObject, UserMapper.userSrcFields(), UserMapper.userDstFields());
    }

    public static String[] userSrcFields() {
        return new String[]{"uuid", "nick_name", "ico", "delete", "id"};
    }

    public static String[] userDstFields() {
        return new String[]{"uuid", "nick_name", "ico", "is_delete", "user_id"};
    }

}
