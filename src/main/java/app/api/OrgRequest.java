/*
 * Fetches the organization data for ApiUrls.companyId and replies with ACT_GET_ORG_RSP. The data
 * covers users, user relations, departments, department-member relations and company-user
 * relations. fetch sends five md5 values taken from msg_body. handleOrgResponse parses the answer
 * and, on result 0, calls buildOrgData. buildOrgData converts each section and copies the five md5
 * values from the response into the reply under the same names fetch used.
 */
package app.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;

import api.ApiUrls;
import app.convert.CompanyBriefConverter;
import app.convert.DeptMemRelConverter;
import app.convert.UserInfoMapper;
import app.convert.UserRelMapper;
import app.protocol.ActionCode;
import app.util.HttpClientHolder;
import app.util.Logger;
import app.util.ResponseJson;

public class OrgRequest {
public OrgRequest()
{
}

/**
 * Builds the reply body section by section, each through its own converter. The output keys differ
 * from the input ones: user_rels becomes user_rel and dept_user_rels becomes dept_mem_rel. depts
 * passes through CompanyBriefConverter.
 */
private JSONObject buildOrgData(JSONObject responseJsonObject)
{
    JSONObject orgData = new JSONObject();
    JSONArray array = responseJsonObject.getJSONArray("user_rels");
    JSONArray convertedUserRels = UserRelMapper.toUserRels(array);
    orgData.put("user_rel", convertedUserRels);
    JSONArray userLists = new JSONArray();
    JSONArray users = responseJsonObject.getJSONArray("users");
    JSONArray convertedUsers = new JSONArray();
    // Missing or empty users are only logged, and the reply still carries an empty users array.
    if(users == null || users.isEmpty())
        Logger.getInstance().info("No Users Data  ! ! !");
    else
        try
        {
            // Users are converted one at a time in server order. An exception for any one of them
            // stops the loop.
            for(int i = 0; i < users.size(); i++)
            {
                JSONObject tempUser = users.getJSONObject(i);
                JSONObject convertedUser = UserInfoMapper.toUserInfo(tempUser);
                convertedUsers.add(convertedUser);
            }

        }
        catch(Exception e)
        {
            Logger.getInstance().debug((new StringBuilder()).append("tuuid=").append(e.getMessage()).toString());
            // Wrapping the exception in an IllegalStateException lets handleOrgResponse catch it
            // as a RuntimeException and send the error reply instead of partial data.
            throw new IllegalStateException(e);
        }
    orgData.put("users", convertedUsers);

    JSONArray convertedDeptMemRels = DeptMemRelConverter.convertDeptMemberRels(responseJsonObject.getJSONArray("dept_user_rels"));
    orgData.put("dept_mem_rel", convertedDeptMemRels);
    JSONArray depts_json_obj = responseJsonObject.getJSONArray("depts");
    JSONArray company_briefs = CompanyBriefConverter.convertCompanyBriefs(depts_json_obj);
    orgData.put("depts", company_briefs);
    UserInfoMapper convertUserInfo = new UserInfoMapper();
    // Company-user relations go through an instance method of UserInfoMapper, unlike the static
    // toUserInfo used for users.
    JSONArray compUserRels = responseJsonObject.getJSONArray("comp_user_rels");
    JSONArray comp_user_rels = convertUserInfo.toCompUserRelList(compUserRels);
    orgData.put("comp_user_rels", comp_user_rels);
    // The five md5 values are copied unchanged.
    orgData.put("comp_user_rel_md5", responseJsonObject.getString("comp_user_rel_md5"));
    orgData.put("depts_md5", responseJsonObject.getString("depts_md5"));
    orgData.put("dept_user_rel_md5", responseJsonObject.getString("dept_user_rel_md5"));
    orgData.put("user_rel_md5", responseJsonObject.getString("user_rel_md5"));
    orgData.put("users_md5", responseJsonObject.getString("users_md5"));
    return orgData;
}

final void handleOrgResponse(JSONObject request, byte responseDataByte[])
{
    JSONObject body = new JSONObject();
    JSONObject responseData = JSONObject.parseObject(new String(responseDataByte));
       // A response that is null or empty gets the shared error reply.
       if(responseData == null || responseData.isEmpty())
    {
        body = ResponseJson.parseErrorResponse();
    } else
    {
        int result = responseData.getIntValue("result");
        // Only result 0 builds org data; other results reply with msg and result alone.
        if(result == 0)
            try
            {
                body = buildOrgData(responseData);
            }
            catch(RuntimeException e)
            {
                // Any RuntimeException from building, including the wrapped user-conversion
                // failure, sends one error reply. The early return keeps the normal reply below
                // from also being sent.
                ResponseJson.sendRequest(ResponseJson.parseErrorResponse(), request.getString("cmd_id"), ActionCode.ACT_GET_ORG_RSP);
                return;
            }
        body.put("msg", responseData.get("msg"));
        // On result 0, msg and result are added onto the built org data object.
        body.put("result", Integer.valueOf(result));
    }
    ResponseJson.sendRequest(body, request.getString("cmd_id"), ActionCode.ACT_GET_ORG_RSP);
}

public void fetch(JSONObject request)
{
    RequestParams params = ApiUrls.tokenParams();
    // The company id comes from ApiUrls, not from msg_body. Example: companyId "7" gives
    // "<compListDeptMemberUrl>7.json".
    String url = (new StringBuilder()).append(ApiUrls.compListDeptMemberUrl()).append(ApiUrls.companyId).append(".json").toString();
    JSONObject requestJsonObject = request.getJSONObject("msg_body");
    // Each md5 from msg_body is sent under its own name, matching the names buildOrgData copies
    // back from the response.
    params.put("comp_user_rel_md5", requestJsonObject.getString("comp_user_rel_md5"));
    params.put("depts_md5", requestJsonObject.getString("depts_md5"));
    params.put("dept_user_rel_md5", requestJsonObject.getString("dept_user_rel_md5"));
    params.put("user_rel_md5", requestJsonObject.getString("user_rel_md5"));
    params.put("users_md5", requestJsonObject.getString("users_md5"));
    HttpClientHolder.getWithTimeout(url, params, new GetOrgHandler(this, request));
}
}
