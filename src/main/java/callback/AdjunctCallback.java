/*
 * Receives the attachments chosen for a screen, either as a new selection or as a refreshed list.
 */
package callback;

/**
 * 选择附件后的回调：通过反射调用 handleAdjunctSelected、handleAdjunctRefreshed 等方法。
 */
public interface AdjunctCallback {
    void handleAdjunctSelected(java.util.ArrayList<com.velmemex.fishbone.file.Adjunct> list);

    void handleAdjunctRefreshed(java.util.ArrayList<com.velmemex.fishbone.file.Adjunct> list);
}
