/*
 * Shows a picture as a circle, or as a rounded rectangle when corner_radian is above 0. It can add
 * a border and a grey "left" mask. load shows a cached file at once. Otherwise it shows the
 * default bitmap and downloads on a background thread into savePath. The main thread then shows
 * the result only if no newer load has replaced loadingUrl. download writes to a temporary file
 * and renames it, so load never reads a half-written cache file.
 */
package com.velmemex.fishbone.ui.libary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velmemex.fishbone.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.Logger;

/**
 * 圆形 (或 corner_radian 大于 0 时为圆角矩形) 的头像, 可带边框. load 先显示本地缓存或默认图,
 * 缓存没有时从网上下载到缓存再显示.
 */
public class CircleImageView extends ImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Border stroke width in pixels; 0 means no border.
     */
    private int borderWidth;
    private int borderColor = Color.WHITE;
    private float cornerRadian;
    /**
     * The url of the latest load call; downloads for older urls are dropped when they finish.
     */
    private String loadingUrl;
    private boolean leaveMask;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // Without layout attributes, there is no border, the border colour is white and the
            // radius is 0, which means a circle.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
            borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
            borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
            cornerRadian = a.getDimension(R.styleable.CircleImageView_corner_radian, 0);
            a.recycle();
        }
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    /** 已离开的成员: 头像上盖一层灰色 */
    public void setAddLeaveMask(boolean mask) {
        leaveMask = mask;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        // With no drawable, or before layout when the size is 0, ImageView draws as usual. This
        // also keeps the scale below from dividing by zero.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        float w = getWidth();
        float h = getHeight();
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        // Centre-crop: the larger ratio makes the bitmap cover the whole view. A 100×100 view with
        // a 200×100 bitmap gives scale = max(0.5, 1) = 1 and a shift of (100−200)/2 = −50 in x, so
        // the middle 100 columns show.
        float scale = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
        m.setScale(scale, scale);
        m.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        shader.setLocalMatrix(m);
        bitmapPaint.setShader(shader);
        // Pulled in by half the border width because a stroke is centred on its path. With
        // borderWidth 4 on 100×100, the rect is 2..98 and the circle radius is 48, so the border's
        // outer edge meets the view edge.
        float inset = borderWidth / 2f;
        rect.set(inset, inset, w - inset, h - inset);
        if (cornerRadian > 0) {
            canvas.drawRoundRect(rect, cornerRadian, cornerRadian, bitmapPaint);
        } else {
            canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2 - inset, bitmapPaint);
        }
        // A translucent white circle greys out a departed member's picture. It is drawn before the
        // border, so the border keeps its colour.
        if (leaveMask) {
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            maskPaint.setColor(0x99FFFFFF);
            canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2 - inset, maskPaint);
        }
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            if (cornerRadian > 0) {
                canvas.drawRoundRect(rect, cornerRadian, cornerRadian, borderPaint);
            } else {
                canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2 - inset, borderPaint);
            }
        }
    }

    /**
     * A BitmapDrawable gives its bitmap directly. Any other drawable is painted into a new bitmap
     * at its intrinsic size. The size is at least 1×1, because drawables such as ColorDrawable
     * report −1.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 显示 url 的图片: savePath 有缓存时直接显示, 否则先显示 defaultBitmap, 下载到 savePath 后再显示.
     */
    public void load(final String url, final String savePath, Bitmap defaultBitmap) {
        // Set first, so that a download already running for an earlier url fails the check in the
        // posted runnable.
        loadingUrl = url;
        // A cache file that exists but cannot be decoded is treated as missing, and the picture is
        // downloaded again.
        Bitmap cached = new File(savePath).isFile() ? BitmapFactory.decodeFile(savePath) : null;
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        setImageBitmap(defaultBitmap);
        // Bound to the main looper because setImageBitmap must run on the UI thread. Download and
        // decode stay on the worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (download(url, savePath)) {
                    final Bitmap bitmap = BitmapFactory.decodeFile(savePath);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If load was called again with another url meanwhile, for example on
                            // a reused list row, this result is not shown. It still stays in its
                            // cache file.
                            if (bitmap != null && url.equals(loadingUrl)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    public void setImageUrl(String url, String savePath, Bitmap defaultBitmap) {
        load(url, savePath, defaultBitmap);
    }

    /**
     * Returns true only when the response is 200, the body is fully copied, and the rename to
     * savePath succeeds. Any exception is logged, removes the temporary file and returns false.
     */
    private static boolean download(String url, String savePath) {
        File file = new File(savePath);
        // The body goes to savePath + ".tmp" first, so savePath only ever holds a complete file.
        File tmp = new File(savePath + ".tmp");
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Waits up to 10 s to connect and 20 s between reads.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                // read returns −1 at the end of the stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            return tmp.renameTo(file);
        } catch (Exception e) {
            Logger.getInstance().logException(e);
            tmp.delete();
            return false;
        }
    }
}
