/*
 * Copies an HTTP response body into a caller-supplied output stream in 1024-byte chunks, and wraps
 * any IOException in a BaseException with code -201.
 */
package com.pelrofen.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

final class StreamDownloadHandler extends ResponseHandler {
	
	/**
	 * This handler owns the stream: the finally block closes it whether the copy succeeds or
	 * fails.
	 */
	private final OutputStream output;
	
	/*package*/ StreamDownloadHandler(BCRSDK sdk, OutputStream output){
		this.output = output;
	}
	
	@Override
	public final void handleResponse(HttpURLConnection conn) throws BaseException {
		InputStream is = null;
		try {
			is = conn.getInputStream();
			byte[] buf = new byte[1024];
			int count;
			// read returns -1 only at end of stream, and only the count actually read is written
			// on each pass.
			while((count = is.read(buf)) != -1)
				output.write(buf, 0, count);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new BaseException(-201, e);
		} finally{
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
