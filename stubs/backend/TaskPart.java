package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (stands in for the app's server): tasks and their comments.
 * Tasks live in table "tasks" (base fields as the server sends them, plus creator, managers,
 * partners, followers, attach and readers as uuid lists), comments in "comments". A task goes out
 * with its relations under "rel" (manager, partner, follower, creator, attach_file) and
 * new_status 1 while it is new to the asking user (not read since its last change), else 0.
 * Status values: 0 waiting, 1 running, 2 waiting for approval, 3 postponed, 4 finished,
 * 5 finished late, 6 cancelled. Each change is logged in "logs" (subject_id, creator_id, content);
 * a task's discussion group (launched from the task, of its people) is its "discuss_group".
 */
final class TaskPart implements Backend.Part {

    private static final List<String> ENDED = java.util.Arrays.asList("4", "5", "6");
    private static final List<String> OPEN = java.util.Arrays.asList("0", "1", "2");
    private static final String[] STATUS = {"待处理", "进行中", "待审核", "已暂缓", "已完成", "超期完成", "已取消"};

    private Store store;

    @Override
    public void register(final Backend b) {
        store = b.store;

        // 新建任务: users, type, priority, dates, parent and attachments come in the query.
        b.post("/api/tasks.json", r -> {
            String name = r.param("name", "");
            if (name.isEmpty()) {
                return Backend.fail(1, "任务名称不能为空");
            }
            List<String> managers = new ArrayList<String>();
            List<String> partners = new ArrayList<String>();
            people(r, managers, partners);
            if (managers.isEmpty()) {
                return Backend.fail(1, "请指定负责人");
            }
            long groupType = r.num("group_type", 0);
            Map<String, Object> task = newTask(r, name, r.param("detail", ""), r.param("summary", ""),
                    groupType, managers, partners, r.param("parent_uuid", ""));
            task.put("attach", new ArrayList<String>(r.all("res_id")));
            subTasks(r, task, managers, name, groupType);
            touchParent(task);
            log(task, r.userId(), "创建了任务");
            // the people given the task hear of it from the task app
            List<String> told = new ArrayList<String>(managers);
            told.addAll(partners);
            told.remove(r.userId());
            if (!told.isEmpty()) {
                b.im.notice("a1", told, Json.obj("head", Json.obj("text", "新任务"), "body", Json.obj("title", name,
                        "content", r.param("detail", ""), "author", r.user.get("nick_name")), "has_detail", true,
                        "res", Json.obj("id", task.get("uuid"), "type", "task")));
            }
            return Backend.ok("task", out(task, r.userId()));
        });

        // The five lists of the work tab, of the given user, pages [start, end).
        b.get("/api/tasks/v2/list.json", r -> {
            String user = r.param("user_id", r.userId());
            List<Map<String, Object>> list = list(user, r.param("type", ""));
            int start = (int) r.num("start", 0);
            int end = (int) Math.min(r.num("end", list.size()), list.size());
            List<Object> page = new ArrayList<Object>();
            for (int i = start; i < end; i++) {
                page.add(out(list.get(i), r.userId()));
            }
            return Backend.ok("task", page, "unread_count", unread(user, r.userId()));
        });

        // The unread tasks of the asking user's five lists.
        b.get("/api/tasks/statistics.json", r -> Backend.ok("unread_count", unread(r.userId(), r.userId())));

        // A task's log, latest first, pages [start, start + limit).
        b.get("/api/logs.json", r -> {
            List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(
                    store.findAll("logs", "subject_id", r.param("subject_id", "")));
            Collections.reverse(all);
            int start = (int) Math.min(r.num("start", 0), all.size());
            int end = (int) Math.min(start + r.num("limit", 20), all.size());
            return Backend.ok("log", new ArrayList<Object>(all.subList(start, end)));
        });

        // A finish waiting for approval: agreed it is finished, refused it runs again.
        b.post("/api/tasks/agree/{id}.json", r -> approve(r, "4", "审核通过"));
        b.post("/api/tasks/disagree/{id}.json", r -> approve(r, "1", "审核未通过"));

        // The task's discussion group: made of the task's people (and the one who launches it) on
        // the first launch, joined by those who came to the task since on a later one.
        b.post("/api/tasks/discuss.json", r -> {
            Map<String, Object> task = task(r.param("uuid", ""));
            if (task == null) {
                return Backend.fail(4, "任务不存在或已被删除");
            }
            Map<String, Object> group = store.find("groups", "uuid", task.get("discuss_group"));
            if (group == null) {
                group = store.insert("groups", Json.obj("creator_id", r.userId(), "name", task.get("name"),
                        "ico", "", "type", 1L, "summary", ""));
                task.put("discuss_group", group.get("uuid"));
            }
            List<String> people = new ArrayList<String>(Collections.singletonList(r.userId()));
            people.add((String) task.get("creator"));
            people.addAll(strings(task, "managers"));
            people.addAll(strings(task, "partners"));
            for (String uid : people) {
                if (store.find("group_user_rels", "key", group.get("uuid") + "/" + uid) == null) {
                    GroupImPart.addMember(store, group.get("uuid"), uid,
                            uid.equals(group.get("creator_id")) ? GroupImPart.ROLE_CREATOR : GroupImPart.ROLE_MEMBER);
                }
            }
            return Backend.ok("group", group(group));
        });

        b.post("/api/tasks/discuss/group.json", r -> {
            Map<String, Object> task = task(r.param("uuid", ""));
            Map<String, Object> group = task == null ? null : store.find("groups", "uuid", task.get("discuss_group"));
            return group == null ? Backend.fail(4, "讨论组不存在") : Backend.ok("group", group(group));
        });

        // Edit of the whole task: its people and attachments as on creation, the fields given.
        b.post("/api/tasks/update/{id}.json", r -> change(r, "修改了任务", task -> {
            List<String> managers = new ArrayList<String>();
            List<String> partners = new ArrayList<String>();
            people(r, managers, partners);
            if (managers.isEmpty()) {
                return Backend.fail(1, "请指定负责人");
            }
            String parent = r.param("parent_uuid", "");
            if (!parent.isEmpty() && task(parent) == null) {
                return Backend.fail(1, "父任务不存在");
            }
            for (String key : new String[] {"name", "detail", "lifecycle"}) {
                if (r.has(key)) {
                    task.put(key, r.param(key));
                }
            }
            task.put("parent_uuid", parent);
            task.put("managers", managers);
            task.put("partners", partners);
            task.put("attach", new ArrayList<String>(r.all("res_id")));
            task.put("priority", r.num("priority", 0));
            task.put("group_type", r.num("group_type", 0));
            task.put("plan_end_date", r.num("task_end_time", (Long) task.get("plan_end_date")));
            if (r.has("status")) {
                setStatus(task, r.param("status"));
            }
            subTasks(r, task, managers, (String) task.get("name"), (Long) task.get("group_type"));
            touchParent(task);
            return null;
        }));

        b.get("/api/tasks/analyze/me.json", r -> analyze(r.userId()));
        b.get("/api/tasks/analyze/sub.json", r -> analyze(r.param("user_id", r.userId())));

        b.get("/api/tasks/{id}.json", r -> {
            Map<String, Object> task = task(r.var("id"));
            return task == null ? Backend.fail(4, "任务不存在或已被删除") : Backend.ok("task", out(task, r.userId()));
        });

        b.get("/api/tasks/show_id/{sid}.json", r -> {
            for (Map<String, Object> t : tasks()) {
                if (String.valueOf(t.get("show_id")).equals(r.var("sid"))) {
                    return Backend.ok("task", out(t, r.userId()));
                }
            }
            return Backend.fail(4, "任务不存在或已被删除");
        });

        b.get("/api/tasks/read/{id}.json", r -> {
            Map<String, Object> task = task(r.var("id"));
            if (task == null) {
                return Backend.fail(4, "任务不存在或已被删除");
            }
            markRead(task, r.userId());
            return Backend.ok("res", new ArrayList<Object>());
        });

        b.get("/api/tasks/read_batch.json", r -> {
            for (Map<String, Object> t : list(r.userId(), r.param("type", ""))) {
                markRead(t, r.userId());
            }
            return Backend.ok();
        });

        b.post("/api/tasks/progress/{id}.json", r -> change(r, "将进度更新为" + r.param("progress_percent", "0") + "%", task -> {
            long progress = Math.max(0, Math.min(100, Long.parseLong(r.param("progress_percent", "0"))));
            task.put("progress_percent", progress);
            if (progress == 100) {
                task.put("status", "2");
            }
            return null;
        }));

        b.post("/api/tasks/status/{id}.json", r -> change(r, null, task -> {
            setStatus(task, r.param("status", "1"));
            return null;
        }));

        // cycle and multi-manager tasks: operate_type 1 also changes the open children. count is
        // what is left open afterwards: the task's children, or for a child task its siblings.
        b.post("/api/tasks/{id}/batch.json", r -> {
            Map<String, Object> task = task(r.var("id"));
            if (task == null) {
                return Backend.fail(4, "任务不存在或已被删除");
            }
            String status = r.param("status", "1");
            if ("1".equals(r.param("operate_type", "0"))) {
                for (Map<String, Object> child : children(task)) {
                    if (OPEN.contains(child.get("status"))) {
                        setStatus(child, status);
                    }
                }
            }
            setStatus(task, status);
            log(task, r.userId(), null);
            Map<String, Object> parent = task((String) task.get("parent_uuid"));
            long count = 0;
            for (Map<String, Object> t : children(children(task).isEmpty() && parent != null ? parent : task)) {
                count += OPEN.contains(t.get("status")) ? 1 : 0;
            }
            return Backend.ok("count", count);
        });

        b.post("/api/tasks/manager/{id}.json", r -> change(r, "转交了任务", task -> {
            String manager = r.param("manager_uuid", "");
            if (user(manager) == null) {
                return Backend.fail(1, "负责人不存在");
            }
            List<String> managers = new ArrayList<String>();
            managers.add(manager);
            task.put("managers", managers);
            return null;
        }));

        b.post("/api/tasks/members/{id}.json", r -> change(r, "更新了参与人", task -> {
            task.put("partners", new ArrayList<String>(r.all("member_uuid")));
            return null;
        }));

        b.post("/api/tasks/plan_end_date/{id}.json", r -> change(r, "修改了截止时间", task -> {
            task.put("plan_end_date", Long.parseLong(r.param("plan_end_date", "0")));
            return null;
        }));

        b.post("/api/tasks/parent/{id}.json", r -> change(r, "设置了父任务", task -> {
            String parent = r.param("parent_uuid", "");
            if (!parent.isEmpty() && task(parent) == null) {
                return Backend.fail(1, "父任务不存在");
            }
            task.put("parent_uuid", parent);
            touchParent(task);
            return null;
        }));

        b.get("/api/tasks/follow/{id}.json", r -> follow(r, true));
        b.get("/api/tasks/unfollow/{id}.json", r -> follow(r, false));

        // Tasks that may become the parent: the user's open tasks, not the task or its subtree.
        b.get("/api/tasks/parents.json", r -> {
            String self = r.param("uuid", "");
            List<Object> list = new ArrayList<Object>();
            int start = (int) r.num("start", 0);
            int limit = (int) r.num("limit", 20);
            int i = 0;
            for (Map<String, Object> t : sorted(tasks())) {
                boolean mine = r.userId().equals(t.get("creator")) || strings(t, "managers").contains(r.userId());
                if (!mine || ENDED.contains(t.get("status")) || inSubtree(t, self)) {
                    continue;
                }
                if (i >= start && list.size() < limit) {
                    list.add(out(t, r.userId()));
                }
                i++;
            }
            return Backend.ok("list", list);
        });

        // The task's parent (when it has one) and its children.
        b.get("/api/tasks/tree/{id}.json", r -> {
            Map<String, Object> task = task(r.var("id"));
            if (task == null) {
                return Backend.fail(4, "任务不存在或已被删除");
            }
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> parent = task((String) task.get("parent_uuid"));
            if (parent != null) {
                list.add(out(parent, r.userId()));
            }
            for (Map<String, Object> child : children(task)) {
                list.add(out(child, r.userId()));
            }
            return Backend.ok("list", list);
        });

        b.get("/api/comments/list.json", r -> {
            List<Map<String, Object>> all = store.findAll("comments", "subject_id", r.param("subject_id", ""));
            List<Map<String, Object>> newest = new ArrayList<Map<String, Object>>(all);
            Collections.reverse(newest);
            int start = (int) r.num("start", 0);
            int end = (int) Math.min(start + r.num("limit", 20), newest.size());
            List<Object> page = new ArrayList<Object>();
            for (int i = start; i < end; i++) {
                page.add(comment(newest.get(i)));
            }
            return Backend.ok("comment", page, "total", (long) all.size());
        });

        // A comment on a task: the task is then unread for everybody but the writer.
        b.post("/api/comments.json", r -> {
            if (PostPart.isSubject(store, r.param("subject_id", ""))) {
                return PostPart.comment(store, r);
            }
            if (CrmPart.isSubject(store, r.param("subject_id", ""))) {
                return CrmPart.comment(store, r);
            }
            Map<String, Object> task = task(r.param("subject_id", ""));
            if (task == null) {
                return Backend.fail(4, "任务不存在或已被删除");
            }
            String content = r.param("content", "");
            if (content.isEmpty() && r.all("res_id").isEmpty()) {
                return Backend.fail(1, "评论内容不能为空");
            }
            Map<String, Object> c = store.insert("comments", Json.obj("subject_id", task.get("uuid"),
                    "content", content, "content_type", r.param("content_type", "html"),
                    "summary", r.param("summary", ""), "name", "", "creator", r.userId(),
                    "attach", new ArrayList<String>(r.all("res_id")), "file_num", (long) r.all("res_id").size()));
            task.put("last_comment_date", c.get("create_date"));
            changed(task, r.userId());
            return Backend.ok("comment", comment(c));
        });
    }

    private interface Change {
        Object apply(Map<String, Object> task) throws Exception;
    }

    /**
     * Applies a change to the task of the path, marks it changed (unread for the others) and logs
     * what was done (null: the status it has now).
     */
    private Object change(Req r, String what, Change change) throws Exception {
        Map<String, Object> task = task(r.var("id"));
        if (task == null) {
            return Backend.fail(4, "任务不存在或已被删除");
        }
        Object failure = change.apply(task);
        if (failure != null) {
            return failure;
        }
        changed(task, r.userId());
        log(task, r.userId(), what);
        return Backend.ok();
    }

    /** Agreeing to or refusing the finish of a task that waits for approval. */
    private Object approve(Req r, String status, String what) throws Exception {
        Map<String, Object> task = task(r.var("id"));
        if (task != null && !"2".equals(task.get("status"))) {
            return Backend.fail(1, "任务不在待审核状态");
        }
        return change(r, what, t -> {
            setStatus(t, status);
            return null;
        });
    }

    private void log(Map<String, Object> task, String user, String what) {
        store.insert("logs", Json.obj("subject_id", task.get("uuid"), "creator_id", user,
                "content", what != null ? what : "将状态改为" + STATUS[Integer.parseInt((String) task.get("status"))]));
    }

    /** The users of the query as managers (user_type MANAGER) and partners. */
    private static void people(Req r, List<String> managers, List<String> partners) {
        List<String> ids = r.all("user_id");
        List<String> types = r.all("user_type");
        for (int i = 0; i < ids.size() && i < types.size(); i++) {
            List<String> into = "MANAGER".equals(types.get(i)) ? managers : partners;
            if (!into.contains(ids.get(i))) {
                into.add(ids.get(i));
            }
        }
    }

    /** Several managers: each gets a child task of its own (once). */
    private void subTasks(Req r, Map<String, Object> task, List<String> managers, String name, long groupType) {
        if (managers.size() < 2) {
            return;
        }
        List<String> subNames = r.all("sub_name");
        List<String> subDetails = r.all("sub_detail");
        List<String> had = new ArrayList<String>();
        for (Map<String, Object> child : children(task)) {
            had.addAll(strings(child, "managers"));
        }
        for (int i = 0; i < managers.size(); i++) {
            if (!had.contains(managers.get(i))) {
                List<String> one = new ArrayList<String>();
                one.add(managers.get(i));
                String subName = i < subNames.size() ? subNames.get(i) : name;
                // sub_detail repeated in the query (edit) or as sub_detail[i] in the form (create)
                String subDetail = i < subDetails.size() ? subDetails.get(i) : r.param("sub_detail[" + i + "]", name);
                newTask(r, subName, subDetail, name, groupType == 5 ? 7 : 4, one, new ArrayList<String>(),
                        (String) task.get("uuid"));
            }
        }
    }

    /** The unread tasks (for viewer) of user's five lists. */
    private Map<String, Object> unread(String user, String viewer) {
        Map<String, Object> unread = new LinkedHashMap<String, Object>();
        for (String type : new String[] {"charge_by_me", "submit_by_me", "copy_to_me", "follow_by_me", "finish"}) {
            long n = 0;
            for (Map<String, Object> t : list(user, type)) {
                if (!strings(t, "readers").contains(viewer)) {
                    n++;
                }
            }
            unread.put(type, n);
        }
        return unread;
    }

    /** A discussion group with its members (users). */
    private Map<String, Object> group(Map<String, Object> group) {
        return Json.obj("uuid", group.get("uuid"), "name", group.get("name"), "member",
                users(GroupImPart.members(store, group.get("uuid"))));
    }

    private Object follow(Req r, boolean on) {
        Map<String, Object> task = task(r.var("id"));
        if (task == null) {
            return Backend.fail(4, "任务不存在或已被删除");
        }
        List<String> followers = strings(task, "followers");
        followers.remove(r.userId());
        if (on) {
            followers.add(r.userId());
        }
        return Backend.ok();
    }

    private Map<String, Object> newTask(Req r, String name, String detail, String summary, long groupType,
                                        List<String> managers, List<String> partners, String parent) {
        long showId = 1;
        for (Map<String, Object> t : tasks()) {
            showId = Math.max(showId, ((Number) t.get("show_id")).longValue() + 1);
        }
        Map<String, Object> fields = Json.obj("name", name, "summary", summary, "detail", detail,
                "priority", r.num("priority", 0), "grade", 0L, "status", "1", "lifecycle", "",
                "comp_id", "c1", "parent_uuid", parent, "show_id", showId, "progress_percent", 0L,
                "plan_start_date", Store.now(), "plan_end_date", r.num("plan_end_date", 0),
                "group_type", groupType, "creator", r.userId(), "managers", managers,
                "partners", partners, "followers", new ArrayList<String>(), "attach", new ArrayList<String>());
        fields.put("readers", new ArrayList<String>(Collections.singletonList(r.userId())));
        Map<String, Object> task = store.insert("tasks", fields);
        task.put("last_opt_date", task.get("create_date"));
        return task;
    }

    private void setStatus(Map<String, Object> task, String status) {
        if ("4".equals(status)) {
            long end = ((Number) task.get("plan_end_date")).longValue();
            if (end > 0 && Store.now() > end) {
                status = "5";
            }
            task.put("progress_percent", 100L);
        } else if ("1".equals(status) && (ENDED.contains(task.get("status")) || "2".equals(task.get("status")))) {
            task.put("progress_percent", 0L);
        }
        task.put("status", status);
        store.touch(task);
        task.put("last_opt_date", task.get("last_up_date"));
    }

    private void changed(Map<String, Object> task, String user) {
        store.touch(task);
        task.put("last_opt_date", task.get("last_up_date"));
        List<String> readers = strings(task, "readers");
        readers.clear();
        readers.add(user);
    }

    private void markRead(Map<String, Object> task, String user) {
        List<String> readers = strings(task, "readers");
        if (!readers.contains(user)) {
            readers.add(user);
        }
    }

    private void touchParent(Map<String, Object> task) {
        Map<String, Object> parent = task((String) task.get("parent_uuid"));
        if (parent != null) {
            store.touch(parent);
        }
    }

    private List<Map<String, Object>> tasks() {
        return store.table("tasks");
    }

    private Map<String, Object> task(String uuid) {
        return uuid == null || uuid.isEmpty() ? null : store.find("tasks", "uuid", uuid);
    }

    private List<Map<String, Object>> children(Map<String, Object> task) {
        return store.findAll("tasks", "parent_uuid", task.get("uuid"));
    }

    private boolean inSubtree(Map<String, Object> t, String root) {
        for (Map<String, Object> cur = t; cur != null; cur = task((String) cur.get("parent_uuid"))) {
            if (cur.get("uuid").equals(root)) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static List<String> strings(Map<String, Object> row, String key) {
        Object v = row.get(key);
        if (v == null) {
            v = new ArrayList<String>();
            row.put(key, v);
        }
        return (List<String>) v;
    }

    private List<Map<String, Object>> sorted(List<Map<String, Object>> list) {
        List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>(list);
        copy.sort(Comparator.comparing((Map<String, Object> t) -> ((Number) t.get("last_up_date")).longValue()).reversed());
        return copy;
    }

    /** One list of the work tab for the user, latest change first. */
    private List<Map<String, Object>> list(String user, String type) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : tasks()) {
            boolean ended = ENDED.contains(t.get("status"));
            boolean manager = strings(t, "managers").contains(user);
            boolean creator = user.equals(t.get("creator"));
            boolean partner = strings(t, "partners").contains(user);
            boolean in;
            switch (type) {
                case "charge_by_me":
                    in = manager && !ended;
                    break;
                case "submit_by_me":
                    in = creator && !ended;
                    break;
                case "copy_to_me":
                    in = partner && !manager && !ended;
                    break;
                case "follow_by_me":
                    in = strings(t, "followers").contains(user);
                    break;
                case "finish":
                    in = ended && (manager || creator || partner);
                    break;
                default:
                    in = false;
                    break;
            }
            if (in) {
                list.add(t);
            }
        }
        return sorted(list);
    }

    /** Open tasks the user manages and submitted, and how many of them are past their deadline. */
    private Object analyze(String user) {
        long manage = 0, manageDelay = 0, submit = 0, submitDelay = 0;
        for (Map<String, Object> t : tasks()) {
            if (ENDED.contains(t.get("status"))) {
                continue;
            }
            long end = ((Number) t.get("plan_end_date")).longValue();
            boolean late = end > 0 && end < Store.now();
            if (strings(t, "managers").contains(user)) {
                manage++;
                manageDelay += late ? 1 : 0;
            }
            if (user.equals(t.get("creator"))) {
                submit++;
                submitDelay += late ? 1 : 0;
            }
        }
        return Backend.ok("manage_by_me", manage, "manage_by_me_delay", manageDelay,
                "submit_by_me", submit, "submit_by_me_delay", submitDelay);
    }

    private Map<String, Object> user(String uuid) {
        Map<String, Object> u = uuid == null ? null : store.find("users", "uuid", uuid);
        return u == null ? null : store.publicUser(u);
    }

    private List<Object> users(List<String> uuids) {
        List<Object> list = new ArrayList<Object>();
        for (String uuid : uuids) {
            Map<String, Object> u = user(uuid);
            if (u != null) {
                list.add(u);
            }
        }
        return list;
    }

    private List<Object> files(List<String> uuids) {
        List<Object> list = new ArrayList<Object>();
        for (String uuid : uuids) {
            Map<String, Object> f = store.find("files", "uuid", uuid);
            if (f != null) {
                list.add(f);
            }
        }
        return list;
    }

    /** The task as the client reads it, seen by viewer. */
    private Map<String, Object> out(Map<String, Object> t, String viewer) {
        Map<String, Object> o = Store.copy(t, "creator", "managers", "partners", "followers", "attach", "readers");
        o.put("new_status", strings(t, "readers").contains(viewer) ? 0L : 1L);
        o.put("child_num", (long) children(t).size());
        o.put("file_num", (long) strings(t, "attach").size());
        List<String> creator = new ArrayList<String>();
        creator.add((String) t.get("creator"));
        o.put("rel", Json.obj("manager", users(strings(t, "managers")), "partner", users(strings(t, "partners")),
                "follower", users(strings(t, "followers")), "creator", users(creator),
                "attach_file", files(strings(t, "attach"))));
        return o;
    }

    private Map<String, Object> comment(Map<String, Object> c) {
        Map<String, Object> o = Store.copy(c, "creator", "attach");
        List<String> creator = new ArrayList<String>();
        creator.add((String) c.get("creator"));
        o.put("rel", Json.obj("creator", users(creator), "attach_file", files(strings(c, "attach"))));
        return o;
    }
}
