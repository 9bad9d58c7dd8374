/*
 * Runs a full-screen camera screen with two panels: a live preview panel and a review panel for
 * the last shot. takePhoto asks the preview to capture, and the bytes come back through
 * onPhotoTaken. That method saves them under a random UUID name in the user temp directory,
 * records the path in the static lastPhotoPath, and shows a half-size copy rotated 90 degrees.
 * Between onResume and onPause the accelerometer feeds onSensorChanged, which calls
 * preview.refocus() on sudden movement. selectPhoto ends the activity with RESULT_OK, and close
 * ends it with no result set.
 */
package com.velmemex.fishbone.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velmemex.fishbone.R;

import app.common.CachePaths;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class CameraActivity extends Activity implements SensorEventListener, PhotoTakenListener {

    /**
     * 拍摄的照片的存储地址
     */
    public static String lastPhotoPath = "";


    /**
     * 预览区
     */
    CameraPreview preview;
    /**
     * 预览的位图
     */
    ImageView photoView;
    /**
     * Only one panel is visible at a time; showReviewPanel and showCameraPanel swap them.
     */
    LinearLayout cameraPanel;
    RelativeLayout reviewPanel;


    private SensorManager sensorManager;
    private Sensor accelerometer;


    /**
     * Previous accelerometer reading, compared with each new event in onSensorChanged.
     */
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    private float lastZ = 0.0f;
    /**
     * False until the first event seeds the last values, so that event gives zero deltas and never
     * triggers a refocus.
     */
    private boolean hasLastReading = false;

    /**
     * 旋转图片
     *
     * @param angle
     * @param bitMap
     * @return  bitmap
     */
    public static Bitmap rotateBitmap(int angle,Bitmap bitMap)
    {
        // The rotation is about the origin, and createBitmap shifts the result back into bounds,
        // so a 2000x1500 bitmap turned 90 degrees becomes 1500x2000; filtering is on.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        Bitmap resizedBitmap =Bitmap.createBitmap(bitMap, 0, 0,bitMap.getWidth(), bitMap.getHeight(),matrix, true);
        return resizedBitmap;
    }

    /**
     *  保存照片
     *
     * @param path
     * @param fileName
     * @param bitmap
     * @param rawData
     */
    private void saveImage(String path,String fileName,Bitmap bitmap,byte[] rawData) {

        FileOutputStream outStream = null;
        try {
            File directory = new File(path);
            if(!directory.exists())
                directory.mkdirs();

            File destFile  = new File(path, fileName );
            // createNewFile returns false when the file already exists, and then nothing is
            // written.
            if(!destFile.createNewFile())
                return;

            outStream = new FileOutputStream(destFile);

            // A decoded bitmap is re-encoded as JPEG at quality 100; the raw bytes are written
            // only when decoding failed and bitmap is null.
            if(bitmap != null){
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            }else{
                outStream.write( rawData );
            }

        } catch (FileNotFoundException e) {
            Log.e("CameraActivity",e.getMessage());
        } catch (IOException e) {
            Log.e("CameraActivity",e.getMessage());
        } finally {
            // Close errors are swallowed so a failed close cannot mask the logged write error.
            if(outStream != null){
                try {
                    outStream.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    private void showReviewPanel(){
        reviewPanel.setVisibility( View.VISIBLE );
        cameraPanel.setVisibility(View.GONE);
    }


    private void showCameraPanel(){
        reviewPanel.setVisibility( View.GONE );
        cameraPanel.setVisibility(View.VISIBLE);
        // Restarts the preview, because CameraPictureCallback stops the camera preview when a
        // picture arrives.
        preview.start(  );
    }

    /**
     * 关闭拍照窗口
     * @param view
     */
    public void close(View view){
        finish();
    }

    @Override
    public void onPhotoTaken(byte[] data) {
        // Full-resolution decode used only for saving; it is null if the bytes are not a decodable
        // image.
        Bitmap  bitmap  = BitmapFactory.decodeByteArray(data, 0, data.length);

        String fileName = UUID.randomUUID( ).toString( )+".jpg";
        String csd = CachePaths.getUserTempDir(  );

        // The path is joined by plain concatenation, so the directory string must end with a
        // separator to match the file saveImage creates with new File(path, name).
        lastPhotoPath = csd+fileName;
        saveImage(csd,fileName,bitmap,data);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each side, so a 4000x3000 shot decodes to 2000x1500, a quarter
        // of the pixels.
        options.inSampleSize =2;
        Bitmap pbit = BitmapFactory.decodeFile(lastPhotoPath, options);
        // Null when the file is missing or unreadable, and then the user goes straight back to the
        // camera.
        if(pbit == null){
            showCameraPanel();
            return;
        }
        photoView.setImageBitmap(rotateBitmap(90,pbit)) ;
        //显示照片视图面板
        showReviewPanel();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("CameraActivity","onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView( R.layout.activity_camera );
        preview       = (CameraPreview)findViewById( R.id.cameraPreview);
        photoView     = (ImageView) findViewById( R.id.photoView);
        cameraPanel   = (LinearLayout) findViewById( R.id.cameraPanel);
        FocusView fv  = (FocusView)findViewById( R.id.focus_view);
        reviewPanel   = (RelativeLayout)findViewById( R.id.reviewPanel);
        preview.setFocusView(fv);
        // This activity receives the captured bytes through onPhotoTaken.
        preview.setOnCameraStatusListener(this);

        sensorManager = (SensorManager) getSystemService( SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Don't receive any more sensor updates.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates arrive only between onResume and onPause.
        sensorManager.registerListener(this, accelerometer,SensorManager.SENSOR_DELAY_UI );
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        if(!hasLastReading){
            lastX = x;
            lastY = y;
            lastZ = z;
            hasLastReading = true;
        }

        float deltaX = Math.abs(lastX - x);
        float deltaY = Math.abs(lastY - y);
        float deltaZ = Math.abs(lastZ - z);

        // A change above 0.8 on any axis counts as movement, for example x going from 0.1 to 1.0
        // (a delta of 0.9) triggers a refocus.
        if(deltaX > 0.8 ||  deltaY > 0.8 || deltaZ > 0.8){
            preview.refocus();
        }

        // Stores this reading so the next event is compared with the most recent one.
        lastX = x;
        lastY = y;
        lastZ = z;

    }

    /**
     * 关闭拍照视图
     * @param view
     */
    public void quitPreview(View view){
        //显示拍照面板
        showCameraPanel();
    }

    /**
     * 选定拍摄的图片
     * @param view
     */
    public void selectPhoto(View view){
        // The result has no extras, so callers find the photo only through the static
        // lastPhotoPath.
        Intent result = new Intent();
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * 拍摄照片
     * @param view
     */
    public void takePhoto(View view){
        if(preview != null)
            preview.capture();
    }

}
