/*
 * BOTH passes both edge checks below, and DISABLED passes neither.
 */
package com.velmemex.fishbone.ui.pulltorefresh;

/**
 * 可拉动的方向: 不可拉, 从顶部下拉刷新, 从底部上拉加载, 或两者都可.
 */
public enum PullMode {
    DISABLED,
    PULL_FROM_START,
    PULL_FROM_END,
    BOTH;

    boolean canPullFromStart() {
        return this == PULL_FROM_START || this == BOTH;
    }

    boolean canPullFromEnd() {
        return this == PULL_FROM_END || this == BOTH;
    }
}
