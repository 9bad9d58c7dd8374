/*
 * Guesses a file's type by reading its first bytes, turning them into upper-case hex and finding
 * the longest key in signatureMap that is a prefix of that hex. When no key matches, it falls back
 * to the text after the last dot in the file name. getFileType calls matchSignature, which sizes
 * the read from the longest key and passes it to the private readFileHeader, which in turn uses
 * bytesToHexString. The map is filled once in the static initializer and only read afterwards.
 * Read errors are logged through Logger and turn into null rather than an exception.
 */
package app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件类型工具类
 *
 */
public class FileTypeDetector {

    public FileTypeDetector() {
    }

    /*
     * 以字节为单位读取文件内容，一次读多个字节
     * 读取图片文件头信息 
     * 
     */

    public static final HashMap<String, String> signatureMap = new HashMap<String, String>();
    static {
        // Keys are upper-case hex of a file's first bytes, matched as a prefix of the file's
        // leading bytes; the longest matching key wins.
        signatureMap.put("FFD8FF", "jpg");
        signatureMap.put("FFD8FFE0", "jpg");
        signatureMap.put("89504E47", "png");
        signatureMap.put("89504E", "png");
        signatureMap.put("47494638", "gif");
        signatureMap.put("49492A00", "tif");
        signatureMap.put("424D", "bmp");
        signatureMap.put("424D3E", "bmp");
        signatureMap.put("41433130", "dwg"); // CAD 
        signatureMap.put("38425053", "psd");
        signatureMap.put("384250", "psd");
        signatureMap.put("7B5C727466", "rtf"); // 日记本
        signatureMap.put("3C3F786D6C", "xml");
        signatureMap.put("68746D6C3E", "html");
        signatureMap.put("44656C69766572792D646174653A", "eml"); // 邮件 
        signatureMap.put("526563", "eml");
        signatureMap.put("D0CF11E0", "doc");
        signatureMap.put("5374616E64617264204A", "mdb");
        signatureMap.put("252150532D41646F6265", "ps");
        signatureMap.put("255044462D312E", "pdf");
        signatureMap.put("255044", "pdf");
        signatureMap.put("504B0304", "zip");
        signatureMap.put("504B03", "zip");
        signatureMap.put("52617221", "rar");
        signatureMap.put("526172", "rar");
        signatureMap.put("57415645", "wav");
        signatureMap.put("41564920", "avi");
        signatureMap.put("2E7261FD", "ram");
        signatureMap.put("2E524D46", "rm");
        signatureMap.put("000001BA", "mpg");
        signatureMap.put("000001B3", "mpg");
        signatureMap.put("6D6F6F76", "mov");
        signatureMap.put("3026B2758E66CF11", "asf");
        signatureMap.put("4D546864", "mid");
        signatureMap.put("1F8B08", "gz");
        signatureMap.put("4D5A90", "exe");
        signatureMap.put("495453", "chm"); //帮助文件
        signatureMap.put("", "");
    }

    /**
     * 把字节数组转换为16进制字符串
     */
    private static String
            bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return "";
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns the signed byte into 0–255 so negative bytes don't
            // sign-extend. For example, byte -1 becomes 255 and gives "FF", while 10 gives "A",
            // which the check below pads to "0A".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     *
     * 根据文件标志判断文件的类型，无法识别时取文件后缀
     */
    public static String getFileType(String filepath) {
        // A failed read finds nothing and falls through to the name suffix.
        String fileType = matchSignature(filepath);

        // TextUtils.isEmpty treats a null from a failed read and an empty match the same way. For
        // example, "notes.tar.gz" gives "gz", and a name ending in "." gives an empty string. A
        // name with no dot leaves the signature result unchanged.
        if(TextUtils.isEmpty(fileType)){
            File file = new File(filepath);
            String fileName = file.getName();
            if(!TextUtils.isEmpty(fileName) && fileName.contains(".")){
                int index = fileName.lastIndexOf(".") + 1;
                fileType = fileName.substring(index);
            }
        }
        return fileType;
    }

    private static String matchSignature(String filepath) {
        // The read length comes from the longest key and is recomputed on every call. The longest
        // key here has 28 hex characters, so 14 bytes are read; the +1 rounds an odd length up to
        // whole bytes.
        int maxLength = 0;
        for (String key : signatureMap.keySet()) {
            maxLength = Math.max(maxLength, key.length());
        }
        String fileHead = readFileHeader(filepath, (maxLength + 1) / 2);
        if (fileHead == null) {
            return null;
        }
        String fileType = null;
        int matched = -1;
        // HashMap order is arbitrary, so the length test, not the order, picks the winner. A head
        // starting "526172" matches the 6-character rar key but not "526563". A head "424D3E..."
        // matches both bmp keys, and the longer one is kept. Two distinct keys of equal length can
        // never both prefix the same head.
        for (Map.Entry<String, String> entry : signatureMap.entrySet()) {
            String key = entry.getKey();
            if (key.length() > matched && fileHead.startsWith(key)) {
                matched = key.length();
                fileType = entry.getValue();
            }
        }
        return fileType;
    }

    /**
     * 读取头部（前4个字节）
     */
    public static String readFileHeader(String filepath) {
        // Four bytes give an eight-character hex string, or null if the file can't be opened or
        // read.
        return readFileHeader(filepath, 4);
    }

    private static String readFileHeader(String filepath, int length) {
        FileInputStream is = null;
        String fileHead = null;
        try {
            is = new FileInputStream(filepath);
            // Unfilled slots keep 0, so the result is always 2 hex characters per requested byte,
            // even for a shorter file.
            byte[] b = new byte[length];
            /*
             * int read() 从此输入流中读取一个数据字节。
             * int read(byte[] b) 从此输入流中将最多 b.length 个字节的数据读入一个 byte 数组中。
             * int read(byte[] b, int off, int len) 从此输入流中将最多 len 个字节的数据读入一个 byte 数组中。
             */
            is.read(b, 0, b.length);
            fileHead = bytesToHexString(b);
        } catch (Exception e) {
            // Any failure is logged and leaves fileHead null, which matchSignature reports as no
            // match.
            Logger.getInstance().logException(e);
        } finally {
            // Closing in finally releases the stream on both the success and failure paths. A
            // failed close is ignored and doesn't change the returned value.
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return fileHead;
    }
}
