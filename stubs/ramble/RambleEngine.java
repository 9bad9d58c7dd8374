package ramble;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stands in for the native IM engine (the "Ramble" package, a native library) that
 * com.velmemex.fishbone.vit.VitWrapper fronts. It owns the IM connection to the server (the
 * backend replacement's /im channel, at the address of the "fishbone.server" setting), logs in
 * with the session's token (VIT_LOGIN_REQ / VIT_TOKEN_SET_REQ {token, user_id}), carries every
 * other VIT_* request to the server and answers each with {cmd_id, req_type: request code + 1,
 * msg_body}; the server's pushes (VIT_IM_SYNC_NOTIFY, VIT_OTHER_PLACE_LOGIN_REQ, ...) come out
 * the same way with a new cmd_id.
 */
public final class RambleEngine {

    /** Where the engine's answers and pushes go. */
    public interface Sink {
        void deliver(String response);
    }

    private static final int VIT_LOGIN_REQ = 10201;
    private static final int VIT_TOKEN_SET_REQ = 10241;
    private static final int VIT_LOGOUT_REQ = 101002;

    private final Sink sink;
    private final String device = UUID.randomUUID().toString();
    private String token;
    private HttpURLConnection stream;
    private Thread reader;

    public RambleEngine(Sink sink) {
        this.sink = sink;
    }

    private static String server() {
        return System.getProperty("fishbone.server", "http://127.0.0.1:8080");
    }

    /** Handles one request string {cmd_id, req_type, msg_body}; called on one thread. */
    public void request(String requestText) {
        JSONObject req = JSONObject.parseObject(requestText);
        if (req == null) {
            return;
        }
        int reqType = req.getIntValue("req_type");
        JSONObject body = req.getJSONObject("msg_body");
        JSONObject answer;
        if (reqType == VIT_LOGIN_REQ || reqType == VIT_TOKEN_SET_REQ) {
            answer = login(body == null ? null : body.getString("token"));
        } else if (token == null) {
            answer = result(-1, "IM未登录");
        } else if (reqType == VIT_LOGOUT_REQ) {
            answer = call(req);
            disconnect();
            token = null;
        } else {
            answer = call(req);
        }
        deliver(req.getString("cmd_id"), reqType + 1, answer);
    }

    /** Closes the connection (the app ends). */
    public synchronized void shutdown() {
        disconnect();
        token = null;
    }

    private JSONObject login(String newToken) {
        if (newToken == null || newToken.isEmpty()) {
            return result(-10001, "token为空");
        }
        if (token != null) {
            JSONObject logout = new JSONObject();
            logout.put("req_type", VIT_LOGOUT_REQ);
            call(logout);
            disconnect();
        }
        token = newToken;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server() + "/im/connect?access_token="
                    + enc(newToken) + "&device=" + enc(device)).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(0);
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
            String first = in.readLine();
            JSONObject hello = first == null ? null : JSONObject.parseObject(first);
            if (hello == null || hello.getIntValue("result") != 0) {
                c.disconnect();
                token = null;
                return hello == null ? result(1000, "IM连接失败") : hello;
            }
            synchronized (this) {
                stream = c;
                reader = new Thread(new PushReader(this, c, in), "ramble-push");
                reader.setDaemon(true);
                reader.start();
            }
            return result(0, "");
        } catch (IOException e) {
            token = null;
            return result(1000, "IM连接失败");
        }
    }

    /**
     * Drops the push stream. Its close waits for the reader's pending read (until the server ends
     * the stream), so it runs on a thread of its own and the engine goes on at once.
     */
    private synchronized void disconnect() {
        if (stream != null) {
            Thread close = new Thread(stream::disconnect, "ramble-close");
            close.setDaemon(true);
            close.start();
            stream = null;
        }
        if (reader != null) {
            reader.interrupt();
            reader = null;
        }
    }

    /** Posts one request to the server's IM channel and returns its msg_body. */
    private JSONObject call(JSONObject req) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server() + "/im/request?access_token="
                    + enc(token) + "&device=" + enc(device)).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream os = c.getOutputStream();
            os.write(req.toJSONString().getBytes(StandardCharsets.UTF_8));
            os.close();
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while (in != null && (n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            JSONObject answer = JSONObject.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            return answer == null ? result(1000, "网络连接异常，请重试！") : answer;
        } catch (IOException e) {
            return result(1000, "网络连接异常，请重试！");
        }
    }

    /** A push line of the server's stream, handed on with a new cmd_id. */
    final void onPush(HttpURLConnection from, String line) {
        synchronized (this) {
            if (from != stream) {
                return;
            }
        }
        JSONObject push = JSONObject.parseObject(line);
        if (push != null) {
            deliver(UUID.randomUUID().toString(), push.getIntValue("req_type"), push.getJSONObject("msg_body"));
        }
    }

    /** The server closed the stream (kicked out, or stopped). */
    final synchronized void onClosed(HttpURLConnection from) {
        if (from == stream) {
            stream = null;
            reader = null;
            token = null;
        }
    }

    private void deliver(String cmdId, int reqType, JSONObject body) {
        JSONObject rsp = new JSONObject();
        rsp.put("cmd_id", cmdId);
        rsp.put("req_type", reqType);
        rsp.put("msg_body", body);
        sink.deliver(rsp.toJSONString());
    }

    private static JSONObject result(int result, String msg) {
        JSONObject o = new JSONObject();
        o.put("result", result);
        o.put("msg", msg);
        return o;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }
}
