/*
 * Progress and outcome of one upload; onSuccess receives the server's reply text.
 */
package com.velmemex.fishbone.file;

/**
 * 文件上传进度和结果
 */
public interface FileUploadListener {
	void onStart();

	void onProgress(long uploadSize, long totalSize);

	/** The server's reply text. */
	void onSuccess(String result);

	void onFailure(String error);

	void onFinish();
}
