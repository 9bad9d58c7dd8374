/*
 * Runs a garbage collection on request; SYSTEM_GC is the shared SystemGcTrigger instance.
 */
package com.squareup.leakcanary;

public interface GcTrigger {
  GcTrigger SYSTEM_GC = new SystemGcTrigger();

  void runGc();
}
