/*
 * A weak reference tagged with a key and name and registered on a ReferenceQueue, which gets it
 * once the referent is collected.
 */
package com.squareup.leakcanary;

import static com.squareup.leakcanary.Preconditions.checkNotNull;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class KeyedWeakReference extends WeakReference {
  public final String key;
  public final String name;

  KeyedWeakReference(Object referent, String key, String name,
      ReferenceQueue referenceQueue) {
    // A null in any of the four arguments throws NullPointerException.
    super(checkNotNull(referent, "referent"),
        (ReferenceQueue) checkNotNull(referenceQueue, "referenceQueue"));
    this.key = (String) checkNotNull(key, "key");
    this.name = (String) checkNotNull(name, "name");
  }
}
