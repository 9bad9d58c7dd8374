package com.pelrofen.sdk;

/**
 * A failure of the SDK's server calls, with the SDK's error code.
 */
public class BaseException extends Exception {
    private final int code;

    public BaseException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public BaseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
