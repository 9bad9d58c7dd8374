/*
 * Runs the chat's uploads and downloads through FileUploader and FileDownloader and reports each
 * finished transfer on the default EventBus. A set of busy keys, the local path for uploads and
 * the cache path for downloads, makes repeat requests for a file already in flight return at once.
 * A generation counter, raised by clear, makes replies from transfers started earlier drop their
 * events. The public methods and post share one lock around this state.
 */
package com.velmemex.fishbone.file;

import app.common.CachePaths;
import app.common.CommonUtils;
import app.protocol.ChatTargetType;
import app.protocol.MessageType;
import app.util.Logger;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.im.IMImageDLEvent;
import com.velmemex.fishbone.im.IMImageUploadEvent;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.Set;

/**
 * 聊天的文件传送：上传图片/语音后发 IMImageUploadEvent，下载图片/语音到缓存后发 IMImageDLEvent。
 * 同一文件同时只传一次；clear（注销时）丢掉进行中的传送的结果。
 */
public class FileTransferManager {
	private static FileTransferManager instance;

	/**
	 * Keys of the transfers still in flight; post and finished remove a key when its transfer
	 * ends.
	 */
	private final Set<String> running = new HashSet<String>();
	/**
	 * Each transfer captures this value when it starts, and its result is only posted if the value
	 * is unchanged by then.
	 */
	private int generation;

	public static synchronized FileTransferManager getInstance() {
		if (instance == null) {
			instance = new FileTransferManager();
		}
		return instance;
	}

	public synchronized void enqueueUpload(final String path, final String contactUuid, final String msgUuid,
			final ChatTargetType sessionType, final MessageType messageType) {
		// add returns false when the path is already present, so a second request for the same
		// file returns without starting another upload.
		if (!running.add(path)) {
			return;
		}
		final int gen = generation;
		new FileUploader().upload(path, new FileUploadListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(long uploadSize, long totalSize) {
			}

			@Override
			public void onSuccess(String result) {
				JSONObject reply = JSONObject.parseObject(result);
				JSONObject file = reply == null ? null : reply.getJSONObject("file");
				// Counts as a failure unless the reply parses, has result 0 and carries a "file"
				// object; the success event then takes its "url" and "uuid".
				if (reply == null || reply.getIntValue("result") != 0 || file == null) {
					post(gen, path, new IMImageUploadEvent(contactUuid, msgUuid, sessionType, messageType, false, null, null));
				} else {
					post(gen, path, new IMImageUploadEvent(contactUuid, msgUuid, sessionType, messageType, true,
							file.getString("url"), file.getString("uuid")));
				}
			}

			@Override
			public void onFailure(String error) {
				Logger.getInstance().error("im upload failed " + error);
				post(gen, path, new IMImageUploadEvent(contactUuid, msgUuid, sessionType, messageType, false, null, null));
			}

			@Override
			public void onFinish() {
			}
		});
	}

	public synchronized void enqueueDownload(final String contactUuid, final String msgUuid, String url,
			MessageType messageType) {
		final String path;
		// Voice messages are cached under a name made by toCacheFileName from the URL, and other
		// messages under the file name taken from the URL in the small-image directory. This path
		// is both the download target and the busy key.
		if (messageType == MessageType.MESSAGE_TYPE_VOICE) {
			path = CachePaths.getVoiceDir() + CommonUtils.toCacheFileName(url);
		} else {
			path = CachePaths.getImImageSmallDir() + CommonUtils.getFileNameFromUrl(url);
		}
		if (!running.add(path)) {
			return;
		}
		final int gen = generation;
		// With overwrite false, an already cached file succeeds synchronously inside this call;
		// that is fine because the lock is re-entrant and the key was added just before.
		new FileDownloader().download(url, path, false, new FileDownloadCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(long downloadSize, long totalSize) {
			}

			@Override
			public void onSuccess(String savedPath) {
				post(gen, path, new IMImageDLEvent(contactUuid, msgUuid, savedPath));
			}

			@Override
			public void onFailure(String error) {
				Logger.getInstance().error("im download failed " + error);
				// A failed download posts no event, it only frees the key so the same file can be
				// requested again.
				finished(path);
			}

			@Override
			public void onFinish() {
			}
		});
	}

	private synchronized void finished(String key) {
		running.remove(key);
	}

	private void post(int gen, String key, Object event) {
		// The key is freed even for a transfer from an earlier generation, but its event is then
		// dropped.
		synchronized (this) {
			running.remove(key);
			if (gen != generation) {
				return;
			}
		}
		// The event is posted outside the lock so subscribers that enqueue new transfers do not
		// run while it is held.
		EventBus.getDefault().post(event);
	}

	/** 注销时：进行中的传送不再报告结果 */
	public synchronized void clear() {
		// Raising the generation makes every transfer already in flight drop its result, and
		// clearing the set lets the same files be queued again at once.
		generation++;
		running.clear();
	}
}
