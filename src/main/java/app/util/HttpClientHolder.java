/*
 * Keeps four lazily created, process-wide HTTP clients from the async-http library, and every GET
 * and POST helper routes to one of them. The choice depends on the calling thread: a thread
 * without a Looper gets a SyncHttpClient, any other thread an AsyncHttpClient. The WithTimeout
 * helpers use the pair configured with a 30-second timeout. Each client gets an Accept-Language
 * header picked from the default locale when it is first built. The getters are synchronized on
 * the class, so concurrent first calls still create a single instance per field.
 */
package app.util;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.Locale;

/**
 * 全局统一的http客户端
 * 
 *
 */
public class HttpClientHolder {
	/**
	 * Each field stays null until its getter first runs. Because the fields are public, assigning
	 * one replaces the shared client for every later request.
	 */
	public static AsyncHttpClient syncClientWithTimeout;
	public static AsyncHttpClient asyncClientWithTimeout;
	
	public static AsyncHttpClient syncClient;
	public static AsyncHttpClient asyncClient;

	/**
	 * 统一获取带超时设置的客户端。有looper为异步请求，没looper为同步请求
	 */
	private synchronized static AsyncHttpClient getClientWithTimeout() {
		// A thread without a Looper can't receive the response handler's callbacks, so requests
		// there use the synchronous client, which runs the request on the calling thread.
		return Looper.myLooper() == null ? getSyncClientWithTimeout()
				: getAsyncClientWithTimeout();
	}

	/**
	 * 统一获取。有looper为异步请求，没looper为同步请求 
	 */
	private synchronized static AsyncHttpClient getClient() {
		return Looper.myLooper() == null ? getSyncClient() : getAsyncClient();
	}

	/**
	 * 同步请求，请求超时时间30s
	 */
	private synchronized static AsyncHttpClient getSyncClientWithTimeout() {
		if (syncClientWithTimeout == null) {
			// The arguments keep the library's NoHttpResponseException workaround off and set the
			// HTTP and HTTPS ports to 80 and 443.
			syncClientWithTimeout = new SyncHttpClient(false, 80, 443);
			syncClientWithTimeout.addHeader("Accept-Language",
					getAcceptLanguage());
			syncClientWithTimeout.setTimeout(30000);// 设置超时时间	
		}
		return syncClientWithTimeout;
	}

	/**
	 * 异步请求，请求超时时间为30s
	 */
	private synchronized static AsyncHttpClient getAsyncClientWithTimeout() {
		if (asyncClientWithTimeout == null) {
			asyncClientWithTimeout = new AsyncHttpClient(false, 80, 443);
			asyncClientWithTimeout.addHeader("Accept-Language",
					getAcceptLanguage());
			asyncClientWithTimeout.setTimeout(30000);// 设置超时时间		
		}
		return asyncClientWithTimeout;
	}

	/**
	 * 同步请求，不单独设置超时时间
	 */
	private synchronized static AsyncHttpClient getSyncClient() {
		if (syncClient == null) {
			syncClient = new SyncHttpClient(false, 80, 443);
			syncClient.addHeader("Accept-Language", getAcceptLanguage());
		}
		return syncClient;
	}

	/**
	 * 异步请求，不单独设置超时时间
	 */
	private synchronized static AsyncHttpClient getAsyncClient() {
		if (asyncClient == null) {
			asyncClient = new AsyncHttpClient(false, 80, 443);
			asyncClient.addHeader("Accept-Language", getAcceptLanguage());
		}
		return asyncClient;
	}

	/**
	 * 获取包含所选语言的请求头
	 */
	private static String getAcceptLanguage() {
		// The codes listed below get the Chinese header, and every other language gets the English
		// one. The value is read only when a client is built, so a later locale change doesn't
		// reach clients that already exist.
		String strLangCode = Locale.getDefault().getLanguage();
		Logger.getInstance().info("AcceptLanguage=" + strLangCode);
		
		if("zh".equalsIgnoreCase(strLangCode) 
				|| "zh_CN".equalsIgnoreCase(strLangCode)
				|| "zh_HK".equalsIgnoreCase(strLangCode)
				|| "zh_TW".equalsIgnoreCase(strLangCode)){
			return "zh-CN,zh;q=0.8";
		}else{
			return "en-us,en;q=0.5";
		}
	}

	/**
	 * 非超时GET请求
	 */
	public static void getWithoutTimeout(String url,
			AsyncHttpResponseHandler responseHandler) {
		// This uses the client with no timeout set here, so the library's default timeout applies.
		getClient().get(url, responseHandler);
	}

	/**
	 * 非超时GET请求（带参数）
	 */
	public static void getWithoutTimeout(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getClient().get(url, params, responseHandler);
	}

	/**
	 * 超时GET请求
	 */
	public static void getWithTimeout(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getClientWithTimeout().get(url, params, responseHandler);
	}

	/**
	 * 非超时POST请求
	 */
	public static RequestHandle postWithoutTimeout(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Returns the library's RequestHandle so the caller can cancel the request or check its
		// state.
		return getClient().post(url, params, responseHandler);
	}

	/**
	 * 超时POST请求
	 */
	public static RequestHandle postWithTimeout(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		return getClientWithTimeout().post(url, params, responseHandler);
	}

	/**
	 * 定制的POST请求方法（served android-async-http has no mypost: the plain post does the job）
	 */
	public static RequestHandle postCustom(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		return getClientWithTimeout().post(url, params, responseHandler);
	}
}
