/*
 * Renames speech fields through two parallel key arrays; job_name becomes user_job_name and the
 * other nineteen keep their names. rel is then set to an object that holds only a creator array.
 * convertSpeeches runs convertSpeech on each element in order.
 */
package app.convert;

import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class SpeechConverter {
    /**
     * Index-aligned with targetSpeechKeys; a field added here needs its target at the same
     * position there.
     */
    private String[] sourceSpeechKeys() {
        return new String[]{
                "uuid",
                "version",
                "name",
                "summary",
                "content",
                "delete",
                "create_date",
                "last_up_date",
                "comp_id",
                "res_type",
                "open_type",
                "fav_num",
                "member_num",
                "comment_num",
                "click_num",
                "new_status",
                "new_comment",
                "speaker_id",
                "speaker_name",
                "job_name"
        };
    }

    private String[] targetSpeechKeys() {
        return new String[]{
                "uuid",
                "version",
                "name",
                "summary",
                "content",
                "delete",
                "create_date",
                "last_up_date",
                "comp_id",
                "res_type",
                "open_type",
                "fav_num",
                "member_num",
                "comment_num",
                "click_num",
                "new_status",
                "new_comment",
                "speaker_id",
                "speaker_name",
                "user_job_name",
        };
    }

    public JSONObject convertSpeech(JSONObject speech) {
        JSONObject result = new JSONObject();
        if (speech == null || speech.isEmpty()) {
            return result;
        }

        result = JsonFieldMapper.mapFieldsByArray(speech, sourceSpeechKeys(), targetSpeechKeys());

        // rel is read from the mapped result, not from the input speech. When it is null or empty
        // the creator array stays empty; otherwise its creator array goes through
        // UserConverter.mapUserArray.
        JSONObject rel = result.getJSONObject("rel");
        JSONArray JaRel = new JSONArray();
        JaRel = rel != null && !rel.isEmpty() ? UserConverter.mapUserArray(rel.getJSONArray("creator")) : JaRel;

        // The new rel overwrites the one in result, so only creator is kept.
        JSONObject newRel = new JSONObject();
        newRel.put("creator", JaRel);
        result.put("rel", newRel);

        return result;
    }

    public JSONArray convertSpeeches(JSONArray speeches) {
        int size;
        JSONArray result = new JSONArray();
        if (speeches == null || speeches.isEmpty()) {
            return result;
        }

        size = speeches.size();
        for (int i = 0; i < size; i++) {
            // A null element is mapped to an empty object by convertSpeech's check, and that
            // object has no rel.
            result.add(convertSpeech(speeches.getJSONObject(i)));
        }

        return result;
    }
}
