package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (stands in for the app's server): login and its token, the
 * user's own profile, passwords (changed, set by an administrator, or retrieved with a code),
 * and the app update check.
 */
final class SessionPart implements Backend.Part {

    @Override
    public void register(final Backend b) {
        final Store store = b.store;

        // Login: identify is the login name, mobile or e-mail of a stored user.
        b.open("POST", "/api/login.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String identify = r.param("identify", "");
                String password = r.param("password", "");
                Map<String, Object> user = findLogin(store, identify);
                if (user == null || !password.equals(user.get("password"))) {
                    return Backend.fail(-20005, "用户名或密码错误");
                }
                if (isTrue(user.get("delete"))) {
                    return Backend.fail(-20005, "该账号已停用");
                }
                String token = store.newToken(user);
                return Backend.ok("token", token, "user", store.publicUser(user));
            }
        });

        // A user's profile: users/{id}.json
        b.get("/api/users/{id}.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> user = store.find("users", "uuid", r.var("id"));
                if (user == null) {
                    return Backend.fail(404, "用户不存在");
                }
                return Backend.ok("user", store.publicUser(user),
                        "comp_user_rel", store.find("comp_user_rels", "user_id", user.get("uuid")));
            }
        });

        // The user edits the own profile; only the fields sent change.
        b.post("/api/users/my.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> user = r.user;
                for (String k : new String[] {"nick_name", "area_id", "home_address", "signature",
                        "summary", "phone", "mobile"}) {
                    if (r.has(k)) {
                        user.put(k, r.param(k));
                    }
                }
                if (r.has("sex")) {
                    user.put("sex", r.num("sex", 0));
                }
                if (r.has("birthday")) {
                    user.put("birthday", r.num("birthday", 0));
                }
                store.touch(user);
                return Backend.ok("user", store.publicUser(user),
                        "comp_user_rel", compUserRel(store, (String) user.get("uuid")));
            }
        });

        // A staff member's detail as an administrator sees it.
        b.get("/api/admin/users/{id}.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> user = store.find("users", "uuid", r.var("id"));
                if (user == null) {
                    return Backend.fail(404, "用户不存在");
                }
                String uid = (String) user.get("uuid");
                Map<String, Object> manager = null;
                Map<String, Object> rel = store.find("user_rels", "source_uid", uid);
                if (rel != null) {
                    manager = store.publicUser(store.find("users", "uuid", rel.get("target_uid")));
                }
                List<Map<String, Object>> depts = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> m : store.findAll("dept_user_rels", "user_id", uid)) {
                    Map<String, Object> d = store.find("depts", "uuid", m.get("org_id"));
                    if (d != null) {
                        depts.add(d);
                    }
                }
                List<Object> authorities = new ArrayList<Object>();
                for (Map<String, Object> grant : SettingPart.authorities(store, uid)) {
                    authorities.add(store.publicUser(store.find("users", "uuid", grant.get("src_user_id"))));
                }
                return Backend.ok("user", store.publicUser(user), "manager", manager, "depts", depts,
                        "authorities", authorities, "roles", SettingPart.rolesOf(store, OrgPart.compId(store, r), uid),
                        "comp_user_rel", compUserRel(store, uid));
            }
        });

        // The user changes the own password: the old one must match.
        b.post("/api/password/change.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                if (!r.param("old_password", "").equals(r.user.get("password"))) {
                    return Backend.fail(1, "原密码错误");
                }
                String pwd = r.param("new_password", "");
                if (pwd.length() < 6) {
                    return Backend.fail(1, "密码至少6位");
                }
                r.user.put("password", pwd);
                return Backend.ok();
            }
        });

        // A forgotten password: a code goes to the phone (type 1) or e-mail (type 2) bound to the
        // account; with that code the account gets a new password. Open: asked before any login.
        b.open("POST", "/api/password/retrieve.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> user = findLogin(store, r.param("account", ""));
                if (user == null) {
                    return Backend.fail(1, "账号不存在");
                }
                String data = r.param("bind_data", "");
                String bound = "2".equals(r.param("type", "")) ? (String) user.get("email") : (String) user.get("mobile");
                if (data.isEmpty() || !data.equals(bound)) {
                    return Backend.fail(1, "绑定的手机号或邮箱不正确");
                }
                SettingPart.newCode(store, data);
                return Backend.ok();
            }
        });
        b.open("POST", "/api/password/reset.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> user = findLogin(store, r.param("account", ""));
                if (user == null) {
                    return Backend.fail(1, "账号不存在");
                }
                String code = r.param("code", "");
                if (!SettingPart.checkCode(store, String.valueOf(user.get("mobile")), code)
                        && !SettingPart.checkCode(store, String.valueOf(user.get("email")), code)) {
                    return Backend.fail(2, "验证码不正确");
                }
                String pwd = r.param("password", "");
                if (pwd.length() < 6) {
                    return Backend.fail(1, "密码至少6位");
                }
                user.put("password", pwd);
                return Backend.ok();
            }
        });

        // An administrator sets a staff member's password.
        b.post("/api/admin/users/{id}/password.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> user = store.find("users", "uuid", r.var("id"));
                if (user == null) {
                    return Backend.fail(404, "用户不存在");
                }
                String pwd = r.param("password", "");
                if (pwd.length() < 6) {
                    return Backend.fail(1, "密码至少6位");
                }
                user.put("password", pwd);
                return Backend.ok();
            }
        });

        // An administrator edits a staff member: profile, hire date, main department (a move), manager.
        b.post("/api/admin/users/{id}/update.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> user = store.find("users", "uuid", r.var("id"));
                if (user == null) {
                    return Backend.fail(404, "用户不存在");
                }
                String uid = (String) user.get("uuid");
                for (String k : new String[] {"nick_name", "phone", "job_name"}) {
                    if (r.has(k)) {
                        user.put(k, r.param(k));
                    }
                }
                if (r.has("sex")) {
                    user.put("sex", r.num("sex", 0));
                }
                if (r.has("birthday")) {
                    user.put("birthday", r.num("birthday", 0));
                }
                store.touch(user);
                Map<String, Object> rel = store.find("comp_user_rels", "user_id", uid);
                if (rel == null) {
                    rel = Json.obj("user_id", uid, "hire_date", null, "termination_date", null);
                    store.table("comp_user_rels").add(rel);
                }
                if (r.has("hire_date")) {
                    rel.put("hire_date", r.num("hire_date", 0));
                }
                String deptId = r.param("dept_id", "");
                if (!deptId.isEmpty() && store.find("depts", "uuid", deptId) != null) {
                    Map<String, Object> main = null;
                    for (Map<String, Object> m : store.findAll("dept_user_rels", "user_id", uid)) {
                        if (deptId.equals(m.get("org_id"))) {
                            main = m;
                        } else if (isTrue(m.get("is_main"))) {
                            // moved: the staff member leaves the old main department
                            store.table("dept_user_rels").remove(m);
                        }
                    }
                    if (main == null) {
                        main = store.insert("dept_user_rels", Json.obj("org_id", deptId, "user_id", uid, "role", 0L));
                        main.put("id", (long) store.table("dept_user_rels").size());
                    }
                    main.put("is_main", 1L);
                }
                String managerId = r.param("manager_id", "");
                if (r.has("manager_id")) {
                    store.table("user_rels").removeAll(store.findAll("user_rels", "source_uid", uid));
                    if (!managerId.isEmpty() && !managerId.equals(uid) && store.find("users", "uuid", managerId) != null) {
                        store.table("user_rels").add(Json.obj("type", 1L, "source_uid", uid,
                                "target_uid", managerId, "group_id", ""));
                    }
                }
                return Backend.ok("user", store.publicUser(user), "comp_user_rel", rel);
            }
        });

        // Update check: the data file's "upgrade" holds the newest build; an older client build
        // gets {app, patch}, a current one result 4 (newest already). Open: the launcher asks
        // before any login.
        b.open("GET", "/api/app/upgrade.json", new Backend.Handler() {
            @Override
            @SuppressWarnings("unchecked")
            public Object handle(Req r) {
                Map<String, Object> upgrade = store.value("upgrade");
                if (upgrade == null) {
                    return Backend.fail(4, "已是最新版本");
                }
                Map<String, Object> patch = (Map<String, Object>) upgrade.get("patch");
                long newest = ((Number) patch.get("build")).longValue();
                if (r.num("build", 0) >= newest) {
                    return Backend.fail(4, "已是最新版本");
                }
                return Backend.ok("app", upgrade.get("app"), "patch", patch);
            }
        });
    }

    static Map<String, Object> compUserRel(Store store, String uid) {
        Map<String, Object> rel = store.find("comp_user_rels", "user_id", uid);
        return rel == null ? Json.obj("user_id", uid, "hire_date", null, "termination_date", null) : rel;
    }

    static Map<String, Object> findLogin(Store store, String identify) {
        if (identify.isEmpty()) {
            return null;
        }
        for (String key : new String[] {"login_name", "mobile", "email"}) {
            Map<String, Object> u = store.find("users", key, identify);
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    static boolean isTrue(Object v) {
        return v != null && !"0".equals(String.valueOf(v)) && !"false".equals(String.valueOf(v));
    }
}
