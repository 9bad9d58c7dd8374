/*
 * Submits user feedback text to the server and turns the server's reply into a response message
 * for the caller. submitAdvice posts the msg_body content together with the token parameters, and
 * passes a new AdviceUserHandler built from this loader and the original request. handleResponse
 * parses the raw reply body and renames the advice fields through two parallel name arrays. It
 * then rebuilds the creator list with UserConverter and sends the result tagged with the request's
 * cmd_id and ACT_ADVICE_USER_RSP.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.UserConverter;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.JsonFieldMapper;
import app.util.ResponseJson;

/**
 * 提交意见反馈
 */
public class AdviceLoader {
    /**
     * 对服务器返回的字段名称重命名
     */
    private JSONObject filterAdvice(JSONObject original) {


        // The two arrays are matched position by position and hold 22 entries each. They differ
        // only where tags, new_comment, plat_os and plat_ver pair with advice_tags,
        // advice_new_commt, advice_plat_os and advice_plat_ver.
        return JsonFieldMapper.mapFieldsByArray(original,adviceFields(),adviceFieldsWithPlatform());
    }
    /**
     * 公告信息将返回
     */
    final void handleResponse(JSONObject request,byte[] responseBody) {
        // The bytes are decoded with the platform default charset. A null or empty parse result
        // falls back to the generic error response instead of a result and msg copy.
        JSONObject orgData = JSONObject.parseObject(new String(responseBody));
        JSONObject respData = new JSONObject();
        if (orgData == null || orgData.isEmpty()) {
            /** 返回响应信息 */
            respData = ResponseJson.parseErrorResponse();
        } else {
            respData.put("result", orgData.get("result"));
            respData.put("msg", orgData.get("msg"));
            int status = orgData.getIntValue("result");
            if(status == 0){
                // Renaming works on a copy. The creator list below is still read from the raw
                // object's rel.creator, not from the renamed one.
                JSONObject json = orgData.getJSONObject("advice");
                JSONObject adviceobj = filterAdvice(json);
                JSONArray array = new JSONArray();
                JSONObject obj = new JSONObject();

                JSONArray creators  = json.getJSONObject("rel").getJSONArray("creator");
                // An empty creator array still yields a creator list holding one empty object, so
                // the reply's creator array always has at least one element.
                if(creators.size() > 0) {
                    for(int i= 0;i<creators.size();i++){
                        JSONObject creator= creators.getJSONObject(i);
                        JSONObject newobj = UserConverter.mapUser(creator);
                        array.add(newobj);
                    }
                }else{
                    JSONObject newobj = new JSONObject();
                    array.add(newobj);
                }
                obj.put("creator",array);
                // Replaces whatever rel the renamed object carried with an object that holds only
                // the rebuilt creator list.
                adviceobj.put("rel",obj);
                respData.put("advice", adviceobj);
            }
        }
        ResponseJson.sendRequest(respData, request.getString("cmd_id"), ActionCode.ACT_ADVICE_USER_RSP);
    }

    private String[] adviceFieldsWithPlatform()
    {
        String [] names = new String []
                {
                        "uuid","version","name","summary","advice_tags","content","contact",
                        "delete","create_date","last_up_date","comp_id","res_type","open_type",
                        "member_size","file_num","fav_times","comment_times","show_times",
                        "new_status","advice_new_commt","advice_plat_os","advice_plat_ver"
                };
        return names;
    }

    private String[] adviceFields()
    {
        String [] names = new String []
                {
                        "uuid","version","name","summary","tags","content","contact",
                        "delete","create_date","last_up_date","comp_id","res_type","open_type",
                        "member_size","file_num","fav_times","comment_times","show_times",
                        "new_status","new_comment","plat_os","plat_ver"
                };
        return names;
    }

    /**
     * 提交意见反馈
     * @param request
     */
    public void submitAdvice(JSONObject request) {
        JSONObject msgBody = request.getJSONObject("msg_body");
        RequestParams requestParams = ApiUrls.tokenParams();
        requestParams.put("content", msgBody.getString("content"));
        HttpClientHolder.postCustom(ApiUrls.adviceUrl(), requestParams, new AdviceUserHandler(this,request));
    }
}
