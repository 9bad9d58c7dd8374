/*
 * Callback interface that reports progress as a ratio, a step number and completion.
 */
package com.velmemex.fishbone.im;

/**
 * 进度回调接口
 */
public interface ProgressCallback {
    /**
     * 比例
     *
     * @param ratio
     */
    void onRatio(double ratio);

    void onStep(int n);

    void onFinish();
}
