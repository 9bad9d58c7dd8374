package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.Harness;
import com.velmemex.fishbone.ui.BaseActivity;

import java.net.SocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.ApiUrls;
import app.protocol.ActionCode;
import codec.CodecFactory;

/**
 * A request from ProtocolUpLayer.sendRequest over the local action socket to ActionHandler, the
 * app.api class, HTTP to the backend replacement and back to the caller's Handler by cmd_id.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    private String server;

    @Before
    public void setUp() {
        Harness.backend();
        server = System.getProperty("fishbone.server");
        ApiUrls.token = null;
        ApiUrls.companyId = null;
    }

    @After
    public void tearDown() {
        System.setProperty("fishbone.server", server);
    }

    /**
     * Sends one request and waits for the reply that reaches its Handler. The application started
     * the local server; its action client registers itself a moment later.
     */
    private JSONObject request(ActionCode code, JSONObject body) {
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            reply.set((JSONObject) msg.obj);
            return true;
        });
        for (int attempt = 0; attempt < 50; attempt++) {
            reply.set(null);
            ProtocolUpLayer.getInstance().sendRequest(code, body, handler);
            Harness.waitUntil(() -> reply.get() != null, 10000);
            if (!"请求action 启动失败".equals(reply.get().getString("msg"))) {
                break;
            }
            sleep(100);
        }
        return reply.get();
    }

    private static JSONObject login(String identify, String password) {
        JSONObject body = new JSONObject();
        body.put("identify", identify);
        body.put("password", password);
        return body;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void loginThenCompanyAndOrganisation() {
        JSONObject reply = request(ActionCode.ACT_LOGIN_REQ, login("13800000001", "123456"));
        assertEquals(0, reply.getIntValue("result"));
        assertEquals("张三", reply.getJSONObject("user").getString("name"));
        assertNotNull(ApiUrls.token);
        assertEquals(reply.getJSONObject("user").getString("uuid"), ApiUrls.userId);

        reply = request(ActionCode.ACT_GET_COMPANY_LIST_REQ, new JSONObject());
        assertEquals(0, reply.getIntValue("result"));
        assertFalse(reply.getJSONArray("list").isEmpty());
        assertNotNull(ApiUrls.companyId);

        // The organisation snapshot is fetched for the company the list named.
        JSONObject md5s = new JSONObject();
        for (String key : new String[] {"users_md5", "depts_md5", "dept_user_rel_md5", "user_rel_md5", "comp_user_rel_md5"}) {
            md5s.put(key, "");
        }
        reply = request(ActionCode.ACT_GET_ORG_REQ, md5s);
        assertEquals(reply.toJSONString(), 0, reply.getIntValue("result"));
        assertTrue(reply.toJSONString(), reply.toJSONString().contains("李四"));
    }

    @Test
    public void errorRepliesReachTheCaller() {
        // The server's own refusal comes back with its result and message.
        JSONObject reply = request(ActionCode.ACT_LOGIN_REQ, login("13800000001", "wrong"));
        assertTrue(reply.getIntValue("result") != 0);
        assertFalse(reply.getString("msg").isEmpty());

        // An expired token: the caller gets -10001 without the text, and the app hears of it.
        AtomicReference<Intent> expired = new AtomicReference<>();
        Context ctx = BaseApplication.getAppContext();
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                expired.set(intent);
            }
        }, new IntentFilter(BaseActivity.actionTokenExpire), Context.RECEIVER_NOT_EXPORTED);
        ApiUrls.token = "expired-token";
        reply = request(ActionCode.ACT_GET_COMPANY_LIST_REQ, new JSONObject());
        assertEquals(-10001, reply.getIntValue("result"));
        assertEquals("", reply.getString("msg"));
        Harness.waitUntil(() -> expired.get() != null, 5000);
        assertNotNull(expired.get());

        // The server answers with an HTTP error (no such path): the failure comes back as 1000.
        System.setProperty("fishbone.server", server + "/gone");
        reply = request(ActionCode.ACT_LOGIN_REQ, login("13800000001", "123456"));
        assertEquals(1000, reply.getIntValue("result"));
        assertEquals("网络连接异常，请重试！", reply.getString("msg"));

        // Without a network the request is answered at once, before anything is sent.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        reply = request(ActionCode.ACT_LOGIN_REQ, login("13800000001", "123456"));
        assertEquals(1, reply.getIntValue("result"));
        assertEquals("网络连接失败，请检查您的网络设置", reply.getString("msg"));
    }

    @Test
    public void framesSplitOrJoinedDecodeWhole() throws Exception {
        CodecFactory codec = new CodecFactory();
        ProtocolCodecSession session = new ProtocolCodecSession();
        // Like a socket, the session may hand the stream over in pieces.
        session.setTransportMetadata(new DefaultTransportMetadata("mina", "test", false, true,
                SocketAddress.class, IoSessionConfig.class, Object.class));
        String first = "{\"msg\":\"中文\"}";
        codec.getEncoder(session).encode(session, first, session.getEncoderOutput());
        codec.getEncoder(session).encode(session, "{\"b\":2}", session.getEncoderOutput());
        IoBuffer joined = IoBuffer.allocate(64).setAutoExpand(true);
        joined.put((IoBuffer) session.getEncoderOutputQueue().poll());
        joined.put((IoBuffer) session.getEncoderOutputQueue().poll());
        joined.flip();
        byte[] all = new byte[joined.remaining()];
        joined.get(all);
        // The length counts UTF-8 bytes: the two Chinese characters take six.
        assertTrue(new String(all, "UTF-8").startsWith("*16\r\n"));

        // Cut inside the first header, then inside the first body, then the rest with the whole
        // second frame.
        int[] cuts = {0, 3, 9, all.length};
        for (int i = 0; i < 3; i++) {
            codec.getDecoder(session).decode(session, IoBuffer.wrap(all, cuts[i], cuts[i + 1] - cuts[i]),
                    session.getDecoderOutput());
            if (i < 2) {
                assertTrue(session.getDecoderOutputQueue().isEmpty());
            }
        }
        assertEquals(first, new String((byte[]) session.getDecoderOutputQueue().poll(), "UTF-8"));
        assertEquals("{\"b\":2}", new String((byte[]) session.getDecoderOutputQueue().poll(), "UTF-8"));
    }
}
