package com.pelrofen.sdk;

/**
 * The precise recognition after the quick one: uploads the scaled image and reports the server's
 * answer to the callback (an error code below 0 and no result when it fails).
 */
final class AdminPwdHandler implements Runnable {
    private final BCRSDK sdk;
    private final String scaledPath;
    private final BCRSDK.ResultCallback callback;

    AdminPwdHandler(BCRSDK sdk, String scaledPath, BCRSDK.ResultCallback callback) {
        this.sdk = sdk;
        this.scaledPath = scaledPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String answer = sdk.recognizeOnline(scaledPath);
            if (callback != null) {
                callback.onReceivePrecisedResult(0, new ContactInfo(answer));
            }
        } catch (BaseException e) {
            if (callback != null) {
                callback.onReceivePrecisedResult(e.getCode(), null);
            }
        }
    }
}
