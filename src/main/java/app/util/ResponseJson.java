/*
 * Builds the JSON envelope for messages on the socket connection: cmd_id, req_type taken from an
 * ActionCode, and msg_body. The envelope is serialized and passed to the shared SocketClient
 * instance.
 */
package app.util;

import com.alibaba.fastjson.JSONObject;

import app.net.SocketClient;
import app.protocol.ActionCode;
import app.protocol.ErrorCode;

public class ResponseJson {

    /**
     * Only builds the error body for a JSON parse failure; unlike sendResponse it neither wraps
     * nor sends it.
     */
    public static JSONObject parseErrorResponse(){

        JSONObject mobj = new JSONObject();

        mobj.put("responsecode", ErrorCode.DATA_JSON_ERROR.getInt());
        mobj.put("msg", "json解析失败");
        mobj.put("result", 1000);

        return mobj;
    }

    /**
     * The body always carries result 1000 alongside the given code and message. Serialization uses
     * fastjson's toJSONString here, while sendRequest goes through JsonUtil.
     */
    public static void sendResponse(int responseCode, String msg, String cmdId, ActionCode actionCode){

        JSONObject mobj = new JSONObject();
        mobj.put("responsecode",responseCode);
        mobj.put("msg",msg);
        mobj.put("result",1000);

        JSONObject mstrObj = new JSONObject();
        mstrObj.put("cmd_id", cmdId);
        mstrObj.put("req_type", actionCode.intValue());
        mstrObj.put("msg_body", mobj);
        String msg_str = mstrObj.toJSONString();
        SocketClient.getInstance().sendMessage(msg_str);

    }

    public static void sendRequest(JSONObject mobj, String cmdId, ActionCode actionCode){
        JSONObject mstrObj = new JSONObject();
        mstrObj.put("cmd_id", cmdId);
        mstrObj.put("req_type", actionCode.intValue());
        mstrObj.put("msg_body", mobj);

        String msg_str = JsonUtil.toJsonString(mstrObj);
        SocketClient.getInstance().sendMessage(msg_str);

    }
}
