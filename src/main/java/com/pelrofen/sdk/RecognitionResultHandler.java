/*
 * Sends the image file as the raw body of a POST on the connection that
 * AdminModifyUserRoleRequest.operation opens. It then reads the whole reply as UTF-8 text into
 * result[0] for the caller.
 */
package com.pelrofen.sdk;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Uploads the card image for the precise recognition and keeps the server's answer text.
 */
final class RecognitionResultHandler extends ResponseHandler {
    /**
     * A one-slot array that the caller passes in and reads after the call returns.
     */
    private final String[] result;
    private final String imagePath;

    RecognitionResultHandler(BCRSDK sdk, String[] result, String imagePath) {
        this.result = result;
        this.imagePath = imagePath;
    }

    @Override
    public void handleResponse(HttpURLConnection conn) throws BaseException {
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            OutputStream os = conn.getOutputStream();
            byte[] buf = new byte[4096];
            int count;
            try {
                InputStream image = new FileInputStream(imagePath);
                try {
                    while ((count = image.read(buf)) != -1) {
                        os.write(buf, 0, count);
                    }
                } finally {
                    image.close();
                }
            } finally {
                // Closing the output ends the request body, and that must happen before
                // getInputStream.
                os.close();
            }
            // getInputStream throws IOException on an HTTP error status; like a missing image
            // file, this becomes error code -201 below.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try {
                while ((count = is.read(buf)) != -1) {
                    answer.write(buf, 0, count);
                }
            } finally {
                is.close();
            }
            result[0] = answer.toString("UTF-8");
        } catch (IOException e) {
            throw new BaseException(-201, e);
        }
    }
}
