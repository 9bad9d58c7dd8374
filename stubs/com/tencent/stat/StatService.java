package com.tencent.stat;

import android.content.Context;

/**
 * Stand-in for Tencent's statistics service (not rebuilt): page visits are reported nowhere.
 */
public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
