/*
 * Builds and creates the app's directory and cache-file paths. There are two roots: a storage root
 * searched for on external storage that falls back to the internal data directory, and a data root
 * that is always in the internal data directory. Most getters add the current user's id as a
 * subfolder, then a fixed folder name, create any missing directories and return the path with a
 * trailing slash. The storage root is kept in a static field, so the search runs on the first call
 * only.
 */
package app.common;

import android.os.Environment;
import android.text.TextUtils;

import app.util.Logger;
import com.velmemex.fishbone.AppConstants;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;

import java.io.File;

/**
 * 缓存路径
 */
public class CachePaths
{
	// ------------------------------------------------------------
	// Field members

	/** 应用程序存储根路径 */
 	private static String storageRoot = null;


	// ------------------------------------------------------------
	// Property accessors

	/**
	 * 获取用户头像目录
	 */
	public static String getHeadIcoUserDir(String userId)
	{
		// Unlike getHeadIcoDir, the user id comes from the caller, so any user's folder can be
		// addressed. A null or empty id puts the folder directly under the data root.
		return createDataDir(".HeadIco", userId);
	}

	/**
	 * 获取日志目录
	 * @param appendix 子目录名
	 * @return null if fail, else 日志文件目录
	 */
	public static String getLogDir(String appendix)
	{
		String path = getAppRootDir() + "log";

		String strTemp = path + "/";
		// Example: appendix "net" yields root + "log/net/", while null or empty yields root +
		// "log/". Null is returned only when the folder is missing and cannot be made.
		if (appendix != null && !TextUtils.isEmpty(appendix)) {
			strTemp += appendix;
			strTemp += "/";
		}

		File dir = new File(strTemp);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				return null;
			}
		}

		return strTemp;
	}

	private static String getPrivateUserDir(String pathName)
	{
		// With no logged-in user the id is null, and createDataDir then leaves out the user
		// segment.
		Contact loginUser = ContactManager.getInstance().getCurrentUser();
		String userId = loginUser != null ? loginUser.getUserId() : null;
		return createDataDir(pathName, userId);
	}

	/**
	 * Same as getPrivateUserDir, but under the storage root, which may be on external storage.
	 */
	private static String getUserStorageDir(String pathName)
	{
		Contact loginUser = ContactManager.getInstance().getCurrentUser();
		String userId = loginUser != null ? loginUser.getUserId() : null;
		return createStorageDir(pathName, userId);
	}

	// 聊天文件目录
	public static String getImFilesDir()
	{
		// File folders like this one go under the storage root, while the image folders use the
		// private data root. Both get a per-user subfolder.
		return getUserStorageDir(".ImFiles");
	}

	// Im 大图目录
	public static String getImImageDir()
	{
		return getPrivateUserDir(".ImImage");
	}

	// Im 小图目录
	public static String getImImageSmallDir()
	{
		return getPrivateUserDir(".ImImageSamll");
	}

	// Im 中图目录
	public static String getImImageMidDir()
	{
		return getPrivateUserDir(".ImImageMid");
	}

	// 暂存目录目录
	public static String getUserTempDir()
	{
		return getUserStorageDir(".Temp");
	}

	// 工作文件目录
	public static String getTaskFileDir()
	{
		return getUserStorageDir(".TaskFile");
	}

	// CRM 附件目录
	public static String getFileDir()
	{
		return getUserStorageDir(".CrmFile");
	}

	// 请假申请文件目录
	public static String getLeaveFileDir()
	{
		return getUserStorageDir(".LeaveFile");
	}

	// 工作大图目录
	public static String getTaskImageDir()
	{
		return getPrivateUserDir(".TaskImage");
	}

	// 请假申请大图目录
	public static String getLeaveImageDir()
	{
		return getPrivateUserDir(".LeaveImage");
	}


	// 工作中图目录
	public static String getTaskImageMidDir()
	{
		return getPrivateUserDir(".TaskImageMid");
	}

	// 请假申请中图目录
	public static String getLeaveImageMidDir()
	{
		return getPrivateUserDir(".LeaveImageMid");
	}

	// 临时文件目录
	public static String getCacheDir()
	{
		return getPrivateUserDir(".cache");
	}

	// 语音信息目录
	public static String getVoiceDir()
	{
		return getUserStorageDir(".voice");
	}

	// 文档目录
	public static String getZenvoViaDir()
	{
		return getUserStorageDir(".zenvovia");
	}

	// Postbar 文件目录
	public static String getPostbarFileDir()
	{
		return getUserStorageDir(".postbarfile");
	}

	// Postbar 大图目录
	public static String getPostbarImageDir()
	{
		return getPrivateUserDir(".postbarImage");
	}

	// Postbar 中图目录
	public static String getPostbarImageMidDir()
	{
		return getPrivateUserDir(".postbarImageMid");
	}

	/**
	 * 获取崩溃日志的缓存路径
	 */
	public static String getCrashDir() {
		// Crash logs are kept per device, not per user, under the storage root.
		return createStorageDir("crash", null);
	}

	/**
	 * 获取vit日志目录路径
	 */
	public static String getVitLogDir()
	{
		// Like getLogDir with no appendix, this returns null when the folder cannot be created.
		String path = getAppRootDir() + "vitlog";

		String strTemp = path + "/";

		File dir = new File(strTemp);
		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				return null;
			}
		}

		return strTemp;
	}

	/**
	 * 获取 我处理的任务缓存文件路径
	 */
	public static String getChargeByMeTaskFile()
	{
		// These task cache files live in the current user's cache folder, so each user reads and
		// writes their own copies.
		return getCacheDir() + "chargebymetask.dat";
	}

	/**
	 * 获取 我提交的任务缓存文件路径
	 */
	public static String getSubmitByMeTaskFile()
	{
		return getCacheDir() + "submitbymetask.dat";
	}

	/**
	 * 获取 完成任务缓存文件路径
	 */
	public static String getFinishedTaskFile()
	{
		return getCacheDir() + "finishedtask.dat";
	}

	/**
	 * 获取 发起任务缓存文件路径
	 */
	public static String getStartTaskFile()
	{
		return getCacheDir() + "startask.dat";
	}

	/**
	 * 获取 关注任务缓存文件路径
	 */
	public static String getConcernTaskFile()
	{
		return getCacheDir() + "concerntask.dat";
	}

	/**
	 * 获取数据库目录路径
	 */
	public static String getDbDir()
	{
		return getPrivateUserDir("db");
	}

	/**
	 * 获取数据库目录路径
	 */
	public static String getDataDbDir()
	{
		// There is no user segment here: this db folder is shared by all users, unlike getDbDir.
		return createDataDir("db", null);
	}

	protected static void findStorageRoot()
	{
		// 1. 获取所有外部存储空间位置
		String sdcardPaths[] = { "/sdcard", "/storage/sdcard",
				"/storage/sdcard0", "/storage/sdcard1",
				"/storage/sdcard2", "/storage/sdcard-ext",
				"/storage/external_sd", "/storage/flash",
				"/storage/internal", "/storage/external",

				"/mnt/sdcard", "/mnt/sdcard0",
				"/mnt/sdcard1", "/mnt/sdcard2",
				"/mnt/sdcard-ext", "/mnt/external_sd",
				"/mnt/flash", "/mnt/internal",
				"/mnt/external" };

		// Candidates are tried in order. The first writable directory whose app folder already
		// exists and is writable, or can be created, becomes the root.
		for (String sdcardPath : sdcardPaths)
		{
			File sdcardDir = new File(sdcardPath);

			if (
				sdcardDir != null &&
				sdcardDir.isDirectory() &&
				sdcardDir.exists() &&
				sdcardDir.canWrite() // 判断是否可写
				)
			{
				File data_dir = new File(sdcardPath + "/FishBone");
				if (data_dir.exists() && data_dir.isDirectory()) {
					if (data_dir.canWrite()) {
						storageRoot = sdcardPath;
						return;
					}
				}
				else {
					if (data_dir.mkdirs()) {
						storageRoot = sdcardPath;
						return;
					}
				}
			}
		}

		// 判断sd卡是否可用
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			// This is the fallback when no candidate worked: the mounted external storage root,
			// or, if the app folder cannot be made there, the Android/data folder named by
			// appDirName. If this also fails, storageRoot stays null.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FishBone/");

			if (file.exists() && file.isDirectory()) {
				storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			else if (file.mkdirs()) {
				storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			else {
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append(Environment.getExternalStorageDirectory().getPath())
						.append("/Android/data/")
						.append(AppConstants.appDirName);

				// 再验证这个目录下的fishbone目录是否存在
				File fishBoneDir = new File(sBuilder.toString() + "/FishBone/");
				if (fishBoneDir.exists() && fishBoneDir.isDirectory()) {
					storageRoot = sBuilder.toString();
				}
				else if (fishBoneDir.mkdirs()) {
					storageRoot = sBuilder.toString();
				}
			}
		}
	}

	/**
	 * 获取App的存储文件目录
	 */
	public static String getAppRootDir()
	{
		// An empty storageRoot triggers the search. If the search found nothing, the internal data
		// path is used, so after this block the field is never empty again.
		if (TextUtils.isEmpty(storageRoot)) {
			findStorageRoot();
			if (TextUtils.isEmpty(storageRoot)) {
				storageRoot = Environment.getDataDirectory().toString() + "/data/" + AppConstants.appDirName;
			}
		}

		String strTemp = storageRoot + "/FishBone/";
		File file = new File(strTemp);
		if (!file.exists()) {
			// A failed mkdirs is only logged and the path is returned anyway, so callers can
			// receive a folder that does not exist.
			boolean ret = file.mkdirs();
			Logger.getInstance().info("makedir ret=" + ret + strTemp);
		}

		return strTemp;
	}

	/**
	 * 获取App的应用私有目录，位于应用程序的data目录下
	 */
	public static String getDataRootDir()
	{
		String strTemp = Environment.getDataDirectory().toString() +
						"/data/" + AppConstants.appDirName + "/FishBone/";
		File file = new File(strTemp);
		if (!file.exists()) {
			boolean ret = file.mkdirs();
			Logger.getInstance().info("makedir ret=" + ret + strTemp);
		}

		return strTemp;
	}

	// fishbone/Temp/
	public static String getTempDir()
	{
		return createStorageDir("Temp", null);
	}

	// 获取人员的头像文件所在的文件夹路径
	public static String getHeadIcoDir()
	{
		return getPrivateUserDir(".HeadIco");
	}
	
	// 获取设置信息所在的文件夹路径
	public static String getSettingDir() {
		return getPrivateUserDir("setting");
	}
	
	// 获取全局设置信息文件路径
	public static String getSettingFile() {
		// The setting files sit in the current user's setting folder, so switching users switches
		// the file.
		return getSettingDir() + "setting.dat";
	}
	
	// 获取与个人业务相关的设置信息文件路径
	public static String getPersonalSettingFile()
	{
		return getSettingDir() + "personalsetting.xml";
	}
	
	/*
	 * 创建一个数据文件夹
	 */
	private static String createDataDir(String dirName, String userId)
	{
		// Example: dirName "db" with userId "42" gives dataRoot + "42/db/". With a null or empty
		// userId it gives dataRoot + "db/".
		String dirPath = getDataRootDir();

		if (userId != null && !TextUtils.isEmpty(userId)) {
			dirPath += userId;
			dirPath += "/";
		}
			
		dirPath += dirName;
		dirPath += "/";
		
		File file = new File(dirPath);
		if (!file.exists()) {
			boolean ret = file.mkdirs();
			Logger.getInstance().info("makedir ret=" + ret + dirPath);
		}
		
		return dirPath;
	}

	/**
	 * 创建一个数据文件夹
	 * @param dirName 保存的文件夹被指定的名称
	 * @param userId 指定文件夹创建在某个用户的Id文件夹下
	 * @return 实际的保存数据的路径
	 */
	private static String createStorageDir(String dirName, String userId)
	{
		// 把目录放到sd卡上需要 android.permission.WRITE_EXTERNAL_STORAGE 权限
		//把目录放在私有目录下，不需要此权限

		// 把目录放到sd卡上
		String dirPath = getAppRootDir();
		
		// Same layout as createDataDir, but rooted at getAppRootDir, whose first call may run the
		// storage search.
		if (userId != null && !TextUtils.isEmpty(userId)) {
			dirPath += userId;
			dirPath += "/";
		}
		
		dirPath += dirName;
		dirPath += "/";
		
		File file = new File(dirPath);
		if (!file.exists()) {
		    boolean ret = file.mkdirs();
		    Logger.getInstance().info("makedir ret=" + ret + dirPath);
		}
		
		return dirPath;
	}
}
