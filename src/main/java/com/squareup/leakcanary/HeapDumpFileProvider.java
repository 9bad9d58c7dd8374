package com.squareup.leakcanary;

import java.io.File;

/** Provides a file in which to store heap dumps. */
public interface HeapDumpFileProvider {
  /**
   * Implementations may return null, as the no-op provider does.
   */
  File getHeapDumpFile();
}
