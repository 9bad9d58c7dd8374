/*
 * Converts a process JSON object into the output shape by renaming fields and rebuilding its
 * nested steps, charges, scopes and users. toProcess is the entry point. It maps the top-level
 * fields through the process name lists. It sends "steps" through toStepArray and toProcessStep,
 * whose "charges" go through toStepList and toProcessStepBase, and it sends "scopes" through
 * toScopeList, toProcessScope and toProcessUser. No state is kept, and every converter returns a
 * new empty object or array for null or empty input rather than null.
 */
package app.convert;

import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class ProcessMapper {

    /**
     * Builds one output step from uuid, status and the converted "charges" array, which is stored
     * as "process_charges". getIntValue gives 0 when "status" is absent, and a missing "charges"
     * array becomes an empty list.
     */
    private JSONObject toProcessStep(JSONObject obj) {
        JSONObject stepObj = new JSONObject();
        if (obj == null || obj.isEmpty()) {
            return stepObj;
        }
        stepObj.put("uuid",obj.getString("uuid"));
        stepObj.put("status",obj.getIntValue("status"));
        stepObj.put("process_charges", this.toStepList(obj.getJSONArray("charges")));
        return stepObj;
    }

    /**
     * Copies name and type, then fills "users" from "depts" when that key exists and otherwise
     * from "users". With neither key the result has no "users" entry. For example,
     * {"name":"A","depts":[{"id":"d1","name":"D"}]} becomes
     * {"name":"A","users":[{"name":"D","id":"d1"}]}.
     */
    private JSONObject toProcessScope(JSONObject obj) {
        JSONObject scopeObj = new JSONObject();
        if (obj == null || obj.isEmpty()) {
            return scopeObj;
        }
        scopeObj.put("name",obj.getString("name"));
        scopeObj.put("type",obj.getString("type"));
        if (obj.containsKey("depts")) {
            scopeObj.put("users", this.toProcessUserList(obj.getJSONArray("depts")));
        } else if (obj.containsKey("users")) {
            scopeObj.put("users", this.toProcessUserList(obj.getJSONArray("users")));
        }

        return scopeObj;
    }

    /**
     * Source names for a charge entry, aligned by index with stepDstFields. So "min" pairs with
     * "process_min" and "id" with "user_id", and both lists must keep the same length and order
     * when a field is added.
     */
    private ArrayList stepSrcFields() {
        ArrayList fields = new ArrayList();
        fields.add("min");
        fields.add("max");
        fields.add("must");
        fields.add("notice");
        fields.add("uuid");
        fields.add("name");
        fields.add("type");
        fields.add("id");
        fields.add("user_name");
        return fields;
    }

    /**
     * Destination names matched by position to stepSrcFields; uuid, name, type and user_name keep
     * their names.
     */
    private ArrayList stepDstFields() {
        ArrayList fields = new ArrayList();
        fields.add("process_min");
        fields.add("process_max");
        fields.add("process_must");
        fields.add("process_notice");
        fields.add("uuid");
        fields.add("name");
        fields.add("type");
        fields.add("user_id");
        fields.add("user_name");
        return fields;
    }

    /**
     * Entry for entry identical to processDstFields, so no top-level process key is renamed.
     */
    private ArrayList processSrcFields() {
        ArrayList fields = new ArrayList();
        fields.add("uuid");
        fields.add("rel");
        fields.add("version");
        fields.add("name");
        fields.add("type");
        fields.add("desc");
        fields.add("delete");
        fields.add("create_date");
        fields.add("last_up_date");
        fields.add("comp_id");
        fields.add("origin_id");
        fields.add("clazz");
        fields.add("is_custom");
        return fields;
    }

    private ArrayList processDstFields() {
        ArrayList fields = new ArrayList();
        fields.add("uuid");
        fields.add("rel");
        fields.add("version");
        fields.add("name");
        fields.add("type");
        fields.add("desc");
        fields.add("delete");
        fields.add("create_date");
        fields.add("last_up_date");
        fields.add("comp_id");
        fields.add("origin_id");
        fields.add("clazz");
        fields.add("is_custom");
        return fields;
    }
    /**
     * Converts each charge with toProcessStepBase, keeping input order; a null or empty array
     * yields an empty one.
     */
    private JSONArray toStepList(JSONArray steps) {
        JSONArray newSteps = new JSONArray();
        if (steps != null && !steps.isEmpty()) {
            int len = steps.size();
            for (int index = 0; index < len; index++) {
                JSONObject stepObj = steps.getJSONObject(index);
                newSteps.add(this.toProcessStepBase(stepObj));
            }
        }
        return newSteps;
    }

    /**
     * Converts each scope member with toProcessUser, which reduces every entry to name and id.
     */
    private JSONArray toProcessUserList(JSONArray users) {
        JSONArray newUsers = new JSONArray();
        if (users != null && !users.isEmpty()) {
            int len = users.size();
            for (int index = 0; index < len; index++) {
                JSONObject stepObj = users.getJSONObject(index);
                newUsers.add(this.toProcessUser(stepObj));
            }
        }
        return newUsers;
    }

    /**
     * Converts each scope with toProcessScope; the result is stored by toProcess as
     * "process_scopes".
     */
    private JSONArray toScopeList(JSONArray scopes) {
        JSONArray newScopes = new JSONArray();
        if (scopes != null && !scopes.isEmpty()) {
            int len = scopes.size();
            for (int index = 0; index < len; index++) {
                JSONObject scopeObj = scopes.getJSONObject(index);
                newScopes.add(this.toProcessScope(scopeObj));
            }
        }
        return newScopes;
    }

    /**
     * 处理过程步骤基本信息
     */
    protected JSONObject toProcessStepBase(JSONObject obj) {
        JSONObject baseObj = new JSONObject();
        if (obj == null || obj.isEmpty()) {
            return baseObj;
        }
        // The null or empty check above returns first, so JsonFieldMapper is only called with a
        // non-empty charge.
        baseObj = JsonFieldMapper.mapFieldsByList(obj, this.stepSrcFields(), this.stepDstFields());
        return baseObj;
    }

    /**
     * 处理过程参与者信息
     */
    protected JSONObject toProcessUser(JSONObject obj) {
        JSONObject userObj = new JSONObject();
        if (obj == null || obj.isEmpty()) {
            return userObj;
        }
        // Only name and id are carried over; any other member fields are dropped.
        userObj.put("name",obj.getString("name"));
        userObj.put("id", obj.getString("id"));
        return userObj;
    }

    /**
     * 处理过程信息
     */
    public JSONObject toProcess(JSONObject obj) {
        JSONObject baseObj = new JSONObject();
        if (obj == null || obj.isEmpty()) {
            return baseObj;
        }
        // Top-level fields are mapped first and the two nested arrays are added afterwards. As a
        // result, "process_steps" and "process_scopes" are set here whatever the field lists
        // contain.
        baseObj = JsonFieldMapper.mapFieldsByList(obj, this.processSrcFields(), this.processDstFields());
        // getJSONArray returns null for an absent key. toStepArray and toScopeList turn that into
        // an empty array, so both output keys are present for any non-empty input.
        JSONArray steps = obj.getJSONArray("steps");
        JSONArray scopes = obj.getJSONArray("scopes");
        baseObj.put("process_steps", this.toStepArray(steps));
        baseObj.put("process_scopes", this.toScopeList(scopes));
        return baseObj;
    }

    /**
     * Both this and toProcessAltTwo delegate to toProcess unchanged, so all three give identical
     * output for the same input.
     */
    public JSONObject toProcessAlt(JSONObject jsonObject) {
        return this.toProcess(jsonObject);
    }

    public JSONObject toProcessAltTwo(JSONObject jsonObject) {
        return this.toProcess(jsonObject);
    }

    /**
     * 处理JsonArray形式的过程步骤
     */
    public JSONArray toStepArray(JSONArray steps) {
        JSONArray newSteps = new JSONArray();
        // Each entry goes through toProcessStep, which also converts that step's charges. For
        // example, [{"uuid":"s1","status":2,"charges":[{"min":1}]}] yields one step with uuid s1,
        // status 2 and a process_charges list built from the step name lists.
        if (steps == null || steps.isEmpty()) {
            return newSteps;
        }
        int len = steps.size();
        for (int index = 0; index < len; index++) {
            JSONObject stepObj = steps.getJSONObject(index);
            newSteps.add(this.toProcessStep(stepObj));
        }
        return newSteps;
    }

    /**
     * 处理JsonArray形式的过程
     */
    public JSONArray toProcessList(JSONArray scopes) {
        // Each element of the array is converted as a whole process by toProcess, so every result
        // carries its own process_steps and process_scopes.
        JSONArray newScopes = new JSONArray();
        if (scopes == null || scopes.isEmpty()) {
            return newScopes;
        }
        int len = scopes.size();
        for (int index = 0; index < len; index++) {
            JSONObject scopeObj = scopes.getJSONObject(index);
            newScopes.add(this.toProcess(scopeObj));
        }
        return newScopes;
    }

}
