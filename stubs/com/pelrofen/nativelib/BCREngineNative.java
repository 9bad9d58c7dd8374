package com.pelrofen.nativelib;

import android.content.Context;

import java.io.FileDescriptor;

/**
 * Stands in for the native business-card OCR engine (libBCREngine.so) whose functions
 * BCREngine declares. The engine is not rebuilt: its licence init always refuses
 * (SDK_INIT_KEY_ERROR), so it stays uninitialised and every other call answers
 * OCR_ERROR_INITIALIZE or nothing.
 */
final class BCREngineNative {
    private static final int INIT_KEY_ERROR = -1;
    private static final int NOT_INITIALIZED = BCREngine.OCR_ERROR_INITIALIZE;

    private BCREngineNative() {
    }

    static void load(String name) {
        if (!"BCREngine".equals(name)) {
            throw new UnsatisfiedLinkError("no " + name);
        }
    }

    static String GetVersion() {
        return "";
    }

    static String GetVendor() {
        return "";
    }

    static int InitEngineByPath(Context context, String libraryPath, String vendorId, String clientId, String authKey) {
        return INIT_KEY_ERROR;
    }

    static int InitEngineByFD(FileDescriptor descriptor, long offset, long length) {
        return INIT_KEY_ERROR;
    }

    static int SetLanguage(int[] langs) {
        return NOT_INITIALIZED;
    }

    static String DecodeQRYUV(byte[] data, int width, int height) {
        return null;
    }

    static int ScaleImage(String input, int angle, float ratio, int quality, String output) {
        return NOT_INITIALIZED;
    }

    static int ImageProcess(String inPath, String outPath) {
        return NOT_INITIALIZED;
    }

    static int RecognizeCard(String inPath, BCREngine.Result result, int keepFeature) {
        return NOT_INITIALIZED;
    }

    static int RecognizeCardData(byte[] data, BCREngine.Result result, int keepFeature) {
        return NOT_INITIALIZED;
    }

    static int RecognizeCardYUV(byte[] data, int dataWidth, int dataHeight, BCREngine.Result result) {
        return NOT_INITIALIZED;
    }

    static void ReleaseEngine() {
    }
}
