package com.pelrofen.sdk;

import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * The SDK's server calls: an api number picks the server (getAPI; -1 means the uri is a whole
 * address), the handler reads the answer. No server is configured by default, so a call without
 * one fails with a BaseException.
 */
public class AdminModifyUserRoleRequest {

    public String getAPI(int api) {
        return null;
    }

    final void operation(String requestUri, ResponseHandler handler, int api) throws BaseException {
        operation(requestUri, handler, api, 10000);
    }

    final void operation(String requestUri, ResponseHandler handler, int api, int timeout) throws BaseException {
        String address = requestUri;
        if (api != -1) {
            String base = getAPI(api);
            if (base == null) {
                throw new BaseException(-200, "no server for api " + api);
            }
            address = base + requestUri;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            handler.handleResponse(conn);
        } catch (java.io.IOException e) {
            throw new BaseException(-202, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The middle 16 hex digits of the MD5 of the text. */
    static String toMD516(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            String hex = String.format("%032x", new BigInteger(1, digest));
            return hex.substring(8, 24);
        } catch (Exception e) {
            return "";
        }
    }
}
