/*
 * Copies values from one JSON object into a new one under renamed keys, pairing the source and
 * target field lists by index, and applies that to each object of an array.
 */
package app.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class JsonFieldMapper {

    /**
     * A null or empty input array gives an empty array; each element must be a JSON object.
     */
    public static JSONArray mapArray(JSONArray list, String[] sourceFields, String[] targetFields){
        JSONArray array= new JSONArray();

        if(list != null && list.size() > 0) {
            for(int i = 0; i < list.size(); i++) {
                JSONObject obj = list.getJSONObject(i);
                JSONObject jsonO = mapFieldsByArray(obj, sourceFields, targetFields);
                array.add(jsonO);
            }
        }

        return array;
    }

    /**
     * Loops over targetFields, so sourceFields needs at least as many entries; e.g. sources [a,b]
     * and targets [x,y] turn {a:1,b:2} into {x:1,y:2}. A source key absent from the input puts
     * null under its target key.
     */
    public static JSONObject mapFieldsByList(JSONObject jsonObject, List<String> sourceFields, List<String> targetFields){
        JSONObject result = new JSONObject();
        int len = targetFields.size();
        for(int i = 0; i < len; i++) {
            result.put(targetFields.get(i), jsonObject.get(sourceFields.get(i)));
        }
        return result;

    }

    public static JSONObject mapFieldsByArray(JSONObject jsonObject, String[] sourceFields, String[] targetFields){
        JSONObject result = new JSONObject();
        int len = targetFields.length;
        for(int i = 0; i < len; i++) {
            result.put(targetFields[i], jsonObject.get(sourceFields[i]));
        }

        return result;
    }

}
