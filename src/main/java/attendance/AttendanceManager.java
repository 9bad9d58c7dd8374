/*
 * Sends attendance requests to the server through ProtocolUpLayer and turns the JSON replies into
 * model objects. Each public request method builds a JSONObject of arguments and wraps a
 * per-request Handler.Callback in a new Handler. It then sends the request under an ActionCode.
 * The callback later forwards a Message to the caller's replyHandler, with the result code in what
 * and the data or an error text in obj. The record callbacks call back into this single instance's
 * parseDaySign, and getSignSettingDetail serves the database copy before asking the server.
 */
package attendance;

import app.database.DatabaseManager;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.Logger;

import com.velmemex.fishbone.contact.ContactManager;

import app.location.LocationData;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class AttendanceManager {


    /**
     * volatile makes the object written in getInstance fully visible to other threads before they
     * can see a non-null reference, which the unlocked first check relies on.
     */
    private static volatile AttendanceManager instance = null;


    private AttendanceManager() {

    }

    /**
     * Shared by the self, subordinate and department queries, which differ only in the id and the
     * search_scope string. For example, department id d1 with start 100 and end 200 sends user_id
     * d1, date_scope [100, 200], search_scope department and sort_type false.
     * SelfSignRecordsCallback then delivers the list.
     */
    private void requestSignRecords(String userId, String SearchScope, long start, long end,
                                    Handler replyHandler) {
        JSONObject args = new JSONObject();

        JSONArray dataArray = new JSONArray();
        dataArray.add(start);
        dataArray.add(end);

        args.put("user_id", userId);
        args.put("date_scope", dataArray);
        args.put("search_scope", SearchScope);
        args.put("sort_type", false);

        // Handler(Callback) binds to the calling thread's Looper, so this must run on a thread
        // that has one, and the reply is handled on it.
        Handler handler = new Handler(new SelfSignRecordsCallback(this, replyHandler));

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_SIGN_STAT_BY_USER_GET_REQ, args, handler);
    }

    /**
     * Returns null for a null or empty object, so callers can skip or pass on an absent day; a
     * missing work_hours reads as 0 through getDoubleValue.
     */
    final DailySignSummary parseDaySign(JSONObject daySign) {
        DailySignSummary list = null;
        if (daySign != null && !daySign.isEmpty()) {
            list = new DailySignSummary();

            list.setUserId(daySign.getString("user_id"));
            list.setSysDate(daySign.getString("sys_date"));
            list.setSysWeek(daySign.getString("sys_week"));
            list.setWorkHours(daySign.getDoubleValue("work_hours"));
            list.setSignIn(parseSignInfo(daySign.getJSONObject("sign_in")));
            list.setSignOut(parseSignInfo(daySign.getJSONObject("sign_out")));
        }

        return list;
    }

    /**
     * Returns null when the object is null or empty, so a day without a sign-in or sign-out gets a
     * null record rather than an empty one.
     */
    private SignRecord parseSignInfo(JSONObject json) {
        SignRecord record = null;
        if (json != null && !json.isEmpty()) {
            record = new SignRecord();
            LocationData location = new LocationData();
            location.setLongitude(json.getDouble("longitude"));
            location.setLatitude(json.getDouble("latitude"));
            location.setArea(json.getString("location"));

            // getLong yields null for a missing sign_time, which setSignTime ignores, leaving the
            // time null.
            record.setSignTime(json.getLong("sign_time"));
            record.setLocation(location);
            record.setStatus(SignStatus.fromCode(json.getIntValue("status")));
        }

        return record;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two instances.
     */
    public static AttendanceManager getInstance() {
        if (instance == null) {
            synchronized (AttendanceManager.class) {
                if (instance == null) {
                    instance = new AttendanceManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param status       签到类型，1：签到，其他：签退
     * @param longitude    经度
     * @param latitude     纬度
     * @param location     所在位置名称
     * @param replyHandler 回调
     */
    public void requestSign(int status, double longitude, double latitude, String location, Handler replyHandler) {
        JSONObject args = new JSONObject();
        args.put("sign_type", status);
        args.put("longitude", longitude);
        args.put("latitude", latitude);
        args.put("location", location);

        // status also goes to the callback, because it decides whether the reply's sign_in or
        // sign_out time is returned.
        Handler handler = new Handler(new SignTimeCallback(this, status, replyHandler));

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_SIGN_REQ, args, handler);

    }

    /**
     * 获取自己在时间段内的考勤记录
     *
     * @param start        开始时间
     * @param end          结束时间
     * @param replyHandler handler
     */
    public void requestSelfSignRecords(long start, long end, Handler replyHandler) {

        // Self and subordinate queries both key on the current user's uuid; only the search scope
        // tells the server which records to return.
        requestSignRecords(ContactManager.getInstance().getCurrentUser().getUuid(), "person", start, end, replyHandler);
    }

    /**
     * 设置/修改公司考勤时间
     *
     * @param daySign          公司上班日设置
     * @param delayTime        允许迟到时间
     * @param spesignTime      未使用
     * @param defaultWorkTime  默认上班时间
     * @param defaultCloseTime 默认下班时间
     * @param positionArray    企业所在位置
     * @param is_flexible      是否弹性工作制
     * @param replyHandler     回调
     */
    public void updateSignSetting(String daySign, int delayTime, String spesignTime, String defaultWorkTime, String defaultCloseTime, ArrayList positionArray, boolean is_flexible, Handler replyHandler) {

        JSONObject signSetting = new JSONObject();

        signSetting.put("day_setting", daySign);
        signSetting.put("work_time", defaultWorkTime);
        signSetting.put("close_time", defaultCloseTime);
        signSetting.put("delay_time", delayTime);

        JSONArray locationArray = new JSONArray();

        // Every element must be a LocationData or the cast throws ClassCastException; an empty
        // list sends an empty location array.
        for (int i = 0; i < positionArray.size(); i++) {
            LocationData location = (LocationData) positionArray.get(i);
            locationArray.add(location.toJson());
        }
        signSetting.put("location", locationArray);

        // The flag goes out as 1 or 0, not as a JSON boolean.
        signSetting.put("is_flexible", is_flexible ? 1 : 0);

        Handler handler = new Handler(new SignSettingUpdateCallback(this, replyHandler));

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_SIGN_SETTING_ADD_MODIFY_REQ, signSetting, handler);
    }

    /**
     * 获取下属在时间段内的考勤记录
     *
     * @param start        开始时间
     * @param end          结束时间
     * @param replyHandler handler
     */
    public void requestSubordinateSignRecords(long start, long end, Handler replyHandler) {

        requestSignRecords(ContactManager.getInstance().getCurrentUser().getUuid(), "subordinate", start, end, replyHandler);
    }

    /**
     * 获取部门在时间段内的考勤记录
     *
     * @param departmentId 部门ID
     * @param start        开始时间
     * @param end          结束时间
     * @param replyHandler handler
     */
    public void requestDepartmentSignRecords(String departmentId, long start, long end, Handler replyHandler) {

        requestSignRecords(departmentId, "department", start, end, replyHandler);
    }

    /**
     * 获取考勤设置数据
     *
     * @param replyHandler 回调
     */
    public void requestSignSettingDetail(Handler replyHandler) {

        JSONObject args = new JSONObject();

        Handler handler = new Handler(new SignSettingDetailCallback(this, replyHandler));

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_SIGN_SETTING_DETAIL_GET_REQ, args, handler);
    }

    /**
     * 先返回本地缓存的考勤设置，再向服务器请求
     *
     * @param replyHandler 回调
     */
    public void getSignSettingDetail(Handler replyHandler) {
        JSONObject signSetting = DatabaseManager.getInstance().getSignSettingDb().getSignSetting();
        // The cached copy is sent only when it exists and has fields; otherwise the caller gets
        // just the server reply.
        if (signSetting != null && !signSetting.isEmpty()) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = signSetting;
            replyHandler.sendMessage(msg);
            Logger.getInstance().info("getSignSettingDetail from db:       " + signSetting.toJSONString());
        }

        // Runs even after a cached reply, so replyHandler can get two messages with what 0: the
        // cached setting, then the server's, which also overwrites the cache.
        requestSignSettingDetail(replyHandler);
    }


    /**
     * 获得当前签到的状态
     *
     * @param replyHandler 回调
     */
    public void requestCurrentSignInfo(Handler replyHandler) {
        JSONObject args = new JSONObject();

        Handler handler = new Handler(new CurrentSignCallback(this, replyHandler));

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_SIGN_INFO_OF_CURRENT_USER_REQ, args, handler);
    }

}
