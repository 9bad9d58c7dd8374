/*
 * Compresses a list of image files on a background thread, then hands the compressed paths to the
 * message fragment. onPreExecute shows a non-cancelable loading dialog. doInBackground runs
 * compressAll, which for each source path decodes a downsampled bitmap, writes a quality-reduced
 * copy under a random UUID name in the IM image cache, and writes a center-cropped thumbnail under
 * the same name in the small-image cache. Output paths collect in resultPaths, and onPostExecute
 * dismisses the dialog, passes that list to the fragment tagged MSG_FRAGMENT and pops the calling
 * fragment.
 */
package com.velmemex.fishbone.im;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.fragment.msg.MsgFragment;
import com.velmemex.fishbone.ui.libary.LoadingManager;

import app.common.CachePaths;
import app.util.DisplayUtil;
import app.util.FileTypeDetector;
import app.util.FileUtils;
import util.ImageUtils;
import app.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 发送图片压缩任务
 */
public class ImageCompressTask extends AsyncTask {

    BaseFragment fragment;

    LoadingManager loadingDialog = null;

    /**
     * 原路径数据表
     */
    private ArrayList sourcePaths;

    /**
     * 压缩后路径数据表
     */
    ArrayList resultPaths = new ArrayList();

    public ImageCompressTask(BaseFragment fragment, ArrayList sourcePaths) {

        this.fragment = fragment;
        // loadingDialog starts null from its field initializer, so this branch runs on every
        // construction, building the dialog from whatever getActivity() returns at that moment.
        if (null == loadingDialog) {
            this.loadingDialog = new LoadingManager(this.fragment.getActivity());
        }

        this.sourcePaths = sourcePaths;


    }

    /**
     * 保存图片到文件，质量压缩，尽量使文件不大于200kb
     */
    private boolean saveBitmap(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
        boolean flag = false;

        if (bitmap != null) {

            File outputFile = FileUtils.getOrCreateFile(filePath);
            //创建一个字节数组输出流
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality starts at 100 and drops by 20 per pass while the encoded size is over 200
            // KB; the integer division lets anything up to 205,823 bytes pass.
            int options = 100;
            //以最高质量压缩bitmap到字节输出流中
            bitmap.compress(format, options, bos);

            //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            while ((bos.toByteArray().length / 1024) > 200) {

                options -= 20;
                //重置baos即清空baos
                bos.reset();

                // Quality trace: 100, 80, 60, 40, 20, 0; if quality 0 is still too big, options
                // becomes -20 and a last pass at quality 5 is kept whatever its size. PNG ignores
                // the quality hint, so a large PNG runs every pass and keeps its size.
                if (options < 0) {
                    bitmap.compress(format, 5, bos);
                    break;
                }
                //每次都减少20
                bitmap.compress(format, options, bos);
            }
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(outputFile);
                fos.write(bos.toByteArray());// 将字节写入文件
                fos.flush();
                fos.close();
                flag = true;
            } catch (Exception e) {
                Logger.getInstance().info(e.getMessage());
                flag = false;
            }

        }
        return flag;
    }

    /**
     * 压缩图片并生成缩略图，返回压缩后图片的路径
     *
     * @param srcImgPath
     * @return
     */
    private String compressAndCopy(String srcImgPath) {

        Logger.getInstance().info("srcImgPath " + srcImgPath);
        Bitmap.CompressFormat compressFormat;

        String fileType = FileTypeDetector.getFileType(srcImgPath);

        // Unrecognized types are encoded as JPEG, but the detected type string is still used as
        // the file extension below.
        if ("jpg".equalsIgnoreCase(fileType) || "jpeg".equalsIgnoreCase(fileType)) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if ("png".equalsIgnoreCase(fileType)) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else {
            compressFormat = Bitmap.CompressFormat.JPEG;

            Logger.getInstance().info("file type error");
        }

        // Subsamples toward 1024x1024; a null result means the file could not be decoded.
        Bitmap bitmap = decodeSampled(srcImgPath, 1024, 1024);

        // The same random name is used in both the full-size and the small-image directories,
        // which ties a thumbnail to its image.
        String fileName = UUID.randomUUID().toString() + "." + fileType;
        String outputFilePath = CachePaths.getImImageDir() + fileName;

        // When decoding fails, the original bytes are copied unchanged and no thumbnail is made.
        if (null == bitmap) {
            Logger.getInstance().info("BitmapFactory.decodeFile error" + outputFilePath);
            FileUtils.copyFile(new File(srcImgPath), outputFilePath);
        } else {

            boolean flag = saveBitmap(bitmap, outputFilePath, compressFormat);
            if (flag) {
                //缩略图
                String smallOutputFilePath = CachePaths.getImImageSmallDir() + fileName;

                int oh = bitmap.getHeight();
                int ow = bitmap.getWidth();
                // The thumbnail side is a quarter of the screen width; for example, 1080 px gives
                // 270.
                int imgResizeThreshold = DisplayUtil.getScreenWidth() / 4;
                // When the shorter side exceeds the threshold, the bitmap is scaled so that side
                // equals it, keeping the aspect ratio; for example, 1024x768 with threshold 270
                // becomes 360x270.
                if (ow >= oh) {
                    if (oh > imgResizeThreshold) {
                        bitmap = Bitmap.createScaledBitmap(bitmap,
                                ow * imgResizeThreshold / oh,
                                imgResizeThreshold, true);
                        oh = bitmap.getHeight();
                        ow = bitmap.getWidth();
                    }
                } else {
                    if (ow > imgResizeThreshold) {
                        bitmap = Bitmap.createScaledBitmap(bitmap,
                                imgResizeThreshold,
                                oh * imgResizeThreshold / ow, true);
                        oh = bitmap.getHeight();
                        ow = bitmap.getWidth();
                    }
                }
                int spanW = ow - imgResizeThreshold;
                int spanH = oh - imgResizeThreshold;

                //不需要裁剪
                if (oh <= imgResizeThreshold && ow <= imgResizeThreshold) {
                    FileUtils.copyFile(new File(outputFilePath), smallOutputFilePath);

                } else {
                    //居中裁剪
                    int x = 0;
                    int y = 0;
                    int cw = ow;
                    int ch = oh;
                    // Keeps the centered part of the longer side. For 360x270, spanW is 90, giving
                    // x=45 and a 270x270 region; an unscaled 400x200 gives x=65 and a 270x200
                    // region.
                    if (oh <= imgResizeThreshold) {
                        cw = imgResizeThreshold;
                        x = spanW / 2;
                    } else if (ow <= imgResizeThreshold) {
                        ch = imgResizeThreshold;
                        y = spanH / 2;
                    } else {
                        cw = imgResizeThreshold;
                        ch = imgResizeThreshold;
                        y = spanH / 2;
                        x = spanW / 2;
                    }

                    Bitmap clipped = Bitmap.createBitmap(bitmap, x, y, cw, ch);
                    ImageUtils.saveBitmapTo(smallOutputFilePath, clipped, compressFormat);
                    System.gc();
                }
            } else {
                Logger.getInstance().info("compressImage error");
                FileUtils.deletePathWithMediaScan(outputFilePath);
            }
        }

        return outputFilePath;
    }


    /**
     * 根据目标宽高计算采样率
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int sampleSize = 1;
        // When both sides exceed the request, the smaller ratio is used. For example, 4000x3000
        // against 1024x1024 gives min(3.91, 2.93), rounded to 3. Sides at or below the request
        // give 1.
        if (outHeight > reqHeight && outWidth > reqWidth) {
            sampleSize = Math.round(Math.min((float) outWidth / reqWidth, (float) outHeight / reqHeight));
        } else if (outHeight > reqHeight) {
            sampleSize = Math.round((float) outHeight / reqHeight);
        } else if (outWidth > reqWidth) {
            sampleSize = Math.round((float) outWidth / reqWidth);
        }
        return sampleSize;
    }


    /**
     * 这里只做分辨率压缩
     *
     * @param srcPath
     * @param ww
     * @param hh
     * @return
     */
    private Bitmap decodeSampled(String srcPath, int ww, int hh) {

        final BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // This first pass decodes only the bounds into outWidth and outHeight without allocating
        // pixels; calculateSampleSize then reads them.
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        newOpts.inSampleSize = calculateSampleSize(newOpts, ww, hh);
        Logger.getInstance().info("newOpts.inSampleSize=" + newOpts.inSampleSize);

        return BitmapFactory.decodeFile(srcPath, newOpts);
    }

    protected void handleResult(String s) {
        // The argument is always null because compressAll returns null; the results travel through
        // resultPaths instead.
        super.onPostExecute(s);

        loadingDialog.dismiss();
        // If no MsgFragment has that tag, nothing is sent, but the dialog still closes and this
        // fragment is still popped.
        Fragment targetFragment = this.fragment.getFragmentManager().findFragmentByTag("MSG_FRAGMENT");
        if (targetFragment instanceof MsgFragment) {
            ((MsgFragment) targetFragment).sendImage(resultPaths);
        }
        this.fragment.popSelf();

    }

    protected String compressAll(String... sParams) {

        if (null != sourcePaths) {

            // Runs on the background thread. Paths are handled one at a time, so resultPaths keeps
            // the source order; a null source list leaves it empty.
            for (int i = 0; i < sourcePaths.size(); i++) {

                String path = (String) sourcePaths.get(i);
                String outFilePath = compressAndCopy(path);
                resultPaths.add(outFilePath);

            }
        }

        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return compressAll();
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((String) o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        loadingDialog.getMessageView().setText("正在处理...");
        loadingDialog.getMessageView().showSpinner();
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }


}
