/*
 * Turns rows of an Android Cursor into fastjson objects, either generically by reading every
 * column under its own name or through fixed chat-record mappings that rename columns to JSON
 * keys. The generic paths all go through readColumnValue, so its type mapping decides every value
 * they emit. The row-walking methods move the cursor they are given and never close it, so the
 * caller keeps ownership and closes it afterwards. The list and array builders start from the
 * cursor's current position through moveToNext.
 */
package app.util;

import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CursorJson {

    /**
     * Chooses the getter from the column's stored type so the JSON value keeps its kind: SQL NULL
     * becomes an empty string rather than null, integers come back as Integer via getInt, reals as
     * Float, text as String and blobs as byte[]. Any other type code falls back to getString. The
     * cursor must already sit on a row.
     */
    public static Object readColumnValue(Cursor c, int index) {
        int type = c.getType(index);
        Object obj = null;
        switch (type) {
            case Cursor.FIELD_TYPE_NULL:
                obj = "";
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                obj = c.getInt(index);
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                obj = c.getFloat(index);
                break;
            case Cursor.FIELD_TYPE_STRING:
                obj = c.getString(index);
                break;
            case Cursor.FIELD_TYPE_BLOB:
                obj = c.getBlob(index);
                break;
            default:
                obj = c.getString(index);
                break;
        }

        return obj;
    }

    public static JSONObject cursorToJsonObject(Cursor cursor){
        JSONObject jsonObject = new JSONObject();
        // moveToFirst both rewinds and reports whether a row exists, so only the first row is
        // read, and an empty or null cursor yields an empty object.
        if (cursor != null && cursor.moveToFirst()) {
            for( int i = 0; i < cursor.getColumnCount(); i++) {
                Object obj = readColumnValue(cursor, i);
                jsonObject.put(cursor.getColumnName(i), obj);
            }
        }
        return jsonObject;
    }

    public static List cursorToJsonList(Cursor cursor){
        List list = new ArrayList<>();
        if (cursor != null) {
            // moveToNext starts from wherever the cursor currently is: a fresh cursor at position
            // -1 yields every row, but a cursor already moved past some rows skips them.
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Object obj = readColumnValue(cursor, i);
                    jsonObject.put(cursor.getColumnName(i), obj);
                }
                list.add(jsonObject);
            }
        }
        return list;
    }

    /**
     * Unlike cursorToJsonObject, this maps the first row through the fixed chat-record key set
     * instead of the raw column names; a null or empty cursor gives an empty object.
     */
    public static JSONObject firstRowToJson(Cursor cursor){
        JSONObject jsonObject = new JSONObject();
        if (cursor != null && cursor.moveToFirst()){
            jsonObject = chatRecordFromCursor(cursor);
        }
        return jsonObject;
    }

    /**
     * Reads twelve columns by name and stores them under renamed keys, e.g. MSG_TIME becomes
     * chatrecord_msg_time as a long. Every listed column must be in the query, since
     * getColumnIndex gives -1 for a missing one and the getter is then called with that index.
     */
    private static JSONObject chatRecordFromCursor(Cursor cursor) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", cursor.getString(cursor.getColumnIndex("UUID")));
        jsonObject.put("chatrecord_contact_uuid", cursor.getString(cursor.getColumnIndex("CONTACT_UUID")));
        jsonObject.put("session_type", cursor.getInt(cursor.getColumnIndex("SESSION_TYPE")));
        jsonObject.put("chatrecord_speaker_uuid", cursor.getString(cursor.getColumnIndex("SPEAKER_UUID")));
        jsonObject.put("chatrecord_msg_type", cursor.getInt(cursor.getColumnIndex("MSG_TYPE")));
        jsonObject.put("chatrecord_msg_body", cursor.getString(cursor.getColumnIndex("MSG_BODY")));
        jsonObject.put("chatrecord_msg_time", cursor.getLong(cursor.getColumnIndex("MSG_TIME")));
        jsonObject.put("chatrecord_devtp", cursor.getInt(cursor.getColumnIndex("MSG_DEVTP")));
        jsonObject.put("chatrecord_is_serial", cursor.getInt(cursor.getColumnIndex("MSG_IS_SERIAL")));
        jsonObject.put("chatrecord_version", cursor.getLong(cursor.getColumnIndex("VERSION")));
        jsonObject.put("chatrecord_send_succ", cursor.getInt(cursor.getColumnIndex("MSG_SEND_SUCC")));
        jsonObject.put("chatrecord_is_readed", cursor.getInt(cursor.getColumnIndex("IS_READED")));

        return jsonObject;
    }

    /**
     * Same mapping as chatRecordFromCursor plus the NUM column as recver_unread_num, so the query
     * must also select NUM.
     */
    public static JSONObject chatRecordWithUnreadFromCursor(Cursor cursor) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", cursor.getString(cursor.getColumnIndex("UUID")));
        jsonObject.put("chatrecord_contact_uuid", cursor.getString(cursor.getColumnIndex("CONTACT_UUID")));
        jsonObject.put("session_type", cursor.getInt(cursor.getColumnIndex("SESSION_TYPE")));
        jsonObject.put("chatrecord_speaker_uuid", cursor.getString(cursor.getColumnIndex("SPEAKER_UUID")));
        jsonObject.put("chatrecord_msg_type", cursor.getInt(cursor.getColumnIndex("MSG_TYPE")));
        jsonObject.put("chatrecord_msg_body", cursor.getString(cursor.getColumnIndex("MSG_BODY")));
        jsonObject.put("chatrecord_msg_time", cursor.getLong(cursor.getColumnIndex("MSG_TIME")));
        jsonObject.put("chatrecord_devtp", cursor.getInt(cursor.getColumnIndex("MSG_DEVTP")));
        jsonObject.put("chatrecord_is_serial", cursor.getInt(cursor.getColumnIndex("MSG_IS_SERIAL")));
        jsonObject.put("chatrecord_version", cursor.getLong(cursor.getColumnIndex("VERSION")));
        jsonObject.put("chatrecord_send_succ", cursor.getInt(cursor.getColumnIndex("MSG_SEND_SUCC")));
        jsonObject.put("chatrecord_is_readed", cursor.getInt(cursor.getColumnIndex("IS_READED")));
        jsonObject.put("recver_unread_num", cursor.getInt(cursor.getColumnIndex("NUM")));
        return jsonObject;
    }

    /**
     * Walks the remaining rows with moveToNext and maps each one through
     * chatRecordWithUnreadFromCursor; a null cursor returns an empty list.
     */
    public static List chatRecordListWithUnread(Cursor cursor){
        List list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JSONObject jsonObject = chatRecordWithUnreadFromCursor(cursor);
                list.add(jsonObject);
            }
        }
        return list;
    }

    /**
     * Same row walk and column mapping as cursorToJsonList, but collects into a JSONArray instead
     * of a raw List.
     */
    public static JSONArray cursorToJsonArray(Cursor cursor){
        JSONArray jsonArray = new JSONArray();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Object obj = readColumnValue(cursor, i);
                    jsonObject.put(cursor.getColumnName(i), obj);
                }
                jsonArray.add(jsonObject);
            }
        }
        return jsonArray;
    }
}
