/*
 * A RetainedPredicate that reports every object as retained.
 */
package com.squareup.leakcanary;

final class TruePredicate implements RetainedPredicate {
  @Override
  public boolean isRetained() {
    return true;
  }
}
