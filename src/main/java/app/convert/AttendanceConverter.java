/*
 * Maps attendance data. mapAttendance copies the attendance settings fields, while
 * mapAttendanceArray and mapAttendanceDetail convert per-day rows that carry holiday and work-hour
 * fields plus nested sign_in and sign_out records. Copying goes through JsonFieldMapper with a
 * source-name list and an alias list that line up by position. The settings and day lists use
 * identical names on both sides, and the sign lists rename only time to sign_time and plat to
 * sign_plat. Name lists are built fresh on every call.
 */
package app.convert;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import app.util.JsonFieldMapper;

import java.util.ArrayList;

public class AttendanceConverter {
    /**
     * Must stay index-aligned with attendanceAliasFields; both currently hold the same fifteen
     * names in the same order.
     */
    private String [] attendanceFields(){
        return new String[]{
                "uuid","delete","rel","location",
                "create_date","last_up_date","comp_id",
                "day_setting","delay_time","overtime_start","work_time",
                "close_time","is_flexible","version","clazz"
        };
    }
    private String[] attendanceAliasFields(){
        return new String[]{
                "uuid","delete","rel","location",
                "create_date","last_up_date","comp_id",
                "day_setting","delay_time","overtime_start",
                "work_time","close_time","is_flexible","version","clazz"
        };
    }

    /**
     * Paired by position with holidayAliasFields; both hold the same fifteen names, so day fields
     * keep their names.
     */
    private ArrayList holidayFields(){
        ArrayList list=new ArrayList();
        list.add("uuid");
        list.add("version");
        list.add("holiday");
        list.add("delete");
        list.add("create_date");
        list.add("last_up_date");
        list.add("user_id");
        list.add("nick_name");
        list.add("work_hours");
        list.add("sys_date");
        list.add("sys_week");
        list.add("is_holiday");
        list.add("holiday_name");
        list.add("clazz");
        list.add("rel");
        return list;
    }
    private ArrayList holidayAliasFields(){
        ArrayList list=new ArrayList();
        list.add("uuid");
        list.add("version");
        list.add("holiday");
        list.add("delete");
        list.add("create_date");
        list.add("last_up_date");
        list.add("user_id");
        list.add("nick_name");
        list.add("work_hours");
        list.add("sys_date");
        list.add("sys_week");
        list.add("is_holiday");
        list.add("holiday_name");
        list.add("clazz");
        list.add("rel");
        return list;
    }
    /**
     * 签到、签退字段名
     */
    private ArrayList signFields(){
        ArrayList list=new ArrayList();
        list.add("uuid");
        list.add("rel");
        list.add("version");
        list.add("time");
        list.add("longitude");
        list.add("latitude");
        list.add("location");
        list.add("plat");
        list.add("status");
        list.add("name");
        list.add("delete");
        list.add("create_date");
        list.add("last_up_date");
        list.add("clazz");
        return list;
    }
    /**
     * Same order as signFields. Positions 4 and 8 differ, turning time into sign_time and plat
     * into sign_plat, while the other twelve names carry over unchanged.
     */
    private ArrayList signAliasFields(){
        ArrayList list=new ArrayList();
        list.add("uuid");
        list.add("rel");
        list.add("version");
        list.add("sign_time");
        list.add("longitude");
        list.add("latitude");
        list.add("location");
        list.add("sign_plat");
        list.add("status");
        list.add("name");
        list.add("delete");
        list.add("create_date");
        list.add("last_up_date");
        list.add("clazz");
        return list;
    }


    /**
     * One output entry per input row, in order, each built by mapAttendanceDetail; a null row
     * becomes an empty object.
     */
    public JSONArray mapAttendanceArray(JSONArray var){
        JSONArray result=new JSONArray();
        if (var==null||var.isEmpty()){
            return result;
        }
        int length=var.size();
        for (int i=0;i<length;++i){
            JSONObject row=var.getJSONObject(i);
            row=mapAttendanceDetail(row);
            result.add(row);
        }
        return result;
    }

    /**
     * Maps the settings object only; no nested records are expanded here.
     */
    public JSONObject mapAttendance(JSONObject var){
        JSONObject result=new JSONObject();
        if (var==null||var.isEmpty()){
            return result;
        }
        result=JsonFieldMapper.mapFieldsByArray(var,attendanceFields(),attendanceAliasFields());
        return result;
    }

    /**
     * Day fields come from holidayFields. Both sign records share one pair of name lists, so a
     * field added to signFields and signAliasFields applies to sign-in and sign-out alike.
     */
    public JSONObject mapAttendanceDetail(JSONObject var){
        JSONObject result=new JSONObject();
        if (var==null||var.isEmpty()){
            return result;
        }
        result= JsonFieldMapper.mapFieldsByList(var,holidayFields(),holidayAliasFields());
        result.put("sign_in",JsonFieldMapper.mapFieldsByList(var.getJSONObject("sign_in"),signFields(),signAliasFields()));
        result.put("sign_out",JsonFieldMapper.mapFieldsByList(var.getJSONObject("sign_out"),signFields(),signAliasFields()));
        return result;
    }
}
