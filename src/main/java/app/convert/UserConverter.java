/*
 * Converts users with field lists taken from FieldNameLists. mapUser maps one user object, and
 * mapUserArray applies it to each element; other converters call mapUserArray for their creator,
 * manager and similar arrays.
 */
package app.convert;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import app.util.FieldNameLists;
import app.util.JsonFieldMapper;

import java.util.ArrayList;

public class UserConverter {
    /**
     * 对用户数组处理
     */
    public static JSONArray mapUserArray(JSONArray var) {
        JSONArray result=new JSONArray();
        if (var==null||var.isEmpty()){
            return result;
        }
        int length=var.size();
        // Output keeps input length and order; a null or empty element becomes an empty object
        // rather than being skipped.
        for (int i=0;i<length;++i){
            JSONObject rowTemp=var.getJSONObject(i);
            JSONObject row=mapUser(rowTemp);
            result.add(row);
        }
        return result;
    }
    public static JSONObject mapUser(JSONObject var){
        JSONObject result = new JSONObject();
        if (var != null && !var.isEmpty()) {
            // The two lists are fetched on every call and passed to the mapper as source and alias
            // names.
            ArrayList userFields = FieldNameLists.contactFieldsWithEmail();
            ArrayList userAliasFields = FieldNameLists.userContactFieldsWithEmail();
            result = JsonFieldMapper.mapFieldsByList(var, userFields, userAliasFields);
        }
        return result;
    }
}
