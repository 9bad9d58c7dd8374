/*
 * Routes app requests to two back ends and returns replies to Android Handlers keyed by a command
 * id. The first getInstance starts a ResponsePoller thread that feeds VIT replies into
 * dispatchResponse; startServer binds a local MINA server and starts a client that connects to it
 * and registers as the "action" session. sendRequest stores the caller's Handler under a fresh
 * UUID cmd_id, then writes action-range requests to that session or pushes VIT-range requests to
 * VitWrapper. Replies with a cmd_id are delivered once and their Handler removed; unsolicited
 * notifications go to Handlers registered under syncMessageKey and pushMessageKey.
 */
package app.net;

import app.util.NetworkUtil;
import app.util.Logger;

import app.common.CommonUtils;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginState;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.vit.VitWrapper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.mina.util.AvailablePortFinder;

import app.protocol.ActionCode;
import codec.CodecFactory;

public class ProtocolUpLayer {
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed
	 * instance.
	 */
	private static volatile ProtocolUpLayer instance = null;
	
	public static ProtocolUpLayer getInstance() {
		if (instance == null) {
			synchronized (ProtocolUpLayer.class) {
				if (instance == null) {
					instance = new ProtocolUpLayer(); 
				}
			}
		}
		return instance;
	}
	private IoAcceptor acceptor;
	/**
	 * Holds the default until startServer picks the next free port at or above 2000; SocketClient
	 * reads it through getPort.
	 */
	private int port=2000;
	/**
	 * Maps a cmd_id, or syncMessageKey or pushMessageKey, to the Handler that receives results;
	 * the map is synchronized, and check-then-act steps also lock the map itself.
	 */
	private final Map callbacks;
	/**
	 * Maps a client_type such as "action" to its MINA session, filled by registerSession.
	 */
	private final Map sessions;
	/**
	 * Callback keys for unsolicited messages: a Handler added under these receives IM sync
	 * notifications and push notifications respectively.
	 */
	public static String syncMessageKey = "vitSyncInstantMessage";
	public static String pushMessageKey = "vitPushMessage";
	
    private ProtocolUpLayer(){
    	this.sessions = Collections.synchronizedMap(new HashMap());
    	this.callbacks = Collections.synchronizedMap(new HashMap());
    	Logger.getInstance().i("ProtocolUpLayer construct");
    	// Starting the poller here means VIT replies are dispatched, on the poller thread, from
    	// the first getInstance call on.
    	ResponsePoller poller = new ResponsePoller(this);
    	new Thread(poller).start();
    }
    
    /**
     * Returns an Intent for the top activity of the first running task whose top activity belongs
     * to this app, or null when no such task is among the 100 fetched or its class cannot be
     * loaded.
     */
    private Intent findTopActivityIntent(Context context){
    	Intent topIntent=null;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(100);// 100 maybe not enough
        int size = appTasks.size();
        ComponentName topActivity;
        for (int i = 0; i < size; ++i) {
            topActivity = appTasks.get(i).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                // top activity is ours, return its intent
                try {
					topIntent = new Intent(context, Class.forName(topActivity.getClassName()));
					// NEW_TASK is required because the caller starts this intent from a
					// non-activity context; SINGLE_TOP reuses the activity if it is already on
					// top.
					topIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				} catch (ClassNotFoundException e) {
					Logger.getInstance().logException(e);
					topIntent = null;
				}
                break;
            }
        }
        return topIntent;
    }

	/**
	 * Runs on the ResponsePoller thread for each popped VIT string. Strings that do not parse, or
	 * lack req_type, are dropped; response codes are matched to their waiting Handler by cmd_id,
	 * and notification codes are rewrapped and sent to the push Handler.
	 */
	final void dispatchResponse(String rspStr) {
		Logger.getInstance().i("recv pop: " + rspStr);
        JSONObject jsonObject = JSONObject.parseObject(rspStr);
        if (jsonObject == null) {
            Logger.getInstance().e("parse vit rsp jsonobj null");
            return;
        }
        if(!jsonObject.containsKey("req_type")) {
        	 return;
        }
        // Read before the switch so the group notification can reuse it; it is null when the
        // message has no msg_body.
        JSONObject msgBody = jsonObject.getJSONObject("msg_body");
        int reqType = jsonObject.getIntValue("req_type");
        ActionCode actCode = ActionCode.fromCode(reqType);
        switch (actCode) {
        case VIT_LOGIN_RSP:
        case VIT_CHAT_MSG_RSP:
        case VIT_CHAT_GROUP_RSP:
        case VIT_GROUP_NEW_RSP:
        case VIT_GROUP_UPDATE_RSP:
        case VIT_GROUP_DELETE_RSP:
        case VIT_GROUP_DETAIL_GET_RSP:
        case VIT_GROUP_MEMBER_GET_RSP:
        case VIT_GROUP_MEMBER_ADD_RSP:
        case VIT_GROUP_MEMBER_DELETE_RSP:
        case VIT_GROUP_LIST_GET_RSP:
        case VIT_GROUP_DETAIL_MEMBER_GET_RSP:
        case VIT_SET_MSG_READ_RSP:
        case VIT_GRP_EXIT_RSP:
        case VIT_GRP_HANDOVER_RSP:
        case VIT_GRP_SETTING_RSP:
            // One-shot delivery: handleActionResponse gives msg_body to the Handler stored under
            // cmd_id and then removes that Handler.
            ProtocolUpLayer.getInstance().handleActionResponse(jsonObject);
            break;
        // Incoming chat requests are accepted but produce no callback.
        case VIT_CHAT_MSG_REQ:
        	break;
        case VIT_CHAT_GROUP_REQ:
        	break;
        case VIT_IM_SYNC_NOTIFY:
            getInstance().onImSyncNotify(jsonObject);
            break;
        case VIT_OTHER_PLACE_LOGIN_REQ:
        case VIT_OTHER_PLACE_LOGIN_RSP:
            getInstance().onOtherPlaceLogin(jsonObject);
            break;
        case VIT_NOTIFY_PUSH_REQ:
        	getInstance().onPushMessage(jsonObject);
        	break;
	    // Notifications are wrapped as {"msg_body": {"group": ..., "data": msg_body}} because
	    // onPushMessage unwraps msg_body; the push Handler therefore receives {"group", "data"}
	    // and tells the kinds apart by group.
	    case VIT_GROUP_NOTIFY_REQ: {
            JSONObject tmpJsonObject = new JSONObject();
            tmpJsonObject.put("group", "group");
            tmpJsonObject.put("data", msgBody);

            JSONObject mbodyJsonObject = new JSONObject();
            mbodyJsonObject.put("msg_body", tmpJsonObject);
            getInstance().onPushMessage(mbodyJsonObject);
            break;
        }
	    case VIT_GROUP_REL_NOTIFY_REQ: {
            JSONObject tmpJsonObject = new JSONObject();
            tmpJsonObject.put("group", "group_user_rel");
            tmpJsonObject.put("data", jsonObject.getJSONObject("msg_body"));

            JSONObject mbodyJsonObject = new JSONObject();
            mbodyJsonObject.put("msg_body", tmpJsonObject);
            getInstance().onPushMessage(mbodyJsonObject);
            break;
        }
        case VIT_MSG_READ_NOTIFY: {
            JSONObject tmpJsonObject = new JSONObject();
            tmpJsonObject.put("group", "vit_msg_read");
            // Only this notification also carries its action code under type.
            tmpJsonObject.put("type", actCode.intValue());
            tmpJsonObject.put("data", jsonObject.getJSONObject("msg_body"));
            
            JSONObject mbodyJsonObject = new JSONObject();
            mbodyJsonObject.put("msg_body", tmpJsonObject);
            getInstance().onPushMessage(mbodyJsonObject);
            break;
        }
        case VIT_UNREAD_NUM_UPDATE_NOTIFY: {
            JSONObject tmpJsonObject = new JSONObject();
            tmpJsonObject.put("group", "vit_unread_num_update");
            tmpJsonObject.put("data", jsonObject.getJSONObject("msg_body"));
            
            JSONObject mbodyJsonObject = new JSONObject();
            mbodyJsonObject.put("msg_body", tmpJsonObject);
            getInstance().onPushMessage(mbodyJsonObject);
            break;
        }
        case VIT_RELOGIN_RESULT:
        	getInstance().onReloginResult(jsonObject);
        	break;
        default:
        	Logger.getInstance().e("S_REQ_TYPE not find!"+actCode);
        }
	}

    /**
     * Posts param as Message.obj to the Handler stored under callId, so it is handled on that
     * Handler's looper thread. The entry is left in place; callers that expect a single reply
     * remove it afterwards. An unknown key or a null stored value is only logged.
     */
    private void notifyCallback(String callId, Object param) {
        synchronized (this.callbacks) {
            if (this.callbacks.containsKey(callId)) {
            	Handler handler = (Handler) this.callbacks.get(callId);
            	if (handler != null) {
            		Message msg =Message.obtain();
            		msg.obj = param;
            		handler.sendMessage(msg);
            	} else {
            		Logger.getInstance().e("doReqCallbackFunc func is null");
            	}
            } else {
            	Logger.getInstance().e("key not contains key="+callId);
            }
        }
    }
    
    /**
     * Sends the BaseActivity.actionOffline broadcast, restricted to this app's package by
     * setPackage.
     */
    private void sendLoginBroadcast(){
    	Context ctx = BaseApplication.getAppContext();
    	Intent i = new Intent();
		i.setPackage(ctx.getPackageName());
    	i.setAction(BaseActivity.actionOffline);
    	ctx.sendBroadcast(i);
    }

    /**
     * Returns true once the write is queued on a connected session of that type; MINA writes are
     * asynchronous, so this does not confirm delivery. Returns false when no session is registered
     * under type or it has disconnected.
     */
    private boolean writeToSession(String type, String dataString){
        boolean sendSucc = false;
        IoSession session = (IoSession) this.sessions.get(type);
        if (session != null && session.isConnected()) {
            session.write(dataString);
            sendSucc = true;
        }
        return sendSucc;
    }

    /**
     * Fire-and-forget: a fresh cmd_id is generated but no Handler is registered for it.
     */
    public void sendNetworkChange(JSONObject networkNoticeObj) {
    	String cmdStr = UUID.randomUUID().toString();
        JSONObject vitJsonObject = new JSONObject();

        vitJsonObject.put("cmd_id", cmdStr);
        vitJsonObject.put("req_type", ActionCode.VIT_NETWORK_CHANGE_REQ.intValue());
        vitJsonObject.put("msg_body", networkNoticeObj);
        String rspStr = vitJsonObject.toJSONString();
        VitWrapper.getInstance().pushRequest(rspStr);
      	Logger.getInstance().d("request rspStr "+rspStr);
    }
    
    /**
     * Delivers only the inner msg_body to the Handler under pushMessageKey; nothing is removed, so
     * the same Handler gets every push.
     */
    public void onPushMessage(JSONObject rspJsonObject) {
        JSONObject msgBodyJsonObject = rspJsonObject.getJSONObject("msg_body");
        ProtocolUpLayer.getInstance().notifyCallback(ProtocolUpLayer.pushMessageKey, msgBodyJsonObject);
    }

    /**
     * Builds the same {group, data} shape that dispatchResponse uses, with group "vitrelogin", so
     * the push Handler handles it alongside other notifications.
     */
    public void onReloginResult(JSONObject rspJsonObject) {
        JSONObject msgBodyJsonObject = rspJsonObject.getJSONObject("msg_body");
        JSONObject tmpJsonObject = new JSONObject();
        tmpJsonObject.put("group", "vitrelogin");
        tmpJsonObject.put("data", msgBodyJsonObject);
        ProtocolUpLayer.getInstance().notifyCallback(ProtocolUpLayer.pushMessageKey, tmpJsonObject);
    }

    /**
     * Returns the cmd_id that identifies the request, or an empty string when none was sent.
     * Example outcomes: CANCEL_REQ returns the cmd_id read from msgBody (empty if msgBody is null)
     * after dropping its Handler; no network returns "" and posts {msg, result: 1} to callback; a
     * failed send still returns the new cmd_id, with the Handler already removed and notified.
     */
    public String sendRequest(ActionCode reqType, JSONObject msgBody, Handler callback) {
    	boolean sendSucc = false;
    	String cmdStr="";
        // Cancelling only forgets the Handler, so a late reply finds no callback; nothing is sent
        // to either back end.
        if (reqType == ActionCode.CANCEL_REQ) {
        	if(msgBody!=null){
        		cmdStr = msgBody.getString("cmd_id");
        		removeCallback(cmdStr);
        	}
        } else if (!NetworkUtil.isNetworkAvailable(BaseApplication.getAppContext())) {
        	if (callback != null) {
            	JSONObject json = new JSONObject();
            	json.put("msg", "网络连接失败，请检查您的网络设置");
            	json.put("result", 1);
            	Message msg = Message.obtain();
            	msg.obj = json;
            	callback.sendMessage(msg);
            }
        	Logger.getInstance().e("network is disconnect!");
        } else{
        	cmdStr = UUID.randomUUID().toString();
        	// The callback is in place before the request leaves, so a quick reply finds it.
        	this.addCallback(cmdStr, callback);
        	// Action range: codes strictly between SPLIT_VERIFY_ACTION_FLAG and
        	// SPLIT_ACTION_VIT_FLAG go over the local "action" session, and only while the server
        	// is active; otherwise sendSucc stays false and the failure branch below runs.
        	if (reqType.intValue() > ActionCode.SPLIT_VERIFY_ACTION_FLAG.intValue() && reqType.intValue() < ActionCode.SPLIT_ACTION_VIT_FLAG.intValue()) {
	            if (this.isServerActive()) {
	            	JSONObject vitJsonObject = new JSONObject();
	                vitJsonObject.put("cmd_id", cmdStr);
	                vitJsonObject.put("req_type", reqType.intValue());
	                vitJsonObject.put("msg_body", msgBody);
	                sendSucc = this.writeToSession("action", vitJsonObject.toJSONString());
	            }
            }else if (reqType.intValue() > ActionCode.SPLIT_ACTION_VIT_FLAG.intValue()) {
            	JSONObject vitJsonObject = new JSONObject();
                vitJsonObject.put("cmd_id", cmdStr);
                vitJsonObject.put("req_type", reqType.intValue());
                vitJsonObject.put("msg_body", msgBody);
            	String rspStr = vitJsonObject.toJSONString();
            	Logger.getInstance().d("request rspStr start");
            	VitWrapper.getInstance().pushRequest(rspStr);
            	Logger.getInstance().d("request rspStr "+rspStr);
                // This path always counts as sent once the request is handed over.
                sendSucc = true;
            } else {
                // Codes at or below SPLIT_VERIFY_ACTION_FLAG, or equal to SPLIT_ACTION_VIT_FLAG,
                // match neither range, so the just-added Handler is removed before the error is
                // posted.
                removeCallback(cmdStr);
                if (callback != null) {
                	JSONObject json = new JSONObject();
                	json.put("msg", "reqType请求类型匹配失败");
                	json.put("result", 1);
                	Message msg = Message.obtain();
                	msg.obj = json;
                	callback.sendMessage(msg);
                }
                Logger.getInstance().e("reqType not find："+reqType+" intValue is "+reqType.intValue());
                return "";
            }
            // Reached when the action-session write fails or the server is inactive; the Handler
            // is removed so it does not stay in the map for a request that was never sent.
            if (!sendSucc) {
                removeCallback(cmdStr);
                if (callback != null) {
                	JSONObject json = new JSONObject();
                	json.put("msg", "请求action 启动失败");
                	json.put("result", 1);
                	Message msg = Message.obtain();
                	msg.obj = json;
                	callback.sendMessage(msg);
                }
                Logger.getInstance().e("requestAction fail!!!");
            }
        }
        return cmdStr;
    }

    /**
     * Stores session under type only when no session is held or the held one has disconnected, so
     * a repeated VERIFY_REQ cannot replace a live session.
     */
    public void registerSession(String type, IoSession session){
    	synchronized (this.sessions) {
    		IoSession existing = (IoSession) this.sessions.get(type);
    		if(existing == null || !existing.isConnected()){
    			this.sessions.put(type, session);
    		}
    	}
    }
    /**
     * 清除Action回调对象
     *
     */
    public void removeCallback(String reqid) {
        // Does nothing when reqid is absent.
        synchronized (this.callbacks) {
            if(this.callbacks.containsKey(reqid)){
            	Logger.getInstance().i("delReqCallback key="+reqid);
            	this.callbacks.remove(reqid);
            }
        }
    }

    /**
     * Drops every Handler, including those under syncMessageKey and pushMessageKey, which must be
     * added again to receive notifications.
     */
    public void clearCallbacks() {
        if (this.callbacks != null) {
            this.callbacks.clear();
        }
    }

    /**
     * Ignores a null callback and never overwrites: if callbackId is already present the first
     * Handler is kept, so re-registering a push Handler has no effect until removeCallback is
     * called.
     */
    public void addCallback(String callbackId, Object callback) {
    	if (callback != null) {
			synchronized (this.callbacks) {
				if (!this.callbacks.containsKey(callbackId)) {
					this.callbacks.put(callbackId, callback);
				}
			}
		}
    }

    public boolean isServerActive() {
    	return acceptor != null && acceptor.isActive();
    }

    public int getPort(){
    	return port;
    }
    
    /**
     * Returns true at once if already active. Otherwise binds a new NioSocketAcceptor on localhost
     * at the first free port from 2000, then starts ClientStartThread to connect to it; the client
     * starts only after a successful bind because it reads the port through getPort.
     */
    public boolean startServer(){
    	boolean startSucc =true;
    	if (!isServerActive()) {
    		Logger.getInstance().i("startSockServer begin");
			acceptor = new NioSocketAcceptor();
			acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(
			        new CodecFactory()));
			acceptor.setHandler(new ServerMessageHandler());
			// For example, if 2000 is taken and 2001 is free, port becomes 2001.
			port = AvailablePortFinder.getNextAvailable(2000);
			InetSocketAddress address = new InetSocketAddress("localhost", port);
			try {
				acceptor.bind(address);
			} catch (IOException e) {
				startSucc = false;
				// After a bind failure the acceptor is disposed; isServerActive then reports
				// false, so the next call builds a new one.
				acceptor.dispose();
				Logger.getInstance().e(e.getStackTrace());
				return startSucc;
			}
			if (!acceptor.isActive()) {
				startSucc = false;
				Logger.getInstance().e("server active error");
				return startSucc;
			}
			startSucc = true;
			Logger.getInstance().i("server actived");
			ClientStartThread loginThread = new ClientStartThread(this);
			loginThread.start();
    	}
    	return startSucc;
    }
    
    /**
     * Called by ServerMessageHandler for action-range replies. Delivers msg_body to the Handler
     * under cmd_id and then removes it; messages without cmd_id are ignored.
     */
    public void handleActionResult(Object actResult) {
        JSONObject rspJsonObject = (JSONObject) actResult;
        if (rspJsonObject != null && rspJsonObject.containsKey("cmd_id")) {
            String cmdId = rspJsonObject.getString("cmd_id");
            JSONObject msgBodyJsonObject = rspJsonObject.getJSONObject("msg_body");
            // 登录过期处理
            if (msgBodyJsonObject != null && msgBodyJsonObject.getIntValue("result") == -10001) {
            	Logger.getInstance().e("token expire"); 
            	msgBodyJsonObject.put("msg", "");// 说明过期不显示原文字
            	notifyCallback(cmdId, msgBodyJsonObject);
            	
        	    Context ctx = BaseApplication.getAppContext();
            	Intent i = new Intent();
        		i.setPackage(ctx.getPackageName());
            	i.setAction(BaseActivity.actionTokenExpire);
            	ctx.sendBroadcast(i);
            } else {
            	notifyCallback(cmdId, msgBodyJsonObject);
            }
            removeCallback(cmdId);
        }
    }


    /**
     * Same one-shot delivery for VIT replies from dispatchResponse, without the expiry check.
     */
    public void handleActionResponse(Object actRsp) {
        JSONObject rspJsonObject = (JSONObject) actRsp;
        if (rspJsonObject != null && rspJsonObject.containsKey("cmd_id")) {
            String cmdId = rspJsonObject.getString("cmd_id");
            Logger.getInstance().i("responseAction" + cmdId);
            notifyCallback(cmdId, rspJsonObject.getJSONObject("msg_body"));
            removeCallback(cmdId);
        }
    }

    /**
     * Passes the whole notification, not just msg_body, to the Handler under syncMessageKey.
     */
    public void onImSyncNotify(Object notify) {
        notifyCallback(ProtocolUpLayer.syncMessageKey, notify);
    }

    /**
     * Handles a login from elsewhere. When BaseActivity.foregroundCount is 0 it sets LOGIN_PAUSE
     * and offline flag "1" and relaunches the app's top activity; if no top activity is found,
     * nothing changes. Otherwise it sets flag "2" and sends the offline broadcast.
     */
    public void onOtherPlaceLogin(Object actReq) {
        if (BaseActivity.foregroundCount==0) {
        	Intent loginIntent = findTopActivityIntent(BaseApplication.getAppContext());
        	if (loginIntent != null) {
        		LoginManager.setLoginState(LoginState.LOGIN_PAUSE);
        		CommonUtils.setOfflineFlag("1");
            	Context ctx = BaseApplication.getAppContext();
        		ctx.startActivity(loginIntent);
        	}
        } else {
        	CommonUtils.setOfflineFlag("2");
        	sendLoginBroadcast();
        }
    }
}
