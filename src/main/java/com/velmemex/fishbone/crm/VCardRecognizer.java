package com.velmemex.fishbone.crm;

import com.pelrofen.sdk.BCRSDK;
import com.pelrofen.sdk.ContactInfo;
import com.velmemex.fishbone.BaseApplication;

import java.io.File;

import app.common.CachePaths;

/**
 * Reads a business card photo with the bundled card recognition SDK, on a worker thread. The SDK
 * is initialised first; the program holds no licence key for it, so when the SDK refuses to
 * start, the listener gets its refusal code and no result.
 */
public class VCardRecognizer {
    /** Gets the SDK's result code (below 0 on failure) and the card's fields, or null. */
    public interface RecognizeListener {
        void onRecognized(int resultCode, ContactInfo info);
    }

    private static final int[] LANGUAGES = {BCRSDK.ISLangOpt_Chinese_Simp, BCRSDK.ISLangOpt_English};
    private static VCardRecognizer instance;

    private VCardRecognizer() {
    }

    public static synchronized VCardRecognizer getInstance() {
        if (instance == null) {
            instance = new VCardRecognizer();
        }
        return instance;
    }

    public void recognize(final String imagePath, final RecognizeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BCRSDK sdk = BCRSDK.getInstance();
                File dir = new File(CachePaths.getCacheDir());
                dir.mkdirs();
                int code = sdk.InitEngine(BaseApplication.getInstance(), dir, null, null, null);
                if (code != BCRSDK.SDK_INIT_OK) {
                    listener.onRecognized(code, null);
                    return;
                }
                final ContactInfo[] found = new ContactInfo[1];
                int result = sdk.RecognizeCard(imagePath, LANGUAGES, false, false, new BCRSDK.ResultCallback() {
                    @Override
                    public boolean onRecognize(int resultCode, ContactInfo contactInfo) {
                        found[0] = contactInfo;
                        return true;
                    }

                    @Override
                    public boolean onImageProcessed(int retCode, String imageFile) {
                        return true;
                    }

                    @Override
                    public boolean onReceivePrecisedResult(int errorCode, ContactInfo parsedSample) {
                        return true;
                    }
                });
                listener.onRecognized(result, result < 0 ? null : found[0]);
            }
        }).start();
    }
}
