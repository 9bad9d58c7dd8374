/*
 * Reshapes application, version and resource JSON by passing each object, with a pair of field
 * lists, to JsonFieldMapper. Every name list here equals its key list. Field names therefore stay
 * the same, and swapping the argument order, as the mapFields calls do, does not change the
 * result. Null or empty input always gives an empty object or array.
 */
package app.convert;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import app.util.JsonFieldMapper;

/**
 * 应用资源格式转换
 */
public class ResourceMapper {

    /**
     * Null or empty input returns an empty object. Anything else is mapped with the six resource
     * fields.
     */
    private JSONObject convertResource(JSONObject source) {
        JSONObject resource = new JSONObject();

        if (source == null || source.isEmpty()) {
            return resource;
        }
        resource = JsonFieldMapper.mapFieldsByList(source, resourceFieldNames(), resourceFieldKeys());

        return resource;
    }

    /**
     * Application fields. The array is rebuilt on each call, so callers cannot change a shared
     * copy.
     */
    private String[] appFieldNames() {
        String[] fieldName = {"id", "name", "builder", "logo", "desc", "site"};
        return fieldName;
    }

    private String[] appFieldKeys() {
        String[] fieldName = {"id", "name", "builder", "logo", "desc", "site"};
        return fieldName;
    }

    /**
     * Version fields. They match versionFieldKeys entry for entry.
     */
    private String[] versionFieldNames() {
        String[] fieldName = {"edition", "cmd", "desc", "md5", "build", "url", "size"};
        return fieldName;
    }

    private String[] versionFieldKeys() {
        String[] fieldName = {"edition", "cmd", "desc", "md5", "build", "url", "size"};
        return fieldName;
    }

    /**
     * Raw ArrayList, as mapFieldsByList takes it. The list is built fresh on each call.
     */
    private ArrayList resourceFieldNames() {
        ArrayList<String> fieldName = new ArrayList<String>();
        fieldName.add("uuid");
        fieldName.add("name");
        fieldName.add("ico");
        fieldName.add("desc");
        fieldName.add("status");
        fieldName.add("type");
        return fieldName;
    }

    private ArrayList resourceFieldKeys() {
        ArrayList<String> fieldName = new ArrayList<String>();
        fieldName.add("uuid");
        fieldName.add("name");
        fieldName.add("ico");
        fieldName.add("desc");
        fieldName.add("status");
        fieldName.add("type");
        return fieldName;
    }

    public JSONObject toAppInfo(JSONObject application) {
        JSONObject cmdJson = new JSONObject();

        if (application == null || application.isEmpty()) {
            return cmdJson;
        }
        // Keys come before names here, the reverse of convertResource. The result is the same
        // because the two arrays are equal.
        cmdJson = JsonFieldMapper.mapFieldsByArray(application, appFieldKeys(), appFieldNames());
        return cmdJson;
    }

    public JSONObject toVersionInfo(JSONObject application) {
        JSONObject cmdJson = new JSONObject();

        if (application == null || application.isEmpty()) {
            return cmdJson;
        }
        cmdJson = JsonFieldMapper.mapFieldsByArray(application, versionFieldKeys(), versionFieldNames());
        return cmdJson;
    }

    /**
     * Each element is mapped in order. A null or empty array gives an empty result.
     */
    public JSONArray convertResources(JSONArray result) {
        JSONArray resources = new JSONArray();
        if (result != null && !result.isEmpty()) {
            int size = result.size();
            for (int i = 0; i < size; i++) {
                JSONObject oneObj = convertResource(result.getJSONObject(i));
                resources.add(oneObj);
            }
        }
        return resources;
    }
}
