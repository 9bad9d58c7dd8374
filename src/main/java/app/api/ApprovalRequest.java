/*
 * Builds a common-approval start or restart POST from a client request's msg_body and turns the
 * server's JSON answer into a reply. sendRequest stores the reply action in actionType before
 * posting. handleApprovalResponse, reached through ApprovalHandler, reads that value back. A
 * second sendRequest on the same instance before the first answer arrives therefore replaces the
 * action used for both replies.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;

public class ApprovalRequest {
    /**
     * Reply action chosen by the most recent sendRequest; read by ApprovalHandler and
     * handleApprovalResponse.
     */
    ActionCode actionType;

    public void sendRequest(JSONObject request, ActionCode actionCode)
    {
        RequestParams params = ApiUrls.tokenParams();
        JSONObject body = request.getJSONObject("msg_body");
        params.put("proc_id", body.getString("proc_id"));
        // reason and urgent are optional and are sent only when msg_body contains them.
        if(body.containsKey("reason"))
            params.put("reason", body.getString("reason"));
        if(body.containsKey("urgent"))
            params.put("urgent", body.getIntValue("urgent"));
        StringBuilder url = new StringBuilder();
        // Only the start and restart request codes pick a URL; any other code leaves url empty and
        // actionType unchanged.
        switch(actionCode)
        {
        default:
            break;

        case ACT_COMMON_APPROVAL_START_REQ:
            actionType = ActionCode.ACT_COMMON_APPROVAL_START_RSP;
            url.append(ApiUrls.commonApplyUrl());
            break;

        case ACT_COMMON_APPROVAL_RESTART_REQ:
            actionType = ActionCode.ACT_COMMON_APPROVAL_RESTART_RSP;
            // A restart addresses an existing approval, named by msg_body's uuid.
            url.append(ApiUrls.commonApplyRestartUrl(body.getString("uuid")));
            break;
        }
        // Each attachment id adds a res_id and res_rel_type pair to the URL. Example: ids [a, b]
        // append "res_id=a&res_rel_type=attach_file&res_id=b&res_rel_type=attach_file".
        if(body.containsKey("file_id"))
        {
            JSONArray files = body.getJSONArray("file_id");
            if(files != null && !files.isEmpty())
            {
                int size = files.size();
                for(int idx = 0; idx < size; idx++)
                {
                    if(idx == 0)
                        url.append("res_id=");
                    else
                        url.append("&res_id=");
                    url.append(files.getString(idx));
                    url.append("&res_rel_type=attach_file");
                }

            }
        }
        HttpClientHolder.postCustom(url.toString(), params, new ApprovalHandler(this, request));
    }

    void handleApprovalResponse(JSONObject request, byte responseData[])
    {
        JSONObject responseJsonObject = JSONObject.parseObject(new String(responseData));
        Logger.getInstance().debug((new StringBuilder()).append("travelSuccess:   ").append(responseJsonObject).toString());
        JSONObject body = new JSONObject();
        // A body that parses to null or to an empty object gets the shared error reply. Otherwise
        // only msg and result are forwarded, and a missing result reads as 0.
        if(responseJsonObject == null || responseJsonObject.isEmpty())
        {
            body = ResponseJson.parseErrorResponse();
        } else
        {
            body.put("msg", responseJsonObject.getString("msg"));
            body.put("result", Integer.valueOf(responseJsonObject.getIntValue("result")));
        }
        ResponseJson.sendRequest(body, request.getString("cmd_id"), actionType);
    }
}
