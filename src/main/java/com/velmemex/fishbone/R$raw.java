/*
 * Holds one raw resource ID: type 0x05, entry index 0.
 */
package com.velmemex.fishbone;

public final class R$raw {
    public static final int notificationsound = 0x7f050000;
}
