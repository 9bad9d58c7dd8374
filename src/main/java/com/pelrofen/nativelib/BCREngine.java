/*
 * Static Java front end to the native business-card engine; each operation forwards to
 * BCREngineNative, whose library is loaded once when the class initializes. Callers initialize the
 * engine, can set recognition languages, then recognize a card from a file path, encoded bytes or
 * a raw YUV buffer, and finally release the engine. Each recognition creates a Result, hands it to
 * the native call to carry items, rotation angle and feature bytes, and stores the native return
 * value as its result code. The constant tables list language options, negative error codes and
 * the attribute kinds carried by each ResultItem.
 */
package com.pelrofen.nativelib;

import android.content.Context;

import java.io.FileDescriptor;
import java.util.Arrays;

public class BCREngine {
	/**
	 * Language option codes passed in the array given to SetLanguage; the values are not
	 * contiguous, so check each one rather than testing a range.
	 */
	public static final int ISLangOpt_Chinese_Trad= 6;	//Traditional Chinese
	public static final int ISLangOpt_Chinese_Simp= 5;	//Simplified Chinese
	public static final int ISLangOpt_English     = 11;	//English
	public static final int ISLangOpt_Japanese    = 22;	//Japanese
	public static final int ISLangOpt_Korean      = 23;	//Korean
	public static final int ISLangOpt_Danish      = 46;	//Danish
	public static final int ISLangOpt_Dutch       = 47;	//Dutch
	public static final int ISLangOpt_Finnish     = 48;	//Finnish
	public static final int ISLangOpt_French      = 49;	//French
	public static final int ISLangOpt_German      = 50;	//German
	public static final int ISLangOpt_Hungarian   = 61;	//Hungarian
	public static final int ISLangOpt_Italian     = 52;	//Italian
	public static final int ISLangOpt_Norwegian   = 53;	//Norwegian
	public static final int ISLangOpt_Portuguese  = 54;	//Portuguese
	public static final int ISLangOpt_Spanish     = 55;	//Spanish
	public static final int ISLangOpt_Swedish     = 56;	//Swedish
	public static final int ISLangOpt_Russia      = 59;	//Russia

    /**
     * Negative status codes returned by the native calls; callers such as BCRSDK treat a code of
     * zero or above as success.
     */
    public static final int OCR_ERROR_MEMORY_POINTER          =(-1); //nullptr pass to function
    public static final int OCR_ERROR_MEMORY_ALIGHMENT        =(-2); //Memory not 4 bytes alignment
    public static final int OCR_ERROR_MEMORY_ALLOCATION       =(-3); //Memory dynamic allocation failed;
    public static final int OCR_LOSE_FOCUS                    =(-4); //Picture is out of focus;
    public static final int OCR_LIGHT_TOO_WEAK                =(-5); //Light condition is bad;
    public static final int OCR_ERROR_ILLEGAL_POINT_OR_RECT   =(-6); //Specified Rectangle out of valid region ;
    public static final int OCR_NOT_RECOGNIZABLE              =(-7); //Can not recognize characters in the region;
    public static final int OCR_NO_TEXT_LINE_IN_PAGE          =(-8); //No Text Line in Page;
    public static final int OCR_ERROR_INITIALIZE              =(-9); //Engine has not been initialized;
    public static final int OCR_ERROR_BADINPUTDATA            =(-10);//Illegal input data;

    public static final int OCR_CANCELED_BY_USER              =(-11);//user canceled 
    public static final int OCR_LANGUAGE_CONFICT              =(-90);//LangOpt and Engine jpn conflict
    public static final int OCR_LANGUAGE_NOT_SUPPORTED        =(-100);//language(s) not supported in OCR Engine

	/**
	 * Values of ResultItem.AttrbStyle that name which contact field an item's Content holds.
	 */
	public static final int AttrbStyle_NONE         =0;
	public static final int AttrbStyle_NAME         =1;
	public static final int AttrbStyle_FIRST_NAME   =2;
	public static final int AttrbStyle_LAST_NAME    =3;
	public static final int AttrbStyle_WORKTEL      =4;
	public static final int AttrbStyle_HOMETEL      =5;
	public static final int AttrbStyle_FAX          =6;
	public static final int AttrbStyle_MOBILE       =7;
	public static final int AttrbStyle_EMAIL        =8;
	public static final int AttrbStyle_WEB          =9;
	public static final int AttrbStyle_JOBTITLE     =10;
	public static final int AttrbStyle_COMPANY      =11;
	public static final int AttrbStyle_ADDRESS      =12;
	public static final int AttrbStyle_POSTCODE     =13;
	public static final int AttrbStyle_NOTE         =14;
	public static final int AttrbStyle_IM           =15;
	public static final int AttrbStyle_SNS          =16;
	public static final int AttrbStyle_DEPARTMENT   =17;
	public static final int AttrbStyle_OTHERNAME	=18;


	/**
	 * One recognized field: AttrbStyle is one of the AttrbStyle_ constants, getType returns it,
	 * and Content is the field's text.
	 */
	public static class ResultItem {
		public int AttrbStyle;
		public String Content;
		public String getContent() {
			return Content;
		}
		public int getType(){
			return AttrbStyle;
		}
		@Override
		public String toString() {
			return "ResultItem [AttrbStyle=" + AttrbStyle + ", Content="
					+ Content + "]\n";
		}
		
	}

	
	/**
	 * Output of one recognition. The result field holds the native return code, and items,
	 * rotateAngle and feature are left for the native call to set, so they stay null or zero if it
	 * does not set them.
	 */
	public static class Result {
		public ResultItem[] items;
		public int rotateAngle;
		public int result;
		public byte[] feature;

		public ResultItem[] getContactInfo(){
			return items;
		}
		public int getResultCode(){
			return result;
		}
		public int getRotateAngle(){
			return rotateAngle;
		}
		@Override
		public String toString() {
			return "Result [rotateAngle=" + rotateAngle
					+ ", items=\n" + Arrays.toString(items) + ", result="
					+ result + "]";
		}
		
		
	}
	public static String GetVersion() {
		return BCREngineNative.GetVersion();
	}
	public static String GetVendor() {
		return BCREngineNative.GetVendor();
	}
	private static int InitEngineByPath(Context context, String libraryPath,  String vendorId, String clientId, String authKey) {
		return BCREngineNative.InitEngineByPath(context, libraryPath, vendorId, clientId, authKey);
	}
	/**
	 * Public entry that delegates to the private path-based initializer; the int it returns is the
	 * native status code.
	 */
	public static int InitEngine(Context context, String libraryPath,  String vendorId, String clientId, String authKey){
		return InitEngineByPath(context,libraryPath, vendorId, clientId, authKey);
	}
	/**
	 * The context is ignored; this overload only forwards the descriptor, offset and length.
	 */
	private static int InitEngineByFD(Context context, FileDescriptor descriptor, long offset, long length){
		return InitEngineByFD(descriptor, offset, length);
	}
	private static int InitEngineByFD(FileDescriptor descriptor, long offset, long length) {
		return BCREngineNative.InitEngineByFD(descriptor, offset, length);
	}
	public static int SetLanguage(int[] langs) {
		return BCREngineNative.SetLanguage(langs);
	}
	
	public static String DecodeQRYUV(byte []data, int width, int height) {
		return BCREngineNative.DecodeQRYUV(data, width, height);
	}
	
	/**
	 * BCRSDK calls this with the angle set to 360 minus the detected rotation, a ratio capped at 1
	 * and a quality of 70.
	 */
	public static int ScaleImage(String Input,int angle,float ratio,int Quality,String Output) {
		return BCREngineNative.ScaleImage(Input, angle, ratio, Quality, Output);
	}

	public static int ImageProcess(String inPath, String outPath) {
		return BCREngineNative.ImageProcess(inPath, outPath);
	}
	/**
	 * Both public RecognizeCard overloads pass 1 as keepFeature.
	 */
	private static int RecognizeCard(String inPath, Result result, int keepFeature) {
		return BCREngineNative.RecognizeCard(inPath, result, keepFeature);
	}
	private static int RecognizeCardData(byte[] data, Result result, int keepFeature) {
		return BCREngineNative.RecognizeCardData(data, result, keepFeature);
	}
	/**
	 * Builds a new Result, lets the native call fill it from the image file, then stores the
	 * returned code in result.result, so callers read the status through getResultCode instead of
	 * a separate return value.
	 */
	public static Result RecognizeCard(String inPath){
		Result result = new Result();
		result.result = RecognizeCard(inPath, result, 1);
		return result;
	}
	public static Result RecognizeCard(byte[] data){
		Result result = new Result();
		result.result = RecognizeCardData(data, result, 1);
		return result;
	}
	/**
	 * Rejects a buffer shorter than one byte per pixel with code -12 before reaching native code;
	 * for 640 by 480 the data must hold at least 307200 bytes.
	 */
	private static Result RecognizeCard(byte[] data, int dataWidth, int dataHeight){
		Result result = new Result();
		if(data == null || data.length < dataWidth * dataHeight)
			result.result = -12;
		else
			result.result = RecognizeCardYUV(data, dataWidth, dataHeight, result);
		return result;
	}
	private static int RecognizeCardYUV(byte[] data, int dataWidth, int dataHeight, Result result) {
		return BCREngineNative.RecognizeCardYUV(data, dataWidth, dataHeight, result);
	}
	/**
	 * Forwards to the native release; nothing on the Java side records whether the engine is still
	 * initialized.
	 */
	public static void ReleaseEngine() {
		BCREngineNative.ReleaseEngine();
	}
	static void analytis(Context context){
		
	}
	static {
		// the native engine is the Java stand-in in stubs/
		BCREngineNative.load("BCREngine");
	}

}
