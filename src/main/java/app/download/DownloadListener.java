package app.download;

import java.util.Map;

public  interface DownloadListener {
	/**
	 * map of threadid-progress
	 * 
	 * @param savePath
	 * @param url
	 * @param map
	 */
	public void onThreadsStart(String savePath, String url, Map map);

	public void onFileStart(String savePath, String url);

	public void onThreadProgress(String savePath, String url, int threadId,
			long progress);


	/**
	 * Receives the total bytes downloaded across all threads, not one thread's share, about every
	 * half second.
	 */
	public void onProgress(long progress);

	/**
	 * 
	 * @param resType
	 * @param userid
	 * @param state
	 */
	public void onStateChanged(int resType,String userid, int state);

	public void onComplete();

}
