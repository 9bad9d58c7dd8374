/*
 * Maps common report or apply summary records. Each row's scalar fields are copied through
 * JsonFieldMapper with positionally paired name arrays, and its rel block is reduced to a
 * converted creator array. The two name arrays are protected so that ReportConverter can reuse
 * them for the report body.
 */
package app.convert;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import app.util.JsonFieldMapper;

/**
 * 通用汇报(汇总)字段转换
 */
public class CommonApplyConverter {

    /**
     * One output row per input row, in order.
     */
    public JSONArray mapCommonApplyArray(JSONArray var){
        JSONArray result=new JSONArray();
        if (var==null||var.isEmpty()){
            return result;
        }
        for (int i=0,length=var.size();i<length;++i){
            JSONObject row=var.getJSONObject(i);
            JSONObject mappedRow=mapCommonApply(row);
            result.add(mappedRow);
        }
        return result;
    }

    public JSONObject mapCommonApply(JSONObject var){
        JSONObject result=new JSONObject();
        if (var==null||var.isEmpty()){
            return result;
        }
        // Several names are renamed by position, for example detail to report_detail, review_date
        // to report_review_date, encrypted to Encrypted and type to report_type.
        result=JsonFieldMapper.mapFieldsByArray(var,commonApplyFields(),commonApplyAliasFields());
        // Only the creator array is carried over from rel, so the output rel holds that single
        // key.
        JSONArray creator=UserConverter.mapUserArray(var.getJSONObject("rel").getJSONArray("creator"));
        JSONObject creatorJSON=new JSONObject();
        creatorJSON.put("creator",creator);
        result.put("rel",creatorJSON);
        return result;
    }

    /**
     * Both arrays hold 21 names in matching order; a new field has to be added at the same
     * position in each.
     */
    protected String[] commonApplyFields(){
        return new String[]{
                "uuid","addition","build_type",
                "cycle","detail","start_date","end_date",
                "review_date","status_em","status",
                "encrypted","type","name","summary","comp_id","create_date",
                "last_up_date",
                "res_type","comment_times","delete",
                "open_type"
        };
    }
    protected String[] commonApplyAliasFields(){
        return new String[]{
                "uuid","addition","build_type",
                "cycle","report_detail","start_date","end_date",
                "report_review_date","status_em","status",
                "Encrypted","report_type","name","summary","comp_id","create_date",
                "last_up_date","res_type","comment_times",
                "delete","open_type"
        };
    }

}
