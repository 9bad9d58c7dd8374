/*
 * Requests the list at getAuthorizedUrl for msg_body's uuid and replies with
 * ACT_CHECK_USER_AUTHORITIES_RSP. fetch sends a GET with a timeout and the token parameters.
 * CheckAuthoritiesHandler passes any returned bytes to handleCheckAuthorities, which reshapes them
 * for the reply.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.UserInfoMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.ResponseJson;

public class CheckAuthoritiesRequest {
public CheckAuthoritiesRequest()
{
}

final void handleCheckAuthorities(JSONObject request, byte responseBytes[])
{
    JSONObject responseJsonObject = JSONObject.parseObject(new String(responseBytes));
    JSONObject body = new JSONObject();
    // An unparsable or empty response gets the shared error reply.
    if(responseJsonObject == null || responseJsonObject.isEmpty())
    {
        body = ResponseJson.parseErrorResponse();
    } else
    {
        body.put("msg", responseJsonObject.getString("msg"));
        body.put("result", Integer.valueOf(responseJsonObject.getIntValue("result")));
        // The list is converted only when result is 0; any other result forwards just msg and
        // result, and a missing result counts as 0.
        if(responseJsonObject.getIntValue("result") == 0)
        {
            UserInfoMapper userInfoMapper = new UserInfoMapper();
            JSONArray list = responseJsonObject.getJSONArray("list");
            body.put("list", userInfoMapper.toUserMiniList(list));
        }
    }
    ResponseJson.sendRequest(body, request.getString("cmd_id"), ActionCode.ACT_CHECK_USER_AUTHORITIES_RSP);
}

public void fetch(JSONObject request)
{
    JSONObject body = request.getJSONObject("msg_body");
    RequestParams params = ApiUrls.tokenParams();
    // uuid selects which item's list the URL asks for.
    String url = ApiUrls.getAuthorizedUrl(body.getString("uuid"));
    HttpClientHolder.getWithTimeout(url, params, new CheckAuthoritiesHandler(this, request));
}
}
