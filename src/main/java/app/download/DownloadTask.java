/*
 * Downloads one URL into a local file, optionally split across several DownloadThread workers,
 * each with its own block. The constructor probes the server with a Range: bytes=0- request. A 206
 * reply allows multiple threads for files over 100 KiB and restores saved per-thread progress; a
 * 200 reply forces one thread starting from zero; any other reply throws. download() sizes the
 * file, starts a thread for each unfinished block, then polls every 500 ms and restarts failed
 * threads until all finish or exit() sets stopped. The listener receives progress and the state
 * codes -1 on error, 3 on exit and 2 on completion.
 */
package app.download;

import app.util.FileUtils;
import app.util.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 文件下载器
 */
public class DownloadTask{
  
    /**
     * Stored unencoded. The constructor and download() both encode its last path segment before
     * connecting, and listeners receive this raw form.
     */
    private String url ;
    /** 下载线程*/
    private DownloadThread[] threads;
    /** 服务器文件大小*/
    private long fileSize=0;
    /** 每次下载文件块的平均大小*/
    private long blockSize;
    
    /**
     * Volatile because exit() may run on another thread while download() polls this flag.
     */
    private volatile boolean stopped;

    
    /** 下载到本地的文件*/
    private File saveFile;
    /**
     * Maps 1-based Integer thread ids to the Long bytes each thread has written. It is updated
     * through saveThreadProgress while download() reads it.
     */
    private Map threadProgress = new ConcurrentHashMap();
   
    private final int statusOk = 200;
    private final int statusPartial = 206;

    private DownloadListener listener;
    /** 缓存各线程已经完成的下载的实际=长度*/
    private long downloadedLength = 0;
    
    /**
     * True after a 206 probe reply, false after a 200.
     */
    private boolean rangeSupported;
    /**
     * taskId and fileKey are what onStateChanged receives as its resType and userid arguments.
     */
    private int taskId= -1;
    private String fileKey;
	/**
	 * 下载文件
	 * @param savePath 本地文件保存路径
	 * @param totalSize 总下载大小
	 * @param threadCount 线程数
	 * @param threadProgress 线程已经完成下载内容的长度
	 */
    public DownloadTask(int taskId,String fileKey,String url, String savePath,int threadCount,long totalSize,Map threadProgress) {
    	HttpURLConnection conn = null;
    	try {
    		this.fileKey = fileKey;
    		this.taskId = taskId;
    		this.url = url;
    		// Only the last path segment is URL-encoded, and download() rebuilds the URL the same
    		// way, so both must stay in step. URLEncoder's '+' for a space is a plus sign in a path,
    		// so it becomes %20.
    		String filename = this.url.substring(this.url.lastIndexOf("/") + 1);
    		String path = this.url.substring(0, this.url.lastIndexOf("/"));
    		String encoded = URLEncoder.encode(filename, "utf-8").replace("+", "%20");
    		String encodedUrl = path + "/" + encoded;
            URL downUrl = new URL(encodedUrl);

            conn = (HttpURLConnection) downUrl.openConnection();
            conn.setConnectTimeout(5*1000);
            conn.setRequestMethod("GET");

            conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Referer",url);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            // The probe: a server that honours ranges answers 206, which selects the
            // multi-threaded branch below.
            conn.setRequestProperty("Range", "bytes=0-");
            conn.setRequestProperty("Accept-Encoding", "identity");//防止后台返回gzip格式数据
            conn.connect();
             
            
            logResponseHeaders(conn);
            if (conn.getResponseCode() == statusPartial) {
            	this.rangeSupported = true;
                // Because the range is bytes=0-, the content length of a 206 reply is the whole
                // file.
                this.fileSize = conn.getContentLength();
                if(this.fileSize<=0){//获取大小有可能返回-1
                	// Fallback order: first the total after '/' in Content-Range (for example,
                	// bytes 0-999/1000 gives 1000), then the caller's totalSize. A size that is
                	// still not positive aborts.
                	String contentRange = conn.getHeaderField("Content-Range");
                	Logger.getInstance().debug("Content-Range "+contentRange);
                	if(contentRange!=null&&contentRange.contains("/")){
                		long total= Long.parseLong(contentRange.substring(contentRange.indexOf("/") + 1));
                		if(total<=0){
                			this.fileSize=totalSize;
                		}else{
                			this.fileSize=total;
                		}
                	}else{
                		this.fileSize=totalSize;
                	}
                	if(this.fileSize<=0){//无法获取文件大小
                		throw new RuntimeException("Unkown file size ");
                	}
                }
                
                //文件小于100k不使用多线程
                if(this.fileSize>100*1024){
                	this.threads = new DownloadThread[threadCount];
                }else{
                	this.threads = new DownloadThread[1];
                }
                this.saveFile = FileUtils.getOrCreateFile(savePath);
                // Saved progress is copied in unchanged so a resumed download continues from those
                // offsets.
                if(threadProgress.size()>0){
               	 Iterator it = threadProgress.entrySet().iterator(); 
        			while (it.hasNext()) {
        				Entry aa =  (Entry) it.next();
        				this.threadProgress.put(aa.getKey(), aa.getValue());
        			}
               }
                // The sum is taken only when there is one saved entry per thread, and it expects
                // keys 1..n. For example, {1:300, 2:500} with two threads gives downloadedLength
                // 800. Otherwise download() resets every thread to 0.
                if(this.threadProgress.size()==threads.length){//可以从断点处继续下载					
                	for (int i = 0; i < threads.length; i++) {
                		downloadedLength+=(Long)this.threadProgress.get(i+1);
    				}
                	Logger.getInstance().info("已经下载的长度"+downloadedLength+"个字节");
                }
                
                // Ceiling division: 1000 bytes over 3 threads gives blocks of 334, leaving 332 for
                // the last block.
                this.blockSize = (this.fileSize % threads.length) == 0? 
                		this.fileSize / threads.length : this.fileSize / threads.length + 1;
            } else if(conn.getResponseCode()==statusOk){
            	// Without range support the body can only be read from the start. One thread
            	// therefore takes the whole file as its block, and any saved progress is zeroed.
            	this.rangeSupported = false;
            	this.fileSize = conn.getContentLength();
            	if(this.fileSize<=0){//获取大小有可能返回-1
                	String contentRange = conn.getHeaderField("Content-Range");
                	Logger.getInstance().debug("Content-Range "+contentRange);
                	if(contentRange!=null&&contentRange.contains("/")){
                		long total= Long.parseLong(contentRange.substring(contentRange.indexOf("/") + 1));
                		if(total<=0){
                			this.fileSize=totalSize;
                		}else{
                			this.fileSize=total;
                		}
                	}else{
                		this.fileSize=totalSize;
                	}
                	if(this.fileSize<=0){//无法获取文件大小
                		throw new RuntimeException("Unkown file size ");
                	}
                }
                this.threads= new DownloadThread[1];
            	this.saveFile =  FileUtils.getOrCreateFile(savePath);
                if(threadProgress.size()>0){
                	 Iterator it = threadProgress.entrySet().iterator(); 
         			while (it.hasNext()) {
         				Entry aa =  (Entry) it.next();
         				// Keeps the saved thread ids but sets each to 0, since partial bytes
         				// cannot be resumed without ranges.
         				this.threadProgress.put(aa.getKey(), 0L);
         			}
                }
                downloadedLength=0;
                this.blockSize=this.fileSize;
            }else{
            	Logger.getInstance().error("服务器响应错误:" + conn.getResponseCode()+conn.getResponseMessage());
                throw new RuntimeException("server response error ");
            }
        } catch (Exception e) {
        	Logger.getInstance().error(e.toString());
        	this.notifyStateChanged(-1);
            throw new RuntimeException("Can't connection this url");
        } finally {
        	// The connection is only a probe and is closed whether the constructor returns or
        	// throws.
        	if (conn != null) conn.disconnect();
        }
    }
    
    private void notifyProgress(DownloadListener listener) {
    	if (listener != null) {
    		listener.onProgress(downloadedLength);
		}
	}

    /**
     * Walks the header fields by index until getHeaderField returns null. Index 0 is normally the
     * status line, whose key is null, and a repeated header name keeps its last value.
     */
    public static Map<String, String> getResponseHeaders(HttpURLConnection http) {

		Map<String, String> responseHeaders = new LinkedHashMap<String, String>();
		for (int i = 0;; i++) {
			String fieldValue = http.getHeaderField(i);
			if (fieldValue == null)
				break;
			responseHeaders.put(http.getHeaderFieldKey(i), fieldValue);
		}
		return responseHeaders;
	}

	public static void logResponseHeaders(
			HttpURLConnection http) {
		Map<String, String> responseHeaders = getResponseHeaders(http);
		for (Map.Entry<String, String> entry : responseHeaders.entrySet()) {
			StringBuilder sb = new StringBuilder();
			// The null-keyed status line is logged without a key prefix.
			if (entry.getKey() != null)
				sb.append(entry.getKey()).append(":");
			Logger.getInstance().info(sb.append(entry.getValue()).toString());
		}
	}
	private void notifyStateChanged(int state) {
		if (listener != null) {
			listener.onStateChanged(this.taskId,this.fileKey, state);
		}
	}
    
    /**
     * Synchronized so that concurrent additions are not lost; this running total is what
     * notifyProgress reports and what download() compares with fileSize.
     */
    protected synchronized void append(int size) {
        downloadedLength += size;
    }
    
    public long getFileSize(){
    	return this.fileSize;
    }
    /**
     * 开始下载文件
     * @param listener 监听下载数量的变化,如果不需要了解实时下载的数量,可以设置为null
     * @return 已下载文件大小
     * @throws Exception
     */
    public long download(DownloadListener listener)throws Exception{
    	try {
    		stopped = false;
    		this.listener = listener;
			// Pre-sizes the file to fileSize before any thread starts. The 'rwd' mode writes
			// content synchronously to the device.
			RandomAccessFile randOut = new RandomAccessFile(this.saveFile, "rwd");
			try {
				if(this.fileSize>0) randOut.setLength(this.fileSize);
			} finally {
				randOut.close();
			}
			// For example, .../a b.pdf is requested as .../a%20b.pdf.
			String filename = this.url.substring(this.url.lastIndexOf("/") + 1);
    		String path = this.url.substring(0, this.url.lastIndexOf("/"));
    		String encoded = URLEncoder.encode(filename, "utf-8").replace("+", "%20");
    		String url = path + "/" + encoded;
    		URL downloadUrl = new URL(url);
		 // A saved map that does not match the thread count is discarded: ids 1..n all start at 0
		 // and the total is reset.
		 if(this.threadProgress.size()!=this.threads.length){//首次下载		
			this.threadProgress.clear();
			for (int i = 0; i < this.threads.length; i++) {
				this.threadProgress.put(i+1, 0L);
			}
			this.downloadedLength=0;
		}
		
		for (int i = 0; i < this.threads.length; i++) {
				// A thread starts only for a block whose saved length is below blockSize, and only
				// while the total is short of fileSize. For example, with blockSize 334, a saved
				// length of 334 leaves the slot null as finished.
				if((Long)this.threadProgress.get(i+1)<this.blockSize&&this.downloadedLength<this.fileSize){//该线程未完成下载时,继续下载 
					this.threads[i] = new DownloadThread(this, downloadUrl, this.saveFile, this.blockSize, (Long)this.threadProgress.get(i+1),i+1);
					this.threads[i].setPriority(7);
					this.threads[i].start();
				}else{
					this.threads[i]  = null;//表明第i+1个线程已经完成下载任务
				}
		}
		
		if(this.listener!=null){
			this.listener.onFileStart(this.saveFile.getAbsolutePath(), this.url);
			this.listener.onThreadsStart(this.saveFile.getAbsolutePath(), this.url, this.threadProgress);
			
		}
		
		boolean isFinished = true;
		// isFinished is true while work remains. The loop ends once a pass finds every non-null
		// thread finished, or when stopped is set.
		while(isFinished == true&&!stopped){//循环判断所有线程是否完成下载
			Thread.sleep(500);//主线程等待
			if (stopped) {//跳出外层while循环
				notifyProgress(listener);
				break;
			}else{
				isFinished = false;//假定全部线程下载完成
				for (int i = 0; i < this.threads.length; i++){
					if (this.threads[i] != null && !this.threads[i].isFinished()) {//如果发现线程未完成下载
						isFinished = true;//设置标志为下载没有完成
						// A length of -1 counts as failure: the slot gets a new thread that starts
						// from the last saved progress for that id.
						if(this.threads[i].getDownloadLength()==-1){//如果下载失败,再重新下载
							this.threads[i] = new DownloadThread(this, downloadUrl, this.saveFile, this.blockSize, (Long)this.threadProgress.get(i+1),i+1);
							this.threads[i].setPriority(Thread.NORM_PRIORITY);
							this.threads[i].start();
						}
					}
				}
				notifyProgress(listener);
			}
		}

		// Completion is reported only when the byte total equals fileSize exactly. onFileStart
		// fires again before state 2, and a stopped or short download skips all of this.
		if(downloadedLength==this.fileSize&&this.listener!=null){
			this.listener.onFileStart(this.saveFile.getAbsolutePath(), this.url);
			this.listener.onStateChanged(this.taskId,this.fileKey,2);
			this.listener.onComplete();
		}
    	} catch (Exception e) {
    		Logger.getInstance().error(e.toString());
    		this.notifyStateChanged(-1);
			throw new Exception("File downloads error"+e.getMessage());
		}
    	
		// This can be less than fileSize when the download was stopped.
		return this.downloadedLength;
    }
    
		/**
		 * 保存线程已下载的数据长度
		 * @param threadId 线程id
		 * @param length 本线程最新下载的数据长度
		 */
		protected synchronized void saveThreadProgress(int threadId,long length) {
			// Replacing the entry means a thread restarted by download() resumes from this length.
			this.threadProgress.put(threadId, length);
			if(this.listener!=null)
				this.listener.onThreadProgress(this.saveFile.getAbsolutePath(), this.url, threadId, length);
		}
    
    /**
     * 退出下载
     */
    public void exit(){
    	Logger.getInstance().debug("exit");
    	// State 3 is sent before the flag is set. download() sees the flag within one 500 ms poll,
    	// sends a final progress update and returns.
    	this.notifyStateChanged(3);//停止下载
        this.stopped = true;
    }
    
    /**
     * 返回下载停止状态
     * @return
     */
    public boolean isStopped(){
    	return this.stopped;
    }
	
	/**
	 * @return the rangeSupported
	 */
	protected boolean isRangeSupported() {
		return rangeSupported;
	}

}
