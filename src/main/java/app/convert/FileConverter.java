/*
 * Renames file fields through two parallel ArrayLists that differ only in encrypted becoming
 * Encrypted. convertFile also rebuilds rel to hold just attach_file, converted by
 * ResourceMapper2.toResourceList. convertFiles maps each element's fields only and adds no rel.
 */
package app.convert;

import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class FileConverter {
    /**
     * Twenty-seven keys, index-aligned with targetFileKeys; append new keys to both lists
     * together.
     */
    private ArrayList sourceFileKeys() {
        ArrayList strArr = new ArrayList();
        strArr.add("uuid");
        strArr.add("version");
        strArr.add("name");
        strArr.add("expense_name");
        strArr.add("encrypted");
        strArr.add("creator_id");
        strArr.add("summary");
        strArr.add("tags");
        strArr.add("total");
        strArr.add("delete");
        strArr.add("create_date");
        strArr.add("last_up_date");
        strArr.add("comp_id");
        strArr.add("res_type");
        strArr.add("open_type");
        strArr.add("member_size");
        strArr.add("file_num");
        strArr.add("fav_num");
        strArr.add("fav_times");
        strArr.add("comment_times");
        strArr.add("show_times");
        strArr.add("new_status");
        strArr.add("new_comment");
        strArr.add("child_num");
        strArr.add("expense_type");
        strArr.add("expense_date");
        strArr.add("expense_type_id");
        return strArr;
    }

    private ArrayList targetFileKeys() {
        ArrayList strArr = new ArrayList();
        strArr.add("uuid");
        strArr.add("version");
        strArr.add("name");
        strArr.add("expense_name");
        strArr.add("Encrypted");
        strArr.add("creator_id");
        strArr.add("summary");
        strArr.add("tags");
        strArr.add("total");
        strArr.add("delete");
        strArr.add("create_date");
        strArr.add("last_up_date");
        strArr.add("comp_id");
        strArr.add("res_type");
        strArr.add("open_type");
        strArr.add("member_size");
        strArr.add("file_num");
        strArr.add("fav_num");
        strArr.add("fav_times");
        strArr.add("comment_times");
        strArr.add("show_times");
        strArr.add("new_status");
        strArr.add("new_comment");
        strArr.add("child_num");
        strArr.add("expense_type");
        strArr.add("expense_date");
        strArr.add("expense_type_id");

        return strArr;
    }

    public JSONObject convertFile(JSONObject file) {
        JSONObject result = new JSONObject();
        if (file == null || file.isEmpty()) {
            return result;
        }

        result = JsonFieldMapper.mapFieldsByList(file, this.sourceFileKeys(), this.targetFileKeys());
        JSONObject rel = file.getJSONObject("rel");
        JSONObject newRel = new JSONObject();
        JSONArray defaultResult = new JSONArray();

        // When rel is missing or empty, attach_file is an empty array. Otherwise rel's attach_file
        // array is handed to toResourceList.
        JSONArray arr = rel != null && !rel.isEmpty() ? new ResourceMapper2().toResourceList(rel.getJSONArray("attach_file")) : defaultResult;
        newRel.put("attach_file", arr);
        // The rebuilt rel replaces any rel in the mapped result, leaving attach_file as its only
        // entry.
        result.put("rel", newRel);
        return result;
    }

    public JSONArray convertFiles(JSONArray files) {
        JSONArray result = new JSONArray();
        if (files == null || files.isEmpty()) {
            return result;
        }

        int size = files.size();
        for (int i = 0; i < size; i++) {
            // Unlike convertFile, elements are mapped directly without its null or empty check,
            // and no rel is added.
            result.add(JsonFieldMapper.mapFieldsByList(files.getJSONObject(i), sourceFileKeys(), targetFileKeys()));
        }

        return result;
    }
}
