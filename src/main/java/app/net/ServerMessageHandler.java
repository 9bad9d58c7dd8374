/*
 * Handles messages that the local MINA server receives from its connected client. Each message is
 * decoded as UTF-8 JSON; a VERIFY_REQ registers the session under its client_type with
 * ProtocolUpLayer and tags the session with that type, and action-range replies go to
 * ProtocolUpLayer.handleActionResult only when they arrive on a session tagged "action".
 */
package app.net;

import app.util.Logger;

import com.alibaba.fastjson.JSONObject;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

import app.protocol.ActionCode;

class ServerMessageHandler extends IoHandlerAdapter {

    /**
     * Only logs; the session is not closed here.
     */
    public void exceptionCaught(IoSession session, Throwable throwable) {
        Logger.getInstance().e("server exception" + throwable.getMessage());
    }

    public void messageReceived(IoSession session, Object msg) {
        try {
            // Expects the codec to deliver a byte array; any other object throws
            // ClassCastException, which the catch below logs.
            byte[] buffer = (byte[]) msg;
            String requestStr = new String(buffer, "UTF-8");
            Logger.getInstance().i("server message recive" + requestStr);
            JSONObject rspRoot = JSONObject.parseObject(requestStr);
            if (rspRoot == null) {
                Logger.getInstance().e("server messageReceived jsonobj null");
                return;
            }
            int reqType = 0;
            // Messages without req_type are dropped silently.
            if(rspRoot.containsKey("req_type")) reqType = rspRoot.getIntValue("req_type");
            else return;
            JSONObject msgBody = rspRoot.getJSONObject("msg_body");
            ActionCode actCode = ActionCode.fromCode(reqType);
            if (actCode == ActionCode.VERIFY_REQ) {
                String type = msgBody.getString("client_type");
                Logger.getInstance().i("VERIFY_REQ " + type);
                ProtocolUpLayer.getInstance().registerSession(type, session);
                
                session.setAttribute("client_type", type);
            } else if (actCode.intValue() > ActionCode.SPLIT_VERIFY_ACTION_FLAG.intValue() && actCode.intValue() < ActionCode.SPLIT_ACTION_VIT_FLAG.intValue()) {
                if ("action".equals(session.getAttribute("client_type"))) {
                    ProtocolUpLayer.getInstance().handleActionResult(rspRoot);
                } else {
                    Logger.getInstance().i("server messageReceived client session not found!!"+session.containsAttribute("client_type"));
                }
            }else{
                Logger.getInstance().e("S_REQ_TYPE not find!"+actCode);
            }
        } catch (Exception e) {
            Logger.getInstance().e(e.getMessage());
        }
    }

    public void sessionClosed(IoSession session) {
        Logger.getInstance().i("server close");
    }

    public void sessionCreated(IoSession session) {
    }

    public void sessionOpened(IoSession session) {
    }
}
