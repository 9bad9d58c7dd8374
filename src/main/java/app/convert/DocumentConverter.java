/*
 * Converts documents, singly or as an array. Each document's fields are mapped through two
 * near-identical key lists, and rel is rebuilt so it holds only the creator array, converted by
 * UserConverter.mapUserArray. The array form converts each element through convertDocument, so the
 * same rel requirement holds for every element.
 */
package app.convert;

import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class DocumentConverter {
    /**
     * Differs from targetDocumentKeys only in the capitalised Encrypted entry; the other
     * twenty-nine names match.
     */
    private String[] sourceDocumentKeys() {
        return new String[]{
                "uuid",
                "version",
                "name",
                "Encrypted",
                "summary",
                "tags",
                "expand",
                "size",
                "url",
                "delete",
                "create_date",
                "last_up_date",
                "comp_id",
                "res_type",
                "open_type",
                "member_size",
                "file_num",
                "fav_times",
                "comment_times",
                "show_times",
                "new_status",
                "new_comment",
                "other_name",
                "check_num",
                "parent_uuid",
                "is_folder",
                "source_from",
                "file_type",
                "child_num",
                "ability",
        };
    }

    private String[] targetDocumentKeys() {
        return new String[]{
                "uuid",
                "version",
                "name",
                "encrypted",
                "summary",
                "tags",
                "expand",
                "size",
                "url",
                "delete",
                "create_date",
                "last_up_date",
                "comp_id",
                "res_type",
                "open_type",
                "member_size",
                "file_num",
                "fav_times",
                "comment_times",
                "show_times",
                "new_status",
                "new_comment",
                "other_name",
                "check_num",
                "parent_uuid",
                "is_folder",
                "source_from",
                "file_type",
                "child_num",
                "ability",
        };
    }

    public JSONArray convertDocuments(JSONArray documents) {
        JSONArray result = new JSONArray();
        if (documents == null || documents.isEmpty()) {
            return result;
        }

        int size = documents.size();
        // Null elements become empty objects through convertDocument's own check.
        for (int i = 0; i < size; i++) {
            result.add(convertDocument(documents.getJSONObject(i)));
        }

        return result;
    }

    public JSONObject convertDocument(JSONObject document) {
        JSONObject result = new JSONObject();
        if (document == null || document.isEmpty()) {
            return result;
        }

        // The target list is passed first and the source list second, the reverse of the order in
        // the other converters. The lowercase encrypted list is therefore the one handed to the
        // mapper as its source.
        result = JsonFieldMapper.mapFieldsByArray(document, this.targetDocumentKeys(), this.sourceDocumentKeys());
        // A rel object is required: getJSONObject returns null when rel is absent, and the chained
        // getJSONArray call would then throw a NullPointerException.
        JSONArray creators = UserConverter.mapUserArray(document.getJSONObject("rel").getJSONArray("creator"));

        // The output rel is built fresh and holds only creator, so other entries of the input rel
        // are dropped.
        JSONObject rel = new JSONObject();
        rel.put("creator", creators);
        result.put("rel", rel);

        return result;
    }
}
