/*
 * Receives the boolean outcome of an asynchronous operation such as DeleteFilesTask.
 */
package app.util;

public interface ResultCallback {

    void onResult(boolean result);
}
