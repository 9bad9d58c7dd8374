/*
 * Callbacks that the detail page's script bridge raises toward the fragment.
 */
package com.velmemex.fishbone.ui.fragment.project;

public interface DetailBridgeListener {
    public abstract void onNetworkFailure(String s);

    public abstract void onCloseListLoading();

    public abstract void onCloseDetailScrollLoading();
}
