/*
 * Converts leave data into output objects. mapLeaveForm is the main path: it maps the leave
 * record's many fields, attaches a converted rel (creators and attached files), the applying user
 * and the department, stores the result under leave_leave, and adds a workFlow block from
 * ProcessMapper. mapLeaveDetailArray turns per-user leave balance rows into objects whose
 * leave-type counters gain a leave_ prefix. mapIdNameArray maps each row by id and name only.
 * Field copying uses JsonFieldMapper with source and alias lists that line up by position, and
 * every object-level method returns an empty object for null or empty input.
 */
package app.convert;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import app.util.JsonFieldMapper;

import java.util.ArrayList;

public class LeaveConverter {

    /**
     * Pairs leaveTotalFields with leaveTypeFields, so annual, for example, is emitted as
     * leave_annual while total, nick_name and creator_id keep their names.
     */
    private JSONObject mapLeaveDetail(JSONObject var) {
        JSONObject result=new JSONObject();
        if(var==null||var.isEmpty()){
            return result;
        }
        result=JsonFieldMapper.mapFieldsByList(var,leaveTotalFields(),leaveTypeFields());
        return result;
    }

    /**
     * Builds the same creator and attach_file pair as CollaboratorConverter.mapCreatorAndFiles.
     */
    private JSONObject mapRelAndAttachments(JSONObject var){
        JSONObject result=new JSONObject();
        if(var==null||var.isEmpty()){
            return result;
        }
        result.put("creator",UserConverter.mapUserArray(var.getJSONArray("creator")));
        ResourceMapper2 resourceMapper2=new ResourceMapper2();
        result.put("attach_file",resourceMapper2.toFileList(var.getJSONArray("attach_file")));
        return result;
    }

    private JSONObject mapLeaveRecord(JSONObject var){
        JSONObject result=new JSONObject();
        if(var==null||var.isEmpty()){
            return result;
        }
        result=JsonFieldMapper.mapFieldsByList(var,leaveRecordFields(),leaveRecordAliasFields());
        return result;
    }

    /**
     * The apply block is a single user, mapped with the same field lists as every other user
     * through UserConverter.mapUser.
     */
    private JSONObject mapLeaveApply(JSONObject var){
        JSONObject result=new JSONObject();
        if(var==null||var.isEmpty()){
            return result;
        }
        result=UserConverter.mapUser(var);
        return result;
    }

    /**
     * Holds the same two names as idNameTargetFields, so id and name keep their names in the
     * output.
     */
    private ArrayList idNameFields(){
        ArrayList idName = new ArrayList();
        idName.add("id");
        idName.add("name");
        return idName;
    }

    private ArrayList idNameTargetFields(){
        ArrayList ids = new ArrayList();
        ids.add("id");
        ids.add("name");
        return ids;
    }

    /**
     * Fourteen entries, paired by position with leaveTypeFields. The first three names are shared,
     * and the eleven leave types get a leave_ prefix on the other side.
     */
    private ArrayList leaveTotalFields() {
        ArrayList var = new ArrayList();
        var.add("total");
        var.add("nick_name");
        var.add("creator_id");
        var.add("annual");
        var.add("business");
        var.add("sick");
        var.add("marry");
        var.add("paternity");
        var.add("maternity");
        var.add("funeral");
        var.add("injury");
        var.add("official");
        var.add("exchange");
        var.add("others");
        return var;
    }

    /**
     * leave_leave字段名
     */
    private ArrayList leaveRecordFields(){
        // Order must match leaveRecordAliasFields entry for entry; for example, currCharger sits
        // opposite leave_currCharger and reason sits opposite leave_reason.
        ArrayList list=new ArrayList();
        list.add("uuid");
        list.add("version");
        list.add("name");
        list.add("encrypted");
        list.add("summary");
        list.add("currCharger");
        list.add("type");
        list.add("status");
        list.add("urgent");
        list.add("urge");
        list.add("reason");
        list.add("days");
        list.add("delete");
        list.add("create_date");
        list.add("last_up_date");
        list.add("comp_id");
        list.add("res_type");
        list.add("open_type");
        list.add("member_size");
        list.add("file_num");
        list.add("fav_num");
        list.add("fav_times");
        list.add("comment_times");
        list.add("show_times");
        list.add("new_status");
        list.add("new_comment");
        list.add("creator_id");
        list.add("child_num");
        list.add("curr_step_id");
        list.add("proc_id");
        list.add("start_time");
        list.add("end_time");
        list.add("reality_start_time");
        list.add("reality_end_time");
        list.add("type");
        list.add("is_pass");
        list.add("proc_ins_id");
        list.add("leave_name");
        list.add("tags");
        return list;
    }

    /**
     * Renames encrypted to Encrypted and prefixes the process and timing fields with leave_, for
     * example days to leave_days, start_time to leave_start_time and is_pass to leave_is_pass. The
     * other names carry over unchanged.
     */
    private ArrayList leaveRecordAliasFields(){
        ArrayList list=new ArrayList();
        list.add("uuid");
        list.add("version");
        list.add("name");
        list.add("Encrypted");
        list.add("summary");
        list.add("leave_currCharger");
        list.add("type");
        list.add("status");
        list.add("urgent");
        list.add("urge");
        list.add("leave_reason");
        list.add("leave_days");
        list.add("delete");
        list.add("create_date");
        list.add("last_up_date");
        list.add("comp_id");
        list.add("res_type");
        list.add("open_type");
        list.add("member_size");
        list.add("file_num");
        list.add("fav_num");
        list.add("fav_times");
        list.add("comment_times");
        list.add("show_times");
        list.add("new_status");
        list.add("new_comment");
        list.add("creator_id");
        list.add("child_num");
        list.add("leave_curr_step_id");
        list.add("proc_id");
        list.add("leave_start_time");
        list.add("leave_end_time");
        list.add("leave_reality_start_time");
        list.add("leave_reality_end_time");
        list.add("type");
        list.add("leave_is_pass");
        list.add("proc_ins_id");
        list.add("leave_name");
        list.add("tags");
        return list;
    }
    /**
     * One output per input row, in order; null rows become empty objects.
     */
    public JSONArray mapIdNameArray(JSONArray var) {
        JSONArray result = new JSONArray();
        if (var == null || var.isEmpty()) {
            return result;
        }
        int length=var.size();
        for(int i=0;i<length;++i){
            JSONObject rowTemp=var.getJSONObject(i);
            JSONObject row=mapIdName(rowTemp);
            result.add(row);
        }
        return result;
    }
    /**
     * Same row-by-row shape as mapIdNameArray, but each row goes through mapLeaveDetail.
     */
    public JSONArray mapLeaveDetailArray(JSONArray var){
        JSONArray result = new JSONArray();
        if (var == null || var.isEmpty()) {
            return result;
        }
        int length=var.size();
        for(int i=0;i<length;++i){
            JSONObject rowTemp=var.getJSONObject(i);
            JSONObject row=mapLeaveDetail(rowTemp);
            result.add(row);
        }
        return result;
    }
    public JSONObject mapIdName(JSONObject var){
        JSONObject result = new JSONObject();
        if (var == null || var.isEmpty()) {
            return result;
        }
        result= JsonFieldMapper.mapFieldsByList(var,idNameFields(),idNameTargetFields());
        return result;
    }
    public JSONObject mapLeaveForm(JSONObject var){
        JSONObject result=new JSONObject();
        if (var==null||var.isEmpty()){
            return result;
        }
        // When leave is missing or empty the mapping branch is skipped, so the result has no
        // leave_leave key; workFlow is written in both cases.
        JSONObject leave=var.getJSONObject("leave");
        if (leave==null||leave.isEmpty()){

        }else {
            JSONObject leaveRecord = mapLeaveRecord(leave);
            // rel and apply are separate nested blocks in the input, added onto the same
            // leaveRecord after its scalar fields are mapped.
            leaveRecord.put("rel",mapRelAndAttachments(leave.getJSONObject("rel")));
            leaveRecord.put("leave_apply",mapLeaveApply(leave.getJSONObject("apply")));
            // dept is a single object handed to ProcessMapper.toProcessUser, not a user array.
            leaveRecord.put("dept",new ProcessMapper().toProcessUser(leave.getJSONObject("dept")));
            result.put("leave_leave",leaveRecord);
        }
        JSONObject workFlow=var.getJSONObject("workFlow");
        result.put("workFlow",new ProcessMapper().toProcessAltTwo(workFlow));
        return result;
    }
    /**
     * Does the same as the workFlow half of mapLeaveForm, for callers that need no leave record.
     */
    public JSONObject mapWorkFlowForm(JSONObject var){
        JSONObject result=new JSONObject();
        if (var==null||var.isEmpty()){
            return result;
        }
        JSONObject workFlow=var.getJSONObject("workFlow");
        result.put("workFlow",new ProcessMapper().toProcessAltTwo(workFlow));
        return result;
    }
    /**
     * Public counterpart of leaveTotalFields, used as the alias side by mapLeaveDetail.
     */
    public ArrayList leaveTypeFields(){
        ArrayList var = new ArrayList();
        var.add("total");
        var.add("nick_name");
        var.add("creator_id");
        var.add("leave_annual");
        var.add("leave_business");
        var.add("leave_sick");
        var.add("leave_marry");
        var.add("leave_paternity");
        var.add("leave_maternity");
        var.add("leave_funeral");
        var.add("leave_injury");
        var.add("leave_official");
        var.add("leave_exchange");
        var.add("leave_others");
        return var;
    }
}
