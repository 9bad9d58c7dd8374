/*
 * Renames file and resource JSON fields into the output shape using parallel name arrays and
 * lists, and attaches creator data through UserConverter.mapUserArray. toFile and toFileWithRel
 * use the twelve file names. toResource uses those plus the resource-specific names. toFileList
 * and toResourceList apply them element by element. The class has no fields, so instances can be
 * created wherever needed.
 */
package app.convert;

import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

public class ResourceMapper2 {
    /**
     * Aligned by index with fileDstFields, where the only rename is "delete" to "is_delete". A new
     * field must go at the same position in both arrays.
     */
    private String[] fileSrcFields() {
        return new String[]{"uuid", "version", "name", "summary", "expand", "size", "url", "delete", "create_date", "last_up_date", "other_name", "check_num"};
    }

    private String[] fileDstFields() {
        return new String[]{"uuid", "version", "name", "summary", "expand", "size", "url", "is_delete", "create_date", "last_up_date", "other_name", "check_num"};
    }

    /**
     * Starts from the file names and appends the resource names. resourceDstFields is built the
     * same way, so the two lists stay aligned only while both grow in the same order.
     */
    private ArrayList resourceSrcFields() {
        ArrayList list = new ArrayList();
        list.addAll(Arrays.asList(this.fileSrcFields()));
        list.add("encrypted");
        list.add("tags");
        list.add("ability");
        list.add("comp_id");
        list.add("res_type");
        list.add("open_type");
        list.add("member_size");
        list.add("file_num");
        list.add("fav_times");
        list.add("comment_times");
        list.add("show_times");
        list.add("new_status");
        list.add("new_comment");
        list.add("child_num");
        list.add("other_name");
        list.add("check_num");
        list.add("parent_uuid");
        list.add("is_folder");
        list.add("source_from");
        list.add("file_type");

        return list;
    }

    private ArrayList resourceDstFields() {
        ArrayList list = new ArrayList();
        list.addAll(Arrays.asList(this.fileDstFields()));
        list.add("Encrypted");
        list.add("tags");
        list.add("ability");
        list.add("comp_id");
        list.add("res_type");
        list.add("open_type");
        list.add("member_size");
        list.add("file_num");
        list.add("fav_times");
        list.add("comment_times");
        list.add("show_times");
        list.add("new_status");
        list.add("new_comment");
        list.add("child_num");
        list.add("other_name");
        list.add("check_num");
        list.add("parent_uuid");
        list.add("is_folder");
        list.add("source_from");
        list.add("file_type");

        return list;
    }

    /**
     * Unlike toFileWithRel, this has no null or empty check of its own and adds no "rel".
     */
    public JSONObject toFile(JSONObject fileObj) {
        return JsonFieldMapper.mapFieldsByArray(fileObj, this.fileSrcFields(), this.fileDstFields());
    }

    public JSONObject toFileWithRel(JSONObject fileObj) {
        JSONObject newObj = new JSONObject();
        if (fileObj == null|| fileObj.isEmpty()){
            return newObj;
        }
        // The guard above returns an empty object first, so only a non-empty file reaches the
        // mapper.
        newObj = JsonFieldMapper.mapFieldsByArray(fileObj, this.fileSrcFields(), this.fileDstFields());
        JSONObject rels = new JSONObject();
        // "rel" is written only when the source has one; the output's rel holds just the converted
        // "creator" array.
        if (fileObj.containsKey("rel")){
            rels.put("creator",UserConverter.mapUserArray(fileObj.getJSONObject("rel").getJSONArray("creator")));
            newObj.put("rel", rels);
        }

        return newObj;
    }

    public JSONObject toResource(JSONObject resObj) {
        JSONObject newObj = new JSONObject();
        if (resObj == null|| resObj.isEmpty()){
            return newObj;
        }
        newObj = JsonFieldMapper.mapFieldsByList(resObj, this.resourceSrcFields(), this.resourceDstFields());
        JSONObject rels = new JSONObject();
        // "rel" is read here without a containsKey check, so the input must carry a "rel" object.
        // The output's rel holds only the converted creator.
        rels.put("creator",UserConverter.mapUserArray(resObj.getJSONObject("rel").getJSONArray("creator")));
        newObj.put("rel", rels);
        return newObj;
    }

    /**
     * Each file goes through toFileWithRel, so an entry carries "rel" only when its source does. A
     * null or empty array gives an empty array.
     */
    public JSONArray toFileList(JSONArray files) {
        JSONArray newFiles = new JSONArray();

        if (files == null || files.isEmpty()) {
            return newFiles;
        }
        int len = files.size();
        for (int index = 0; index < len; index++) {
            JSONObject fileObj = files.getJSONObject(index);
            newFiles.add(this.toFileWithRel(fileObj));
        }
        return newFiles;
    }

    /**
     * Each entry goes through toResource, so every element is expected to have a "rel" object.
     */
    public JSONArray toResourceList(JSONArray results) {
        JSONArray newResults = new JSONArray();
        if (results == null || results.isEmpty()) {
            return newResults;
        }
        int len = results.size();
        for (int index = 0; index < len; index++) {
            JSONObject resultObj = results.getJSONObject(index);
            newResults.add(this.toResource(resultObj));
        }
        return newResults;
    }

}
