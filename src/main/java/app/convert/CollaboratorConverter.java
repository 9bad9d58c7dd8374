/*
 * Converts the rel block of a record: user arrays go through UserConverter.mapUserArray and
 * attached files through ResourceMapper2.toFileList. Null or empty input yields an empty object in
 * every method here.
 */
package app.convert;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class CollaboratorConverter {

    /**
     * collaborator字段
     */
    public JSONObject mapCreatorAndFiles(JSONObject var){
        // Both keys are always written, even when absent in the input: creator then becomes an
        // empty array, and attach_file gets whatever toFileList returns for null.
        JSONObject result=new JSONObject();
        if (var==null||var.isEmpty()){
            return result;
        }
        result.put("creator", UserConverter.mapUserArray(var.getJSONArray("creator")));
        ResourceMapper2 resourceMapper2=new ResourceMapper2();
        result.put("attach_file",resourceMapper2.toFileList(var.getJSONArray("attach_file")));
        return result;
    }


    /**
     * 处理manager、creator，以及存在时的partner和follower
     */
    public JSONObject mapCollaborators(JSONObject var){
        // manager and creator are always output, as empty arrays when missing.
        JSONObject result=new JSONObject();
        if (var==null||var.isEmpty()){
            return result;
        }
        JSONArray manager=var.getJSONArray("manager");
        JSONArray managerRes=UserConverter.mapUserArray(manager);
        JSONArray creator=var.getJSONArray("creator");
        JSONArray creatorRes=UserConverter.mapUserArray(creator);
        result.put("manager",managerRes);
        result.put("creator",creatorRes);
        // Uses containsKey rather than a null test. A key present with a null value still yields
        // an empty partner array, while an absent key leaves partner out of the result; follower
        // below works the same way.
        if (var.containsKey("partner")){
            JSONArray partner=var.getJSONArray("partner");
            JSONArray partnerRes=UserConverter.mapUserArray(partner);
            result.put("partner",partnerRes);
        }
        if (var.containsKey("follower")){
            JSONArray follower=var.getJSONArray("follower");
            JSONArray followerRes=UserConverter.mapUserArray(follower);
            result.put("follower",followerRes);
        }


        return result;
    }

    public JSONObject mapCollaboratorsWithCreator(JSONObject var){
        JSONObject result=new JSONObject();
        if (var==null||var.isEmpty()){
            return result;
        }
        // Builds on mapCreatorAndFiles, so the result carries creator and attach_file; creator is
        // then written again from the same input array.
        result=mapCreatorAndFiles(var);
        result.put("creator",UserConverter.mapUserArray(var.getJSONArray("creator")));
        return result;
    }
}
