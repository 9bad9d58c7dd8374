/*
 * Uploads a list of attachments one after another behind an optional progress dialog, then hands a
 * map from local path to AdjunctItem to the FileSelectCallback. Three lists are built in the same
 * order (paths, type codes and source Adjuncts), and the index current walks through them, one
 * upload at a time. A failure or a cancel stops the walk. Success leaves the dialog open until the
 * caller calls finish, while failure and cancel close it themselves.
 */
package com.velmemex.fishbone.file;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import app.util.Logger;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 依次上传多个附件（Adjunct 或本地路径），显示进度对话框；全部成功后把 本地路径 -> AdjunctItem
 * 交给回调。对话框留到调用者 finish（调用者用上传结果提交后再关闭）。
 */
public class MultiFileUploader {
	private final FileSelectCallback callback;
	private final FileUploader uploader = new FileUploader();
	private ProgressDialog dialog;
	/**
	 * Keeps insertion order, so the map handed out follows the order of the input list; a path
	 * given twice ends up as one entry.
	 */
	private final Map<String, AdjunctItem> uploaded = new LinkedHashMap<String, AdjunctItem>();
	private List<String> paths = new ArrayList<String>();
	private List<Integer> types = new ArrayList<Integer>();
	/** The Adjunct that each path came from (null for a plain path): it takes its server id. */
	private List<Adjunct> adjuncts = new ArrayList<Adjunct>();
	/**
	 * The index into paths, types and adjuncts of the upload in flight; it only moves on after a
	 * successful reply.
	 */
	private int current;
	/**
	 * Once set, replies that are still arriving are ignored and uploadNext does nothing until
	 * reset clears the flag.
	 */
	private boolean cancelled;

	public MultiFileUploader(FileSelectCallback callback) {
		this.callback = callback;
	}

	public void startUpload(int titleId, Activity activity, List files) {
		upload(titleId, activity, files);
	}

	public void upload(int titleId, Activity activity, List files) {
		reset();
		// Adjuncts contribute their path and type, and any other object is turned into a path with
		// String.valueOf and treated as a file.
		for (Object file : files) {
			if (file instanceof Adjunct) {
				Adjunct adjunct = (Adjunct) file;
				paths.add(adjunct.getPath());
				// An Adjunct without a type is sent as a file, code 1.
				types.add(adjunct.getType() == null ? AdjunctType.TYPE_ADJUNCT_FILE.getInt() : adjunct.getType().getInt());
				adjuncts.add(adjunct);
			} else {
				paths.add(String.valueOf(file));
				types.add(AdjunctType.TYPE_ADJUNCT_FILE.getInt());
				adjuncts.add(null);
			}
		}
		// With a null activity no dialog is shown and setProgress does nothing.
		if (activity != null) {
			dialog = new ProgressDialog(activity);
			dialog.setTitle(titleId);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setMax(100);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					cancel();
				}
			});
			dialog.show();
		}
		// An empty list reaches onSuccess straight away, with an empty map, before upload returns.
		uploadNext();
	}

	private void uploadNext() {
		if (cancelled) {
			return;
		}
		// All paths are done, so the callback gets a copy of the map, and later reset calls do not
		// empty what the caller holds.
		if (current >= paths.size()) {
			callback.onSuccess(new LinkedHashMap<String, AdjunctItem>(uploaded));
			return;
		}
		final String path = paths.get(current);
		uploader.upload(path, new FileUploadListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onProgress(long uploadSize, long totalSize) {
				if (totalSize > 0) {
					// Overall percent is the finished files plus the fraction of the current one,
					// divided by the file count. For example, with 3 files, current 1 and half of
					// the second sent, (100 + 50) / 3 gives 50.
					setProgress((int) ((current * 100 + uploadSize * 100 / totalSize) / paths.size()));
				}
			}

			@Override
			public void onSuccess(String result) {
				// A reply that arrives after cancel is dropped, so the callback gets no result
				// after onCancel.
				if (cancelled) {
					return;
				}
				JSONObject reply = JSONObject.parseObject(result);
				JSONObject file = reply == null ? null : reply.getJSONObject("file");
				// A reply that does not parse fails with the raw reply text, and a parsed reply
				// without result 0 or "file" fails with its "msg".
				if (reply == null || reply.getIntValue("result") != 0 || file == null) {
					fail(reply == null ? result : reply.getString("msg"));
					return;
				}
				AdjunctItem item = new AdjunctItem();
				item.setUuid(file.getString("uuid"));
				item.setName(file.getString("name"));
				item.setUrl(file.getString("url"));
				item.setSize(file.getLongValue("size"));
				item.setPath(path);
				item.setType(types.get(current));
				// Keyed by the local path the upload was sent from, as FileSelectCallback
				// documents.
				uploaded.put(path, item);
				// When the entry came from an Adjunct, that object takes the server id and URL and
				// is marked uploaded, so the caller's own list is updated too.
				Adjunct adjunct = adjuncts.get(current);
				if (adjunct != null) {
					adjunct.setFileId(item.getFileId());
					adjunct.setUrl(item.getUrl());
					adjunct.setUploaded(true);
				}
				// Moving on only after the reply keeps exactly one upload in flight, and each
				// reply reads the index of its own file.
				current++;
				uploadNext();
			}

			@Override
			public void onFailure(String error) {
				if (!cancelled) {
					fail(error);
				}
			}

			@Override
			public void onFinish() {
			}
		});
	}

	private void fail(String error) {
		Logger.getInstance().error("upload failed " + error);
		// The dialog is closed before onError, so the callback can show its own message over the
		// screen.
		finish();
		callback.onError(error);
	}

	public void setProgress(int progress) {
		if (dialog != null) {
			dialog.setProgress(progress);
		}
	}

	/** 关闭进度对话框 */
	public void finish() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// Dropping the reference makes a later finish or setProgress a no-op until upload creates
		// a new dialog.
		dialog = null;
	}

	public void release() {
		finish();
		reset();
	}

	/**
	 * New lists are created rather than the old ones cleared; the map, in contrast, is cleared in
	 * place, which is why onSuccess hands out a copy.
	 */
	public void reset() {
		cancelled = false;
		current = 0;
		paths = new ArrayList<String>();
		types = new ArrayList<Integer>();
		adjuncts = new ArrayList<Adjunct>();
		uploaded.clear();
	}

	/** 放弃尚未完成的上传，已到的结果不再交出 */
	public void cancel() {
		// Cancelling the dialog calls this again, so the flag check keeps onCancel from firing
		// twice.
		if (cancelled) {
			return;
		}
		cancelled = true;
		finish();
		callback.onCancel();
	}
}
