package com.velmemex.fishbone.file;

/**
 * 单个文件下载（FileDownloader）的过程和结果
 */
public interface FileDownloadCallback {
	void onStart();

	void onProgress(long downloadSize, long totalSize);

	/** path of the saved file */
	void onSuccess(String path);

	void onFailure(String error);

	void onFinish();
}
