/*
 * Answers whether an object is still retained; NOT_RETAINED always answers false.
 */
package com.squareup.leakcanary;

public interface RetainedPredicate {
  RetainedPredicate NOT_RETAINED = new FalsePredicate();

  boolean isRetained();
}
