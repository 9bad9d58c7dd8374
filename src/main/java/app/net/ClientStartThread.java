/*
 * Runs SocketClient.startClient on its own thread, because that call blocks until the connection
 * closes.
 */
package app.net;

class ClientStartThread extends Thread{
	private final ProtocolUpLayer owner;
	
	ClientStartThread(final ProtocolUpLayer upLayer){
		super();
		owner = upLayer;
	}
	
	public void run() {
		SocketClient.getInstance().startClient();
	}
}
