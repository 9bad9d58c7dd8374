/*
 * Reduces JSON records, one object or a whole array, to a fixed set of ten record keys by passing
 * them to JsonFieldMapper together with the name arrays from fieldNamesA and fieldNamesB. Each
 * public method checks its argument first: null or empty input skips the mapper and gets back a
 * new empty JSONObject or JSONArray instead of null.
 */
package app.convert;

import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CommonFieldFilter {

    public static JSONArray filterFieldsA(JSONArray list) {
        JSONArray result = new JSONArray();

        if (list != null && !list.isEmpty()) {
            String[] fieldsA = fieldNamesA();
            String[] fieldsB = fieldNamesB();
            result = JsonFieldMapper.mapArray(list, fieldsA, fieldsB);
        }
        return result;
    }

    public static JSONArray filterFieldsB(JSONArray list) {
        JSONArray result = new JSONArray();

        if (list != null && !list.isEmpty()) {
            String[] fieldsA = fieldNamesA();
            String[] fieldsB = fieldNamesB();
            result = JsonFieldMapper.mapArray(list, fieldsA, fieldsB);
        }
        return result;
    }

    public static JSONObject filterObjectFields(JSONObject source) {
        JSONObject result = new JSONObject();

        if (source != null && !source.isEmpty()) {
            String[] fieldsA = fieldNamesA();
            String[] fieldsB = fieldNamesB();
            result = JsonFieldMapper.mapFieldsByArray(source, fieldsA, fieldsB);
        }
        return result;
    }

    /**
     * Builds a new array on every call, so changes that a caller or the mapper makes to one array
     * cannot reach the next call.
     */
    private static String[] fieldNamesA() {
        String[] fields = {
                "uuid",
                "creator_id",
                "name",
                "ico",
                "type",
                "summary",
                "create_date",
                "last_up_date",
                "delete",
                "version"
        };
        return fields;
    }

    /**
     * Matches fieldNamesA name for name, in the same order, except at index 8, where fieldNamesA
     * has 'delete' and this array has 'is_delete'. A name added to one array must go in at the
     * same index in the other.
     */
    private static String[] fieldNamesB() {
        String[] fields = {
                "uuid",
                "creator_id",
                "name",
                "ico",
                "type",
                "summary",
                "create_date",
                "last_up_date",
                "is_delete",
                "version"
        };
        return fields;
    }
}
