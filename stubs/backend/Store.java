package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend replacement (stands in for the app's server's database): the in-memory
 * store. Each top-level array of the data file becomes a table of the same name
 * ({@code table("users")}), each top-level object a value ({@code value("company")}). Sessions
 * (token to user) and uploaded files live here too. Every handler runs under this object's lock.
 */
public final class Store {

    /** One uploaded file, downloadable at /files/{uuid}/{name}. */
    public static final class StoredFile {
        public final String uuid;
        public final String name;
        public final String type;
        public final byte[] data;
        public final long createDate;

        StoredFile(String uuid, String name, String type, byte[] data) {
            this.uuid = uuid;
            this.name = name;
            this.type = type;
            this.data = data;
            this.createDate = System.currentTimeMillis();
        }
    }

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
    private final Map<String, Map<String, Object>> values = new LinkedHashMap<String, Map<String, Object>>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    public final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
    private long version = 1000;

    @SuppressWarnings("unchecked")
    static Store load(String dataFile) throws IOException {
        Store s = new Store();
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        for (Map.Entry<String, Object> e : Json.parseObject(text).entrySet()) {
            if (e.getValue() instanceof List) {
                List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                for (Object o : (List<Object>) e.getValue()) {
                    rows.add((Map<String, Object>) o);
                }
                s.tables.put(e.getKey(), rows);
            } else if (e.getValue() instanceof Map) {
                s.values.put(e.getKey(), (Map<String, Object>) e.getValue());
            }
        }
        return s;
    }

    /** A table by name; an unknown name gives a new empty table. */
    public List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<Map<String, Object>>();
            tables.put(name, t);
        }
        return t;
    }

    /** A top-level object of the data file (e.g. "company", "upgrade"), or null. */
    public Map<String, Object> value(String name) {
        return values.get(name);
    }

    /** The first row of table whose key equals val (compared as text), or null. */
    public Map<String, Object> find(String table, String key, Object val) {
        for (Map<String, Object> row : table(table)) {
            if (val != null && String.valueOf(val).equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        return null;
    }

    public List<Map<String, Object>> findAll(String table, String key, Object val) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : table(table)) {
            if (val != null && String.valueOf(val).equals(String.valueOf(row.get(key)))) {
                out.add(row);
            }
        }
        return out;
    }

    /** A new version number, higher than every one handed out before. */
    public long nextVersion() {
        return ++version;
    }

    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    /** A new row with uuid, version, delete and dates set, added to table. */
    public Map<String, Object> insert(String table, Map<String, Object> fields) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("uuid", uuid());
        row.put("version", nextVersion());
        row.put("delete", 0L);
        row.put("create_date", now());
        row.put("last_up_date", now());
        row.putAll(fields);
        table(table).add(row);
        return row;
    }

    /** Marks a row changed: a new version and last_up_date. */
    public void touch(Map<String, Object> row) {
        row.put("version", nextVersion());
        row.put("last_up_date", now());
    }

    /** The md5 of a table's current content (the org snapshot's *_md5 values). */
    public String md5(String table) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(Json.write(table(table)).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of row without the given keys (e.g. a user without "password"). */
    public static Map<String, Object> copy(Map<String, Object> row, String... without) {
        Map<String, Object> m = new LinkedHashMap<String, Object>(row);
        for (String k : without) {
            m.remove(k);
        }
        return m;
    }

    // ---- sessions ----

    /** Hands out a new token for the user. */
    public String newToken(Map<String, Object> user) {
        String token = uuid();
        tokens.put(token, (String) user.get("uuid"));
        return token;
    }

    public Map<String, Object> userByToken(String token) {
        if (token == null) {
            return null;
        }
        String uid = tokens.get(token);
        return uid == null ? null : find("users", "uuid", uid);
    }

    /** The user as replies show it: every stored field but the password. */
    public Map<String, Object> publicUser(Map<String, Object> user) {
        return user == null ? null : copy(user, "password");
    }

    public StoredFile saveFile(String name, String type, byte[] data) {
        StoredFile f = new StoredFile(uuid(), name, type, data);
        files.put(f.uuid, f);
        return f;
    }
}
