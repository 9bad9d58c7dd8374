/*
 * Returns RefWatcher.DISABLED for any application passed in.
 */
package com.squareup.leakcanary;

import android.app.Application;

public final class AppWatcher {
  public static RefWatcher getRefWatcher(Application application) {
    return RefWatcher.DISABLED;
  }
}
