/*
 * Renames the core fields of a comment object into the cmmt_ schema by handing two parallel key
 * lists to JsonFieldMapper.mapFieldsByArray.
 */
package app.convert;

import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONObject;

public class CommentBaseConverter {
    public static JSONObject convertCommentBase(JSONObject comment) {
        return JsonFieldMapper.mapFieldsByArray(comment, sourceCommentBaseKeys(), targetCommentBaseKeys());
    }

    /**
     * These keys are kept in the same order as targetCommentBaseKeys because entries pair by
     * position. So content_type, delete and subject_id become cmmt_content_type, is_delete and
     * cmmt_sbj_uuid, and the other eight keep their names.
     */
    private static String[] sourceCommentBaseKeys() {
        return new String[]{
                "content",
                "content_type",
                "create_date",
                "delete",
                "file_num",
                "last_up_date",
                "name",
                "summary",
                "subject_id",
                "uuid",
                "version",
        };
    }

    private static String[] targetCommentBaseKeys() {
        return new String[]{
                "content",
                "cmmt_content_type",
                "create_date",
                "is_delete",
                "file_num",
                "last_up_date",
                "name",
                "summary",
                "cmmt_sbj_uuid",
                "uuid",
                "version",
        };
    }

}
