package com.pelrofen.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;

import com.pelrofen.nativelib.BCREngine;
import com.pelrofen.nativelib.BCREngine.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class BCRSDK extends AdminModifyUserRoleRequest {

	public static final int ISLangOpt_Chinese_Trad = BCREngine.ISLangOpt_Chinese_Trad;
	public static final int ISLangOpt_Chinese_Simp = BCREngine.ISLangOpt_Chinese_Simp;
	public static final int ISLangOpt_English = BCREngine.ISLangOpt_English;
	public static final int ISLangOpt_Japanese = BCREngine.ISLangOpt_Japanese;
	public static final int ISLangOpt_Korean = BCREngine.ISLangOpt_Korean;
	public static final int ISLangOpt_Danish = BCREngine.ISLangOpt_Danish;
	public static final int ISLangOpt_Dutch = BCREngine.ISLangOpt_Dutch;
	public static final int ISLangOpt_Finnish = BCREngine.ISLangOpt_Finnish;
	public static final int ISLangOpt_French = BCREngine.ISLangOpt_French;
	public static final int ISLangOpt_German = BCREngine.ISLangOpt_German;
	public static final int ISLangOpt_Hungarian = BCREngine.ISLangOpt_Hungarian;
	public static final int ISLangOpt_Italian = BCREngine.ISLangOpt_Italian;
	public static final int ISLangOpt_Norwegian = BCREngine.ISLangOpt_Norwegian;
	public static final int ISLangOpt_Portuguese = BCREngine.ISLangOpt_Portuguese;
	public static final int ISLangOpt_Spanish = BCREngine.ISLangOpt_Spanish;
	public static final int ISLangOpt_Swedish = BCREngine.ISLangOpt_Swedish;
	public static final int ISLangOpt_Russia = BCREngine.ISLangOpt_Russia;

	public static final int BCR_ERROR_MEMORY_POINTER = (-1); //nullptr pass to function
	public static final int BCR_ERROR_MEMORY_ALIGHMENT = (-2); //Memory not 4 bytes alignment
	public static final int BCR_ERROR_MEMORY_ALLOCATION = (-3); //Memory dynamic allocation failed;
	public static final int BCR_LOSE_FOCUS = (-4); //Picture is out of focus;
	public static final int BCR_LIGHT_TOO_WEAK = (-5); //Light condition is bad;
	public static final int BCR_ERROR_ILLEGAL_POINT_OR_RECT = (-6); //Specified Rectangle out of valid region ;
	public static final int BCR_NOT_RECOGNIZABLE = (-7); //Can not recognize characters in the region;
	public static final int BCR_NO_TEXT_LINE_IN_PAGE = (-8); //No Text Line in Page;
	public static final int SDK_INIT_ERROR_INITIALIZE = (-9); //Engine has not been initialized;
	public static final int BCR_ERROR_BADINPUTDATA = (-10); //Illegal input data;

	public static final int BCR_CANCELED_BY_USER=(-11);//user canceled
	public static final int BCR_LANGUAGE_CONFICT=(-90);//LangOpt and Engine jpn conflict
	public static final int BCR_LANGUAGE_NOT_SUPPORTED=(-100);//language(s) not supported in OCR Engine
	public static final int SDK_INIT_OK = (0);
	public static final int SDK_INIT_KEY_ERROR = (-1);
	public static final int SDK_INIT_APP_ERROR = (-2);
	public static final int SDK_INIT_EXPIRE_ERROR = (-3);
	
	
    public static interface ResultCallback{
    	/**
    	 * called when the fast recognize finished 
    	 * @param result error code. the value will be smaller than {@code 0} 
    	 * when error happens
    	 * @param contactInfo the parsed contact info
    	 */
    	boolean onRecognize(int result, ContactInfo contactInfo);
    	/**
    	 * called when the image process finished
    	 * @param retCode result of the image process
    	 * @param imageFile path of the processed image, or null when the process failed
    	 */
    	boolean onImageProcessed(int retCode, String imageFile);
    	/**
    	 * called when precised recognize finished
    	 * @param errorCode
    	 * @param parsedSample a card sample. 
    	 */
    	boolean onReceivePrecisedResult(int errorCode, ContactInfo parsedSample);
    }
    
    public static interface OnUpdateCallback{
    	/**
    	 * called when the new SDK files is downloaded complete
    	 * @param libraryPath absolute path of library file
    	 * @param dataPath absolute path of data file
    	 */
    	void onEngineUpdate(String libraryPath, String dataPath);
    }
    
    private String[] apiUrls = {
    		"https://cn.api.example/bcr", 
    		"https://jp.api.example/bcr", 
    		"https://us.api.example/bcr", 
    		"https://eu.api.example/bcr" };
    
    private int regionIndex = -1;//-1:not-used,0:cn,1:jp,2:us,3:eu
    
    AppReminderRowAdapter prefs;
    String vendorId = "PelroFen";
    String clientId = null;
    private int mode = 0;
    

    OnUpdateCallback updateCallback;
	
	private Context context;
    
	private BCRSDK(){
		//Disable Constructor
	}
    private static BCRSDK instance = new BCRSDK();
    public static BCRSDK getInstance(){
    	return instance;
    }
    /**
     * decode the qrcode from image
     * @param data YUV format
     * @param width
     * @param height
     * @return content of the qrcode
     */
    public String DecodeQRYUV(byte []data, int width, int height){
    	return BCREngine.DecodeQRYUV(data, width, height);
    }
    /**
     * Initialize the SDK with key
     * @param context application context
     * @param libDirectory directory used to store the downloaded update files
     * ("libBCREngine.so", "tmp.dat") and temporary images
     * @param libPath library path handed to the engine
     */
    public int InitEngine(Context context,  File libDirectory, String libPath, String KEY, OnUpdateCallback callback){
    	return InitEngine(context, libDirectory, libPath, KEY, callback, true);
    }
    /**
     * initialize the sdk with specified region 
     * @param useDefaultRegion if set to {@code true} and the engine vendor uses regional servers,
     * the server region will NOT been resolved from the current locale, 
     * but set to China
     */
    public int InitEngine(Context context,  File libDirectory, String libPath, String KEY, OnUpdateCallback callback, boolean useDefaultRegion){
    	this.cacheDir = libDirectory;
    	this.context = context;
    	this.updateCallback = callback;
    	if(prefs == null)
    		prefs = new AppReminderRowAdapter(context, vendorId);
    	clientId = prefs.getClientId(context);
    	int code;
    	if(KEY == null){
    		code = SDK_INIT_KEY_ERROR;
    	}else if(KEY.length() < 26){
    		code = BCREngine.InitEngine(context, libPath, vendorId, clientId, KEY);
    		throw new RuntimeException("NOT SUPPORT OPEN-API AUTH YET!");
    	}else{
    		code = BCREngine.InitEngine(context, libPath, vendorId, clientId, KEY);
    		if(code == SDK_INIT_OK){
    			mode = Integer.valueOf(KEY.substring(25, 26));
    			String s = null;
    			if(KEY.length() > 26){
    				//vendor, ROT13 encoded
    				s = KEY.substring(27);
    				char newChars[] = new char[s.length()];
    				for(int i = 0; i < newChars.length; ++i){
    					int c = s.charAt(i);
    					if(c >= 'a' && c <= 'z'){
    						c += 13;
    						if(c > 'z'){
    							c -= 'z';
    							c = 'a' + c - 1;
    						}
    					}else if(c >= 'A' && c <= 'Z'){
    						c += 13;
    						if(c > 'Z'){
    							c -= 'Z';
    							c = 'A' + c - 1;
    						}
    					}
    					newChars[i] = (char)c;
    				}
    				s = new String(newChars);
    			}
    			if(s != null)
    				vendorId = s;
    			System.out.println("vendor " + vendorId);
    		}
    		if(this.updateCallback != null){
        		long t = prefs.sharedPreferences.getLong("KEY_LAST_CHECK_UPDATE_TIME", -1);
        		long cur = System.currentTimeMillis();
        		if(cur - t >= 1000L * 60 * 60 * 24 * 7)
        			new Thread(new UpdateCheckTask(this, cur)).start();
        	}
    		switch(mode){
    		case 1:
    			startUpdateCheck();
    			break;
    		case 2:
    			SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    			long installTime = defaultPrefs.getLong("PELROFEN-SDK-INSTALL-TIME", -1);
    			if(installTime == -1){
    				installTime = System.currentTimeMillis();
    				defaultPrefs.edit().putLong("PELROFEN-SDK-INSTALL-TIME", installTime).commit();
    			}
    			if(System.currentTimeMillis() > installTime + 1471228928L){
    				int cnt = prefs.sharedPreferences.getInt("InitTimes", 0) + 1;
    				prefs.sharedPreferences.edit().putInt("InitTimes", cnt).commit();
    				startUpdateCheck();
    			}
    		break;
    		default:
    			
    			break;
    		}
    		if("HuaWei".equals(BCREngine.GetVendor()) ){
    			if(useDefaultRegion)
    				regionIndex = 0;
    			else
    				regionIndex = resolveRegion();
    		}
    	}
    	return code;
    	
    }
    File cacheDir;

    private static String urlEncode(String s){
    	try {
    		s = URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return s;
    }
    final String[] queryUpdates() throws BaseException{
    	String cid = clientId;
		String clientId = urlEncode(cid);
		String platform = urlEncode("Android " + Build.VERSION.SDK_INT);
		String engineVersion = BCREngine.GetVersion();
		String mode = urlEncode("CamCardSDK_AD_" + vendorId.toUpperCase());
		String requestUri = "/query_updates2" + 
				"?ID=" + clientId +
				"&PL=" + platform +
				"&PV=" + engineVersion +
				"&P=" + mode +
				"&VE=" + vendorId;
		String[] updates = new String[2];
		operation(requestUri, new UpdateUrlHandler(this, updates), 2);
		return updates;
	
    }
    /**
     * uploads the image for the precise recognition on the server
     * @return the result read by the response handler
     */
    String recognizeOnline(String imagePath) throws BaseException{
    	String timestamp = "" + System.currentTimeMillis() / 1000L;
    	String key = timestamp + "-" + toMD516(timestamp + "<SALT>");
    	String requestUri = "/BCR_VCF3" +
    			"?account=ACCOUNT_ID" +
    			"&key=" + urlEncode(key) +
    			"&client_id=" + urlEncode(clientId) +
    			"&client_app=" + urlEncode("CamCardSDK@1.0.1.20151103") +
    			"&vendor_id=" + urlEncode(vendorId) +
    			"&dps=1";
    	String[] result = new String[1];
    	operation(requestUri, new RecognitionResultHandler(this, result, imagePath), 1, 3000);
    	return result[0];
    }
    private Thread startRecognizeThread(String scaledPath, ResultCallback resultCallback) {
    	Thread thread = null;
    	if(!"HuaWei".equals(BCREngine.GetVendor()) || regionIndex != -1){
    		thread = new Thread(new AdminPwdHandler(this, scaledPath, resultCallback));
			thread.start();
    	}
    	return thread;
	}

    /**
     * perform a quick recognition from the original image provided by camera, 
     * and provide you with rough results.
     * @param imagePath the absolute path of the image to be parse
     * @param languages {@link BCREngine#ISLangOpt_English} ... all these begins with {@code ISLangOpt_}
     * @param nativeImageProcess true if you want to do {@link BCREngine#ImageProcess} in the native code
     * @param autoPreciseRecognize set to {@code true} to perform a precised recognize 
     * following the quick one, with the image been compressed.
     * @param resultCallback callback called when any recognition is done, 
     * null can be passed if you don't need to be informed.
     * {@link ResultCallback#onRecognize(int, ContactInfo)} will be called in the current thread
     * when the first recognition is done.
     * @return 0 of process is successful. Return values of {@link ResultCallback#onRecognize(int, ContactInfo)}
     * will not be taken care of.
     */
    public int RecognizeCard(String imagePath, int languages[], 
    		boolean nativeImageProcess, boolean autoPreciseRecognize, final ResultCallback resultCallback){
    	BCREngine.SetLanguage(languages);
    	String path ;
    	Result info = BCREngine.RecognizeCard(imagePath);
    	int error = info.getResultCode();
    	if(resultCallback != null){
    		ContactInfo ci = new ContactInfo(info);
    		resultCallback.onRecognize(info.getResultCode(), ci);
    	}
    	if(error >= 0){
    		String scaledPath = cacheDir.getAbsolutePath() + "/scaled.jpg";
    		if(autoPreciseRecognize || nativeImageProcess){
    			int[] size = readImageSize(imagePath);
    			float ratio = 1024f / Math.max(size[0], size[1]);
    			if(ratio >1)ratio =1;
    			BCREngine.ScaleImage(imagePath, 360 - info.getRotateAngle(), ratio, 70, scaledPath);
    		}
    		Thread th = null;
    		if(autoPreciseRecognize){
    			th = startRecognizeThread(scaledPath, resultCallback);
    			
    		}
    		if(nativeImageProcess){
    			File f = new File(imagePath);
    			path  = cacheDir.getAbsolutePath() + "/"+f.getName();
    			int code = BCREngine.ImageProcess(scaledPath, path);
    			if(resultCallback != null)
    				resultCallback.onImageProcessed(code, code < 0 ? null : path);
    		}
    		
    		if(th != null){
    			try {
					th.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
    		File f = new File(scaledPath);
    		if(f.exists())
    			f.delete();
    		return 0;
    	}else{
    		return error;
    	}
 
    	
    	

    }
    public int RecognizeCard(byte[] data, int languages[], 
    		boolean nativeImageProcess, boolean autoPreciseRecognize, final ResultCallback resultCallback){
    	BCREngine.SetLanguage(languages);
    	Result info = BCREngine.RecognizeCard(data);
    	int error = info.getResultCode();
    	if(resultCallback != null){
    		ContactInfo ci = new ContactInfo(info);
    		resultCallback.onRecognize(info.getResultCode(), ci);
    	}
    	if(error >= 0){
    		File f = new File(cacheDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
    		FileOutputStream fos = null;
    		try{
	    		fos = new FileOutputStream(f);
	    		fos.write(data);
	    		fos.close();
	    		
    		}catch(Exception e){
    			e.printStackTrace();
    			if(fos != null){
    				try{
    					fos.close();
    				}catch(Exception ignored){
    				}
    			}
    			return -1;
    		}
    		String scaledPath = cacheDir.getAbsolutePath() + "/scaled.jpg";
    		if(autoPreciseRecognize || nativeImageProcess){
    			int[] size = readImageSize(f.getAbsolutePath());
    			float ratio = 1024f / Math.max(size[0], size[1]);
    			if(ratio >1)ratio =1;
    			BCREngine.ScaleImage(f.getAbsolutePath(), 360 - info.getRotateAngle(), ratio, 70, scaledPath);
    		}
    		Thread th = null;
    		if(autoPreciseRecognize){
    			th = startRecognizeThread(scaledPath, resultCallback);
    			
    		}
    		boolean keepFile = false;
    		if(nativeImageProcess){
    			String path = cacheDir.getAbsolutePath() + "/"+f.getName();
    			int code = BCREngine.ImageProcess(scaledPath, path);
    			keepFile = code >= 0;
    			if(resultCallback != null)
    				resultCallback.onImageProcessed(code, code < 0 ? null : path);
    		}
    		
    		if(th != null){
    			try {
					th.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
    		File scaledFile = new File(scaledPath);
    		if(scaledFile.exists())
    			scaledFile.delete();
    		if(!keepFile && f.exists())
    			f.delete();
    		return 0;
    	}else{
    		return error;
    	}
 
    	
    	

    }
	/**
	 * queries the server for updates in a new thread
	 */
	private void startUpdateCheck(){
		new Thread(new UpdateQueryTask(this)).start();

	}
	private static int resolveRegion(){
		int region = -1;
		String country = Locale.getDefault().getCountry();
        String euro[] = {"AT","BE","BG","CY","CZ","DK","EE","FI","FR","DE",
                "GR","HU","IE","IT","LV","LT","LU","MT","NL","PL","PT","RO","SK","SI","ES","SE","GB","NO","IS","LI"};
        
		if("US".equalsIgnoreCase(country)){
			region = 2;
		}else if("JP".equalsIgnoreCase(country)){
			region = 1;
		}else{
			for(String c : euro){
				if(c.equalsIgnoreCase(country)){
					region = 3;
					break;
				}
			}
		}
		return region;
		
	}
	private static int[] readImageSize(String imagePath)  
	{  
	    BitmapFactory.Options options = new BitmapFactory.Options();  
	    options.inJustDecodeBounds = true;  
	    BitmapFactory.decodeFile(imagePath, options);
	    return new int[] {options.outWidth, options.outHeight};
	}
	@Override
	public String getAPI(int api) {
		if(regionIndex != -1){
			switch(api){
			case 1:
				return apiUrls[regionIndex];
			}
		}
		return super.getAPI(api);
	}
}
