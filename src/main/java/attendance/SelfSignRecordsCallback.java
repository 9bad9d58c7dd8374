/*
 * Converts a sign-records reply for the self, subordinate or department query into a Message for
 * the caller. what holds the result code, and obj holds an ArrayList of DailySignSummary on
 * success or the server's msg text otherwise.
 */
package attendance;

import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

class SelfSignRecordsCallback implements Handler.Callback {
    final AttendanceManager manager;
    final Handler replyHandler;

    SelfSignRecordsCallback(AttendanceManager manager, Handler replyHandler) {
        this.manager = manager;
        this.replyHandler = replyHandler;
    }

    @Override
    public boolean handleMessage(Message msg) {

        Message reply = Message.obtain();

        JSONObject ret = (JSONObject) msg.obj;
        if(ret != null) {
            Logger.getInstance().debug("userSign ret=" + ret.toJSONString());

            int result = ret.getIntValue("result");
            if(result == 0) {
                JSONArray array = ret.getJSONArray("list");

                ArrayList list = new ArrayList();

                for(int i=0; i<array.size(); i++) {
                    DailySignSummary record = manager.parseDaySign(array.getJSONObject(i));
                    // Null or empty entries are dropped, so the list can be shorter than the
                    // array: three entries with one empty give two summaries.
                    if(record != null) {
                        list.add(record);
                    }
                }
                reply.obj = list;
            }
            else {
                reply.obj = ret.getString("msg");
            }
            reply.what = result;

        } else {
            // With no reply object at all, what is 1 and obj is a fixed failure text.
            reply.what = 1;
            reply.obj = "获取考勤信息失败";
        }

        if (replyHandler != null) {
            replyHandler.sendMessage(reply);
        }

        return true;
    }
}
