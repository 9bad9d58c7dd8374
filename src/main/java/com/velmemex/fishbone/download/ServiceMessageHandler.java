/*
 * Dispatches messages that clients send to DownloadService's Messenger by what code: 4 resume, 5
 * start, 2 delete the stored record, 3 cancel, 6 stop all; other codes are ignored.
 */
package com.velmemex.fishbone.download;

import app.util.Logger;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ServiceMessageHandler implements Handler.Callback {

	final DownloadService service;

	ServiceMessageHandler(DownloadService service) {
		this.service = service;
	}

	@Override
	public boolean handleMessage(Message message) {
		Bundle bundle = message.getData();
		Logger.getInstance().debug("service handleMessage what=" + message.what);
		switch (message.what) {
		case 4: // 恢复下载
			service.resumeDownloadFile(bundle.getString("userid"), bundle.getInt("restype"), bundle.getString("fuuid"));
			break;
		case 5: // 开始下载
			service.startDownloadFile(bundle);
			break;
		// Deletes only the database record; a task queued or running for the same key is not
		// stopped here.
		case 2: // 删除下载记录
			service.getDbManager().deleteRecord(bundle.getString("userid"), bundle.getInt("restype"),
					bundle.getString("fuuid"));
			break;
		case 3: // 取消下载
			service.cancelTask(bundle.getString("userid"), bundle.getInt("restype"), bundle.getString("fuuid"));
			break;
		case 6: // 停止全部任务
			service.stopAllTasks();
			break;
		}
		return true;
	}
}
