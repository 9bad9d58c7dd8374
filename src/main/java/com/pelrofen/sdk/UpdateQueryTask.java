/*
 * Runs queryUpdates on its own thread, ignores the returned URLs and only prints any
 * BaseException.
 */
package com.pelrofen.sdk;

final class UpdateQueryTask implements Runnable{
	private BCRSDK sdk;
	/*package*/ UpdateQueryTask(BCRSDK sdk){
		this.sdk = sdk;
	}
	@Override
	public final void run() {
		try {
			sdk.queryUpdates();
		} catch (BaseException e) {
			e.printStackTrace();
		}
		
	}
}
