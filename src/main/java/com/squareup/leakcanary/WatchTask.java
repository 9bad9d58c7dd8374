/*
 * A Runnable that, when run, hands its weak reference and stored delay to the RefWatcher's
 * ensureGone.
 */
package com.squareup.leakcanary;

class WatchTask implements Runnable {
  final RefWatcher refWatcher;
  final KeyedWeakReference reference;
  final long delayMillis;

  WatchTask(RefWatcher refWatcher, KeyedWeakReference reference, long delayMillis) {
    this.refWatcher = refWatcher;
    this.reference = reference;
    this.delayMillis = delayMillis;
  }

  @Override
  public void run() {
    refWatcher.ensureGone(reference, delayMillis);
  }
}
