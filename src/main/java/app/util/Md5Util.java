/*
 * Computes MD5 digests of a string's bytes in the platform default charset and renders them in two
 * text forms. The two public methods therefore give different strings for the same input.
 */
package app.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * 获取指定的文本的md5算法的值
     * @param src 要计算的文本
     * @return 返回md5算法的字符串, 如果文本为空或计算失败，则返回null
     */
    public static String md5Hash(String src) {
        // Empty or null input returns null without hashing. The digest is rendered by
        // bytesToString as signed decimal values, not hex.
        String hash = null;
        if (TextUtils.isEmpty(src)) {
            return hash;
        }
        try {
    		// 获取“摘要算法”类型是MD5
    		MessageDigest md = MessageDigest.getInstance("MD5"); 
    		// 使用指定的字节更新“摘要”
    		md.update(src.getBytes()); 
    		byte[] result = md.digest();
    		hash = bytesToString(result); 
        } catch (NoSuchAlgorithmException e) { 
        	Logger.getInstance().error(e.getMessage());
        }
        return hash;
    }

    public static String md5Hex(String src) {

        char[] hexDigits = {'0', '1','2','3','4','5','6','7','8','9', 'a','b','c','d','e','f'};
        String strDigest = null;
        try {
            byte[] strTemp = src.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            // Each of the 16 digest bytes becomes two lowercase hex chars, high nibble first. The
            // 0xf mask keeps each index in 0..15 even for negative bytes, e.g. byte -1 gives
            // 'f','f'.
            int j = md.length;
            char[] str = new char[j*2];
            int k = 0;
            for(int i=0; i< j; i++){
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0>>>4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            strDigest = new String(str);
        } catch(Exception e) {
            return null;
        }
        return strDigest;
    }

    /**
     * 将字节数组中每个字节的十进制值依次拼接成String字符串(不带任何分割符)
     */
    private static String bytesToString(byte[] bb) {
        // Bytes are signed, so each value runs from -128 to 127 and the length of the result
        // varies; e.g. bytes {-1, 10} give "-110".
        StringBuffer md5Str = new StringBuffer();
        for (int i = 0; i < bb.length; i++) {
            md5Str.append(bb[i]);
        }
        return md5Str.toString();
    }
}
