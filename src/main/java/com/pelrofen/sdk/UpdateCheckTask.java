/*
 * Background job that asks the server for update URLs, records when the check ran, downloads the
 * engine library and data files into the SDK cache directory, and then tells the update callback
 * which files arrived.
 */
package com.pelrofen.sdk;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

final class UpdateCheckTask implements Runnable {
	private final long timestamp;
	private BCRSDK sdk;
	/*package*/ UpdateCheckTask(BCRSDK sdk, long cur) {
		this.sdk = sdk;
		timestamp = cur;
	}
	@Override
	public final void run() {
		try {
			String[] urls = sdk.queryUpdates();
			// This is stored only after queryUpdates returns without throwing, so a failed query
			// keeps the old time and does not postpone the next weekly check in InitEngine.
			sdk.prefs.sharedPreferences.edit().putLong("KEY_LAST_CHECK_UPDATE_TIME", timestamp).commit();
			String libPath = null, datPath = null;
			if(urls[0] != null){
				libPath = sdk.cacheDir.getAbsolutePath() + "/libBCREngine.so";
				FileOutputStream fos = new FileOutputStream(new File(libPath));
				sdk.operation(urls[0], new StreamDownloadHandler(sdk, fos), -1);
			}
			if(urls[1] != null){
				datPath = sdk.cacheDir.getAbsolutePath() + "/tmp.dat";
				FileOutputStream fos = new FileOutputStream(new File(datPath));
				sdk.operation(urls[1], new StreamDownloadHandler(sdk, fos), -1);
			}
			// Fires only when at least one URL was present; a file that was not downloaded is
			// passed as a null path.
			if((libPath != null || datPath != null) && sdk.updateCallback != null)
				sdk.updateCallback.onEngineUpdate(libPath, datPath);
		} catch (BaseException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
}
