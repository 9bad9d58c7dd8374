/*
 * Maps a source key to its MD5 name through two parallel arrays. getMd5Name scans getSourceKeys
 * for an exact match and returns the entry at the same index of getMd5Names.
 */
package app.schema;

/**
 * Class Name: Md5TableMap
 */
public class Md5TableMap {
	public static String getMd5Name(String sourceKey) {
		int length = getSourceKeys().length;
		String key = sourceKey;
		String[] sources = getSourceKeys();
		String[] names = getMd5Names();
		// A key that matches nothing, including null, returns this empty string. For example,
		// users_md5 matches index 3 and returns MD5_PERSON.
		String value = "";
		for (int i = 0; i < length; i++) {
			if (sources[i].equals(key)) {
				value = names[i];
				break;
			}
		}
		return value;
	}

	public static String[] getSourceKeys() {
		String[] data = { "comp_user_rel_md5", "depts_md5",
				"dept_user_rel_md5", "users_md5", "user_rel_md5" };
		return data;
	}

	public static String[] getMd5Names() {
		String[] data = { "MD5_COMP", "MD5_DEPT", "MD5_DEPT_MEM", "MD5_PERSON",
				"MD5_PERSON_REL" };
		return data;
	}
}
