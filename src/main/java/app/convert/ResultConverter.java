/*
 * Turns a response with a success flag into a msg and result pair.
 */
package app.convert;

import com.alibaba.fastjson.JSONObject;

/**
 * 返回是否成功
 */
public class ResultConverter {

    public static JSONObject mapResult(JSONObject var){
        // getBooleanValue treats a missing success key as false, so such input takes the failure
        // branch: msg comes from the input's result value and result is -1. Success gives msg
        // "success" and result 0.
        boolean result=var.getBooleanValue("success");
        JSONObject resultFinal=new JSONObject();
        if (result){
            resultFinal.put("msg","success");
            resultFinal.put("result",0);
        }else {
            resultFinal.put("msg",var.get("result"));
            resultFinal.put("result",-1);
        }
        return resultFinal;
    }
}
