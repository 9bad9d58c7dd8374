/*
 * An immutable, serializable record of one heap dump: the file, the key and name of its request,
 * and how long the watch, GC and dump steps took in milliseconds.
 */
package com.squareup.leakcanary;

import static com.squareup.leakcanary.Preconditions.checkNotNull;

import java.io.File;
import java.io.Serializable;

public final class HeapDump implements Serializable {
  /** File of the heap dump. */
  public final File heapDumpFile;
  /** Key identifying this particular heap dump request. */
  public final String referenceKey;
  /** Name given to the heap dump request. */
  public final String referenceName;
  public final long watchDurationMs;
  public final long gcDurationMs;
  public final long heapDumpDurationMs;

  public HeapDump(File heapDumpFile, String referenceKey, String referenceName,
      long watchDurationMs, long gcDurationMs, long heapDumpDurationMs) {
    // The file, key and name must be non-null or construction throws NullPointerException; the
    // three durations are stored without checks.
    this.heapDumpFile = (File) checkNotNull(heapDumpFile, "heapDumpFile");
    this.referenceKey = (String) checkNotNull(referenceKey, "referenceKey");
    this.referenceName = (String) checkNotNull(referenceName, "referenceName");
    this.watchDurationMs = watchDurationMs;
    this.gcDurationMs = gcDurationMs;
    this.heapDumpDurationMs = heapDumpDurationMs;
  }
}
