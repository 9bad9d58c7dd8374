package com.squareup.leakcanary;

import java.io.File;

/** Provider that returns no file. */
final class NoOpHeapDumpFileProvider implements HeapDumpFileProvider {
  @Override
  public File getHeapDumpFile() {
    // Callers must handle null; this provider never supplies a dump file.
    return null;
  }
}
