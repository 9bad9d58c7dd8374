package com.squareup.leakcanary;

/**
 * Simple precondition helper methods for parameter validation.
 */
final class Preconditions {
  /**
   * Throws {@link NullPointerException} if the passed object reference is null.
   *
   * @param reference The object to check against null.
   * @param name Name of the parameter to check against null.
   * @return The non-null object reference that was validated.
   * @throws NullPointerException if {@code reference} is null.
   */
  static Object checkNotNull(Object reference, String name) {
    if (reference == null) {
      // For name "key" the message reads "key must not be null".
      throw new NullPointerException(name + " must not be null");
    }
    // Returned unchanged so callers can check and assign in one expression, casting back.
    return reference;
  }
}
