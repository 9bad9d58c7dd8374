/*
 * Maps a log entry with two positionally paired name arrays, renaming delete to is_delete,
 * subject_id to log_subject_uuid and creator_id to log_creator_uuid.
 */
package app.convert;

import com.alibaba.fastjson.JSONObject;
import app.util.JsonFieldMapper;

/**
 * 日志字段转换
 */
public class LogConverter {

    public static JSONObject mapLog(JSONObject var){
        // The input is handed straight to JsonFieldMapper, so null or empty input is handled
        // however that mapper handles it.
        JSONObject targetObject = JsonFieldMapper.mapFieldsByArray(var, logFields(), logAliasFields());
        return targetObject;
    }
    public static String[] logFields(){
        return new String[]{
                "uuid","version","content","delete",
                "create_date","last_up_date","subject_id","creator_id"
        };
    }
    public static String[] logAliasFields(){
        return new String[]{
                "uuid","version","content","is_delete",
                "create_date","last_up_date","log_subject_uuid","log_creator_uuid"
        };
    }

}
