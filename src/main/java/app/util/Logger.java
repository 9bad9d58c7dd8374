/*
 * Wraps Android logcat in a lazily created singleton that prefixes most messages with the caller's
 * thread, file, line and method, found by walking the stack. When fileLoggingEnabled is true,
 * error, warn, info, logError and logException output goes to per-hour files under a per-day
 * directory instead. Debug output always goes to logcat. The time format and stamps used for the
 * files are set only in the constructor, so they must exist before any file write.
 */
package app.util;

import android.util.Log;

import app.common.CachePaths;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {
	/**
	 * the DateFormat instance used for parsing and formatting dates or time.
	 */
	private DateFormat timeFormat;
	
	/**
	 * Set once at construction and used to name the log directory, so every write for this
	 * instance's lifetime goes to the same directory.
	 */
	private String dayStamp;
	
	/**
	 * Fixed at construction and used in file names, so a long-running process keeps appending to
	 * the first hour's file.
	 */
	private String hourStamp;

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile Logger instance = null;
	
	/**
	 * File Logger
	 */
	private boolean fileLoggingEnabled = false;
	
	private Logger() {
		// The formats are created only when file logging is on. writeLogFile needs timeFormat, so
		// the flag must already be true here for file writes to work.
		if (fileLoggingEnabled) {
			timeFormat = new SimpleDateFormat("yyyy-M-d H:mm:ss.SSS");
			dayStamp = new SimpleDateFormat("yyyy-M-d").format(new Date());
			hourStamp = new SimpleDateFormat("yyyy-M-d H").format(new Date());
		}
	}

	public static Logger getInstance() {
		if (instance == null) {
			synchronized (Logger.class) {
				if (instance == null) {
					instance = new Logger();
				}
			}
		}
		return instance;
	}
	
	private String getCallerInfo(){
		String callerInfo = null;
		
		// Native frames and frames from Thread and from this class (including the d/i/e shortcuts)
		// are skipped, so the first remaining frame is the code that called the logger. If every
		// frame is skipped, the method returns null.
		StackTraceElement[] stes = Thread.currentThread().getStackTrace();
		if(stes != null){
			for (StackTraceElement st : stes) {
				if (!st.isNativeMethod()
						&& !st.getClassName().equals(Thread.class.getName())
						&& !st.getClassName().equals(getClass().getName())) {
					callerInfo = "[ " + Thread.currentThread().getName()
							+ ": " + st.getFileName() + ":"
							+ st.getLineNumber() + " " + st.getMethodName()
							+ " ]";
					break;
				}
			}
		}

		return callerInfo;
	}

	private void writeLogFile(String tag, String type, String message) {
		try {
			Date now = new Date();
			String time = timeFormat.format(now);
			String logTag = tag;
			// The path is dir, tag, hour stamp and ".log" joined directly, so getLogDir must
			// return a path ending in a separator. Opening in append mode adds lines to an
			// existing hour file.
			String fileName = logTag + hourStamp + ".log";
			String dir = CachePaths.getLogDir(dayStamp);
			if(null!= dir){
				FileOutputStream fos = new FileOutputStream(dir + fileName, true);
				fos.write(new String(time + "  " + type + "  " + message + "\r\n").getBytes());
				fos.close();
			}
		} catch (Exception e) {
			// Write failures go only to logcat and are never rethrown, so logging doesn't break
			// the caller.
			Log.e(tag, "an error occured while writing file...", e);
		}
		
	}

	private String stackTraceToString(Throwable e){
		StringBuffer sb = new StringBuffer();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		// Each cause's trace is printed again on its own, in order, after the main trace.
		Throwable throwable = e.getCause();
		while (throwable != null) {
			throwable.printStackTrace(pw);
			throwable = throwable.getCause();
		}
		pw.close();
		sb.append(sw.toString());
		return sb.toString();
	}
	
	public void logError(String tag, Exception e){
		if(fileLoggingEnabled){
			writeLogFile(tag, "error", stackTraceToString(e));
		}else{
			Log.e(tag, "error", e);
		}
	}

	public void logException(Exception e){
		if(fileLoggingEnabled){
			writeLogFile("FishBone", "error", stackTraceToString(e));
		}else{
			Log.e("FishBone", "error", e);
		}
	}

	public void debug(Object message) {
		String callerInfo = getCallerInfo();
		// With no caller info, the message's toString is called directly, so a null message throws
		// here; with caller info, a null message prints as "null".
		Log.d("FishBone", callerInfo != null ? callerInfo + " - " + message
				: message.toString());
	}

	public void error(Object message) {
		String callerInfo = getCallerInfo();
		String err = callerInfo != null ? callerInfo + " - " + message : message.toString();
		if(fileLoggingEnabled){
			writeLogFile("FishBone", "error", err);
		}else{
			Log.e("FishBone", err);
		}
	}

	public void info(String logTag,Object message) {
		String callerInfo = getCallerInfo();
		String info = callerInfo != null ? callerInfo + " - " + message
				: message.toString();
		if(fileLoggingEnabled){
			writeLogFile(logTag, "info", info);
		}else{
			Log.i(logTag, info);
		}
	}
	
	/**
	 * 输出debug时指定自定义tag
	 */
	public void debugWithTag(String tag, Object message) {
		String callerInfo = getCallerInfo();
		Log.d(tag, callerInfo != null ? callerInfo + " - " + message
				: message.toString());
	}
	
	/**
	 * 输出error时指定自定义tag
	 */
	public void errorWithTag(String tag, Object message) {
		String callerInfo = getCallerInfo();
		String err = callerInfo != null ? callerInfo + " - " + message
				: message.toString();
		if(fileLoggingEnabled){
			writeLogFile(tag, "error", err);
		}else{
			Log.e(tag, err);
		}
	}

	public void info(Object message) {
		String callerInfo = getCallerInfo();
		String info = callerInfo != null ? callerInfo + " - " + message
				: message.toString();
		if(fileLoggingEnabled){
			writeLogFile("FishBone", "info", info);
		}else{
			Log.i("FishBone", info);
		}
	}
	
	public void warn(Object message) {
		String callerInfo = getCallerInfo();
		String warn = callerInfo != null ? callerInfo + " - " + message
				: message.toString();
		if(fileLoggingEnabled){
			writeLogFile("FishBone", "warn", warn);
		}else{
			Log.w("FishBone", warn);
		}
	}

	public void d(Object message) {
		// These shortcuts only delegate. The extra frame belongs to this class and getCallerInfo
		// skips it, so the reported caller stays the same.
		debug(message);
	}

	public void i(Object message) {
		info(message);
	}

	public void e(Object message) {
		error(message);
	}
}
