package com.squareup.leakcanary;

import java.util.concurrent.Executor;

/**
 * Executor that discards all tasks.
 */
final class NoOpExecutor implements Executor {
  /**
   * Tasks submitted here never run, and no error is reported.
   */
  @Override
  public void execute(Runnable command) {
  }
}
