/*
 * Runnable that leaves the splash screen for MainActivity and finishes the splash activity.
 */
package com.velmemex.fishbone.ui;

import android.content.Intent;

import app.common.CommonUtils;

import com.velmemex.fishbone.contact.ContactManager;

import org.apache.commons.lang.StringUtils;

class LogoMainStarter implements Runnable {
  final LogoActivity activity;

  LogoMainStarter(LogoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    String token = CommonUtils.getUserToken();
    // Contacts with icons are loaded first, but only when a user token exists and ContactManager
    // is not yet initialized, so a repeat start does not load them twice.
    if (!StringUtils.isEmpty(token) && !ContactManager.getInstance().isInitialized()) {
      ContactManager.getInstance().loadPersonsWithIcon();
    }
    activity.hideSplash();
    activity.startActivity(new Intent(activity, MainActivity.class));
    activity.finish();
  }
}
