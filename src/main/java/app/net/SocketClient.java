/*
 * Connects to the local server that ProtocolUpLayer.startServer opened and identifies itself as
 * the "action" client. startClient blocks the calling thread for the whole connection: it
 * connects, sends a VERIFY_REQ with client_type "action", waits for the session to close, then
 * disposes the connector. The connector and connect-future fields are shared with sendMessage and
 * isClientConnected, which both report false once the session is gone.
 */
package app.net;

import app.util.Logger;

import com.alibaba.fastjson.JSONObject;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import app.protocol.ActionCode;
import codec.CodecFactory;

/**
 * Real-time communication client.
 */
public class SocketClient{
	public static SocketClient getInstance(){
		if(instance == null) {
			synchronized(SocketClient.class) {
				if(instance == null) {
					instance = new SocketClient();
				}
			}
		}
		return instance;
	}
	
	private static volatile SocketClient instance = null;
    private NioSocketConnector connector = null;
    private ConnectFuture connectFuture = null;
    
    public boolean sendMessage(String msgStr){
    	boolean sendSucc = false;
    	// Checks both the future and its session, because a future that did connect can hold a
    	// session that has since closed.
    	if (connectFuture != null && connectFuture.isConnected() && connectFuture.getSession().isConnected()){
            connectFuture.getSession().write(msgStr);
    	    sendSucc = true;
        } else{
        	Logger.getInstance().e("sendMsg fail:future not connected!");
        }
    	return sendSucc;
    }
    
    public void startClient(){
    	Logger.getInstance().i("init client socket");
    	// A second call while connected returns at once instead of opening another connection.
    	if (isClientConnected()) {
    		return;
    	}
    	
    	connector = new NioSocketConnector();
    	connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CodecFactory()));
    	connector.setHandler(new ActionHandler());
    	// Reads the port chosen by startServer, so the server must already be bound; before that,
    	// getPort returns the default 2000.
    	int port = ProtocolUpLayer.getInstance().getPort();
    	InetSocketAddress address = new InetSocketAddress("localhost", port);
    	connectFuture = connector.connect(address);
    	// Blocks until the connect attempt succeeds or fails.
    	connectFuture.join();
    	if (!connectFuture.isConnected()) {
    		Logger.getInstance().e("连接服务器失败");
    		connectFuture.getException().printStackTrace();
    		// After a failed attempt isClientConnected reports false, so a later startClient
    		// builds a fresh connector.
    		connector.dispose(true);
        } else {
        	
        	// Wait until the connection is established.
    		connectFuture.awaitUninterruptibly();
    		// send data to the server.
    		try{
    			JSONObject reqBody = new JSONObject();
    			reqBody.put("client_type", "action");
    			
    			JSONObject rootObj = new JSONObject();
    			rootObj.put("req_type", ActionCode.VERIFY_REQ.intValue());
    			rootObj.put("msg_body", reqBody);
    			// This VERIFY_REQ makes ServerMessageHandler register the session as "action",
    			// which is where ProtocolUpLayer.writeToSession sends action requests.
    			connectFuture.getSession().write(rootObj.toString());
    		} catch (Exception e){
    			Logger.getInstance().e(e.getStackTrace());
    		}
    		Logger.getInstance().i("server startClientSocket connect ok");
    		// Holds this thread here until the session closes.
    		connectFuture.getSession().getCloseFuture().awaitUninterruptibly();
    		
    		Logger.getInstance().i("client disconnect!!!!");
    		connector.dispose(true);
        }
    }
    
    public boolean isClientConnected(){
    	boolean connected = false;
    	if (connector != null) {
    		if(connectFuture != null){
    			if (connectFuture.isConnected() && connectFuture.getSession().isConnected()) {
    	    		connected = true;
    	    	}	
    		}
    	}
    	return connected;
    }
}
