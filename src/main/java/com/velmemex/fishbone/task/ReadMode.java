package com.velmemex.fishbone.task;

/**
 * What a TaskReadChangeEvent marks as read.
 */
public enum ReadMode {
    READ_SINGLE
}
