/*
 * Reshapes apply records held as fastjson objects into output objects with chosen keys. The public
 * array methods run each row through mapApplyCommon, optionally adding a converted charger, and
 * mapApplyForm pairs a converted common_apply block with a workFlow block produced by
 * ProcessMapper. Field copying is done by JsonFieldMapper with a source-name list and an alias
 * list that line up by position; in this class each pair holds identical names. Nested pieces go
 * to helpers: proc_type becomes process_type, charger is remapped, and rel goes to
 * CollaboratorConverter for creators and attached files. Every name list is rebuilt per call, so
 * no state is shared.
 */
package app.convert;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import app.util.JsonFieldMapper;

import java.util.ArrayList;

public class ApplyConverter {

    /**
     * Copies only id, name and type. Null or empty input gives an empty object, so every non-empty
     * mapped apply carries a process_type key, possibly as {}.
     */
    private JSONObject mapProcessType(JSONObject var) {
        JSONObject result = new JSONObject();
        if (var == null||var.isEmpty()) {
            return result;
        }
        result.put("id",var.getString("id"));
        result.put("name",var.getString("name"));
        result.put("type",var.getString("type"));
        return result;
    }

    /**
     * Unlike the other helpers this one starts from null, so a null or empty row yields null
     * rather than an empty object. mapApplyArray then adds a null entry, and mapApplyWithCharger
     * repeats the same test before writing into the result.
     */
    private JSONObject mapApplyCommon(JSONObject var){
        JSONObject result=null;
        if (var==null||var.isEmpty()){
            return result;
        }
        result=JsonFieldMapper.mapFieldsByList(var,applyFields(),applyFieldsCopy());
        // The nested source key proc_type is emitted under the new name process_type.
        result.put("process_type",mapProcessType(var.getJSONObject("proc_type")));
        return result;
    }

    private JSONObject mapCharger(JSONObject var){
        JSONObject result=new JSONObject();
        if (var==null||var.isEmpty()){
            return result;
        }
        result=JsonFieldMapper.mapFieldsByList(var,chargerFields(),chargerFieldsCopy());
        return result;
    }

    /**
     * The guard mirrors mapApplyCommon's own test, so charger is only added when that call
     * produced an object; null or empty input passes through as null.
     */
    private JSONObject mapApplyWithCharger(JSONObject var){
        JSONObject result;
        result=mapApplyCommon(var);
        if (!(var==null||var.isEmpty())){
            result.put("charger",mapCharger(var.getJSONObject("charger")));
        }
        return result;
    }

    /**
     * Maps the common_apply part of a form: the four scalar fields first, then rel converted into
     * creator and attach_file arrays.
     */
    private JSONObject mapCommonApply(JSONObject var){
        JSONObject result=new JSONObject();
        if (var==null||var.isEmpty()){
            return result;
        }
        result=JsonFieldMapper.mapFieldsByList(var,commonApplyFields(),commonApplyAliasFields());
        CollaboratorConverter collaboratorConverter=new CollaboratorConverter();
        JSONObject rel=collaboratorConverter.mapCreatorAndFiles(var.getJSONObject("rel"));
        result.put("rel",rel);
        return result;
    }

    /**
     * Kept in the same order and length as commonApplyAliasFields so the two lists line up by
     * position.
     */
    private ArrayList commonApplyFields(){
        ArrayList list=new ArrayList();
        list.add("uuid");
        list.add("reason");
        list.add("proc_id");
        list.add("urgent");
        return list;
    }

    private ArrayList applyFields(){
        ArrayList list=new ArrayList();
        list.add("nick_name");
        list.add("leave_name");
        list.add("create_date");
        list.add("status");
        list.add("urge");
        list.add("urgent");
        list.add("uuid");
        list.add("apply_user_id");
        return list;
    }

    private ArrayList applyFieldsCopy(){
        ArrayList list=new ArrayList();
        list.add("nick_name");
        list.add("leave_name");
        list.add("create_date");
        list.add("status");
        list.add("urge");
        list.add("urgent");
        list.add("uuid");
        list.add("apply_user_id");
        return list;
    }

    private ArrayList chargerFields(){
        ArrayList list=new ArrayList();
        list.add("nick_name");
        list.add("status");
        list.add("charge_user_id");
        list.add("is_must");
        list.add("is_notice");
        return list;
    }

    private ArrayList chargerFieldsCopy(){
        ArrayList list=new ArrayList();
        list.add("nick_name");
        list.add("status");
        list.add("charge_user_id");
        list.add("is_must");
        list.add("is_notice");
        return list;
    }

    private ArrayList commonApplyAliasFields(){
        ArrayList list=new ArrayList();
        list.add("uuid");
        list.add("reason");
        list.add("proc_id");
        list.add("urgent");
        return list;
    }

    /**
     * Output keeps input order and size: entry i is mapApplyCommon of row i, so a null or empty
     * row shows up as a null entry.
     */
    public JSONArray mapApplyArray(JSONArray var) {
        JSONArray result = new JSONArray();
        if (var == null || var.isEmpty()) {
            return result;
        }
        int length = var.size();
        for (int i = 0; i < length; ++i) {
            JSONObject rowTemp = var.getJSONObject(i);
            JSONObject row = mapApplyCommon(rowTemp);
            result.add(row);
        }
        return result;
    }

    public JSONArray mapApplyWithChargerArray(JSONArray var) {
        JSONArray result = new JSONArray();
        if (var == null || var.isEmpty()) {
            return result;
        }
        int length = var.size();
        for (int i = 0; i < length; ++i) {
            JSONObject rowTemp = var.getJSONObject(i);
            JSONObject row = mapApplyWithCharger(rowTemp);
            result.add(row);
        }
        return result;
    }


    /**
     * Both common_apply and workFlow are written even when absent from the input: common_apply
     * then becomes {} and workFlow gets whatever ProcessMapper.toProcessAltTwo returns for null.
     */
    public JSONObject mapApplyForm(JSONObject var){
        JSONObject result=new JSONObject();
        if (var==null||var.isEmpty()){
            return result;
        }
        JSONObject commonApply=var.getJSONObject("common_apply");
        JSONObject resultCommon=mapCommonApply(commonApply);
        result.put("common_apply",resultCommon);
        JSONObject workFlow=var.getJSONObject("workFlow");
        result.put("workFlow",new ProcessMapper().toProcessAltTwo(workFlow));
        return result;
    }
}
