package com.velmemex.fishbone;

/**
 * 应用常量: 广播动作的前缀和名称, 应用目录名
 */
public class AppConstants {
    /** 应用内广播动作的前缀 */
    public static final String ACTION_PREFIX = "com.velmemex.fishbone";

    /** 下载状态改变 */
    public static final String ACTION_DOWNLOAD_STATE = ACTION_PREFIX + ".download.state";

    /** 下载进度 (已下载大小) */
    public static final String ACTION_DOWNLOAD_SIZE = ACTION_PREFIX + ".download.size";

    /** 下载记录改变 */
    public static final String ACTION_DOWNLOAD_CHANGED = ACTION_PREFIX + ".download.changed";

    /** 应用数据目录名 (包名) */
    public static final String appDirName = "com.velmemex.fishbone";
}
