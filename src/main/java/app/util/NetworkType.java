package app.util;

/**
 * Reordering the constants changes their ordinal() values.
 */
public enum NetworkType {
    NET_NO, // 没有网络
    NET_2G, // 2G
    NET_3G, // 3G
    NET_4G, // 4G
    NET_WIFI, // wifi
    NET_UNKNOWN // 未知
}
