/*
 * Stores cache data as Java-serialized files and reads it back through a class-checking stream.
 * JSON objects are stored as their string form, and lists as whole serialized objects. Freshness
 * is judged from a file's last-modified time. Readers return null or an empty list rather than
 * throwing, and writers delete the old file first so each save replaces it.
 */
package app.common;

import app.util.FileUtils;
import app.util.Logger;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地存储工具
 */
public class CacheFiles
{
	// ------------------------------------------------------------
	// Field members

	public static long defaultExpireMillis = 24 * 60 * 60 * 1000; // 24hours

	/**
	 * Only classes whose names start with one of these prefixes may be rebuilt by loadList. For
	 * arrays, the check runs on the element class.
	 */
	private static final String[] cacheClassPrefixes = { "java.", "app.", "com.velmemex.fishbone." };

	/**
	 * 打开缓存对象输入流，只解析允许的类
	 * @param allowClasses false 时只允许读取字符串
	 */
	private static ObjectInputStream openCacheStream(InputStream in, final boolean allowClasses) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				// Array descriptors are unwrapped: "[[Lapp.X;" loses its brackets, then the L and
				// the semicolon, leaving "app.X". A primitive array such as "[I" leaves one letter
				// and is checked as java.lang.Object.
				String base = name.replaceFirst("^\\[+", "");
				if (base.length() != name.length()) {
					base = base.length() == 1 ? "java.lang.Object" : base.replaceFirst("^L", "").replaceFirst(";$", "");
				}
				// With allowClasses false every class descriptor is refused, so only data that
				// needs no class lookup, such as a plain string, can be read.
				if (allowClasses) {
					for (String prefix : cacheClassPrefixes) {
						if (base.startsWith(prefix)) {
							return super.resolveClass(desc);
						}
					}
				}
				throw new InvalidClassException(name, "Unexpected class in cache file");
			}
		};
	}

	// ------------------------------------------------------------
	// Ultility methods

	/**
	 * 保存Json格式对象到本地
	 * @return true if success
	 */
	public static boolean saveJson(String path, JSONObject jobj) {
		/**
		 * 把 JSONObject 转成 String 存入序列化 文件，读取该文件的时候再反序列化为
		 * String，转成 JSONObject 即可
		 */
		boolean ret = false;
		// A null or blank path, a null object or an empty object all give false without touching
		// the file.
		if (CommonUtils.isStringValid(path) && jobj != null && !jobj.isEmpty()) {
			FileUtils.deleteLocalFile(path);
			File data = FileUtils.getOrCreateFile(path);
			try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(data, true))) {
				oos.writeObject(jobj.toString());
				oos.flush();
				oos.close();
				ret = true;
			} catch (Exception e) {
				Logger.getInstance().error(e.getMessage());
			}
		}

		return ret;
	}

	/**
	 * 从本地载入Json格式对象
	 * @return Json object or null if file not found
	 */
	public static JSONObject loadJson(String path) {
		JSONObject tmpJson = null;
		if(!FileUtils.fileExists(path)){
			return tmpJson;
		}else if(FileUtils.getFileSize(path)<=0){
			return tmpJson;
		}else{
			try (ObjectInputStream ois = openCacheStream(new FileInputStream(path), false)) {
				// A file holding anything other than a string fails either in the checked stream
				// or in the cast, and the catch turns that into null.
				String tmp = (String) ois.readObject();
				if (tmp != null) {
					tmpJson = JSONObject.parseObject(tmp);
					ois.close();
					return tmpJson;
				}
			} catch (Exception e) {
				return null;
			}
			return null;
		}
	}

	/**
	 * 判断缓存是否新鲜
	 * @param path 缓存文件路径
	 * @param expireMillis 过期超时时长的毫秒数，为负数时采用默认值
	 * @return true表示缓存是新鲜的
	 */
	public static boolean isFreshWithin(String path, long expireMillis)
	{
		boolean ret = false;

		if (FileUtils.fileExists(path) && FileUtils.getFileSize(path) > 0)
		{
			// A negative expireMillis selects defaultExpireMillis (86,400,000 ms). The absolute
			// difference lets a timestamp up to that far in the future also count as fresh.
			long millis = expireMillis < 0 ? defaultExpireMillis : expireMillis;
			if (Math.abs((new Date()).getTime() - FileUtils.getFileLastModified(path)) <= millis)
			{
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 判断缓存是否新鲜(使用默认的过期时长)
	 * @param path 缓存文件路径
	 */
	public static boolean isCacheFresh(String path)
	{
		return isFreshWithin(path, -1);
	}

	/**
	 * 保存列表到缓存
	 * @return true if OK else false
	 */
	public static boolean saveList(String path, List list)
	{
		boolean ret = true;

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			FileUtils.deleteFile(path);
			File data = FileUtils.getOrCreateFile(path);
			fos = new FileOutputStream(data);
			oos = new ObjectOutputStream(fos);
			// Writing throws an IOException when an element is not serializable. The flag then
			// turns false, though the old file has already been deleted.
			oos.writeObject(list); // 会抛IOException
		} catch (IOException e) {
			ret = false;
			Logger.getInstance().error(e.getMessage());
		} finally {
			try {
				if (oos != null)
					oos.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				Logger.getInstance().error(e.getMessage());
			}
		}

		return ret;
	}

	/**
	 * 加载列表从缓存
	 * @return 空列表 if file not found
	 */
	public static List loadList(String path)
	{
		File data = new File(path);
		List list = new ArrayList();

		if (FileUtils.fileExists(path)) {
			FileInputStream fis = null;
			ObjectInputStream ois = null;
			try {
				fis = new FileInputStream(data);
				ois = openCacheStream(fis, true);
				// A missing file, a refused class or content that is not a List all leave the
				// empty list in place, since the cast fails before the assignment.
				list = (List) ois.readObject();
			} catch (Exception e) {
				Logger.getInstance().error(e.getMessage());
			}
			finally {
				try {
					if (ois != null)
						ois.close();
					if (fis != null)
						fis.close();
				} catch (IOException e) {
					Logger.getInstance().error(e.getMessage());
				}
			}
		}

		return list;
	}
}
