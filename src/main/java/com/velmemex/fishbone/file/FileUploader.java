/*
 * Sends one local file to the server's upload address as the multipart field "file", together with
 * the token parameters, and relays the HTTP client's start, progress, success, failure and finish
 * to a FileUploadListener.
 */
package com.velmemex.fishbone.file;

import api.ApiUrls;
import app.util.HttpClientHolder;
import app.util.Logger;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 * 上传一个文件（表单字段 file）到服务器，过程和结果交给监听者
 */
public class FileUploader {

	public void upload(String path, final FileUploadListener listener) {
		// The request starts from the token parameters, and the file is added to those same
		// params.
		RequestParams params = ApiUrls.tokenParams();
		try {
			params.put("file", new File(path));
		} catch (FileNotFoundException e) {
			Logger.getInstance().error("upload file not found " + path);
			listener.onFailure("文件不存在");
			listener.onFinish();
			return;
		}
		HttpClientHolder.postWithTimeout(ApiUrls.uploadFileUrl(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				listener.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The reply body is decoded with the platform's default charset; an empty reply
				// reaches the listener as "".
				listener.onSuccess(responseBody == null ? "" : new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The error text is the exception message when there is one, otherwise the HTTP
				// status code.
				listener.onFailure(error == null ? String.valueOf(statusCode) : error.getMessage());
			}

			@Override
			public void onFinish() {
				listener.onFinish();
			}
		});
	}
}
