/*
 * Downloads one URL into a file at a given path and passes start, progress, success, failure and
 * finish on to a FileDownloadCallback. A non-empty file already at the path can be returned
 * without any network request, and a failed download deletes whatever was written.
 */
package com.velmemex.fishbone.file;

import app.util.FileUtils;
import app.util.HttpClientHolder;
import app.util.Logger;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * 下载一个文件到指定路径，过程和结果交给回调
 */
public class FileDownloader {

	/**
	 * @param overwrite true: an existing file at path is downloaded again; false: it is handed
	 *            back at once
	 */
	public void download(String url, final String path, boolean overwrite, final FileDownloadCallback callback) {
		final File target = new File(path);
		// With overwrite false, a non-empty existing file counts as done. All three callbacks then
		// run synchronously, before download returns, whereas the network path calls them later
		// from the HTTP client.
		if (!overwrite && target.exists() && target.length() > 0) {
			callback.onStart();
			callback.onSuccess(path);
			callback.onFinish();
			return;
		}
		// getParentFile is null for a bare file name, so directories are only created when the
		// path has a parent.
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		HttpClientHolder.getWithoutTimeout(url, new FileAsyncHttpResponseHandler(target) {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				callback.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				callback.onSuccess(path);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				Logger.getInstance().error("download failed " + statusCode + " " + path);
				// Deleting the partial file matters because the length check above would otherwise
				// return a truncated file as a success on the next call without overwrite.
				FileUtils.deleteFile(path);
				// The error text is the exception message when there is one, otherwise the HTTP
				// status code, for example "404".
				callback.onFailure(throwable == null ? String.valueOf(statusCode) : throwable.getMessage());
			}

			@Override
			public void onFinish() {
				callback.onFinish();
			}
		});
	}
}
