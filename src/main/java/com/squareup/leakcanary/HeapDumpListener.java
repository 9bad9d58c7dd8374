package com.squareup.leakcanary;

/**
 * Receives heap dump results.
 */
public interface HeapDumpListener {
  /**
   * The result always has a non-null file, key and name, checked on construction.
   */
  void onHeapDump(HeapDump result);
}
