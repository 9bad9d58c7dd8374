/*
 * Registers handlers on a Backend that serve a company, its departments, memberships and managers
 * from the shared Store. For the org snapshot, each of the five tables is sent with the Store's
 * current md5 of that table. The table's rows that belong to the company named in the path are
 * sent only when the client's md5 parameter for that table differs from the Store's; otherwise the
 * table comes back as an empty list.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (stands in for the app's server): the organisation. The
 * company, its departments and staff, and the org snapshot that ContactManager pulls with the
 * md5 of each of its five tables: a table whose md5 the client already holds comes back empty.
 */
final class OrgPart implements Backend.Part {

    /** The snapshot's tables: reply key, store table, md5 parameter. */
    private static final String[][] ORG_TABLES = {
            {"users", "users", "users_md5"},
            {"depts", "depts", "depts_md5"},
            {"dept_user_rels", "dept_user_rels", "dept_user_rel_md5"},
            {"user_rels", "user_rels", "user_rel_md5"},
            {"comp_user_rels", "comp_user_rels", "comp_user_rel_md5"},
    };

    private static final String[] COMPANY_FIELDS = {"name", "full_name", "en_name", "ico", "summary",
            "website", "zip", "fax", "tel", "address", "capital", "property", "member_num",
            "computer_num", "big_ind", "bit_ind", "contact", "email", "province", "city", "area", "slogan"};

    @Override
    public void register(final Backend b) {
        final Store store = b.store;

        b.get("/api/comps/my.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Object> list = new ArrayList<Object>();
                list.add(companyOf(store, r.user));
                return Backend.ok("list", list);
            }
        });

        // the apps that send notices (in use by the company)
        b.get("/api/apps/in_use.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                return Backend.ok("list", store.table("apps"));
            }
        });

        b.get("/api/comps/{id}/detail.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> company = company(store, r.var("id"));
                if (company == null) {
                    return Backend.fail(404, "公司不存在");
                }
                return Backend.ok("comp", company);
            }
        });

        b.post("/api/comps/{id}.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> company = company(store, r.var("id"));
                if (company == null) {
                    return Backend.fail(404, "公司不存在");
                }
                for (String k : COMPANY_FIELDS) {
                    if (r.has(k)) {
                        company.put(k, r.param(k));
                    }
                }
                store.touch(company);
                Map<String, Object> reply = Backend.ok();
                reply.putAll(company);
                return reply;
            }
        });

        // The org snapshot: comps/org/{company}.json with the client's five md5 values.
        b.get("/api/comps/org/{id}.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> company = company(store, r.var("id"));
                if (company == null) {
                    return Backend.fail(404, "公司不存在");
                }
                Map<String, Object> reply = Backend.ok();
                for (String[] t : ORG_TABLES) {
                    String md5 = store.md5(t[1]);
                    List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                    if (!md5.equals(r.param(t[2]))) {
                        for (Map<String, Object> row : store.table(t[1])) {
                            // only the rows of this company (a registered company has its own staff)
                            if (company.get("uuid").equals(companyIdOf(store, t[1], row))) {
                                rows.add("users".equals(t[1]) ? store.publicUser(row) : row);
                            }
                        }
                    }
                    reply.put(t[0], rows);
                    reply.put(t[2], md5);
                }
                return reply;
            }
        });

        b.get("/api/depts/{id}/detail.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> dept = store.find("depts", "uuid", r.var("id"));
                if (dept == null) {
                    return Backend.fail(404, "部门不存在");
                }
                Map<String, Object> reply = Backend.ok();
                reply.putAll(dept);
                return reply;
            }
        });

        // The members of one department, with their company relations.
        b.get("/api/depts/members/{id}.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                if (store.find("depts", "uuid", r.var("id")) == null) {
                    return Backend.fail(404, "部门不存在");
                }
                List<Object> users = new ArrayList<Object>();
                List<Object> rels = new ArrayList<Object>();
                for (Map<String, Object> m : store.findAll("dept_user_rels", "org_id", r.var("id"))) {
                    if (SessionPart.isTrue(m.get("delete"))) {
                        continue;
                    }
                    Map<String, Object> u = store.find("users", "uuid", m.get("user_id"));
                    if (u != null) {
                        users.add(store.publicUser(u));
                        rels.add(SessionPart.compUserRel(store, (String) u.get("uuid")));
                    }
                }
                return Backend.ok("list", users, "comp_user_rels", rels);
            }
        });

        registerAdmin(b);
    }

    private static final String[] DEPT_FIELDS = {"name", "ico", "tel", "fax", "email", "address",
            "website", "summary", "contact", "parent_uuid"};

    /** Department administration, the staff's departments and managers. */
    private static void registerAdmin(Backend b) {
        final Store store = b.store;

        b.post("/api/depts.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String name = r.param("name", "");
                if (name.isEmpty()) {
                    return Backend.fail(1, "部门名称不能为空");
                }
                if (deptNamed(store, name, null) != null) {
                    return Backend.fail(1, "部门名称已存在");
                }
                Map<String, Object> company = store.value("company");
                Map<String, Object> fields = Json.obj("comp_id", company.get("uuid"),
                        "parent_uuid", company.get("uuid"), "creator_id", r.userId());
                for (String k : DEPT_FIELDS) {
                    if (r.has(k) && !("parent_uuid".equals(k) && r.param(k).isEmpty())) {
                        fields.put(k, r.param(k));
                    }
                }
                return Backend.ok("dept", store.insert("depts", fields));
            }
        });

        b.post("/api/depts/{id}.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> dept = store.find("depts", "uuid", r.var("id"));
                if (dept == null) {
                    return Backend.fail(404, "部门不存在");
                }
                String name = r.param("name", (String) dept.get("name"));
                if (deptNamed(store, name, r.var("id")) != null) {
                    return Backend.fail(1, "部门名称已存在");
                }
                if (r.var("id").equals(r.param("parent_uuid"))) {
                    return Backend.fail(1, "上级部门不能是本部门");
                }
                for (String k : DEPT_FIELDS) {
                    if (r.has(k)) {
                        dept.put(k, r.param(k));
                    }
                }
                store.touch(dept);
                return Backend.ok("dept", dept);
            }
        });

        // A department with members or sub-departments stays.
        b.post("/api/depts/{id}/delete.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> dept = store.find("depts", "uuid", r.var("id"));
                if (dept == null) {
                    return Backend.fail(404, "部门不存在");
                }
                if (!deptMembers(store, r.var("id")).isEmpty()) {
                    return Backend.fail(1, "部门下还有成员，不能删除");
                }
                if (store.find("depts", "parent_uuid", r.var("id")) != null) {
                    return Backend.fail(1, "部门下还有子部门，不能删除");
                }
                store.table("depts").remove(dept);
                store.table("dept_user_rels").removeAll(store.findAll("dept_user_rels", "org_id", r.var("id")));
                return Backend.ok();
            }
        });

        b.post("/api/depts/check.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                boolean exists = deptNamed(store, r.param("name", ""), r.param("except_dept_uuid")) != null;
                return Backend.ok("is_exits", exists);
            }
        });

        // user_id comes as "a&user_id=b" in one value (DeptAddMembersRequest) or repeated.
        b.post("/api/depts/add_member.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String deptId = r.param("dept_id", "");
                if (store.find("depts", "uuid", deptId) == null) {
                    return Backend.fail(404, "部门不存在");
                }
                List<String> ids = userIds(r);
                for (String uid : ids) {
                    if (store.find("users", "uuid", uid) == null) {
                        return Backend.fail(1, "用户不存在");
                    }
                }
                List<String> present = deptMembers(store, deptId);
                for (String uid : ids) {
                    if (present.contains(uid)) {
                        continue;
                    }
                    boolean hasMain = false;
                    for (Map<String, Object> m : store.findAll("dept_user_rels", "user_id", uid)) {
                        hasMain |= SessionPart.isTrue(m.get("is_main"));
                    }
                    Map<String, Object> rel = store.insert("dept_user_rels", Json.obj("org_id", deptId,
                            "user_id", uid, "is_main", hasMain ? 0L : 1L, "role", 0L));
                    rel.put("id", (long) store.table("dept_user_rels").size());
                }
                return Backend.ok();
            }
        });

        // Members leave a department; a main department that goes passes to another one.
        b.post("/api/depts/delete_member.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String deptId = r.param("dept_id", "");
                if (store.find("depts", "uuid", deptId) == null) {
                    return Backend.fail(404, "部门不存在");
                }
                for (String uid : userIds(r)) {
                    for (Map<String, Object> m : store.findAll("dept_user_rels", "user_id", uid)) {
                        if (!deptId.equals(m.get("org_id"))) {
                            continue;
                        }
                        store.table("dept_user_rels").remove(m);
                        List<Map<String, Object>> rest = store.findAll("dept_user_rels", "user_id", uid);
                        if (SessionPart.isTrue(m.get("is_main")) && !rest.isEmpty()) {
                            rest.get(0).put("is_main", 1L);
                        }
                    }
                }
                return Backend.ok();
            }
        });

        // The departments a user belongs to, each with the user's membership.
        b.get("/api/users/depts.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String uid = r.param("user_id", r.userId());
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> m : store.findAll("dept_user_rels", "user_id", uid)) {
                    Map<String, Object> d = store.find("depts", "uuid", m.get("org_id"));
                    if (d != null && !SessionPart.isTrue(m.get("delete"))) {
                        Map<String, Object> row = Store.copy(d);
                        row.put("org_id", m.get("org_id"));
                        row.put("user_id", uid);
                        row.put("is_main", m.get("is_main"));
                        row.put("role", m.get("role"));
                        row.put("id", m.get("id"));
                        list.add(row);
                    }
                }
                return Backend.ok("list", list);
            }
        });

        // A user's direct managers.
        b.get("/api/users/{id}/managers.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> rel : store.findAll("user_rels", "source_uid", r.var("id"))) {
                    Map<String, Object> u = store.find("users", "uuid", rel.get("target_uid"));
                    if (u != null) {
                        list.add(store.publicUser(u));
                    }
                }
                return Backend.ok("list", list);
            }
        });
    }

    static List<String> userIds(Req r) {
        List<String> ids = new ArrayList<String>();
        for (String v : r.all("user_id")) {
            for (String id : v.split("&user_id=")) {
                if (!id.trim().isEmpty() && !ids.contains(id.trim())) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static Map<String, Object> deptNamed(Store store, String name, String except) {
        for (Map<String, Object> d : store.table("depts")) {
            if (name.equals(d.get("name")) && !String.valueOf(d.get("uuid")).equals(except)) {
                return d;
            }
        }
        return null;
    }

    static Map<String, Object> company(Store store, String id) {
        Map<String, Object> c = store.value("company");
        if (c != null && (String.valueOf(c.get("uuid")).equals(id) || String.valueOf(c.get("id")).equals(id))) {
            return c;
        }
        // a company registered through the app (register/mobile.json)
        return store.find("companies", "uuid", id);
    }

    /** The user's company: a registered one (the user's comp_id), else the data file's. */
    static Map<String, Object> companyOf(Store store, Map<String, Object> user) {
        Object id = user == null ? null : user.get("comp_id");
        Map<String, Object> c = id == null ? null : store.find("companies", "uuid", id);
        return c != null ? c : store.value("company");
    }

    /** The uuid of the caller's company. */
    static String compId(Store store, Req r) {
        return (String) companyOf(store, r.user).get("uuid");
    }

    /** The company an org row belongs to: a department's own, a relation's through its user. */
    private static Object companyIdOf(Store store, String table, Map<String, Object> row) {
        if ("depts".equals(table)) {
            return row.get("comp_id");
        }
        Object uid = "users".equals(table) ? row.get("uuid")
                : "user_rels".equals(table) ? row.get("source_uid") : row.get("user_id");
        return companyOf(store, store.find("users", "uuid", uid)).get("uuid");
    }

    /** The uuids of a department's current members (dept chats go to them). */
    static List<String> deptMembers(Store store, String deptId) {
        List<String> out = new ArrayList<String>();
        for (Map<String, Object> m : store.findAll("dept_user_rels", "org_id", deptId)) {
            if (!SessionPart.isTrue(m.get("delete"))) {
                out.add(String.valueOf(m.get("user_id")));
            }
        }
        return out;
    }
}
