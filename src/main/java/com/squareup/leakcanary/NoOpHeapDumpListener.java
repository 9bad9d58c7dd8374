package com.squareup.leakcanary;

/** Listener that ignores heap dumps. */
final class NoOpHeapDumpListener implements HeapDumpListener {
  /**
   * Results passed here are dropped; nothing is stored or logged.
   */
  @Override
  public void onHeapDump(HeapDump result) {
  }
}
