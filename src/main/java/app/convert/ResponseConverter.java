/*
 * Copies only result and msg from a response object through JsonFieldMapper.
 */
package app.convert;

import com.alibaba.fastjson.JSONObject;
import app.util.JsonFieldMapper;

/**
 * response处理
 */
public class ResponseConverter {

    /**
     * 普通的result
     */
    public static JSONObject mapResponse(JSONObject var){
        JSONObject result = JsonFieldMapper.mapFieldsByArray(var, responseFields(), responseAliasFields());
        return result;
    }

    /**
     * Both arrays hold result and msg in the same order, so nothing is renamed.
     */
    public static String[] responseFields(){
        return new String[]{
                "result","msg"
        };
    }
    public static String[] responseAliasFields(){
        return new String[]{
                "result","msg"
        };
    }

}
