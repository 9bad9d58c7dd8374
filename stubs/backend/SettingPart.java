package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Part of the backend replacement (stands in for the app's server): settings, account, company
 * administration and registration. Verification codes and a new company creator's or an approved
 * joiner's first password (sent by SMS or mail on the real server; here in "verify_codes"), binding
 * a phone or e-mail, feedback, the culture wish ("hopes"), roles, the authorities to check a
 * colleague's tasks ("authorities") and the document-centre file managers, each for the caller's
 * company, registering a company, applying to join one by its number and the approval of
 * applications, adding staff, the phone numbers already in the company, and short links for
 * invitations.
 */
final class SettingPart implements Backend.Part {

    private static final Random RANDOM = new Random();

    @Override
    public void register(final Backend b) {
        final Store store = b.store;

        // ---- verification codes ----
        Backend.Handler mobileCode = new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String mobile = r.param("mobile", "");
                if (!mobile.matches("1\\d{10}")) {
                    return Backend.fail(1, "手机号格式不正确");
                }
                newCode(store, mobile);
                return Backend.ok("msg", "验证码已发送到您的手机");
            }
        };
        b.open("POST", "/api/verify_code/mobile.json", mobileCode);
        b.open("GET", "/api/verify_code/mobile.json", mobileCode);

        b.post("/api/verify_code/mail.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String email = r.param("email", "");
                if (!email.contains("@")) {
                    return Backend.fail(1, "邮箱格式不正确");
                }
                newCode(store, email);
                return Backend.ok("msg", "验证码已发送到您的邮箱" + email);
            }
        });

        // Binds the checked phone or e-mail to the caller.
        b.post("/api/verify_code/check.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String data = r.param("bind_data", "");
                if (!checkCode(store, data, r.param("code", ""))) {
                    return Backend.fail(2, "验证码不正确");
                }
                r.user.put(data.contains("@") ? "email" : "mobile", data);
                store.touch(r.user);
                return Backend.ok("user", store.publicUser(r.user));
            }
        });

        b.open("POST", "/api/verify_code/check_code.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String contact = r.param("check_contact", "");
                String code = r.param("check_code", "");
                Map<String, Object> row = store.find("verify_codes", "contact", contact);
                if (row == null || !code.equals(row.get("code"))) {
                    return Backend.fail(2, "验证码不正确");
                }
                return Backend.ok();
            }
        });

        // ---- registration ----
        // A new company with the caller as its creator; the code is used up here.
        b.open("POST", "/api/register/mobile.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String mobile = r.param("mobile", "");
                if (!checkCode(store, mobile, r.param("code", ""))) {
                    return Backend.fail(2, "验证码不正确");
                }
                if (SessionPart.findLogin(store, mobile) != null) {
                    return Backend.fail(3, "该手机号已注册");
                }
                Map<String, Object> user = newUser(store, r.param("nick_name", ""), mobile, r.num("sex", 0));
                Map<String, Object> comp = store.insert("companies", Json.obj("name", r.param("comp_name", ""),
                        "full_name", r.param("comp_name", ""), "creator_id", user.get("uuid"), "id", nextNumber(store)));
                user.put("comp_id", comp.get("uuid"));
                // the creator's first password, which the real server texts to the phone
                store.insert("verify_codes", Json.obj("contact", mobile, "password", user.get("password")));
                return Backend.ok("comp", comp, "user", store.publicUser(user), "token", store.newToken(user));
            }
        });

        // An application to join the company by its number (or uuid); it waits for approval.
        b.open("POST", "/api/register/invite.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String mobile = r.param("mobile", "");
                Map<String, Object> company = companyByNumber(store, r.param("comp_num", ""));
                if (company == null) {
                    return Backend.fail(4, "公司号不存在");
                }
                if (!checkCode(store, mobile, r.param("code", ""))) {
                    return Backend.fail(2, "验证码不正确");
                }
                if (SessionPart.findLogin(store, mobile) != null) {
                    return Backend.fail(3, "该手机号已注册");
                }
                Map<String, Object> user = newUser(store, r.param("nick_name", ""), mobile, r.num("sex", 0));
                user.put("delete", 1L);
                user.put("status", 1L);
                user.put("comp_id", company.get("uuid"));
                store.insert("join_applies", Json.obj("comp_id", company.get("uuid"), "user_id", user.get("uuid"),
                        "mobile", mobile, "status", 0L, "op_user_id", "", "operator", ""));
                return Backend.ok("comp", company, "user", store.publicUser(user));
            }
        });

        b.get("/api/register/invited_list.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                long status = r.num("status", 0);
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> apply : store.findAll("join_applies", "comp_id", OrgPart.compId(store, r))) {
                    if (((Number) apply.get("status")).longValue() == status) {
                        Map<String, Object> row = Store.copy(apply);
                        row.put("user", store.publicUser(store.find("users", "uuid", apply.get("user_id"))));
                        list.add(row);
                    }
                }
                return Backend.ok("list", list, "total", (long) list.size());
            }
        });

        // The number of applications waiting for approval.
        b.get("/api/register/invite_count.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                long count = 0;
                for (Map<String, Object> apply : store.findAll("join_applies", "comp_id", OrgPart.compId(store, r))) {
                    if (((Number) apply.get("status")).longValue() == 0) {
                        count++;
                    }
                }
                return Backend.ok("count", count);
            }
        });

        b.post("/api/register/invite_agreed.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> apply = pending(store, r.param("user_id", ""));
                if (apply == null) {
                    return Backend.fail(5, "申请不存在或已处理");
                }
                apply.put("status", 1L);
                apply.put("op_user_id", r.userId());
                store.touch(apply);
                Map<String, Object> user = store.find("users", "uuid", apply.get("user_id"));
                user.put("delete", 0L);
                user.put("status", 0L);
                store.touch(user);
                joinCompany(store, user);
                // the joiner's first password, which the real server texts to the phone
                store.insert("verify_codes", Json.obj("contact", user.get("mobile"), "password", user.get("password")));
                return Backend.ok("comp", OrgPart.companyOf(store, user), "user", store.publicUser(user));
            }
        });

        b.post("/api/register/invite_disagreed.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> apply = pending(store, r.param("user_id", ""));
                if (apply == null) {
                    return Backend.fail(5, "申请不存在或已处理");
                }
                apply.put("status", 2L);
                apply.put("op_user_id", r.userId());
                store.touch(apply);
                return Backend.ok();
            }
        });

        // An administrator adds a staff member directly.
        b.post("/api/register/mobile_proxy.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String mobile = r.param("mobile", "");
                if (!mobile.matches("1\\d{10}")) {
                    return Backend.fail(1, "手机号格式不正确");
                }
                if (SessionPart.findLogin(store, mobile) != null) {
                    return Backend.fail(3, "该手机号已注册");
                }
                Map<String, Object> user = newUser(store, r.param("nick_name", ""), mobile, r.num("sex", 0));
                user.put("comp_id", r.user.get("comp_id"));
                joinCompany(store, user);
                return Backend.ok("comp", OrgPart.companyOf(store, user), "user", store.publicUser(user));
            }
        });

        // The phone numbers of the company's staff.
        b.get("/api/register/mobile_list.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> user : store.table("users")) {
                    if (!SessionPart.isTrue(user.get("delete")) && user.get("mobile") != null
                            && OrgPart.compId(store, r).equals(OrgPart.companyOf(store, user).get("uuid"))) {
                        list.add(user.get("mobile"));
                    }
                }
                return Backend.ok("list", list, "total", String.valueOf(list.size()));
            }
        });

        // ---- short links ----
        b.post("/api/short_url.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String url = r.param("url", "");
                if (url.isEmpty()) {
                    return Backend.fail(1, "链接不能为空");
                }
                Map<String, Object> row = store.insert("short_urls", Json.obj("url", url));
                String key = String.valueOf(row.get("uuid")).substring(0, 8);
                row.put("key", key);
                return Backend.ok("url", "http://127.0.0.1:" + b.port() + "/s/" + key);
            }
        });
        b.open("GET", "/s/{key}", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> row = store.find("short_urls", "key", r.var("key"));
                if (row == null) {
                    return new Backend.Raw(404, "text/plain", new byte[0]);
                }
                return new Backend.Raw(302, "text/plain", new byte[0]).header("Location", (String) row.get("url"));
            }
        });

        // ---- feedback ----
        b.post("/api/advice.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String content = r.param("content", "");
                if (content.trim().isEmpty()) {
                    return Backend.fail(1, "反馈内容不能为空");
                }
                Map<String, Object> advice = Store.copy(store.insert("advices",
                        Json.obj("content", content, "creator_id", r.userId())));
                List<Object> creator = new ArrayList<Object>();
                creator.add(store.publicUser(r.user));
                advice.put("rel", Json.obj("creator", creator));
                return Backend.ok("advice", advice);
            }
        });

        // ---- culture wish ----
        b.get("/api/hopes.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> hope : store.findAll("hopes", "comp_id", OrgPart.compId(store, r))) {
                    if (!SessionPart.isTrue(hope.get("delete"))) {
                        list.add(0, hope);
                    }
                }
                return Backend.ok("list", list);
            }
        });
        b.post("/api/hopes/create.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> hope = store.insert("hopes", Json.obj("comp_id", OrgPart.compId(store, r)));
                return Backend.ok("hope", fillHope(r, hope));
            }
        });
        b.post("/api/hopes/{id}.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Map<String, Object> hope = store.find("hopes", "uuid", r.var("id"));
                if (hope == null) {
                    return Backend.fail(404, "企业文化期望不存在");
                }
                fillHope(r, hope);
                store.touch(hope);
                return Backend.ok("hope", hope);
            }
        });

        // ---- roles ----
        b.get("/api/roles.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                return Backend.ok("roles", roles(store, OrgPart.compId(store, r)));
            }
        });
        b.get("/api/roles/by_user.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                return Backend.ok("roles", rolesOf(store, OrgPart.compId(store, r), r.param("user_id", "")));
            }
        });
        // roles/grant.json?role_id=..&role_id=..: the user's roles become exactly these.
        b.post("/api/roles/grant.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String userId = r.param("user_id", "");
                store.table("user_roles").removeAll(store.findAll("user_roles", "user_id", userId));
                for (String roleId : r.all("role_id")) {
                    store.insert("user_roles", Json.obj("user_id", userId, "role_id", roleId));
                }
                return Backend.ok();
            }
        });
        // flag: the user is the company's only administrator (its role with code "admin").
        b.get("/api/admin/users/{id}/only_admin.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String admin = "";
                for (Map<String, Object> role : roles(store, OrgPart.compId(store, r))) {
                    admin = "admin".equals(role.get("code")) ? (String) role.get("uuid") : admin;
                }
                List<Map<String, Object>> admins = store.findAll("user_roles", "role_id", admin);
                boolean only = admins.size() == 1 && r.var("id").equals(admins.get(0).get("user_id"));
                return Backend.ok("flag", only, "roles", rolesOf(store, OrgPart.compId(store, r), r.var("id")));
            }
        });

        // ---- authorities: the right to check a colleague's tasks ----
        // The authorities a user holds, one per colleague whose tasks the user may check.
        b.get("/api/authorities/by_user.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> grant : authorities(store, r.param("user_id", ""))) {
                    Map<String, Object> src = store.find("users", "uuid", grant.get("src_user_id"));
                    list.add(Json.obj("uuid", grant.get("uuid"), "code", src.get("uuid"), "name", src.get("nick_name"),
                            "summary", "", "model", "task", "checked", 1L, "order_num", (long) list.size()));
                }
                return Backend.ok("authorities", list);
            }
        });
        // authorities/grant.json?src_user_id=..&src_user_id=..: obj_user_id may check the tasks of
        // exactly these colleagues.
        b.post("/api/authorities/grant.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String objId = r.param("obj_user_id", "");
                if (store.find("users", "uuid", objId) == null) {
                    return Backend.fail(404, "用户不存在");
                }
                for (String src : r.all("src_user_id")) {
                    Map<String, Object> user = store.find("users", "uuid", src);
                    if (user == null || !OrgPart.compId(store, r).equals(OrgPart.companyOf(store, user).get("uuid"))) {
                        return Backend.fail(404, "用户不存在");
                    }
                }
                store.table("authorities").removeAll(authorities(store, objId));
                for (String src : r.all("src_user_id")) {
                    store.insert("authorities", Json.obj("user_id", objId, "src_user_id", src));
                }
                return Backend.ok();
            }
        });

        // ---- document-centre file managers ----
        b.get("/api/res/managers/check.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                boolean manager = store.find("file_managers", "user_id", r.param("user_id", "")) != null;
                return Backend.ok("is_file_manager", manager ? "1" : "0");
            }
        });
        b.post("/api/res/managers.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String userId = r.param("user_id", "");
                if (store.find("file_managers", "user_id", userId) == null) {
                    store.insert("file_managers", Json.obj("user_id", userId));
                }
                return Backend.ok();
            }
        });
        b.post("/api/res/managers/delete.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                store.table("file_managers").removeAll(store.findAll("file_managers", "user_id", r.param("user_id", "")));
                return Backend.ok();
            }
        });
    }

    static void newCode(Store store, String contact) {
        Map<String, Object> row = store.find("verify_codes", "contact", contact);
        if (row == null) {
            row = store.insert("verify_codes", Json.obj("contact", contact));
        }
        row.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
    }

    /** The code sent to contact, used up when it matches. */
    static boolean checkCode(Store store, String contact, String code) {
        Map<String, Object> row = store.find("verify_codes", "contact", contact);
        if (row == null || !code.equals(row.get("code"))) {
            return false;
        }
        store.table("verify_codes").remove(row);
        return true;
    }

    private static Map<String, Object> newUser(Store store, String name, String mobile, long sex) {
        long id = store.table("users").size() + 1L;
        return store.insert("users", Json.obj("id", id, "login_name", mobile,
                "password", String.format("%06d", RANDOM.nextInt(1000000)), "nick_name", name, "sex", sex,
                "mobile", mobile, "email", "", "phone", "", "job_name", "", "signature", "", "summary", "",
                "ico", "", "status", 0L));
    }

    private static void joinCompany(Store store, Map<String, Object> user) {
        store.insert("comp_user_rels", Json.obj("user_id", user.get("uuid"), "hire_date", Store.now(),
                "termination_date", null));
    }

    private static Map<String, Object> pending(Store store, String userId) {
        for (Map<String, Object> apply : store.findAll("join_applies", "user_id", userId)) {
            if (((Number) apply.get("status")).longValue() == 0) {
                return apply;
            }
        }
        return null;
    }

    private static Map<String, Object> fillHope(Req r, Map<String, Object> hope) {
        hope.put("content", r.param("content", ""));
        hope.put("speaker_id", r.param("speaker_id", r.userId()));
        hope.put("speaker_name", r.param("speaker_name", ""));
        hope.put("job_name", r.param("job_name", ""));
        return hope;
    }

    /** The companies: the data file's and the registered ones. */
    private static List<Map<String, Object>> companies(Store store) {
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(store.table("companies"));
        if (store.value("company") != null) {
            all.add(0, store.value("company"));
        }
        return all;
    }

    /** A company by its number (or uuid), or null. */
    private static Map<String, Object> companyByNumber(Store store, String number) {
        for (Map<String, Object> c : companies(store)) {
            if (number.equals(String.valueOf(c.get("id"))) || number.equals(c.get("uuid"))) {
                return c;
            }
        }
        return null;
    }

    /** The number of a newly registered company: one above the highest. */
    private static long nextNumber(Store store) {
        long max = 1000;
        for (Map<String, Object> c : companies(store)) {
            max = c.get("id") instanceof Number ? Math.max(max, ((Number) c.get("id")).longValue()) : max;
        }
        return max + 1;
    }

    /** A company's roles; the first call stores the standard three, its creator the administrator. */
    private static List<Map<String, Object>> roles(Store store, String compId) {
        List<Map<String, Object>> roles = store.findAll("roles", "comp_id", compId);
        if (roles.isEmpty()) {
            String[][] standard = {{"admin", "管理员"}, {"finance", "财务"}, {"hr", "人事"}};
            for (String[] role : standard) {
                roles.add(store.insert("roles", Json.obj("code", role[0], "name", role[1], "comp_id", compId)));
            }
            Map<String, Object> company = OrgPart.company(store, compId);
            store.insert("user_roles", Json.obj("user_id", company.get("creator_id"), "role_id", roles.get(0).get("uuid")));
        }
        return roles;
    }

    /** The authorities granted to a user (user_id, src_user_id: whose tasks the user may check). */
    static List<Map<String, Object>> authorities(Store store, String userId) {
        return store.findAll("authorities", "user_id", userId);
    }

    static List<Object> rolesOf(Store store, String compId, String userId) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> role : roles(store, compId)) {
            for (Map<String, Object> rel : store.findAll("user_roles", "user_id", userId)) {
                if (role.get("uuid").equals(rel.get("role_id"))) {
                    list.add(role);
                }
            }
        }
        return list;
    }
}
