/*
 * Three constants identifying dialog buttons: one, two and three.
 */
package com.velmemex.fishbone.ui.dialog;

public enum DialogButton {
    BUTTON_ONE,
    BUTTON_TWO,
    BUTTON_THREE;

}
