package com.pelrofen.sdk;

import java.net.HttpURLConnection;

/**
 * Reads the answer of one of the SDK's server calls from the open connection.
 */
abstract class ResponseHandler {
    public abstract void handleResponse(HttpURLConnection conn) throws BaseException;
}
