/*
 * Runs a subclass's execute() once on the main thread after a delay that starts counting as soon
 * as the object is constructed; cancel() removes the pending post and clears the handler, so a
 * second cancel does nothing.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

public abstract class DelayedTask implements Runnable {

    private Handler mHandler;

    public DelayedTask(long delayMillis) {
        schedule(delayMillis);
    }

    private void schedule(long delayMillis) {
        if(mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(this, delayMillis);
    }

    public void cancel() {
        if(mHandler != null) {
            mHandler.removeCallbacks(this);
            mHandler = null;
        }
    }

    @Override
    public void run() {
        execute();
    }

    public abstract void execute();
}
