/*
 * Registers handlers on the Backend that keep attendance and HR data in the Store's tables: the
 * sign setting, daily sign records, approval processes, and hr_applies rows for leave (type 1),
 * common (type 12) and fill-sign (type 13) applications. A sign-in or sign-out fills today's
 * record, takes its status from unrefused leave covering now or else from the setting, and sets
 * work hours once both signs exist. A new application goes to the applicant's superior from
 * user_rels with status 1, and the approve handler moves it to 2 or 3. The detail pages render an
 * application as HTML whose buttons post to approve.json or pass re-apply data to the app bridge,
 * and both stat handlers filter by a person, department or subordinate scope and a date range.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (stands in for the app's server): attendance and HR.
 * Sign-in and sign-out with the company's sign setting (status 0 in time, 1 late or early, 2 on
 * leave), the sign records of a person, a department or one's subordinates; the HR approval
 * processes (one default per application type, plus custom ones), leave types, leave, fill-sign
 * and common approval applications (new and re-applied), the lists "mine" and "waiting for me"
 * (the applicant's superior approves), and the leave statistics.
 */
final class HrPart implements Backend.Part {

    private static final String[] LEAVE_TYPES = {"annual", "business", "sick", "marry", "paternity",
            "maternity", "funeral", "injury", "official", "exchange", "others"};
    private static final String[] LEAVE_NAMES = {"年假", "事假", "病假", "婚假", "陪产假", "产假", "丧假",
            "工伤假", "公假", "调休", "其他"};
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    @Override
    public void register(final Backend b) {
        final Store store = b.store;

        // ---- attendance ----
        b.get("/api/signs/setting/detail.json", r -> Backend.ok("signSetting", setting(store)));

        b.post("/api/signs/setting.json", r -> {
            Map<String, Object> s = setting(store);
            s.put("day_setting", r.param("day_setting", (String) s.get("day_setting")));
            s.put("work_time", r.param("work_time", (String) s.get("work_time")));
            s.put("close_time", r.param("close_time", (String) s.get("close_time")));
            s.put("delay_time", r.num("delay_time", (Long) s.get("delay_time")));
            s.put("is_flexible", r.num("is_flexible", 0));
            // The places travel as JSON text both ways.
            if (r.has("location")) {
                s.put("location", r.param("location"));
            }
            store.touch(s);
            return Backend.ok("signSetting", s);
        });

        b.get("/api/signs/detail.json", r -> Backend.ok("sign", today(store, r.userId(), false)));

        b.post("/api/signs.json", r -> {
            Map<String, Object> day = today(store, r.userId(), true);
            long now = Store.now();
            boolean in = r.num("sign_type", 1) == 1;
            if (in && !((Map) day.get("sign_in")).isEmpty()) {
                return Backend.fail(1, "今天已经签到");
            }
            Map<String, Object> sign = Json.obj("uuid", Store.uuid(), "time", now,
                    "longitude", Double.valueOf(r.param("longitude", "0")),
                    "latitude", Double.valueOf(r.param("latitude", "0")),
                    "location", r.param("location", ""), "status", status(store, r.userId(), in, now));
            day.put(in ? "sign_in" : "sign_out", sign);
            if (!((Map) day.get("sign_in")).isEmpty() && !((Map) day.get("sign_out")).isEmpty()) {
                long from = (Long) ((Map) day.get("sign_in")).get("time");
                day.put("work_hours", Math.round((now - from) / 36000.0) / 100.0);
            }
            store.touch(day);
            return Backend.ok("sign", day);
        });

        b.get("/api/signs/stat.json", r -> {
            List<String> scope = r.all("date_scope");
            long start = scope.isEmpty() ? 0 : Long.parseLong(scope.get(0));
            long end = scope.size() < 2 ? Long.MAX_VALUE : Long.parseLong(scope.get(1));
            List<String> users = scopeUsers(store, r.param("search_scope", "person"), r.param("search_id"));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> day : store.table("signs")) {
                long date = (Long) day.get("date");
                if (users.contains(day.get("user_id")) && date >= start && date < end) {
                    list.add(day);
                }
            }
            // Newest day first.
            Collections.sort(list, (x, y) -> Long.compare((Long) y.get("date"), (Long) x.get("date")));
            return Backend.ok("list", list);
        });

        // ---- approval processes ----
        b.get("/api/approvals.json", r -> {
            long type = r.num("proc_type_id", 1);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            list.add(process("default-" + type, "默认流程", type, 0));
            for (Map<String, Object> p : store.findAll("approvals", "type", type)) {
                if (r.userId().equals(p.get("creator_id"))) {
                    list.add(p);
                }
            }
            return Backend.ok("processes", list);
        });

        b.post("/api/approvals/custom.json", r -> {
            Map<String, Object> p = process(Store.uuid(), r.param("name", "自定义流程"), r.num("type", 1),
                    r.num("is_custom", 1));
            p.put("steps", Json.parse(r.param("steps", "[]")));
            p.put("scopes", Json.parse(r.param("scopes", "[]")));
            p.put("creator_id", r.userId());
            store.table("approvals").add(p);
            return Backend.ok("process", p);
        });

        // ---- applications ----
        b.get("/api/leaves/types.json", r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < LEAVE_NAMES.length; i++) {
                list.add(Json.obj("id", (long) (i + 1), "name", LEAVE_NAMES[i]));
            }
            return Backend.ok("list", list);
        });

        b.post("/api/leaves.json", r -> apply(store, r, 1, null));
        b.post("/api/leaves/{id}/restart.json", r -> apply(store, r, 1, r.var("id")));
        b.post("/api/common_applies.json", r -> apply(store, r, 12, null));
        b.post("/api/common_applies/{id}/restart.json", r -> apply(store, r, 12, r.var("id")));
        b.post("/api/fill_signs.json", r -> apply(store, r, 13, null));
        b.post("/api/fill_signs/{id}/restart.json", r -> apply(store, r, 13, r.var("id")));

        b.get("/api/hr/apply_by_me.json", r -> Backend.ok("list", store.findAll("hr_applies", "creator_id", r.userId())));

        b.get("/api/hr/charge_by_me.json", r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> a : store.findAll("hr_applies", "approver_id", r.userId())) {
                if ("1".equals(a.get("status"))) {
                    list.add(a);
                }
            }
            return Backend.ok("list", list);
        });

        // The applicant's superior agrees (status 2) or refuses (status 3) an application waiting
        // for him; the detail pages call this.
        b.post("/api/hr/approve.json", r -> {
            Map<String, Object> a = store.find("hr_applies", "uuid", r.param("apply_id"));
            if (a == null || !r.userId().equals(a.get("approver_id")) || !"1".equals(a.get("status"))) {
                return Backend.fail(1, "该申请不在待审批状态");
            }
            a.put("status", r.num("status", 2) == 2 ? "2" : "3");
            store.touch(a);
            return Backend.ok();
        });

        // The detail pages: the application, agree and refuse for its approver, re-apply for its
        // applicant once refused; each ends through the app's bridge "iydbridge".
        b.open("GET", "/page/hr_detail.html", r -> detailPage(store, r, r.param("leave_id")));
        b.open("GET", "/page/common_apply_detail.html", r -> detailPage(store, r, r.param("apply_id")));
        b.open("GET", "/page/fill_sign_detail.html", r -> detailPage(store, r, r.param("apply_id")));

        b.get("/api/leaves/stat.json", r -> {
            List<String> scope = r.all("date_scope");
            long start = scope.isEmpty() ? 0 : Long.parseLong(scope.get(0));
            long end = scope.size() < 2 ? Long.MAX_VALUE : Long.parseLong(scope.get(1));
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (String user : scopeUsers(store, r.param("search_scope", "person"), r.param("search_id"))) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                Map<String, Object> u = store.find("users", "uuid", user);
                row.put("creator_id", user);
                row.put("nick_name", u == null ? "" : u.get("nick_name"));
                double total = 0;
                for (String t : LEAVE_TYPES) {
                    row.put(t, 0.0);
                }
                for (Map<String, Object> a : store.findAll("hr_applies", "creator_id", user)) {
                    long from = a.get("start_time") == null ? 0 : (Long) a.get("start_time");
                    if ((Long) a.get("type") != 1 || from < start || from >= end || "3".equals(a.get("status"))) {
                        continue;
                    }
                    // Days, counted by half days (a leave runs from a morning or afternoon).
                    double days = Math.max(0.5, Math.ceil(((Long) a.get("end_time") - from) / 43200000.0) / 2);
                    int t = (int) Math.max(1, Math.min(LEAVE_TYPES.length, (Long) a.get("leave_type")));
                    row.put(LEAVE_TYPES[t - 1], (Double) row.get(LEAVE_TYPES[t - 1]) + days);
                    total += days;
                }
                row.put("total", total);
                list.add(row);
            }
            return Backend.ok("list", list);
        });
    }

    /** The company's sign setting: 9:00 to 18:00 on weekdays until someone saves another. */
    private static Map<String, Object> setting(Store store) {
        List<Map<String, Object>> t = store.table("sign_settings");
        if (t.isEmpty()) {
            Map<String, Object> fields = Json.obj("comp_id", "c1", "day_setting", "1,2,3,4,5",
                    "work_time", "9:00", "close_time", "18:00", "delay_time", 0L, "is_flexible", 0L,
                    "location", "[]");
            store.insert("sign_settings", fields);
        }
        return t.get(0);
    }

    /**
     * The user's record of today, or an empty record that create adds to the table. sign_in and
     * sign_out are always there (empty until signed), as the app's converter reads both.
     */
    private static Map<String, Object> today(Store store, String userId, boolean create) {
        Calendar c = Calendar.getInstance();
        String date = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        for (Map<String, Object> day : store.findAll("signs", "user_id", userId)) {
            if (date.equals(day.get("sys_date"))) {
                return day;
            }
        }
        Map<String, Object> day = Json.obj("user_id", userId, "sys_date", date,
                "sys_week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1], "work_hours", 0.0,
                "date", startOfDay(c.getTimeInMillis()), "sign_in", new LinkedHashMap<String, Object>(),
                "sign_out", new LinkedHashMap<String, Object>());
        return create ? store.insert("signs", day) : day;
    }

    /** 2 on an application for leave not refused that covers now, else 1 when late or early, else 0. */
    private static long status(Store store, String userId, boolean in, long now) {
        for (Map<String, Object> a : store.findAll("hr_applies", "creator_id", userId)) {
            if ((Long) a.get("type") == 1 && !"3".equals(a.get("status"))
                    && (Long) a.get("start_time") <= now && now <= (Long) a.get("end_time")) {
                return 2;
            }
        }
        Map<String, Object> s = setting(store);
        if ((Long) s.get("is_flexible") == 1) {
            return 0;
        }
        long minute = (now - startOfDay(now)) / 60000;
        if (in) {
            return minute > minutes((String) s.get("work_time")) + (Long) s.get("delay_time") ? 1 : 0;
        }
        return minute < minutes((String) s.get("close_time")) ? 1 : 0;
    }

    private static long minutes(String hourMinute) {
        String[] p = hourMinute.split(":");
        return Long.parseLong(p[0].trim()) * 60 + Long.parseLong(p[1].trim());
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** person: the id itself; department: its members; subordinate: the id and whom it manages. */
    private static List<String> scopeUsers(Store store, String scope, String id) {
        List<String> users = new ArrayList<String>();
        if ("department".equals(scope)) {
            for (Map<String, Object> rel : store.findAll("dept_user_rels", "org_id", id)) {
                users.add((String) rel.get("user_id"));
            }
            // The company id stands for every department.
            if (users.isEmpty() && id != null && id.equals(store.value("company").get("uuid"))) {
                for (Map<String, Object> u : store.table("users")) {
                    users.add((String) u.get("uuid"));
                }
            }
        } else if ("subordinate".equals(scope)) {
            for (Map<String, Object> rel : store.findAll("user_rels", "target_uid", id)) {
                users.add((String) rel.get("source_uid"));
            }
        } else {
            users.add(id);
        }
        return users;
    }

    private static Map<String, Object> process(String uuid, String name, long type, long custom) {
        return Json.obj("uuid", uuid, "name", name, "type", type, "is_custom", custom,
                "process_steps", new ArrayList<Object>(), "process_scopes", new ArrayList<Object>());
    }

    /**
     * A new application of the type, or the re-application of a refused one by its applicant. The
     * applicant's superior approves it (the applicant without one).
     */
    private static Object apply(Store store, Req r, long type, String restartId) {
        if (r.param("proc_id", "").isEmpty()) {
            return Backend.fail(1, "请选择审批流程");
        }
        String reason = r.param("reason", "");
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("proc_id", r.param("proc_id"));
        fields.put("reason", reason);
        fields.put("title", reason);
        fields.put("urgent", r.num("urgent", 0));
        fields.put("status", "1");
        fields.put("date", Store.now());
        if (type == 1) {
            if (r.num("end_time", 0) < r.num("start_time", 0)) {
                return Backend.fail(1, "开始时间不能晚于结束时间");
            }
            fields.put("start_time", r.num("start_time", 0));
            fields.put("end_time", r.num("end_time", 0));
            fields.put("leave_type", r.num("type", 1));
        } else if (type == 13) {
            fields.put("signs", Json.parse(r.param("signs", "[]")));
        }
        fields.put("attach_file", new ArrayList<Object>(r.all(type == 12 ? "file_id" : "res_id")));
        if (restartId != null) {
            Map<String, Object> old = store.find("hr_applies", "uuid", restartId);
            if (old == null || !r.userId().equals(old.get("creator_id"))) {
                return Backend.fail(404, "申请不存在");
            }
            old.putAll(fields);
            store.touch(old);
            return Backend.ok("uuid", restartId);
        }
        Map<String, Object> superior = store.find("user_rels", "source_uid", r.userId());
        fields.put("type", type);
        fields.put("creator_id", r.userId());
        fields.put("user_id", r.userId());
        fields.put("approver_id", superior == null ? r.userId() : superior.get("target_uid"));
        fields.put("create_time", Store.now());
        return Backend.ok("uuid", store.insert("hr_applies", fields).get("uuid"));
    }

    private static final String[] STATUS = {"", "待审批", "已同意", "已驳回", "已审阅", "已撤回"};

    private static Object detailPage(Store store, Req r, String id) {
        Map<String, Object> a = store.find("hr_applies", "uuid", id);
        Map<String, Object> user = store.userByToken(r.param("access_token"));
        if (a == null || user == null) {
            return PagePart.html("申请详情", "申请不存在");
        }
        StringBuilder s = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>申请详情</title>")
                .append("<script>function call(n,p){iydbridge.getjscall(JSON.stringify({apiName:n,params:p}));}")
                .append("function approve(st){var x=new XMLHttpRequest();x.open('POST','/api/hr/approve.json',false);")
                .append("x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
                .append("x.send('access_token=").append(PagePart.escape(r.param("access_token")))
                .append("&apply_id=").append(id).append("&status='+st);call('approve_done',{});}</script></head><body>")
                .append("<h3>").append(PagePart.escape(String.valueOf(a.get("title")))).append("</h3><p>")
                .append(STATUS[Integer.parseInt(String.valueOf(a.get("status")))]).append("</p>");
        // What the approver decides on: type, times, reason, urgency and attachments.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long type = (Long) a.get("type");
        Object leaveType = a.get("leave_type");
        s.append("<p>类型：").append(type == 1 ? LEAVE_NAMES[((Long) leaveType).intValue() - 1] : type == 12 ? "通用审批" : "补签申请")
                .append("</p><p>申请时间：").append(time.format(new Date((Long) a.get("create_time")))).append("</p>");
        if (type == 1) {
            s.append("<p>开始时间：").append(time.format(new Date((Long) a.get("start_time"))))
                    .append("</p><p>结束时间：").append(time.format(new Date((Long) a.get("end_time")))).append("</p>");
        } else if (type == 13) {
            for (Object sign : (List<?>) a.get("signs")) {
                Map<?, ?> m = (Map<?, ?>) sign;
                s.append("<p>补签：").append(PagePart.escape(m.get("date") + " " + m.get("time")))
                        .append("1".equals(String.valueOf(m.get("type"))) ? " 签到" : " 签退").append("</p>");
            }
        }
        s.append("<p>事由：").append(PagePart.escape(String.valueOf(a.get("reason")))).append("</p><p>紧急：")
                .append(Long.valueOf(1).equals(a.get("urgent")) ? "是" : "否").append("</p><p>附件：");
        List<Object> files = new ArrayList<Object>();
        for (Object fileId : (List<?>) a.get("attach_file")) {
            Store.StoredFile f = store.files.get(String.valueOf(fileId));
            if (f != null) {
                files.add(Json.obj("uuid", f.uuid, "name", f.name, "url", "/files/" + f.uuid + "/" + f.name,
                        "size", (long) f.data.length));
                s.append("<a href=\"/files/").append(f.uuid).append('/').append(PagePart.escape(f.name)).append("\">")
                        .append(PagePart.escape(f.name)).append("</a> ");
            }
        }
        s.append(files.isEmpty() ? "无</p>" : "</p>");
        Object me = user.get("uuid");
        if (me.equals(a.get("approver_id")) && "1".equals(a.get("status"))) {
            s.append("<button onclick=\"approve(2)\">同意</button><button onclick=\"approve(3)\">驳回</button>");
        }
        if (me.equals(a.get("creator_id")) && "3".equals(a.get("status"))) {
            // What the form reads back: the process and, by type, the leave, common or fill-sign part.
            Map<String, Object> process = store.find("approvals", "uuid", a.get("proc_id"));
            if (process == null) {
                process = process(String.valueOf(a.get("proc_id")), "默认流程", (Long) a.get("type"), 0);
            }
            Map<String, Object> flow = new LinkedHashMap<String, Object>(process);
            flow.put("steps", process.get("process_steps"));
            flow.put("scopes", process.get("process_scopes"));
            Map<String, Object> form = Json.obj("uuid", id, "reason", a.get("reason"), "urgent", a.get("urgent"),
                    "type", leaveType, "leave_name", leaveType == null ? null : LEAVE_NAMES[((Long) leaveType).intValue() - 1],
                    "start_time", a.get("start_time"), "end_time", a.get("end_time"), "items", a.get("signs"),
                    "rel", Json.obj("attach_file", files, "creator", new ArrayList<Object>()));
            Map<String, Object> data = Backend.ok("workFlow", flow, "leave", form, "common_apply", form, "fillSign", form);
            String b64 = java.util.Base64.getEncoder().encodeToString(
                    Json.write(data).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            s.append("<button onclick=\"call('re_apply',{uuid:'").append(id).append("',data:'").append(b64)
                    .append("'})\">再次申请</button>");
        }
        s.append("</body></html>");
        return new Backend.Raw(200, "text/html; charset=utf-8", s.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
