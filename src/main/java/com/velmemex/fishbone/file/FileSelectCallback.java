/*
 * Callbacks for a MultiFileUploader run; only onCancel has to be implemented. The success defaults
 * chain from onSuccess through onUploadFinished, onAttachesSelected and onCommentSubmit to an
 * empty onUploadSucceeded, and the error defaults from onError through onUploadError and
 * onCommentFailed to an empty onUploadFailed. Overriding any link receives the call and stops the
 * chain there.
 */
package com.velmemex.fishbone.file;

import java.util.Map;

/**
 * 多文件上传（MultiFileUploader）的结果回调。上传结果的各个名称依次相连：
 * 实现者只需实现用到的那一个。结果为 本地路径 -> AdjunctItem
 */
public interface FileSelectCallback {
	void onCancel();

	default void onSuccess(Map files) {
		onUploadFinished(files);
	}

	default void onUploadFinished(Map files) {
		onAttachesSelected(files);
	}

	default void onAttachesSelected(Map files) {
		onCommentSubmit(files);
	}

	default void onCommentSubmit(Map files) {
		onUploadSucceeded(files);
	}

	default void onUploadSucceeded(Map files) {
	}

	default void onError(String reason) {
		onUploadError(reason);
	}

	default void onUploadError(String reason) {
		onCommentFailed(reason);
	}

	default void onCommentFailed(String reason) {
		onUploadFailed(reason);
	}

	default void onUploadFailed(String reason) {
	}

	default void onPathSelected(String path) {
	}
}
