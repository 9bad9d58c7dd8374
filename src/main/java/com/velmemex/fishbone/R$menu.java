/*
 * Holds the app's one menu resource ID: type 0x0d, entry index 0.
 */
package com.velmemex.fishbone;

public final class R$menu {
    public static final int main = 0x7f0d0000;
}
