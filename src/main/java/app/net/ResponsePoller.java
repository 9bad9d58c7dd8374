/*
 * Pops raw response strings from VitWrapper in an endless loop and hands each to
 * ProtocolUpLayer.dispatchResponse on this thread.
 */
package app.net;

import com.velmemex.fishbone.vit.VitWrapper;

class ResponsePoller implements Runnable {
	final ProtocolUpLayer owner;
	public ResponsePoller(ProtocolUpLayer upLayer) {
		owner = upLayer;
	}

	@Override// 原始应答消息处理函数
	public void run() {
		while(true) {
			String rspStr = VitWrapper.getInstance().popResponed();
			owner.dispatchResponse(rspStr);
		}
	}
}
