/*
 * Builds the items the client uses to sync its conversation list. Each server entry gives a
 * contact summary, an optional last message chosen by session type, and the previous message
 * version. buildReadStates gives per-contact read counters from the same kind of entries.
 */
package app.convert;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.protocol.ChatTargetType;

/**
 * sync command builder
 */
public class SyncMapper {

    public static JSONArray buildSyncItems(JSONArray originData) {
        JSONArray body = new JSONArray();
        if (originData == null || originData.isEmpty()) {
            return body;
        }
        int size = originData.size();
        for (int i = 0; i < size; i++) {
            JSONObject oneItem = originData.getJSONObject(i);
            JSONObject syncContact = buildSyncContact(oneItem);
            // getIntValue turns a missing session_type into 0. That matches none of the types
            // below unless a ChatTargetType uses 0.
            int sessionType = oneItem.getIntValue("session_type");
            JSONObject syncRecord = null;
            // Private, group (normal or department) and media sessions each use their own record
            // mapper. Any other type leaves syncRecord null, and the sync_last_msg key is then
            // left out of the item.
            if (sessionType == ChatTargetType.PRIVATE_NORMAL.getInt()) {
                syncRecord = ChatRecordMapper.toPrivateRecord(oneItem);
            } else if (sessionType == ChatTargetType.GROUP_NORMAL.getInt() || sessionType == ChatTargetType.GROUP_DEPT.getInt()) {
                syncRecord = ChatRecordMapper.toGroupRecord(oneItem);
            } else if (sessionType == ChatTargetType.MIME_NORMAL.getInt()) {
                syncRecord = ChatRecordMapper.toMimeRecord(oneItem);
            }
            JSONObject item = new JSONObject();
            item.put("sync_contact", syncContact);
            if (syncRecord != null) {
                item.put("sync_last_msg", syncRecord);
            }
            // prev_version is copied as it is, or null when absent.
            item.put("sync_msg_prev_ver", oneItem.get("prev_version"));
            body.add(item);
        }
        return body;
    }

    /**
     * getInteger returns null for a missing key, unlike getIntValue, so missing counters stay null
     * rather than 0. Null or empty input gives an empty array.
     */
    public static JSONArray buildReadStates(JSONArray originData) {
        JSONArray body = new JSONArray();
        if (originData == null || originData.isEmpty()) {
            return body;
        }
        int size = originData.size();
        for (int i = 0; i < size; i++) {
            JSONObject oneItem = originData.getJSONObject(i);
            JSONObject item = new JSONObject();
            item.put("uuid", oneItem.getString("contact_id"));
            item.put("readed_version", oneItem.getInteger("readed_version"));
            item.put("msg_num", oneItem.getInteger("un_readed_number"));
            item.put("session_type", oneItem.getInteger("session_type"));
            body.add(item);
        }
        return body;
    }

    /**
     * Null or empty input gives an empty object. The message count is read from un_readed_number.
     */
    public static JSONObject buildSyncContact(JSONObject oneItem) {
        JSONObject body = new JSONObject();
        if (oneItem == null || oneItem.isEmpty()) {
            return body;
        }
        body.put("uuid", oneItem.get("contact_id"));
        body.put("time", oneItem.get("create_time"));
        body.put("msg_num", oneItem.get("un_readed_number"));
        body.put("session_type", oneItem.get("session_type"));
        body.put("version", oneItem.get("version"));

        return body;
    }
}
