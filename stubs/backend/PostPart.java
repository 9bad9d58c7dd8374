package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (stands in for the app's server): work reports, the post bar
 * (posts, their comments and the post list/detail pages) and comments on projects.
 * Tables: "reports" (creator, type DAY/WEEK/MONTH, cycle, start_date, end_date, status_em 0..5,
 * summary, addition, build_type, detail = task uuids), "posts" (creator, name, content, summary,
 * send_push, concerners, attach, praise). Comments on posts and projects go to "comments" through
 * {@link #isSubject} / {@link #comment}, called from TaskPart's comment route; "projects" (name,
 * status 0 in progress / 1 done, creator) with their list and detail pages.
 */
final class PostPart implements Backend.Part {

    private Store store;

    @Override
    public void register(Backend b) {
        store = b.store;

        // ---- reports
        b.any("/api/reports/list.json", r -> {
            String obj = r.param("obj_user_id", "");
            List<String> owners = new ArrayList<String>();
            if (!obj.isEmpty()) {
                owners.add(obj);
            } else {
                String manager = r.param("manager_id", r.userId());
                owners.add(manager);
                for (Map<String, Object> rel : store.findAll("user_rels", "target_uid", manager)) {
                    owners.add((String) rel.get("source_uid"));
                }
            }
            String review = r.param("status_em", "");
            List<Object> rows = new ArrayList<Object>();
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(store.table("reports"));
            Collections.reverse(all);
            for (Map<String, Object> rep : all) {
                boolean reviewed = ((Number) rep.get("status_em")).longValue() >= 3;
                if (owners.contains(rep.get("creator")) && (review.isEmpty()
                        || ("1".equals(review) == reviewed))) {
                    rows.add(report(rep, false));
                }
            }
            int start = (int) Math.min(r.num("start", 0), rows.size());
            int end = (int) Math.min(start + r.num("limit", 20), rows.size());
            return Backend.ok("list", new ArrayList<Object>(rows.subList(start, end)));
        });

        b.any("/api/reports/check.json", r -> {
            long num = 0;
            for (Map<String, Object> rep : store.findAll("reports", "creator", r.param("obj_user_id", ""))) {
                if (r.param("type", "").equals(rep.get("type")) && r.param("cycle", "").equals(rep.get("cycle"))) {
                    num++;
                }
            }
            return Backend.ok("num", num);
        });

        b.any("/api/reports/tasks.json", r -> {
            List<Object> list = new ArrayList<Object>();
            for (Map<String, Object> t : tasksOf(r.param("obj_user_id", ""), r.num("start_date", 0),
                    r.num("end_date", Long.MAX_VALUE))) {
                list.add(task(t));
            }
            return Backend.ok("list", list);
        });

        b.post("/api/reports.json", r -> {
            if (r.param("name", "").isEmpty()) {
                return Backend.fail(1, "汇报名称不能为空");
            }
            Map<String, Object> rep = store.insert("reports", Json.obj("creator", r.userId(),
                    "name", r.param("name", ""), "summary", r.param("summary", ""),
                    "addition", r.param("addition", ""), "build_type", r.num("build_type", 0),
                    "start_date", r.num("start_date", 0), "end_date", r.num("end_date", 0),
                    "type", r.param("type", "WEEK"), "cycle", r.param("cycle", ""), "status_em", 0L,
                    "status", r.param("status", "CREATED"), "review_date", 0L,
                    "detail", new ArrayList<String>(r.all("item.task_id"))));
            return Backend.ok("report", report(rep, true));
        });

        b.get("/api/reports/{id}.json", r -> {
            Map<String, Object> rep = store.find("reports", "uuid", r.var("id"));
            if (rep == null) {
                return Backend.fail(4, "汇报不存在或已被删除");
            }
            // its comments, and as its files those attached to them
            List<Object> files = new ArrayList<Object>();
            List<Object> comments = new ArrayList<Object>();
            for (Map<String, Object> c : store.findAll("comments", "subject_id", rep.get("uuid"))) {
                comments.add(Json.obj("subject_id", c.get("subject_id"), "creator_id", c.get("creator"), "uuid", c.get("uuid"),
                        "content_type", c.get("content_type"), "content", c.get("content"), "reply_id", "",
                        "is_delete", c.get("delete"), "create_date", c.get("create_date"), "last_up_date", c.get("last_up_date"),
                        "version", c.get("version")));
                for (Object id : (List<?>) c.get("attach")) {
                    Map<String, Object> f = store.find("files", "uuid", id);
                    if (f != null) {
                        Map<String, Object> file = Store.copy(f);
                        file.put("fsize", f.get("size"));
                        file.put("file_id", f.get("uuid"));
                        file.put("is_delete", f.get("delete"));
                        files.add(file);
                    }
                }
            }
            return Backend.ok("report", report(rep, true), "files", files, "comments", comments);
        });

        // Review by someone other than the writer: 0→3, 1→4, 2→5.
        b.post("/api/reports/{id}/review.json", r -> {
            Map<String, Object> rep = store.find("reports", "uuid", r.var("id"));
            if (rep == null) {
                return Backend.fail(4, "汇报不存在或已被删除");
            }
            if (r.userId().equals(rep.get("creator"))) {
                return Backend.fail(3, "不能审阅自己的汇报");
            }
            long s = ((Number) rep.get("status_em")).longValue();
            rep.put("status_em", s < 3 ? s + 3 : s);
            rep.put("review_date", Store.now());
            store.touch(rep);
            return Backend.ok();
        });
        b.post("/api/reports/{id}/summary.json", r -> change(r, "summary", 0));
        b.post("/api/reports/{id}/addition.json", r -> change(r, "addition", 1));

        // ---- post bar
        b.post("/api/posts.json", r -> {
            String content = r.param("content", "");
            if (content.isEmpty()) {
                return Backend.fail(1, "帖子内容不能为空");
            }
            Map<String, Object> post = store.insert("posts", Json.obj("creator", r.userId(),
                    "name", r.param("name", ""), "content", content, "summary", r.param("summary", ""),
                    "send_push", r.num("send_push", 0), "concerners", new ArrayList<String>(r.all("user_id")),
                    "attach", new ArrayList<String>(r.all("res_id")), "praise", 0L));
            return Backend.ok("post", Store.copy(post));
        });

        b.open("GET", "/page/post_list.html", r -> {
            Map<String, Object> viewer = store.userByToken(r.param("access_token", ""));
            String me = viewer == null ? "" : (String) viewer.get("uuid");
            long type = r.num("type", 0);
            StringBuilder s = new StringBuilder();
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(store.table("posts"));
            Collections.reverse(all);
            for (Map<String, Object> p : all) {
                boolean mine = me.equals(p.get("creator"));
                boolean concerned = ((List<?>) p.get("concerners")).contains(me);
                if (type == 0 || (type == 1 && mine) || (type == 2 && concerned)) {
                    s.append("<p><a href=\"#\" onclick='iydbridge.getjscall(JSON.stringify({apiName:\"open_post_detail\",params:{id:\"")
                            .append(p.get("uuid")).append("\",name:\"").append(PagePart.escape((String) p.get("name")))
                            .append("\"}}));return false;'>").append(PagePart.escape((String) p.get("name")))
                            .append("</a> ").append(PagePart.escape(name((String) p.get("creator")))).append("</p>");
                }
            }
            return page("论坛", s.toString());
        });

        b.open("GET", "/page/post_detail.html", r -> {
            Map<String, Object> p = store.find("posts", "uuid", r.param("post_id", ""));
            if (p == null) {
                return PagePart.html("帖子不存在", null);
            }
            StringBuilder s = new StringBuilder();
            s.append("<p>").append(PagePart.escape(name((String) p.get("creator")))).append("</p><p>")
                    .append(PagePart.escape((String) p.get("content"))).append("</p>");
            for (Map<String, Object> c : store.findAll("comments", "subject_id", p.get("uuid"))) {
                s.append("<p class=\"comment\">").append(PagePart.escape((String) c.get("summary"))).append("</p>");
            }
            return page((String) p.get("name"), s.toString());
        });

        // ---- projects: the list page (project_status 0 in progress, 1 done, else all) and a
        // project's page with its comments
        b.open("GET", "/page/project_list.html", r -> {
            long status = r.num("project_status", -1);
            StringBuilder s = new StringBuilder();
            for (Map<String, Object> p : store.table("projects")) {
                if ((status == 0 || status == 1) && status != ((Number) p.get("status")).longValue()) {
                    continue;
                }
                s.append("<p><a href=\"#\" onclick='iydbridge.getjscall(JSON.stringify({apiName:\"open_project_detail\",params:{id:\"")
                        .append(p.get("uuid")).append("\"}}));return false;'>")
                        .append(PagePart.escape((String) p.get("name"))).append("</a></p>");
            }
            return page("项目记录", s.toString());
        });
        b.open("GET", "/page/project_detail.html", r -> {
            Map<String, Object> p = store.find("projects", "uuid", r.param("project_id", ""));
            if (p == null) {
                return PagePart.html("项目不存在", null);
            }
            StringBuilder s = new StringBuilder();
            for (Map<String, Object> c : store.findAll("comments", "subject_id", p.get("uuid"))) {
                s.append("<p class=\"comment\">").append(PagePart.escape((String) c.get("content"))).append("</p>");
            }
            return page((String) p.get("name"), s.toString());
        });
    }

    /** Summary (0) or note (1) of one's own report; the status notes that it was written. */
    private Object change(Req r, String field, int kind) {
        Map<String, Object> rep = store.find("reports", "uuid", r.var("id"));
        if (rep == null) {
            return Backend.fail(4, "汇报不存在或已被删除");
        }
        if (!r.userId().equals(rep.get("creator"))) {
            return Backend.fail(3, "只能修改自己的汇报");
        }
        rep.put(field, r.param(field, ""));
        long s = ((Number) rep.get("status_em")).longValue();
        if (s % 3 == kind) {
            rep.put("status_em", s + 1);
        }
        store.touch(rep);
        return Backend.ok();
    }

    private String name(String uuid) {
        Map<String, Object> u = store.find("users", "uuid", uuid);
        return u == null ? "" : (String) u.get("nick_name");
    }

    private List<Object> users(List<?> uuids) {
        List<Object> list = new ArrayList<Object>();
        for (Object uuid : uuids) {
            Map<String, Object> u = store.find("users", "uuid", uuid);
            if (u != null) {
                list.add(store.publicUser(u));
            }
        }
        return list;
    }

    private Map<String, Object> report(Map<String, Object> rep, boolean withDetail) {
        Map<String, Object> o = Store.copy(rep, "creator", "detail");
        List<String> creator = new ArrayList<String>();
        creator.add((String) rep.get("creator"));
        o.put("rel", Json.obj("creator", users(creator)));
        List<Object> detail = new ArrayList<Object>();
        if (withDetail) {
            for (Object id : (List<?>) rep.get("detail")) {
                Map<String, Object> t = store.find("tasks", "uuid", id);
                if (t != null) {
                    detail.add(taskLink(t));
                }
            }
        }
        o.put("detail", detail);
        return o;
    }

    /** The user's tasks (creator or manager) open during the period. */
    private List<Map<String, Object>> tasksOf(String user, long start, long end) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : store.table("tasks")) {
            List<?> managers = (List<?>) t.get("managers");
            boolean involved = user.equals(t.get("creator")) || (managers != null && managers.contains(user));
            long created = t.get("create_date") instanceof Number ? ((Number) t.get("create_date")).longValue() : 0;
            long updated = t.get("last_up_date") instanceof Number ? ((Number) t.get("last_up_date")).longValue() : created;
            if (involved && created <= end && updated >= start) {
                list.add(t);
            }
        }
        return list;
    }

    /** A task row with its people, in the shape of the task lists. */
    private Map<String, Object> task(Map<String, Object> t) {
        Map<String, Object> o = Store.copy(t, "creator", "managers", "partners", "followers", "attach", "readers");
        List<String> creator = new ArrayList<String>();
        creator.add((String) t.get("creator"));
        List<?> managers = t.get("managers") instanceof List ? (List<?>) t.get("managers") : new ArrayList<Object>();
        o.put("rel", Json.obj("manager", users(managers), "creator", users(creator)));
        return o;
    }

    /** A task row as a report's detail links it: the task's fields under task_* names. */
    private Map<String, Object> taskLink(Map<String, Object> t) {
        Map<String, Object> o = task(t);
        o.put("task_id", t.get("uuid"));
        o.put("task_name", t.get("name"));
        o.put("task_status", t.get("status"));
        o.put("task_show_id", t.get("show_id"));
        o.put("task_progress_percent", t.get("progress_percent"));
        return o;
    }

    /** Whether the comment's subject is a post, a project or a report (not a task). */
    static boolean isSubject(Store store, String subjectId) {
        return store.find("posts", "uuid", subjectId) != null || store.find("projects", "uuid", subjectId) != null
                || store.find("reports", "uuid", subjectId) != null;
    }

    /** A comment on a post, project or report. */
    static Object comment(Store store, Req r) {
        String content = r.param("content", "");
        if (content.isEmpty() && r.all("res_id").isEmpty()) {
            return Backend.fail(1, "评论内容不能为空");
        }
        Map<String, Object> c = store.insert("comments", Json.obj("subject_id", r.param("subject_id", ""),
                "content", content, "content_type", r.param("content_type", "0"),
                "summary", r.param("summary", ""), "name", "", "creator", r.userId(),
                "attach", new ArrayList<String>(r.all("res_id")), "file_num", (long) r.all("res_id").size()));
        return Backend.ok("comment", Store.copy(c));
    }

    private static Backend.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + PagePart.escape(title)
                + "</title></head><body><h3>" + PagePart.escape(title) + "</h3>" + body
                + "<script>function getPostList(){location.reload();}function scrollGetPostList(){}"
                + "function refreshPage(){location.reload();}function scrollGetCommentList(){}"
                + "function updatePraise(d){}function getProjectList(){location.reload();}"
                + "function scrollGetProjectList(){}function getProjectComments(){location.reload();}"
                + "function scrollGetProjectComments(){}</script></body></html>";
        return new Backend.Raw(200, "text/html; charset=utf-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }
}
