/*
 * Keeps uploaded files in the in-memory store and serves them back. An upload saves the multipart
 * part named "file", adds a row to the "files" table and returns a URL built from the request's
 * Host header, the file's uuid and its URL-encoded name. Changing the icon first copies the user's
 * previous non-empty icon into "icos", and the history handler lists those rows. A download sends
 * the whole file with 200. With a "bytes=" Range header it sends only the first range with 206, or
 * 416 when the start lies past the end.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (stands in for the app's server's file store): multipart
 * uploads (the part named "file") are kept in memory and served back at /files/{uuid}/{name},
 * with Range requests answered 206 for resumable downloads. Also the user's head icon.
 */
final class FilePart implements Backend.Part {

    @Override
    public void register(final Backend b) {
        final Store store = b.store;

        Backend.Handler upload = new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Req.Upload up = r.files.get("file");
                if (up == null || up.data.length == 0) {
                    return Backend.fail(1, "没有收到文件");
                }
                Store.StoredFile f = store.saveFile(up.name, up.type, up.data);
                String url = base(r) + "/files/" + f.uuid + "/" + encode(f.name);
                Map<String, Object> file = Json.obj("uuid", f.uuid, "version", store.nextVersion(),
                        "name", f.name, "other_name", f.name, "size", (long) f.data.length, "url", url,
                        "expand", ext(f.name), "delete", 0L, "create_date", f.createDate,
                        "last_up_date", f.createDate, "creator_id", r.userId());
                store.table("files").add(file);
                return Backend.ok("url", url, "file", file);
            }
        };
        // The generic upload (attachments, chat files and pictures, voice) and the head icon.
        b.post("/api/files/upload.json", upload);
        b.post("/api/users/icon/upload.json", upload);

        // The user takes an uploaded picture as head icon; earlier ones stay in the history.
        b.post("/api/users/icon/change.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                String ico = r.param("ico", "");
                if (ico.isEmpty()) {
                    return Backend.fail(1, "头像地址为空");
                }
                Map<String, Object> user = r.user;
                if (user.get("ico") != null && !"".equals(user.get("ico"))) {
                    store.table("icos").add(Json.obj("user_id", user.get("uuid"), "url", user.get("ico"),
                            "create_date", Store.now()));
                }
                user.put("ico", ico);
                store.touch(user);
                return Backend.ok();
            }
        });

        b.get("/api/users/icon/history.json", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                List<Object> icos = new ArrayList<Object>();
                for (Map<String, Object> i : store.findAll("icos", "user_id", r.userId())) {
                    icos.add(i.get("url"));
                }
                return Backend.ok("icos", icos, "url", r.user.get("ico"));
            }
        });

        // Downloads, whole or from a byte range.
        b.open("GET", "/files/{id}/{name}", new Backend.Handler() {
            @Override
            public Object handle(Req r) {
                Store.StoredFile f = store.files.get(r.var("id"));
                if (f == null) {
                    return new Backend.Raw(404, "text/plain", "not found".getBytes());
                }
                String type = f.type == null ? "application/octet-stream" : f.type;
                String range = r.header("Range");
                int len = f.data.length;
                if (range == null || !range.startsWith("bytes=")) {
                    return new Backend.Raw(200, type, f.data).header("Accept-Ranges", "bytes");
                }
                String spec = range.substring(6).split(",")[0].trim();
                int dash = spec.indexOf('-');
                long start;
                long end;
                if (dash == 0) {
                    start = Math.max(0, len - Long.parseLong(spec.substring(1)));
                    end = len - 1;
                } else {
                    start = Long.parseLong(spec.substring(0, dash));
                    end = dash == spec.length() - 1 ? len - 1 : Math.min(len - 1, Long.parseLong(spec.substring(dash + 1)));
                }
                if (start >= len || start > end) {
                    return new Backend.Raw(416, type, new byte[0]).header("Content-Range", "bytes */" + len);
                }
                byte[] part = new byte[(int) (end - start + 1)];
                System.arraycopy(f.data, (int) start, part, 0, part.length);
                return new Backend.Raw(206, type, part).header("Accept-Ranges", "bytes")
                        .header("Content-Range", "bytes " + start + "-" + end + "/" + len);
            }
        });
    }

    static String base(Req r) {
        String host = r.header("Host");
        return "http://" + (host == null ? "127.0.0.1" : host);
    }

    private static String encode(String name) {
        try {
            return java.net.URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            return name;
        }
    }

    private static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }
}
