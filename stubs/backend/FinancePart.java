/*
 * Serves bill notes and finance applications from the in-memory store, and fills "proc_types" and
 * "purchase_types" at registration when they are empty. An application is stored in
 * "finance_applies" with status "1". Its approver is the target of the applicant's first
 * "user_rels" row, or the applicant when there is none. A review by that approver sets the status
 * to "2" or "3", and only "2" counts toward the totals in the analysis. The detail page builds
 * Base64 JSON of the form and its process and passes it to window.iydbridge.getjscall.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (stands in for the app's server): bill notes and finance
 * applications. The expense types (built in, plus the company's own ones added); the process
 * types and purchase types (tables "proc_types", "purchase_types"); bill notes of the user
 * (create, change, detail, pages of the list, delete in a batch); the finance approval
 * processes (a default one per application type plus the user's custom ones from
 * approvals/custom.json); daily expense, travel, purchase,
 * payment and borrowing applications (new and re-applied), the lists "mine" and "waiting for me"
 * (the applicant's superior approves), the analysis per person, the approval (review) and the
 * application's detail page, which hands the application back to the app through its
 * "iydbridge" object.
 */
final class FinancePart implements Backend.Part {

    private static final String[][] EXPENSE_TYPES = {{"sale", "销售费用"}, {"rent", "租赁费用"},
            {"purchase", "采购费用"}, {"traffic", "交通费用"}, {"office", "办公费用"},
            {"communication", "通讯费用"}, {"accommodation", "住宿费用"}, {"food", "餐饮费用"},
            {"other", "其他费用"}};

    /** The purchase_type codes of a purchase application (app's PurchaseType) and their names. */
    private static final String[][] PURCHASE_TYPES = {{"low_value", "低值易耗品"}, {"assets", "固定资产"}, {"other", "其他"}};

    /** Application type id, name, its form's key in the detail data, and its items' key. */
    private static final Object[][] KINDS = {{8L, "日常报销", "expense", "expense_item"},
            {4L, "差旅报销", "travel", "travel_item"}, {3L, "采购申请", "purchase", "purchase_item"},
            {10L, "付款申请", "payment", null}, {5L, "借款申请", "borrow", null}};

    @Override
    public void register(final Backend b) {
        final Store store = b.store;

        b.get("/api/expense_types.json", r -> {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (String[] t : EXPENSE_TYPES) {
                list.add(Json.obj("uuid", "expense-type-" + t[0], "name", t[1], "type", t[0]));
            }
            list.addAll(store.findAll("expense_types", "comp_id", OrgPart.compId(store, r)));
            return Backend.ok("list", list);
        });
        // The company's own types: data is a JSON array of {name, type} ("custom" when no type).
        b.post("/api/expense_types/create.json", r -> {
            Object data = Json.parse(r.param("data", "[]"));
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (Object o : data instanceof List ? (List<?>) data : new ArrayList<Object>()) {
                Object name = o instanceof Map ? ((Map<?, ?>) o).get("name") : null;
                if (name == null || name.toString().isEmpty()) {
                    return Backend.fail(1, "请输入消费类型名称");
                }
                Object type = ((Map<?, ?>) o).get("type");
                rows.add(Json.obj("comp_id", OrgPart.compId(store, r), "creator_id", r.userId(),
                        "name", name, "type", type == null ? "custom" : type));
            }
            if (rows.isEmpty()) {
                return Backend.fail(1, "请输入消费类型名称");
            }
            for (Map<String, Object> row : rows) {
                store.insert("expense_types", row);
            }
            return Backend.ok();
        });
        // The kinds of process and of purchase, stored at start unless the data file has them.
        if (store.table("proc_types").isEmpty()) {
            for (Object[] kind : KINDS) {
                store.insert("proc_types", Json.obj("id", kind[0], "name", kind[1]));
            }
        }
        if (store.table("purchase_types").isEmpty()) {
            for (String[] t : PURCHASE_TYPES) {
                store.insert("purchase_types", Json.obj("id", (long) store.table("purchase_types").size() + 1, "type", t[0], "name", t[1]));
            }
        }
        b.get("/api/proc_types.json", r -> Backend.ok("processes", store.findAll("proc_types", "delete", 0L)));
        b.get("/api/purchase_types.json", r -> Backend.ok("list", store.findAll("purchase_types", "delete", 0L)));

        // ---- bill notes ----
        b.post("/api/bill_memos.json", r -> {
            Map<String, Object> bill = store.insert("bill_memos", billFields(store, r));
            bill.put("creator_id", r.userId());
            return Backend.ok("bill_memo", bill);
        });
        b.post("/api/bill_memos/{id}.json", r -> {
            Map<String, Object> bill = myBill(store, r, r.var("id"));
            if (bill == null) {
                return Backend.fail(404, "账单不存在");
            }
            bill.putAll(billFields(store, r));
            store.touch(bill);
            return Backend.ok("bill_memo", bill);
        });
        b.get("/api/bill_memos/{id}/detail.json", r -> {
            Map<String, Object> bill = myBill(store, r, r.var("id"));
            return bill == null ? Backend.fail(404, "账单不存在") : Backend.ok("bill_memo", bill);
        });
        b.get("/api/bill_memos/list.json", r -> {
            List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> bill : store.findAll("bill_memos", "creator_id", r.userId())) {
                if (Long.valueOf(0L).equals(bill.get("delete"))) {
                    mine.add(bill);
                }
            }
            // Latest expense first; of one day, the latest written first.
            Collections.reverse(mine);
            Collections.sort(mine, (x, y) -> Long.compare((Long) y.get("expense_date"), (Long) x.get("expense_date")));
            return Backend.ok("list", page(mine, r.num("start", 0), r.num("limit", 20)), "count", (long) mine.size());
        });
        b.get("/api/bill_memos/delete_batch.json", r -> {
            List<String> ids = r.all("bill_id");
            if (ids.isEmpty()) {
                return Backend.fail(1, "请选择账单");
            }
            for (String id : ids) {
                Map<String, Object> bill = myBill(store, r, id);
                if (bill == null) {
                    return Backend.fail(404, "账单不存在");
                }
                bill.put("delete", 1L);
                store.touch(bill);
            }
            return Backend.ok();
        });

        // ---- processes ----
        b.get("/api/finance/processes.json", r -> {
            long type = r.num("proc_type_id", 8);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            list.add(Json.obj("uuid", "finance-default-" + type, "name", "默认流程", "type", type,
                    "is_custom", 0L, "process_steps", new ArrayList<Object>(), "process_scopes", new ArrayList<Object>()));
            for (Map<String, Object> p : store.findAll("approvals", "type", type)) {
                if (r.userId().equals(p.get("creator_id"))) {
                    list.add(p);
                }
            }
            return Backend.ok("processes", list);
        });

        // ---- applications ----
        for (final Object[] kind : KINDS) {
            final String path = "/api/" + (kind[2].equals("expense") ? "expenses" : kind[2] + "s");
            b.post(path + ".json", r -> apply(store, r, kind, null));
            b.post(path + "/{id}/restart.json", r -> apply(store, r, kind, r.var("id")));
        }
        b.get("/api/finance/apply_by_me.json", r -> Backend.ok("list", list(store, r, "apply_user_id")));
        b.get("/api/finance/charge_by_me.json", r -> Backend.ok("list", list(store, r, "approver_id")));
        b.post("/api/finance/{id}/review.json", r -> {
            Map<String, Object> a = store.find("finance_applies", "uuid", r.var("id"));
            if (a == null || !r.userId().equals(a.get("approver_id"))) {
                return Backend.fail(404, "申请不存在");
            }
            if (!"1".equals(a.get("status"))) {
                return Backend.fail(1, "该申请已处理");
            }
            a.put("status", "2".equals(r.param("status", "2")) ? "2" : "3");
            store.touch(a);
            return Backend.ok();
        });

        b.get("/api/finance/analyze.json", r -> {
            long procType = r.num("proc_type", -1);
            long from = r.num("start_date", 0);
            long to = r.num("end_date", Long.MAX_VALUE);
            List<String> users = scopeUsers(store, r.userId(), r.param("scope", "myself"), r.param("search_id", ""));
            List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
            for (String uid : users) {
                List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
                for (Object[] kind : KINDS) {
                    if (procType != -1 && procType != (Long) kind[0]) {
                        continue;
                    }
                    double total = 0;
                    for (Map<String, Object> a : store.findAll("finance_applies", "apply_user_id", uid)) {
                        long date = (Long) a.get("create_date");
                        if (kind[0].equals(a.get("type")) && "2".equals(a.get("status")) && date >= from && date <= to) {
                            total += (Double) a.get("total_num");
                        }
                    }
                    items.add(Json.obj("proc_type", kind[0], "proc_name", kind[1], "expense_name", kind[1],
                            "expense_type", kind[2], "total", total));
                }
                Map<String, Object> user = store.find("users", "uuid", uid);
                rows.add(Json.obj("user_id", uid, "nick_name", user == null ? "" : user.get("nick_name"), "list", items));
            }
            return Backend.ok("list", page(rows, r.num("start", 0), r.num("end", 20)), "total", (long) rows.size());
        });

        b.open("GET", "/page/apply_detail.html", r -> {
            Map<String, Object> a = store.find("finance_applies", "uuid", r.param("finance_id", ""));
            if (a == null) {
                return PagePart.html("申请详情", "申请不存在");
            }
            return detailPage(store, a, "1".equals(r.param("is_my_apply")) || "true".equals(r.param("is_my_apply")),
                    r.param("access_token", ""));
        });
    }

    private static Map<String, Object> billFields(Store store, Req r) {
        Map<String, Object> f = new LinkedHashMap<String, Object>();
        f.put("expense_date", r.num("expense_date", Store.now()));
        f.put("total", Double.valueOf(r.param("total", "0")));
        f.put("expense_name", r.param("expense_name", ""));
        f.put("expense_type", r.param("expense_type", "other"));
        f.put("expense_type_id", r.param("expense_type_id", ""));
        f.put("summary", r.param("summary", ""));
        f.put("rel", Json.obj("attach_file", files(store, r.all("file_id"))));
        return f;
    }

    /** The attached files as the server lists them, each with its creator under rel. */
    private static List<Object> files(Store store, List<String> ids) {
        List<Object> list = new ArrayList<Object>();
        for (String id : ids) {
            Map<String, Object> file = store.find("files", "uuid", id);
            Map<String, Object> f = new LinkedHashMap<String, Object>(file != null ? file : Json.obj("uuid", id, "name", id));
            List<Object> creator = new ArrayList<Object>();
            Map<String, Object> u = store.find("users", "uuid", f.get("creator_id"));
            if (u != null) {
                creator.add(Json.obj("uuid", u.get("uuid"), "nick_name", u.get("nick_name")));
            }
            f.put("rel", Json.obj("creator", creator));
            list.add(f);
        }
        return list;
    }

    private static Map<String, Object> myBill(Store store, Req r, String id) {
        Map<String, Object> bill = store.find("bill_memos", "uuid", id);
        return bill != null && r.userId().equals(bill.get("creator_id")) && Long.valueOf(0L).equals(bill.get("delete"))
                ? bill : null;
    }

    private static <T> List<T> page(List<T> all, long start, long limit) {
        int from = (int) Math.min(Math.max(start, 0), all.size());
        int to = limit <= 0 ? all.size() : (int) Math.min(from + limit, all.size());
        return new ArrayList<T>(all.subList(from, to));
    }

    /**
     * A new application of the kind, or the re-application of a refused one by its applicant.
     */
    private static Object apply(Store store, Req r, Object[] kind, String restartId) {
        if (r.param("proc_id", "").isEmpty()) {
            return Backend.fail(1, "请选择审批流程");
        }
        double total = Double.valueOf(r.param("total_num", "0"));
        if (total <= 0 && !kind[0].equals(4L)) {
            return Backend.fail(1, "金额必须大于0");
        }
        Map<String, Object> form = new LinkedHashMap<String, Object>();
        for (String key : r.params.keySet()) {
            if (!key.equals("access_token") && !key.equals("file_id") && !key.equals("item_data")) {
                form.put(key, r.param(key));
            }
        }
        form.put("total_num", total);
        form.put("urgent", r.num("urgent", 0));
        if (kind[3] != null) {
            Object items = Json.parse(r.param("item_data", "[]"));
            form.put((String) kind[3], items == null ? new ArrayList<Object>() : items);
        }
        form.put("rel", Json.obj("attach_file", files(store, r.all("file_id"))));

        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("form", form);
        fields.put("proc_id", r.param("proc_id"));
        fields.put("total_num", total);
        fields.put("urgent", r.num("urgent", 0));
        fields.put("urge", 0L);
        fields.put("status", "1");
        if (restartId != null) {
            Map<String, Object> old = store.find("finance_applies", "uuid", restartId);
            if (old == null || !r.userId().equals(old.get("apply_user_id"))) {
                return Backend.fail(404, "申请不存在");
            }
            old.putAll(fields);
            store.touch(old);
            return Backend.ok("uuid", restartId);
        }
        Map<String, Object> superior = store.find("user_rels", "source_uid", r.userId());
        fields.put("type", kind[0]);
        fields.put("apply_user_id", r.userId());
        fields.put("nick_name", r.user.get("nick_name"));
        fields.put("approver_id", superior == null ? r.userId() : superior.get("target_uid"));
        return Backend.ok("uuid", store.insert("finance_applies", fields).get("uuid"));
    }

    /** One user's side of the applications, newest first, as the list rows. */
    private static List<Map<String, Object>> list(Store store, Req r, String userKey) {
        String status = r.param("status", "0");
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> a : store.findAll("finance_applies", userKey, r.userId())) {
            if (!"0".equals(status) && !status.equals(a.get("status"))) {
                continue;
            }
            Object[] kind = kind((Long) a.get("type"));
            rows.add(Json.obj("uuid", a.get("uuid"), "apply_user_id", a.get("apply_user_id"),
                    "nick_name", a.get("nick_name"), "create_date", a.get("create_date"),
                    "status", a.get("status"), "urgent", a.get("urgent"), "urge", a.get("urge"),
                    "total_num", a.get("total_num"), "proc_type", Json.obj("id", kind[0], "name", kind[1])));
        }
        Collections.sort(rows, (x, y) -> Long.compare((Long) y.get("create_date"), (Long) x.get("create_date")));
        return page(rows, r.num("start", 0), r.num("limit", 0));
    }

    private static Object[] kind(long type) {
        for (Object[] k : KINDS) {
            if (k[0].equals(type)) {
                return k;
            }
        }
        return KINDS[0];
    }

    private static List<String> scopeUsers(Store store, String me, String scope, String id) {
        List<String> users = new ArrayList<String>();
        if ("subUser".equals(scope)) {
            for (Map<String, Object> rel : store.findAll("user_rels", "target_uid", me)) {
                users.add((String) rel.get("source_uid"));
            }
        } else if ("searchDept".equals(scope)) {
            for (Map<String, Object> rel : store.findAll("dept_user_rels", "org_id", id)) {
                users.add((String) rel.get("user_id"));
            }
        } else if ("allCompUser".equals(scope)) {
            for (Map<String, Object> u : store.table("users")) {
                users.add((String) u.get("uuid"));
            }
        } else {
            users.add(me);
        }
        return users;
    }

    /**
     * The application's detail page. On load it tells the app to close its loading image; its
     * buttons hand the application (Base64 JSON of the form and its process) back to the app to
     * re-apply or list the bills, or approve / refuse it for the approver.
     */
    private static Backend.Raw detailPage(Store store, Map<String, Object> a, boolean mine, String token) {
        Object[] kind = kind((Long) a.get("type"));
        Map<String, Object> form = new LinkedHashMap<String, Object>((Map<String, Object>) a.get("form"));
        form.put("uuid", a.get("uuid"));
        form.put("status", a.get("status"));
        Map<String, Object> workFlow = store.find("approvals", "uuid", a.get("proc_id"));
        if (workFlow == null) {
            workFlow = Json.obj("uuid", a.get("proc_id"), "name", "默认流程", "type", kind[0], "is_custom", 0L,
                    "process_steps", new ArrayList<Object>(), "process_scopes", new ArrayList<Object>());
        }
        String data = Base64.getEncoder().encodeToString(
                Json.write(Json.obj(kind[2], form, "workFlow", workFlow)).getBytes(StandardCharsets.UTF_8));
        String params = "{\"uuid\":\"" + a.get("uuid") + "\",\"data\":\"" + data + "\"}";
        String[] status = {"", "待审批", "审批通过", "未通过"};
        StringBuilder s = new StringBuilder();
        s.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(kind[1])
                .append("</title><script>function call(n){window.iydbridge.getjscall(JSON.stringify({apiName:n,params:")
                .append(params).append("}));}")
                .append("function review(v){var x=new XMLHttpRequest();x.open('POST','/api/finance/")
                .append(a.get("uuid")).append("/review.json');x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
                .append("x.onload=function(){call('approve_done');};x.send('access_token=")
                .append(PagePart.escape(token)).append("&status='+v);}</script></head>")
                .append("<body onload=\"call('close_loading')\"><h3>").append(kind[1]).append("</h3><p>")
                .append(PagePart.escape(String.valueOf(a.get("nick_name")))).append(" ")
                .append(a.get("total_num")).append("元 ").append(status[Integer.parseInt((String) a.get("status"))])
                .append("</p>");
        if (kind[3] != null) {
            s.append("<button onclick=\"call('show_bill_list')\">明细</button>");
        }
        if (mine && "3".equals(a.get("status"))) {
            s.append("<button onclick=\"call('apply_again')\">再次申请</button>");
        }
        if (!mine && "1".equals(a.get("status"))) {
            s.append("<button onclick=\"review(2)\">同意</button><button onclick=\"review(3)\">拒绝</button>");
        }
        s.append("</body></html>");
        return new Backend.Raw(200, "text/html; charset=utf-8", s.toString().getBytes(StandardCharsets.UTF_8));
    }
}
