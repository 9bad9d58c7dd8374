/*
 * Builds the participant block of a task. toTkUsers converts the manager, partner and follower
 * arrays into user lists with UserMapper.toUser, takes the creator and converts attachments with
 * ResourceMapper2.toFile. toTkBaseWithRel and toTkLinkWithRel pair that block, read from the
 * input's nested "rel" object, with the task converted by TaskMapper, under the keys "rel" and
 * "tk_base".
 */
package app.convert;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class RelationMapper {

    public static JSONObject toTkUsers(JSONObject jsonObject) {
        JSONObject tkUsers = new JSONObject();
        if (jsonObject==null || jsonObject.isEmpty()){
            return tkUsers;
        }
        JSONArray manager = new JSONArray();
        // Each list key is optional. When it is absent, the output still gets an empty array under
        // its tk_ name, so tk_manager, tk_partner, tk_follower and tk_attach are present for any
        // non-empty input.
        if (jsonObject.containsKey("manager")) {
            JSONArray jsonArray = new JSONArray();
            jsonArray = jsonObject.getJSONArray("manager");
            for (int i = 0; i < jsonArray.size(); i++) {
                manager.add(UserMapper.toUser(jsonArray.getJSONObject(i)));
            }
        }
        tkUsers.put("tk_manager", manager);
        JSONArray partner = new JSONArray();
        if (jsonObject.containsKey("partner")) {
            JSONArray jsonArray = new JSONArray();
            jsonArray = jsonObject.getJSONArray("partner");
            for (int i = 0; i < jsonArray.size(); i++) {
                partner.add(UserMapper.toUser(jsonArray.getJSONObject(i)));
            }
        }
        tkUsers.put("tk_partner", partner);

        JSONArray follower = new JSONArray();
        if (jsonObject.containsKey("follower")) {
            JSONArray jsonArray = new JSONArray();
            jsonArray = jsonObject.getJSONArray("follower");
            for (int i = 0; i < jsonArray.size(); i++) {
                follower.add(UserMapper.toUser(jsonArray.getJSONObject(i)));
            }
        }
        tkUsers.put("tk_follower", follower);
        // creator is a single object, not a list. Each array entry replaces it, so the mapping of
        // the last entry is kept, and an absent key leaves an empty object.
        JSONObject creator = new JSONObject();
        if (jsonObject.containsKey("creator")) {
            JSONArray jsonArray = new JSONArray();
            jsonArray = jsonObject.getJSONArray("creator");
            for (int i = 0; i < jsonArray.size(); i++) {
                creator =  UserMapper.toUser(jsonArray.getJSONObject(i));
            }
        }
        tkUsers.put("creator", creator);
        JSONArray tkAttachs = new JSONArray();
        if (jsonObject.containsKey("attach_file")) {
            JSONArray jsonArray = new JSONArray();
            jsonArray = jsonObject.getJSONArray("attach_file");
            for (int i = 0; i < jsonArray.size(); i++) {
                // A new ResourceMapper2 is created per attachment; that class holds no fields, so
                // each instance behaves the same.
                tkAttachs.add(new ResourceMapper2().toFile(jsonArray.getJSONObject(i)));
            }
        }
        tkUsers.put("tk_attach", tkAttachs);
        return tkUsers;
    }

    public static JSONObject toTkBaseWithRel(JSONObject jsonObject) {
        JSONObject tkVOBase = TaskMapper.toTaskInfo(jsonObject);
        JSONObject newObject = new JSONObject();
        // The task is mapped from the top-level object, while the participants come from its
        // nested "rel". A missing "rel" gives an empty object, because toTkUsers returns early on
        // null. The two methods differ only in whether TaskMapper.toTaskInfo or toTaskSummary
        // fills "tk_base".
        newObject.put("rel", toTkUsers(jsonObject.getJSONObject("rel")));
        newObject.put("tk_base", tkVOBase);
        return newObject;
    }

    public static JSONObject toTkLinkWithRel(JSONObject jsonObject) {
        JSONObject tkLink = TaskMapper.toTaskSummary(jsonObject);
        JSONObject newObject = new JSONObject();
        newObject.put("rel", toTkUsers(jsonObject.getJSONObject("rel")));
        newObject.put("tk_base", tkLink);
        return newObject;
    }


}
