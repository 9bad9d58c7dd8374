/*
 * Maps a task member object through positionally paired arrays that rename member to
 * tk_launch_dis_mems and keep name and uuid unchanged.
 */
package app.convert;

import com.alibaba.fastjson.JSONObject;
import app.util.JsonFieldMapper;

/**
 * 任务执行人
 */
public class TaskMemberConverter {


    public static JSONObject mapMemberTask(JSONObject var){
        JSONObject targetObject = JsonFieldMapper.mapFieldsByArray(var, memberFields(), memberAliasFields());
        return targetObject;
    }

    public static String[] memberFields(){
        return new String[]{
                "member","name","uuid"
        };
    }
    /**
     * Same order and length as memberFields; only the first entry differs.
     */
    public static String[] memberAliasFields(){
        return new String[]{
                "tk_launch_dis_mems","name","uuid"
        };
    }


}
