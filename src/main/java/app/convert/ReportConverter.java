/*
 * Builds the report view from an object holding report, files and comments. mapReport reuses
 * CommonApplyConverter's field arrays for the report body. It then adds a rel holding only
 * converted creators, and a report_detail built by RelationMapper.toTkLinkWithRel for each detail
 * entry. Files and comments are mapped row by row into report_files and cmmts. Each array helper
 * returns an empty array for null or empty input and keeps the input order.
 */
package app.convert;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import app.util.JsonFieldMapper;

public class ReportConverter {

    private JSONArray mapReportDetails(JSONArray var){
        JSONArray result=new JSONArray();
        if (var==null||var.isEmpty()){
            return result;
        }
        int length=var.size();
        for (int i=0;i<length;++i) {
            JSONObject row=new JSONObject();
            JSONObject rowTemp = var.getJSONObject(i);
            // Each detail entry is delegated whole to RelationMapper; none of this class's field
            // lists apply to it.
            row=RelationMapper.toTkLinkWithRel(rowTemp);
            result.add(row);
        }

        return result;
    }


    private JSONArray mapReportFiles(JSONArray var){
        JSONArray result=new JSONArray();
        if (var==null||var.isEmpty()){
            return result;
        }
        int length=var.size();
        for (int i=0;i<length;++i){
            JSONObject row=var.getJSONObject(i);
            row=mapReportFile(row);
            result.add(row);
        }
        return result;
    }

    private JSONArray mapReportComments(JSONArray var){
        JSONArray result=new JSONArray();
        if (var==null||var.isEmpty()){
            return result;
        }
        int length=var.size();
        for (int i=0;i<length;++i){
            JSONObject row=var.getJSONObject(i);
            row=mapReportComment(row);
            result.add(row);
        }
        return result;
    }

    /**
     * Only fsize is renamed here, to report_fsize; the other ten names carry over.
     */
    private JSONObject mapReportFile(JSONObject var){
        JSONObject result=new JSONObject();
        if (var==null||var.isEmpty()){
            return result;
        }
        result= JsonFieldMapper.mapFieldsByArray(var,reportFileFields(),reportFileAliasFields());
        return result;
    }

    /**
     * Only content_type and reply_id are renamed, to cmmt_content_type and cmmt_reply_id.
     */
    private JSONObject mapReportComment(JSONObject var){
        JSONObject result=new JSONObject();
        if (var==null||var.isEmpty()){
            return result;
        }
        result= JsonFieldMapper.mapFieldsByArray(var,reportCommentFields(),reportCommentAliasFields());
        return result;
    }

    /**
     * Keeps only creator from the rel block.
     */
    private JSONObject mapReportCreator(JSONObject var){
        JSONObject result=new JSONObject();
        if (var==null||var.isEmpty()){
            return result;
        }
        result.put("creator",UserConverter.mapUserArray(var.getJSONArray("creator")));
        return result;
    }

    private String[] reportFileFields(){
        return new String[]{
                "fsize","other_name","is_delete","version","expand","check_num",
                "uuid","creator_id","url","file_id","name"
        };
    }
    private String [] reportFileAliasFields(){
        return new String[]{
                "report_fsize","other_name","is_delete","version","expand","check_num",
                "uuid","creator_id","url","file_id","name"
        };
    }

    private static String[] reportCommentFields(){
        return new String[]{
                "subject_id","last_up_date","creator_id","uuid","content_type",
                "content","reply_id","is_delete","create_date","version"
        };
    }
    private static String[] reportCommentAliasFields(){
        return new String[]{
                "subject_id","last_up_date","creator_id","uuid",
                "cmmt_content_type","content","cmmt_reply_id","is_delete",
                "create_date","version"
        };
    }

    /**
     * 汇报字段映射
     */
    public JSONObject mapReport(JSONObject var){
        JSONObject result=new JSONObject();
        if (var==null||var.isEmpty()){
            return result;
        }
        JSONObject report=var.getJSONObject("report");
        CommonApplyConverter commonApplyConverter=new CommonApplyConverter();
        // The report body gets the same 21-field mapping as CommonApplyConverter.mapCommonApply,
        // for example type becomes report_type, but its rel and detail are built here instead.
        JSONObject mappedReport=JsonFieldMapper.mapFieldsByArray(report,commonApplyConverter.commonApplyFields(),commonApplyConverter.commonApplyAliasFields());
        mappedReport.put("rel",mapReportCreator(report.getJSONObject("rel")));
        // The source key detail is written as report_detail.
        mappedReport.put("report_detail",mapReportDetails(report.getJSONArray("detail")));
        result.put("report",mappedReport);
        // files and comments sit beside report at the top level of the input, not inside it;
        // comments are emitted under the short key cmmts.
        JSONArray files=var.getJSONArray("files");
        result.put("report_files",mapReportFiles(files));
        JSONArray comments=var.getJSONArray("comments");
        result.put("cmmts",mapReportComments(comments));
        return result;
    }
}
