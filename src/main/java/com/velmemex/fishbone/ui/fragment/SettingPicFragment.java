/*
 * Shows the device's images from MediaStore in a pull-to-refresh grid, with paging and album
 * filtering. onViewCreated binds the views, creates PicHandler and starts MediaScanThread.
 * scanMedia queries every external image newest first and collects one ImageBucket per distinct
 * folder name plus an all-images bucket. It builds a PicAdapter holding only a camera entry and
 * sends messages 1 and 2 to the handler around that work. loadAlbum refills allPics for one folder
 * with the camera entry first, and loadMore moves pages of allPics into the adapter, tracked by
 * loadedCount.
 */
package com.velmemex.fishbone.ui.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.common.StoragePaths;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.crop.CropHelper;
import com.velmemex.fishbone.ui.libary.ImageBucket;
import com.velmemex.fishbone.ui.progress.PictureLoader;
import com.velmemex.fishbone.ui.pulltorefresh.PullMode;
import com.velmemex.fishbone.ui.pulltorefresh.PullToRefreshGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SettingPicFragment extends BaseFragment {
    // ui components
    PullToRefreshGridView pullGridView;     // 图片组件显示
    private FrameLayout emptyView;          // empty
    View maskView;
    TextView albumTitleView;
    private TextView cancelView;
    private TextView doneView;
    private ImageView arrowView;
    LinearLayout albumLayout;

    private Animation slideAnimation;

    // 所有的集合
    private ArrayList allPics;
    ArrayList albums;

    PictureLoader pickerAdapter; // 选择相册
    PicAdapter picAdapter;

    ImageLoader imageLoader;
    DisplayImageOptions options;
    private Handler mHandler;

    // 结束标志
    volatile boolean destroyed;

    private final int pageSize = 21;

    // 调用系统查询的参数
    private final String[] projection = {Media._ID, Media.DATA, Media.BUCKET_DISPLAY_NAME};

    // 拍照项的标识
    private final String ACTION = "ACTION_CAMERA";

    // 已加载到的图片位置
    private int loadedCount;

    public SettingPicFragment() {
        destroyed = false;
    }

    /**
     * 显示选择相册详情的箭头
     */
    final void setArrowVisible(boolean visible) {
        if (visible) {
            arrowView.setVisibility(View.VISIBLE);
            arrowView.startAnimation(slideAnimation);
        } else {
            // INVISIBLE keeps the arrow's space in the layout, so the row around it does not
            // shift.
            arrowView.setVisibility(View.INVISIBLE);
            arrowView.clearAnimation();
        }
    }

    /**
     * 显示相册信息
     */
    private void fillAlbumInfo(ImageBucket bucket) {
        // The count and cover are set only when the folder query returns at least one row.
        // Otherwise the bucket keeps whatever values its constructor gave it.
        Cursor itemCursor = queryImages(bucket.name);

        if (itemCursor != null) {
            // 第一个作为封面
            if (itemCursor.moveToFirst()) {
                // Rows are sorted newest first, so the cover is the most recently added image.
                bucket.count = itemCursor.getCount();
                bucket.coverPath = itemCursor.getString(1);
            }

            // 不管是否成功，都需要关闭游标
            itemCursor.close();
        }
    }

    /**
     * 通知adapter加载更多数据
     */
    final void loadMore(int pageSize) {
        // Moves the range of allPics from loadedCount up to min(loadedCount + pageSize, size) into
        // the adapter. With 50 items and a page size of 21, the calls take 0 to 21, then 21 to 42,
        // then 42 to 50 because 63 exceeds 50. Any later call adds nothing.
        int totalSize = allPics.size();

        if (loadedCount < totalSize) {
            int end = loadedCount + pageSize;

            if (end <= totalSize) {
                totalSize = end;
            }

            int start = loadedCount;
            List<PicItem> pics = allPics.subList(start, totalSize);
            picAdapter.addItems(pics);
            picAdapter.notifyDataSetChanged();

            // loadedCount advances to the end actually used, so the next call resumes right after
            // the last item added.
            loadedCount = totalSize;
        }
    }

    /**
     * 获取指定相册中的图片； 如果albumName为空，则查询全部
     */
    private Cursor queryImages(String albumName) {
        String where = null;
        String[] args = null;

        // A null album name means no where clause, so every external image is returned. Results
        // are sorted newest first either way.
        if (albumName != null) {
            where = Media.BUCKET_DISPLAY_NAME + " = ?";
            args = new String[]{albumName};
        }

        Activity act = getActivity();
        ContentResolver resolver = act.getContentResolver();
        return resolver.query(Media.EXTERNAL_CONTENT_URI, projection,
                where, args, Media.DATE_ADDED + " DESC");
    }

    /**
     * 根据相册信息，加载图片
     */
    final void loadAlbum(String albumName) {
        // 还原相关信息
        loadedCount = 0;
        // Both lists are cleared without notifying the adapter. The grid changes at the next
        // loadMore, which calls notifyDataSetChanged.
        allPics.clear();
        picAdapter.getItems().clear();

        // 首先添加一个拍照的选项
        addCameraItem();

        Cursor itemCursor = queryImages(albumName);

        if (itemCursor != null) {
            while (itemCursor.moveToNext()) {
                PicItem _item = new PicItem(this);
                _item.name = itemCursor.getInt(0) + "";
                _item.path = itemCursor.getString(1);
                allPics.add(_item);
            }

            itemCursor.close();
        }
    }

    /**
     * 对图片进行裁剪
     */
    private void cropPicture(Uri source) {
        // Every crop writes to the same cropped.jpg in the image directory, so each result
        // replaces the previous one.
        String output = "cropped.jpg";
        Uri dest = Uri.fromFile(new File(StoragePaths.getImageDir(), output));
        new CropHelper(source)
                .output(dest)
                .asSquare()
                .start(activity);
    }

    /**
     * 初始化组件
     *
     * @param view 所在的视图
     */
    private void initViews(View view) {
        pullGridView = (PullToRefreshGridView) view.findViewById(R.id.picture_list);
        emptyView = (FrameLayout) view.findViewById(R.id.empty_layout);
        pullGridView.setMode(PullMode.PULL_FROM_END);
        maskView = view.findViewById(R.id.mask_layout);
        pullGridView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.nav_refresh_down));

        albumTitleView = (TextView) view.findViewById(R.id.album_name);
        cancelView = (TextView) view.findViewById(R.id.cancel_button);
        doneView = (TextView) view.findViewById(R.id.done_button);
        arrowView = (ImageView) view.findViewById(R.id.btn);
        albumLayout = (LinearLayout) view.findViewById(R.id.album_layout);

        slideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_rotate);

        cancelView.setText(R.string.cancel_btn);
        doneView.setText(R.string.done_btn);
        albumTitleView.setText(R.string.album_name_all);

        emptyView.setVisibility(View.GONE);
        // The album row starts out INVISIBLE, which keeps its space in the layout.
        albumLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        doneView.setOnClickListener(new PicDoneClickListener(this));
        albumLayout.setOnClickListener(new PicCameraClickListener(this));
        pullGridView.setOnRefreshListener(new PicRefreshListener(this));
        bindGridItemClick();
    }

    /**
     * 扫描系统图片
     */
    final void scanMedia() {
        // 开始扫描
        mHandler.sendEmptyMessage(1);

        // A set of folder names, so each folder becomes one bucket however many images it holds.
        // HashSet order is unspecified, so the folder buckets come in no fixed order.
        HashSet<String> tmp = new HashSet<String>();
        // allPics and albums are replaced rather than cleared, so every scan starts from empty
        // lists.
        allPics = new ArrayList<PicItem>();
        albums = new ArrayList<ImageBucket>();

        Activity act = getActivity();
        ContentResolver resolver = act.getContentResolver();
        Cursor itemCursor = resolver.query(Media.EXTERNAL_CONTENT_URI, projection,
                null, null, Media.DATE_ADDED + " DESC");

        if (itemCursor != null) {
            // 获取所有的图片信息
            while (itemCursor.moveToNext()) {
                // The flag is checked on each row, so a long scan stops soon after onDestroy.
                if (destroyed) {
                    break;
                }

                PicItem _item = new PicItem(this);
                _item.name = itemCursor.getInt(0) + "";
                _item.path = itemCursor.getString(1);
                tmp.add(itemCursor.getString(2));
                allPics.add(_item);
            }

            // moveToFirst rewinds after the loop and returns false for an empty result, in which
            // case no all-images bucket is added. Otherwise that bucket takes the newest image as
            // its cover and the total row count as its count.
            boolean b = itemCursor.moveToFirst(); // 移动一下
            if (b && !destroyed) {
                ImageBucket all_bucket = new ImageBucket(getString(R.string.album_name_all),
                        itemCursor.getString(1), itemCursor.getCount());
                albums.add(all_bucket);
            }

            itemCursor.close();
        }

        // 获取所有文件夹名
        for (String album : tmp) {
            if (destroyed) {
                break;
            }

            ImageBucket temp = new ImageBucket();
            temp.name = album;
            // Each folder costs one more query, made through fillAlbumInfo.
            fillAlbumInfo(temp);
            albums.add(temp);
        }

        if (!destroyed) {
            PicItem cameraItem = new PicItem(this);
            cameraItem.name = ACTION;
            cameraItem.path = "android_asset/pic_camera.png";
            List<PicItem> ps = new ArrayList<PicItem>();
            ps.add(cameraItem);
            // The adapter starts with just the camera entry. Scanned images reach it only when
            // loadMore copies them from allPics.
            picAdapter = new PicAdapter(this, ps, activity);
            // 扫描完成
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * 对相册和图片进行初次加载
     */
    private void startLoadThread() {
        new MediaScanThread(this).start();
    }

    /**
     * 对显示图片的grid进行单击处理
     */
    private void bindGridItemClick() {
        GridView gridView = (GridView) pullGridView.getRefreshableView();
        gridView.setOnItemClickListener(new PicItemClickListener(this));
    }

    /**
     * 向系统发出拍照请求
     */
    final void openCamera() {
        String output = "camera.jpg";

        // EXTRA_OUTPUT tells the camera app to write the full image to camera.jpg in the image
        // directory. The result comes back to the host activity's onActivityResult under request
        // code 9162.
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(StoragePaths.getImageDir(), output)));
        activity.startActivityForResult(takePhotoIntent, 9162);
    }

    /**
     * 添加一个拍照图片
     */
    private void addCameraItem() {
        PicItem cameraItem = new PicItem(this);
        cameraItem.name = ACTION;
        cameraItem.path = "android_asset/pic_camera.png";
        allPics.add(cameraItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pictures, container, false);
    }

    @Override
    public void onDestroy() {
        // This only raises the flag. A running scan stops at its next check, and the thread is not
        // waited for here.
        destroyed = true;// 线程结束标志
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        bindListeners();
        // The handler is created before the load thread starts, because scanMedia sends a message
        // to mHandler at its very beginning.
        mHandler = new PicHandler(this);
        startLoadThread();

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.common_avatar_default)
                .showImageOnLoading(R.drawable.common_avatar_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        imageLoader = ImageLoader.getInstance();
    }
}
