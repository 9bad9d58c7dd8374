/*
 * Reads the library and template update URLs from two response headers into the two-element array
 * the caller provides.
 */
package com.pelrofen.sdk;

import java.net.HttpURLConnection;

final class UpdateUrlHandler extends ResponseHandler {
	private final String[] urls;

	/*package*/ UpdateUrlHandler(BCRSDK sdk, String[] urls) {
		this.urls = urls;
	}

	@Override
	public final void handleResponse(HttpURLConnection conn) {
		String nativeUrl = conn.getHeaderField("X-IS-LIB-UPDATE-URL");
		String dataUrl = conn.getHeaderField("X-IS-SDK-TMPLT-UPDATE-URL");
		// Slot 0 holds the library URL and slot 1 the data URL; a missing header leaves null
		// there, which UpdateCheckTask treats as no update.
		urls[0] = nativeUrl;
		urls[1] = dataUrl;
	}
}
