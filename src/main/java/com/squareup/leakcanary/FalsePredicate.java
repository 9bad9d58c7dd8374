/*
 * A RetainedPredicate that reports every object as not retained.
 */
package com.squareup.leakcanary;

final class FalsePredicate implements RetainedPredicate {
  @Override
  public boolean isRetained() {
    return false;
  }
}
