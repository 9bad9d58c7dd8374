/*
 * Builds a two-part comment record. cmmt_base holds the renamed base fields from
 * CommentBaseConverter plus the first creator's uuid, and cmmt_attach holds each attached file
 * converted through ResourceMapper2.toFile.
 */
package app.convert;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CommentConverter {
    public static JSONObject convertComment(JSONObject comment) {
        JSONObject cmmtBase = CommentBaseConverter.convertCommentBase(comment);

        JSONObject rel = comment.getJSONObject("rel");
        JSONArray creators = rel != null ? rel.getJSONArray("creator") : null;
        // Only the first creator is used. When rel is absent or the creator array is empty,
        // creator_uuid is left out of cmmt_base.
        if (creators != null && creators.size() > 0) {
            JSONObject creator = UserMapper.toUser(creators.getJSONObject(0));
            cmmtBase.put("creator_uuid", creator.get("uuid"));
        }

        // cmmt_attach is always set, and is an empty array when rel or attach_file is missing,
        // null or empty.
        JSONArray fileList = new JSONArray();
        if (rel != null && rel.containsKey("attach_file")) {
            JSONArray resList = new JSONArray();
            resList = rel.getJSONArray("attach_file");
            if (resList != null && resList.size()> 0) {
                for (int i = 0; i < resList.size(); i++) {
                    fileList.add(new ResourceMapper2().toFile(resList.getJSONObject(i)));
                }
            }
        }

        JSONObject result = new JSONObject();
        result.put("cmmt_attach", fileList);
        result.put("cmmt_base", cmmtBase);

        return result;
    }

}
