/*
 * Shows a list of image paths as a swipeable full-size preview and then hands a result back to the
 * fragment that opened it. onCreate reads the arguments, copies the paths into pathList, and sizes
 * photoViews and selectedFlags to match. onViewCreated then sets up the image loader, finds the
 * views, fills the pager and binds listeners, in that order. Each listener is built with this
 * fragment, and the package-private methods give it a way to update the indicator and count or to
 * close the preview. Most exit methods find the parent by fragmentName, pop this fragment, set
 * PictureSelectSubFragment.fromWhich and pass pathList back; sendSelectionToAddPic instead passes
 * selectedFlags and imageIds to a MsgAddPicFragment.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.libary.HackyViewPager;
import com.velmemex.fishbone.ui.photo.PhotoView;

import java.util.ArrayList;

/**
 * 大图预览
 */
public class PicLookFragment extends BaseFragment
{
    /**
     * 父窗口名称
     */
    private String fragmentName;
    
    /**
     * 分页窗口
     */
    private HackyViewPager viewPager;
    /**
     * 顶部返回
     */
    private TextView topAction;
    /**
     * 当前图片顺序显示
     */
    private TextView pageIndicator;
    /**
     * 是否选择
     */
    CheckBox selectCheckBox;
    /**
     * 底部
     */
    private FrameLayout bottomBar;
    /**
     * 底部确认按钮
     */
    private Button confirmButton;
    /**
     * 已选择
     */
    private TextView selectedCountText;
    
    /**
     * 图片路径列表
     */
    ArrayList imagePaths;
    
    /**
     * 选中的个数
     */
    private int selectedCount = 0;
    /**
     * 是否为照相模式
     */
    boolean cameraMode = false;
    
    /**
     * 图片id列表
     */
    private ArrayList imageIds;
    /**
     * 当前查看图片的结果
     */
    int currentPage = 0;
    
    /**
     * 大图数组列表
     */
    PhotoView[] photoViews;
    
    /**
     * 图片选中顺序
     */
    boolean[] selectedFlags;
    
    /**
     * 图片加载器
     */
    ImageLoader imageLoader;
    
    /**
     * 图片加载配置文件
     */
    DisplayImageOptions options;
    
    /**
     * 重新选择图片后返回的
     */
    int which;
    
    /**
     * 选择图片的路径列表
     */
    ArrayList pathList = new ArrayList <String>();
    
    /**
     * 更新顶部当前显示的图片个数
     * 
     * @param currentIndex 当前页
     */
    final void updatePageIndicator(final int currentIndex)
    {
        // Pager positions start at zero but the label starts at one, so position 0 with 5 views
        // reads "1/5".
        int index = currentIndex + 1;
        // photoViews is null when there were no arguments or no "img_list", and then the label is
        // left as it was.
        if (photoViews != null)
        {
            final String indicator = index + "/" + photoViews.length;
            pageIndicator.setText(indicator);
        }
    }
    
    /**
     * 更新已经选择的图片数
     * 
     * @param pictureCount 图片数
     */
    final void updateSelectedCount(final int pictureCount)
    {
        // The count is stored before it is shown, so a count of 3 displays "3". Zero or a negative
        // value uses GONE, which hides the view and frees its space.
        selectedCount = pictureCount;
        if (selectedCount > 0)
        {
            selectedCountText.setVisibility(View.VISIBLE);
            selectedCountText.setText(selectedCount + "");
        }
        else
        {
            selectedCountText.setVisibility(View.GONE);
        }
    }
    
    /**
     * 初始化视图
     * 
     * @param view 要设置的view
     */
    private void initViews(final View view)
    {
        // Every view must be found here before initPhotoViews and the update calls below, which
        // use viewPager, pageIndicator and selectedCountText.
        viewPager = (HackyViewPager)view
                .findViewById(R.id.picture_look_hackyview_pager);
        topAction = (TextView)view.findViewById(R.id.picture_look_back);
        
        pageIndicator = (TextView)view.findViewById(R.id.picture_look_choose);
        selectCheckBox = (CheckBox)view.findViewById(R.id.chat_select_check);
        bottomBar = (FrameLayout)view.findViewById(R.id.picture_look_bottom);
        
        confirmButton = (Button)view.findViewById(R.id.picture_look_send);
        selectedCountText = (TextView)view
                .findViewById(R.id.picture_look_selecte);
        
        // The pages and adapter are built first, then the label is set for the first page.
        initPhotoViews();
        updatePageIndicator(0);
        // Camera mode relabels both buttons, hides the indicator and checkbox, and starts the
        // count at zero. Otherwise the count starts at the number of images, which matches
        // initPhotoViews marking every flag true.
        if (cameraMode)
        {
            topAction.setText(R.string.common_again);
            confirmButton.setText(R.string.chat_send);
            pageIndicator.setVisibility(View.GONE);
            selectCheckBox.setVisibility(View.GONE);
            updateSelectedCount(0);
        }
        else
        {
            updateSelectedCount(imagePaths == null ? 0 : imagePaths.size());
        }
        
    }
    
    /**
     * 绑定显示的方法
     */
    private void bindListeners()
    {
        // This must run after initViews, because the view fields are null before it.
        selectCheckBox.setOnCheckedChangeListener(new SelectCheckedListener(
                this));
        topAction.setOnClickListener(new PicLookBackClickListener(this));
        
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }
    
    /**
     * 确认选择图片
     */
    final void confirmSelection()
    {
        // 结束并返回
        PictureSelectSubFragment.fromWhich = 24;
        // Here fromWhich is set and this fragment is popped before the parent's type is checked,
        // so the preview closes even when no matching parent is found.
        Fragment fragment = fragmentHandler
                .findFragmentByName(fragmentName);
        popCurrentFragment();
        
        if (fragment != null && fragment instanceof PictureSelectSubFragment)
        {
            PictureSelectSubFragment pictureSelectSubFragment = (PictureSelectSubFragment)fragment;
            // The parent receives the whole pathList; selectedFlags is not applied to it here.
            pictureSelectSubFragment.onPicturesSelected(pathList);
        }
    }
    
    /**
     * 回到选择照片模式
     */
    final void backToPicker()
    {
        // If no PictureSelectSubFragment is found under fragmentName, nothing happens and the
        // preview stays open. On success fromWhich is set after the pop.
        Fragment fragment = fragmentHandler
                .findFragmentByName(fragmentName);
        if (fragment != null && fragment instanceof PictureSelectSubFragment)
        {
            popCurrentFragment();
            
            // 结束并返回
            PictureSelectSubFragment.fromWhich = 23;
            PictureSelectSubFragment pictureSelectSubFragment = (PictureSelectSubFragment)fragment;
            pictureSelectSubFragment.onPicturesSelected(pathList);
        }
    }
    
    /**
     * 编辑照片
     */
    final void editPicture()
    {
        // 结束并返回
        PictureSelectSubFragment.fromWhich = 25;
        // fromWhich is set even when no matching parent is found, but the pop and callback only
        // happen on a match.
        Fragment fragment = fragmentHandler
                .findFragmentByName(fragmentName);
        if (fragment != null && fragment instanceof PictureSelectSubFragment)
        {
            popCurrentFragment();
            PictureSelectSubFragment pictureSelectSubFragment = (PictureSelectSubFragment)fragment;
            pictureSelectSubFragment.onPicturesSelected(pathList);
        }
    }
    
    /**
     * 初始化图片视图列表
     */
    private void initPhotoViews()
    {
        // A single full-size params object is shared by every PhotoView.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (photoViews != null)
        {
            // One PhotoView is built per image path and each is marked selected by default. For
            // example, 4 paths give 4 views and 4 true flags.
            for (int i = 0; i < photoViews.length; ++i)
            {
                PhotoView photoView = new PhotoView(fragmentHandler);
                photoView.setLayoutParams(params);
                photoViews[i] = photoView;
                // 默认选择
                selectedFlags[i] = true;
            }
            // The adapter is set only after the array is filled.
            PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter(this);
            viewPager.setAdapter(photoPagerAdapter);
        }
    }
    
    /**
     * 加载图片
     */
    private void initImageLoader()
    {
        // The same drawable is shown while an image loads and when its URI is empty.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_loading_photo)
                .showImageOnLoading(R.drawable.ic_loading_photo).build();
        imageLoader = ImageLoader.getInstance();
    }
    
    /**
     * 发送照片
     */
    final void sendSelectionToAddPic()
    {
        // The preview is not popped here. The flags array and the id list go to the parent as they
        // are, and imageIds is null when "img_ids" was not supplied.
        Fragment fragment = fragmentHandler
                .findFragmentByName(fragmentName);
        if (fragment != null && fragment instanceof MsgAddPicFragment)
        {
            MsgAddPicFragment msgAddPicFragment = (MsgAddPicFragment)fragment;
            msgAddPicFragment.applySelection(selectedFlags, imageIds);
        }
    }
    
    /**
     * 添加照片
     */
    final void addMorePictures()
    {
        // fromWhich is set before the lookup, so it changes even when no matching parent is found.
        PictureSelectSubFragment.fromWhich = 32;
        Fragment fragment = fragmentHandler
                .findFragmentByName(fragmentName);
        if (fragment != null && fragment instanceof PictureSelectSubFragment)
        {
            popCurrentFragment();
            PictureSelectSubFragment pictureSelectSubFragment = (PictureSelectSubFragment)fragment;
            pictureSelectSubFragment.onPicturesSelected(pathList);
        }
    }
    
    /**
     * 完成选择拍照
     */
    protected void finishSelection()
    {
        // 结束并返回
        Fragment fragment = fragmentHandler
                .findFragmentByName(fragmentName);
        // fromWhich is set only after a matching parent is found and this fragment is popped.
        if (fragment != null && fragment instanceof PictureSelectSubFragment)
        {
            popCurrentFragment();
            PictureSelectSubFragment.fromWhich = 22;
            PictureSelectSubFragment pictureSelectSubFragment = (PictureSelectSubFragment)fragment;
            pictureSelectSubFragment.onPicturesSelected(pathList);
        }
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default: paths and arrays stay null and
        // cameraMode stays false.
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            fragmentName = bundle.getString("fragment_name");
            imagePaths = bundle.getStringArrayList("img_list");
            cameraMode = bundle.getBoolean("isCamera", false);
            imageIds = bundle.getIntegerArrayList("img_ids");
            // 图片所在页
            which = bundle.getInt("WHICH", 0);
            if (imagePaths != null)
            {
                // pathList is a separate list that receives each path, and both arrays get one
                // slot per path. The flags start false until initPhotoViews sets them.
                int size = imagePaths.size();
                for (int i = 0; i < size; ++i)
                {
                    pathList.add(imagePaths.get(i));
                }
                photoViews = new PhotoView[size];
                selectedFlags = new boolean[size];
            }
        }
    }
    
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.picture_look_fragment, container,
                false);
    }
    
    @Override
    public void onViewCreated(final View view,
            final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The loader and its options are ready before the views and pager are built, and the
        // listeners are bound last.
        initImageLoader();
        initViews(view);
        bindListeners();
    }
}
