/*
 * Opens a private preferences file for each vendor and keeps this installation's random client id
 * in it, creating the id on the first request.
 */
package com.pelrofen.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The SDK's stored settings for one vendor, with this installation's client id (made once).
 */
final class AppReminderRowAdapter {
    final SharedPreferences sharedPreferences;

    AppReminderRowAdapter(Context context, String vendorId) {
        sharedPreferences = context.getSharedPreferences("bcr_sdk_" + vendorId, Context.MODE_PRIVATE);
    }

    String getClientId(Context context) {
        String clientId = sharedPreferences.getString("CLIENT_ID", null);
        // The first call stores a new random UUID with commit, so later calls and later runs read
        // the same id.
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            sharedPreferences.edit().putString("CLIENT_ID", clientId).commit();
        }
        return clientId;
    }
}
