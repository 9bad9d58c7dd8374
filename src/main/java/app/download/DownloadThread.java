package app.download;

import app.util.Logger;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程：把第 threadId 块（每块 block 字节）从已下载的 downLength 处续传到文件里的同一位置
 */
public class DownloadThread extends Thread {
	private final DownloadTask downloader;
	private final URL downUrl;
	private final File saveFile;
	private final long block;
	private final int threadId;
	/** 本块已下载的长度，-1 为失败 */
	private long downLength;
	private boolean finished = false;

	public DownloadThread(DownloadTask downloader, URL downUrl, File saveFile, long block, Long downLength,
			int threadId) {
		this.downloader = downloader;
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.block = block;
		this.downLength = downLength == null ? 0 : downLength;
		this.threadId = threadId;
	}

	@Override
	public void run() {
		if (downLength < block) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) downUrl.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(30 * 1000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept-Language", "zh-CN");
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Accept-Encoding", "identity");
				long startPos = block * (threadId - 1) + downLength;
				long endPos = block * threadId - 1;
				if (downloader.isRangeSupported()) {
					if (downloader.getFileSize() > 0 && endPos > downloader.getFileSize() - 1) {
						endPos = downloader.getFileSize() - 1;
					}
					conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
				} else {
					startPos = 0;
				}
				try (InputStream in = conn.getInputStream();
						RandomAccessFile threadFile = new RandomAccessFile(saveFile, "rwd")) {
					byte[] buffer = new byte[8192];
					int offset;
					threadFile.seek(startPos);
					while (!downloader.isStopped() && (offset = in.read(buffer, 0, buffer.length)) != -1) {
						threadFile.write(buffer, 0, offset);
						downLength += offset;
						downloader.saveThreadProgress(threadId, downLength);
						downloader.append(offset);
					}
				}
				if (!downloader.isStopped()) {
					Logger.getInstance().info("Thread " + threadId + " download finish");
				}
				finished = true;
			} catch (Exception e) {
				Logger.getInstance().error("Thread " + threadId + ":" + e);
				downLength = -1;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		} else {
			finished = true;
		}
	}

	/** 下载是否完成 */
	public boolean isFinished() {
		return finished;
	}

	/** 已经下载的内容大小，-1 代表下载失败 */
	public long getDownloadLength() {
		return downLength;
	}
}
