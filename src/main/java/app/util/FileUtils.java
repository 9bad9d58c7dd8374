/*
 * Static helpers for local files: copying into a directory under a non-clashing name, deleting
 * single files or whole trees, creating files along with their parent directories, and reading
 * names, extensions, sizes and MIME types. copyFileToDir chains name cleanup, uniqueFilePath and
 * copyFile. uniqueFilePath relies on extensionOf and stripFileExtension to split the name from its
 * extension. The media-scan variants broadcast to the system media scanner after a delete.
 * Failures are reported through Logger and through boolean or null returns, not exceptions.
 */
package app.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.velmemex.fishbone.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;

public class FileUtils {

    /**
     * 拷贝文件到指定的文件夹
     * @param srcfile 原始文件路径
     * @param copydir 文件夹路径
     */

    public static boolean copyFileToDir(String srcfile,String copydir){
        // An empty or missing source is rejected before any path work. The destination directory
        // is not checked here, so a missing one shows up as a copyFile failure.
        if (TextUtils.isEmpty(srcfile)||!fileExists(srcfile)){
            Logger.getInstance().error("file copy error:srcFilePath ="+srcfile+" desFileDir"+copydir);
            return false;
        }
        File oldfile=new File(srcfile);
        String filename =oldfile.getName();
        String toFilePath = copydir+"/";
        // A name ending in '.' loses that dot, so "report." is copied as "report".
        if(!TextUtils.isEmpty(filename)&&".".equalsIgnoreCase(filename.substring(filename.length() - 1))){
            // 去掉文件名末尾的英文.号
            toFilePath = toFilePath + filename.substring(0,filename.length() - 1);
        }else{
            toFilePath = toFilePath + filename;
        }
        // A taken name turns into "name(1).ext" and so on. If all 199 variants are taken this is
        // null, and copyFile then fails and reports false.
        toFilePath=uniqueFilePath(toFilePath);
        Logger.getInstance().info(filename + "  toFilePath=" + toFilePath);


        if (!copyFile(oldfile, toFilePath)) {
            Logger.getInstance().error("file copy error:srcFilePath ="+srcfile+" desFileDir"+copydir);
            return false;
        }
        return true;
    }


    /**
     * Streams the source into targetFile in 1 KB chunks, creating or truncating the target. Any
     * exception while opening, reading or writing is logged and gives false. Both streams are
     * still closed, and a failed close of the target deletes it and also gives false.
     */
    public static boolean copyFile(File sourceFile, String targetFile) {

        FileInputStream input = null;
        FileOutputStream itarget = null;
        boolean flag = true;
        try {
            input = new FileInputStream(sourceFile);
            itarget = new FileOutputStream(targetFile);
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = input.read(b)) != -1) {
                itarget.write(b, 0, len);
            }
        } catch (Exception ex) {
            Logger.getInstance().error(ex.getMessage()+targetFile);
            flag = false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    Logger.getInstance().error(ex+sourceFile.getPath());
                }
            }
            if (itarget != null) {
                try {
                    itarget.close();
                } catch (IOException ex) {
                    Logger.getInstance().error(ex+targetFile);
                    FileUtils.deleteFile(targetFile);
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String path){
        // Also works on directories, removing their contents through deleteRecursive. A missing
        // path counts as success.
        File file = new File(path);
        return deleteRecursive(file);
    }
    public static File getOrCreateFile(String path){
        File file = new File(path);
        return ensureFile(file);
    }

    /**
     * A null or already missing path counts as deleted. A non-empty directory is not removed,
     * because File.delete does not recurse.
     */
    public static boolean deleteLocalFile(String path){
        if (path == null ) return  true;
        File file = new File(path);
        if (file.exists()){
            return file.delete();
        }
        return true;
    }
    /**
     * @param path:文件位置
     * @return 是否成功删除
     */
    public static boolean deleteFileAndScan(String path){
        // Null or missing paths return true without a broadcast. Otherwise the scan is sent
        // whether or not the delete succeeded.
        if (path == null ) return  true;
        File file = new File(path);
        if (file.exists()) {
            boolean  rz =file.delete();
            FileUtils.scanMediaFile(path);
            return rz;
        }
        return true;
    }

    /**
     * 功能:获取文件的mimetype
     * @param extension：后缀
     */
    public static String getMimeTypeFromExtension(String extension){
        // Expects the extension without its dot, such as "png". MimeTypeMap returns null for
        // unknown extensions.
        String mineType
                = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mineType;
    }

    /**
     * 功能：删除文件，并且扫面媒体文件夹
     * @param path：文件地址
     * @return 是否成功删除
     */
    public static boolean deletePathWithMediaScan(String path) {
        File file = new File(path);
        return deleteFileWithMediaScan(file);
    }
    /**
     * 功能：获取文件名
     * @param filePath
     * @return 抽取单文件名,且有后缀名
     */
    public static String getFileName(String filePath) {
        if(StringUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        return file.getName();
    }

    /**
     * 功能：唯一文件存储地址，目的是防止相同文件名覆盖
     * @param path：文件存储路径
     * @return 文件名重复之后，返回新的文件路径
     */
    public static String uniqueFilePath(String path) {

        // Example: when "/d/a.txt" exists, extension is "txt" and p is "/d/a", so "/d/a(1).txt",
        // "/d/a(2).txt" and so on are tried up to index 199. A name with no extension gets no
        // trailing dot.
        File f = new File(path);
        String extension = FileUtils.extensionOf(f.getName());
        String p = stripFileExtension(path);
        int index = 1;

        // Increment path name at end until we find an unused variant
        // of the file name.
        if (f.exists()) {
            while(index < 200) {
                String candidate = p + "(" + index + ")" + (TextUtils.isEmpty(extension) ? "" : "." + extension);
                File cf = new File(candidate);
                if (!cf.exists()) {
                    return candidate;
                }
                index++;
            }
            return null;
        } else {
            return path;
        }
    }

    public static boolean fileExists(String filename){
        if (TextUtils.isEmpty(filename)){
            return false;
        }
        File file=new File(filename);
        return file.exists();
    }
    /**
     * An empty name gives 0. File.length also returns 0 for a missing file, so 0 does not prove
     * the file exists.
     */
    public static long getFileSize(String filename){
        if (TextUtils.isEmpty(filename)){
            return 0;
        }
        File file=new File(filename);
        return file.length();
    }

    public static long getFileLastModified(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return 0;
        }
        File file = new File(filename);
        return file.lastModified();
    }

    public static String extensionOf(String fileName) {
        // 对文件名做URL编码后再取后缀
        try {
            // URLEncoder writes spaces as '+', which is rewritten to %20. The encoding keeps
            // spaces, '#' and '?' in the name from being read as URL syntax by
            // getFileExtensionFromUrl. If encoding fails, the raw name is used.
            fileName = URLEncoder.encode(fileName, "UTF-8").replace("+",
                    "%20");
        } catch (Exception e) {

        }
        // Gives an empty string rather than null when there is no extension, so the lowercase call
        // always has a string.
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        return extension.toLowerCase();
    }

    public static String removeExtension(String path) {
        if (path != null && path.length() > 0) {
            // Cuts at the last dot anywhere in the path, including one in a directory name, so
            // "/a.b/c" becomes "/a".
            int dot = path.lastIndexOf('.');
            if (dot > -1 && dot < path.length()) {
                return path.substring(0, dot);
            }
        }
        return path;
    }

    /**
     * 功能：移除文件后缀名
     * @param filePath：带后缀名的文件路径
     * @return 文件路径
     */
    public static String stripFileExtension(String filePath) {
        // Strips only when extensionOf finds an extension in the last segment. It then cuts the
        // whole path at its last dot, so "/d/a.txt" becomes "/d/a".
        if(!StringUtils.isEmpty(filePath)){
            String filename=getFileName(filePath);
            String  s = extensionOf(filename);
            if(!StringUtils.isEmpty(s)) {
                return filePath.substring(0,filePath.lastIndexOf('.'));
            }
        }
        return  filePath;
    }

    /**
     * 功能：广播更新媒体文件夹
     * @param path
     */
    public static void scanMediaFile ( String path ) {

        Intent intent;
        Uri data  =Uri.fromFile(new File(path));
        intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, data);
        // Below KitKat a media-mounted intent for the path is sent. From KitKat on, the
        // single-file scan action is sent instead.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            intent  = new Intent(Intent.ACTION_MEDIA_MOUNTED, data);
        }else{
            intent  = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
        }
        BaseApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Creates missing parent directories and then an empty file. Returns the same File when it is
     * created or already exists, and null when creation throws an IOException.
     */
    public static File ensureFile(File file) {
        try {
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
            }
        } catch (IOException e) {
            Logger.getInstance().logException(e);
            file = null;
        }
        return file;
    }
    /**
     * Depth-first: children are deleted first and their results ignored. The directory's own
     * delete then fails if anything is left inside. A missing path returns true, and any exception
     * returns false.
     */
    public static boolean deleteRecursive( File file ) {
        if ( file.exists() ) {
            try {
                if ( file.isFile() ) {
                    return file.delete();
                } else if ( file.isDirectory() ) {
                    File files[] = file.listFiles();

                    for ( int i=0;i<files.length;i++ ) {
                        deleteRecursive( files[i] );
                    }
                    return file.delete();
                }
            } catch ( Exception e ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Deletes a tree the same way as deleteRecursive, but broadcasts a media scan for the top path
     * once its own delete succeeds. Removed children get no scan of their own.
     */
    public static boolean deleteFileWithMediaScan(File file) {
        if ( file.exists() ) {
            boolean recursive = false;
            if ( file.isFile() ) {
                recursive = file.delete();
            } else if ( file.isDirectory() ) {
                File files[] = file.listFiles();
                for ( int i=0;i<files.length;i++ ) {
                    deleteRecursive( files[i] );
                }
                recursive = file.delete();
            }
            if ( recursive ) {
                scanMediaFile(file.getAbsolutePath());
            }
            return recursive;
        }
        return true;
    }

    public static String getFileExtension( File imageFile ) {
        return FileUtils.extensionOf(imageFile.getName());
    }
}
