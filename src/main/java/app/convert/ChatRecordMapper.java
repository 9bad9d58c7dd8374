/*
 * Maps server message JSON into client chat records that use chatrecord_* keys. The mappers share
 * one output layout. They differ only in which source keys give the contact, the speaker and the
 * version. Each of them marks the record as sent and serial with the constant 1. The list
 * converters map their input element by element and keep its order.
 */
package app.convert;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 聊天记录格式转换
 */
public class ChatRecordMapper {

    /**
     * Null or empty input gives an empty array. Otherwise each element becomes one
     * toChatObjectRecord result, and a null element becomes an empty object.
     */
    public static JSONArray toChatRecords(JSONArray originData) {
        JSONArray body = new JSONArray();
        if (originData == null || originData.isEmpty()) {
            return body;
        }

        int size = originData.size();
        for (int i = 0; i < size; i++) {
            JSONObject oneItem = originData.getJSONObject(i);
            body.add(toChatObjectRecord(oneItem));
        }
        return body;
    }

    /**
     * Each element is mapped with toGroupRecordById, so the group_id of each element becomes the
     * contact. Null or empty input gives an empty array.
     */
    public static JSONArray toGroupRecords(JSONArray originData) {
        JSONArray body = new JSONArray();
        if (originData == null || originData.isEmpty()) {
            return body;
        }

        int size = originData.size();
        for (int i = 0; i < size; i++) {
            JSONObject oneItem = originData.getJSONObject(i);
            body.add(toGroupRecordById(oneItem));
        }
        return body;
    }

    /**
     * Of the public record mappers, this is the one that returns an empty object for null or empty
     * input instead of reading fields from it.
     */
    public static JSONObject toChatObjectRecord(JSONObject message) {
        JSONObject obj = new JSONObject();
        if (message == null || message.isEmpty()) {
            return obj;
        }
        obj.put("uuid", message.get("message_id"));
        obj.put("chatrecord_contact_uuid", message.get("chat_object_id"));
        // getIntValue turns a missing count or session type into 0. The other mappers copy
        // session_type as it is.
        obj.put("recver_unread_num", message.getIntValue("recver_unread_num"));
        obj.put("session_type", message.getIntValue("session_type"));
        // When chat_object_type is 1, the chat object itself is recorded as the speaker. Any other
        // value, including a missing one read as 0, uses message_owner_id.
        if (message.getIntValue("chat_object_type") == 1)
            obj.put("chatrecord_speaker_uuid", message.get("chat_object_id"));
        else
            obj.put("chatrecord_speaker_uuid", message.get("message_owner_id"));
        obj.put("chatrecord_msg_type", message.get("message_type"));
        obj.put("chatrecord_devtp", message.get("device_type"));
        obj.put("chatrecord_msg_body", message.getString("message_content"));
        obj.put("chatrecord_msg_time", message.get("create_time"));
        obj.put("chatrecord_is_readed", message.get("message_readed"));
        // Records built from server data are always flagged as sent and serial.
        obj.put("chatrecord_send_succ", 1);
        obj.put("chatrecord_is_serial", 1);
        obj.put("chatrecord_version", message.get("version"));

        return obj;
    }

    /**
     * Private messages take the contact from contact_id, the speaker from sender_id and the
     * version from message_version. The message must not be null.
     */
    public static JSONObject toPrivateRecord(JSONObject message) {

        JSONObject obj = new JSONObject();
        obj.put("uuid", message.get("message_id"));
        obj.put("chatrecord_contact_uuid", message.get("contact_id"));
        obj.put("recver_unread_num", message.getIntValue("recver_unread_num"));
        obj.put("session_type", message.get("session_type"));
        obj.put("chatrecord_speaker_uuid", message.get("sender_id"));
        obj.put("chatrecord_msg_type", message.get("message_type"));
        obj.put("chatrecord_devtp", message.get("device_type"));
        obj.put("chatrecord_msg_body", message.getString("message_content"));
        obj.put("chatrecord_msg_time", message.get("create_time"));
        obj.put("chatrecord_is_readed", message.get("message_readed"));
        obj.put("chatrecord_send_succ", 1);
        obj.put("chatrecord_is_serial", 1);
        obj.put("chatrecord_version", message.get("message_version"));

        return obj;
    }

    /**
     * Takes the contact from group_id and the version from version. Otherwise it matches
     * toGroupRecord.
     */
    public static JSONObject toGroupRecordById(JSONObject message) {
        JSONObject obj = new JSONObject();

        obj.put("uuid", message.get("message_id"));
        obj.put("chatrecord_contact_uuid", message.get("group_id"));
        obj.put("chatrecord_speaker_uuid", message.get("sender_id"));
        obj.put("chatrecord_msg_type", message.get("message_type"));
        obj.put("chatrecord_devtp", message.get("device_type"));
        obj.put("recver_unread_num", message.getIntValue("recver_unread_num"));
        obj.put("session_type", message.get("session_type"));
        obj.put("chatrecord_msg_body", message.getString("message_content"));
        obj.put("chatrecord_msg_time", message.get("create_time"));
        obj.put("chatrecord_is_readed", message.get("message_readed"));
        obj.put("chatrecord_send_succ", 1);
        obj.put("chatrecord_is_serial", 1);
        obj.put("chatrecord_version", message.get("version"));

        return obj;
    }

    /**
     * Reads contact_id and message_version. Its output has the same mapping as toMimeRecord and
     * toPrivateRecord.
     */
    public static JSONObject toGroupRecord(JSONObject message) {
        JSONObject obj = new JSONObject();

        obj.put("uuid", message.get("message_id"));
        obj.put("chatrecord_contact_uuid", message.get("contact_id"));
        obj.put("chatrecord_speaker_uuid", message.get("sender_id"));
        obj.put("chatrecord_msg_type", message.get("message_type"));
        obj.put("chatrecord_devtp", message.get("device_type"));
        obj.put("recver_unread_num", message.getIntValue("recver_unread_num"));
        obj.put("session_type", message.get("session_type"));
        obj.put("chatrecord_msg_body", message.getString("message_content"));
        obj.put("chatrecord_msg_time", message.get("create_time"));
        obj.put("chatrecord_is_readed", message.get("message_readed"));
        obj.put("chatrecord_send_succ", 1);
        obj.put("chatrecord_is_serial", 1);
        obj.put("chatrecord_version", message.get("message_version"));

        return obj;
    }

    /**
     * Same as toGroupRecord except that the version comes from version, not message_version.
     */
    public static JSONObject toDefaultRecord(JSONObject message) {
        JSONObject obj = new JSONObject();

        obj.put("uuid", message.get("message_id"));
        obj.put("chatrecord_contact_uuid", message.get("contact_id"));
        obj.put("chatrecord_speaker_uuid", message.get("sender_id"));
        obj.put("chatrecord_msg_type", message.get("message_type"));
        obj.put("chatrecord_devtp", message.get("device_type"));
        obj.put("recver_unread_num", message.getIntValue("recver_unread_num"));
        obj.put("session_type", message.get("session_type"));
        obj.put("chatrecord_msg_body", message.getString("message_content"));
        obj.put("chatrecord_msg_time", message.get("create_time"));
        obj.put("chatrecord_is_readed", message.get("message_readed"));
        obj.put("chatrecord_send_succ", 1);
        obj.put("chatrecord_is_serial", 1);
        obj.put("chatrecord_version", message.get("version"));

        return obj;
    }

    /**
     * Media-session records use the same key mapping as group records.
     */
    public static JSONObject toMimeRecord(JSONObject message) {
        JSONObject obj = new JSONObject();

        obj.put("uuid", message.get("message_id"));
        obj.put("chatrecord_contact_uuid", message.get("contact_id"));
        obj.put("chatrecord_speaker_uuid", message.get("sender_id"));
        obj.put("chatrecord_msg_type", message.get("message_type"));
        obj.put("chatrecord_devtp", message.get("device_type"));
        obj.put("recver_unread_num", message.getIntValue("recver_unread_num"));
        obj.put("session_type", message.get("session_type"));
        obj.put("chatrecord_msg_body", message.getString("message_content"));
        obj.put("chatrecord_msg_time", message.get("create_time"));
        obj.put("chatrecord_is_readed", message.get("message_readed"));
        obj.put("chatrecord_send_succ", 1);
        obj.put("chatrecord_is_serial", 1);
        obj.put("chatrecord_version", message.get("message_version"));

        return obj;
    }

    /**
     * Null or empty input gives an empty object, so convertRecords never adds null. Anything else
     * is mapped with toDefaultRecord.
     */
    private JSONObject toRecord(JSONObject originData) {
        JSONObject resource = null;

        if (originData == null || originData.isEmpty()) {
            return new JSONObject();
        }

        resource = toDefaultRecord(originData);

        return resource;
    }

    /**
     * Instance method. Each element becomes one default record, in order. Null or empty input
     * gives an empty array.
     */
    public JSONArray convertRecords(JSONArray result) {
        JSONArray resources = new JSONArray();
        if (result == null || result.isEmpty()) {
            return resources;
        }
        int size = result.size();

        for (int i = 0; i < size; i++) {
            JSONObject oneObj = toRecord(result.getJSONObject(i));

            resources.add(oneObj);
        }

        return resources;
    }
}
