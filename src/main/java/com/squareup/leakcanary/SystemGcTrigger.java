package com.squareup.leakcanary;

final class SystemGcTrigger implements GcTrigger {
  /**
   * Waits 100ms after requesting the GC. {@link Runtime#gc} does not guarantee a full GC and
   * does not wait for the GC to finish before returning.
   */
  private void pauseBriefly() {
    try {
      Thread.sleep(100);
    } catch (InterruptedException e) {
      throw new AssertionError();
    }
  }

  @Override public void runGc() {
    Runtime.getRuntime().gc();
    pauseBriefly();
    // Runs after the pause, so objects that collection queued for finalization get finalized too.
    System.runFinalization();
  }
}
