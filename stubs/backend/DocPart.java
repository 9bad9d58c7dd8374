package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (stands in for the app's server's document centre): the
 * user's own documents, the company's documents and the documents shared with the user, each a
 * tree of folders and files (table "docs"), listed one folder at a time (folder_id, empty for
 * the root), each new to a user until marked read (res/read.json). Files are stored like uploads
 * and downloaded from /files/{uuid}/{name} (FilePart). A first set of folders and files is put in
 * at start.
 */
final class DocPart implements Backend.Part {

    @Override
    public void register(final Backend b) {
        final Store store = b.store;
        if (store.table("docs").isEmpty()) {
            seed(store);
        }

        b.get("/api/res/my.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> d : children(store, "my", r.param("folder_id", ""))) {
                    if (r.userId().equals(d.get("creator_id"))) {
                        list.add(reply(store, r, d));
                    }
                }
                return Backend.ok("list", list);
            }
        });

        b.get("/api/res/comp.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> d : children(store, "comp", r.param("folder_id", ""))) {
                    list.add(reply(store, r, d));
                }
                return Backend.ok("list", list);
            }
        });

        b.get("/api/res/share.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String folder = r.param("folder_id", "");
                List<Object> list = new ArrayList<Object>();
                for (Map<String, Object> d : children(store, "share", folder)) {
                    // At the root only what was shared with the user, or by the user, shows.
                    if (!folder.isEmpty() || r.userId().equals(d.get("creator_id"))
                            || ((List<?>) d.get("shared_to")).contains(r.userId())) {
                        list.add(reply(store, r, d));
                    }
                }
                return Backend.ok("list", list);
            }
        });
        // Marks each res_id read for the user: its new_status in the lists turns 0.
        b.post("/api/res/read.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Map<String, Object>> docs = new ArrayList<Map<String, Object>>();
                for (String id : r.all("res_id")) {
                    Map<String, Object> d = store.find("docs", "uuid", id);
                    if (d == null || !Long.valueOf(0L).equals(d.get("delete"))) {
                        return Backend.fail(404, "资源不存在");
                    }
                    docs.add(d);
                }
                if (docs.isEmpty()) {
                    return Backend.fail(1, "请选择资源");
                }
                for (Map<String, Object> d : docs) {
                    List<Object> readers = (List<Object>) d.get("readers");
                    if (readers == null) {
                        d.put("readers", readers = new ArrayList<Object>());
                    }
                    if (!readers.contains(r.userId())) {
                        readers.add(r.userId());
                    }
                }
                return Backend.ok();
            }
        });
    }

    private static List<Map<String, Object>> children(Store store, String scope, String folder) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : store.table("docs")) {
            if (scope.equals(d.get("scope")) && folder.equals(d.get("parent_uuid"))
                    && Long.valueOf(0L).equals(d.get("delete"))) {
                list.add(d);
            }
        }
        return list;
    }

    private static Map<String, Object> reply(Store store, Req r, Map<String, Object> d) {
        Map<String, Object> out = Store.copy(d, "scope", "shared_to", "creator_id", "file_id", "readers");
        out.put("new_status", isNew(d, r.userId()) ? 1L : 0L);
        Object fileId = d.get("file_id");
        if (fileId != null) {
            Store.StoredFile f = store.files.get(fileId);
            // The app encodes the last path segment itself (app.download.DownloadTask).
            out.put("url", FilePart.base(r) + "/files/" + f.uuid + "/" + f.name);
            out.put("size", (long) f.data.length);
        }
        List<Object> creators = new ArrayList<Object>();
        Map<String, Object> creator = store.find("users", "uuid", d.get("creator_id"));
        if (creator != null) {
            creators.add(store.publicUser(creator));
        }
        out.put("rel", Json.obj("creator", creators));
        return out;
    }

    /** New to the user until the user has read it (res/read.json); the creator's own is read. */
    private static boolean isNew(Map<String, Object> d, String user) {
        List<?> readers = (List<?>) d.get("readers");
        return !user.equals(d.get("creator_id")) && (readers == null || !readers.contains(user));
    }

    /**
     * Whether a document that the user's lists show is new to the user: the company's, and the
     * shared ones under a folder shared with the user.
     */
    static boolean hasNew(Store store, String user) {
        for (Map<String, Object> d : store.table("docs")) {
            Map<String, Object> top = d;
            while (top != null && !"".equals(top.get("parent_uuid"))) {
                top = store.find("docs", "uuid", top.get("parent_uuid"));
            }
            boolean shown = "comp".equals(d.get("scope")) || "share".equals(d.get("scope")) && top != null
                    && ((List<?>) top.get("shared_to")).contains(user);
            if (shown && Long.valueOf(0L).equals(d.get("delete")) && isNew(d, user)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> folder(Store store, String scope, String parent, String name,
            String creator, List<String> sharedTo, List<String> ability) {
        return store.insert("docs", Json.obj("scope", scope, "parent_uuid", parent, "name", name,
                "is_folder", 1L, "Encrypted", 0L, "summary", "", "expand", "", "size", 0L, "comp_id", "c1",
                "check_num", "", "creator_id", creator, "shared_to", sharedTo, "ability", ability));
    }

    private static void file(Store store, String scope, String parent, String name, String text,
            String creator, List<String> sharedTo, List<String> ability) {
        Store.StoredFile f = store.saveFile(name, "text/plain", text.getBytes(StandardCharsets.UTF_8));
        int dot = name.lastIndexOf('.');
        store.insert("docs", Json.obj("scope", scope, "parent_uuid", parent, "name", name,
                "is_folder", 0L, "Encrypted", 0L, "summary", "", "expand", dot < 0 ? "" : name.substring(dot + 1),
                "comp_id", "c1", "check_num", "", "creator_id", creator, "shared_to", sharedTo,
                "ability", ability, "file_id", f.uuid));
    }

    private static void seed(Store store) {
        List<String> none = new ArrayList<String>();
        List<String> all = Arrays.asList("upload", "download", "modify", "delete");
        Map<String, Object> mine = folder(store, "my", "", "工作资料", "u1", none, all);
        file(store, "my", (String) mine.get("uuid"), "周报.txt", "本周完成：文档中心联调。\n", "u1", none, all);
        file(store, "my", "", "计划.txt", "下周计划：整理客户资料。\n", "u1", none, all);
        Map<String, Object> comp = folder(store, "comp", "", "公司制度", "u1", none, all);
        file(store, "comp", (String) comp.get("uuid"), "考勤制度.txt", "上班时间 9:00，下班时间 18:00。\n", "u1", none, all);
        Map<String, Object> shared = folder(store, "share", "", "项目共享", "u2", Arrays.asList("u1", "u4"),
                Arrays.asList("download"));
        file(store, "share", (String) shared.get("uuid"), "需求说明.txt", "第一期需求：文档下载。\n", "u2",
                none, Arrays.asList("download"));
    }
}
