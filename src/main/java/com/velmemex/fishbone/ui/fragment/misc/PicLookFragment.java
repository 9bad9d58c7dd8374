/*
 * Full-screen pager for looking through a list of photo paths and ticking which to keep. onCreate
 * reads the paths and flags from the arguments and marks every path selected. onViewCreated sets
 * up the image loader options, builds one PhotoView page per path, and attaches listener objects
 * to the check box, the close and confirm buttons and the pager. Selection is kept in
 * selectedStates, keyed by page index. returnSelectedPhotos and notifySelectionResult hand the
 * choice back to the fragment named by fragment_name, and the back key runs notifySelectionResult.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import callback.AdjunctCallback;
import app.common.CommonUtils;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.fragment.msg.MsgAddPicFragment;
import com.velmemex.fishbone.ui.libary.HackyViewPager;
import com.velmemex.fishbone.ui.photo.PhotoView;

import java.io.File;
import java.util.ArrayList;

import app.util.Logger;

/**
 * 照片浏览
 */

public class PicLookFragment extends BaseFragment {

    private TextView closeText; // 返回
    private TextView pageIndexText; // 多少/多少
    private Button confirmButton; // 完成
    private TextView selectedCountText; // 选择了多少

    private HackyViewPager viewPager; // viewPager

    private PicLookPagerAdapter pagerAdapter; // picLookAdapter
    /**
     * Holds one page per path, in the same order, so page i shows photoPaths.get(i).
     */
    ArrayList<View> pageViews = new ArrayList<>(); // 存放图片的list
    ArrayList<String> photoPaths = new ArrayList<>(); // 存放图片地址的list
    /**
     * Maps page index to ticked state. onCreate sets every index to true, and get returns false
     * for a key that was never put.
     */
    SparseBooleanArray selectedStates = new SparseBooleanArray(); // 选择状态
    int pageIndex; // 当前页

    ImageLoader imageLoader; // 图片加载
    DisplayImageOptions options;


    private String mFragmentTag;
    boolean isFromCamera;  // 是否来自相机

    private boolean needRefresh; // 是否需要刷新

    CheckBox mCheckBox; // 当前图片的选中框

    int currentPosition = 0; // viewPager当前位置

    private boolean showSendButton = true; // 是否显示发送按钮(默认显示)
    private boolean editEnabled = true; // 是否右上角显示选中按钮(默认显示)


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mFragmentTag = args.getString("fragment_name");
            if (args.containsKey("LIST")) {
                // Without LIST, photoPaths stays the empty list from the field initializer, which
                // gives zero pages.
                photoPaths = args.getStringArrayList("LIST");
            }
            if (args.containsKey("IS_FROM_CAMERA")) {
                isFromCamera = args.getBoolean("IS_FROM_CAMERA", false);
            }
            if (args.containsKey("IS_REFRESH")) {
                needRefresh = args.getBoolean("IS_REFRESH", false);
            }
            // Keys are matched case-sensitively, so callers must pass this exact spelling.
            if (args.containsKey("Is_SHOW_SEND_BTN")) {
                showSendButton = args.getBoolean("Is_SHOW_SEND_BTN", true);
            }
            if (args.containsKey("IS_EDIT_ENABLED")) {
                editEnabled = args.getBoolean("IS_EDIT_ENABLED", true);
            }
            // init selected
            if (photoPaths != null && !photoPaths.isEmpty()) {
                // Every photo starts ticked, so collectSelectedPaths returns all paths until an
                // entry is set to false.
                for (int i = 0, size = photoPaths.size(); i < size; i++) {
                    selectedStates.put(i, true);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pic_look, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initImageOptions();
        initView(view);
        setListener();
    }

    /**
     * init imageOptions and imageLoader
     */
    private void initImageOptions() {
        // The same placeholder drawable shows while an image loads and when its URI is empty.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable
                .zhanweitu).showImageOnLoading(R.drawable.zhanweitu).build();
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected boolean onBackPressed() {
        // Removals are reported before the base back handling runs, and the base result is
        // returned unchanged.
        notifySelectionResult();
        return super.onBackPressed();
    }

    private void initView(View view) {
        viewPager = (HackyViewPager) view.findViewById(R.id.viewpager);
        mCheckBox = (CheckBox) view.findViewById(R.id.iv_selector_check);
        pagerAdapter = new PicLookPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        closeText = (TextView) view.findViewById(R.id.photo_viewer_close);
        pageIndexText = (TextView) view.findViewById(R.id.photo_viewer_pager_index);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.send_button_layout);

        confirmButton = (Button) view.findViewById(R.id.photo_viewer_button);
        selectedCountText = (TextView) view.findViewById(R.id.photo_select);

        initPages();

        // In camera mode the buttons read back and OK, and the page counter is hidden.
        // updatePageIndicator still sets its text.
        if (isFromCamera) {
            closeText.setText(R.string.common_back);
            confirmButton.setText(R.string.ok);
            pageIndexText.setVisibility(View.GONE);
        }

        // Sets the starting state: the count of ticked photos and the label for page 1.
        updateSelectedCount();
        // first page index
        updatePageIndicator(0);

        if (editEnabled) {
            mCheckBox.setVisibility(View.VISIBLE);
        } else {
            mCheckBox.setVisibility(View.GONE);
        }
        if (showSendButton) {
            frameLayout.setVisibility(View.VISIBLE);
        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }

    // change page indicator
    final void updatePageIndicator(int index) {
        // Shows a 1-based position; index 0 of 5 paths reads 1/5.
        pageIndexText.setText((index + 1) + "/" + photoPaths.size());
    }

    private void setListener() {
        mCheckBox.setOnCheckedChangeListener(new PicLookCheckedListener(this));
        closeText.setOnClickListener(new PicLookCloseClickListener(this));
        confirmButton.setOnClickListener(new PicLookConfirmClickListener(this));
        viewPager.setOnPageChangeListener(new PicLookPageChangeListener(this));
    }


    final void returnSelectedPhotos() {
        Fragment topFragment = baseActivity.findFragment(mFragmentTag);
        if (topFragment != null) {
            // Only two caller types are served. MsgAddPicFragment gets the ticked paths only.
            // PictureSelectFragment gets the full photoPaths list, and only after this fragment
            // has popped itself. Any other caller gets nothing.
            if (topFragment instanceof MsgAddPicFragment) {
                ((MsgAddPicFragment) topFragment).handleSelectedPics(collectSelectedPaths());
            }
            if (topFragment instanceof PictureSelectFragment) {
                popSelf();
                ((PictureSelectFragment) topFragment).updatePicList(photoPaths);
            }
        }
    }

    /**
     * 收集选中图片路径
     */
    final ArrayList<String> collectSelectedPaths() {
        ArrayList<String> result = new ArrayList<>();

        // The loop bound selectedStates.size() equals photoPaths.size() while the keys stay 0..n-1
        // as put in onCreate, so i is both a key and a path index. For example, states {0:true,
        // 1:false, 2:true} return paths 0 and 2.
        for (int i = 0; i < selectedStates.size(); i++) {
            if (selectedStates.get(i)) {
                result.add(photoPaths.get(i));
            }
        }
        return result;
    }

    /**
     * init viewPager dataList
     */
    private void initPages() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0, count = photoPaths.size(); i < count; i++) {
            PhotoView photoView = new PhotoView(baseActivity);
            photoView.setLayoutParams(params);
            pageViews.add(photoView);
        }

        // The adapter was set on the pager in initView, before any page existed, so it has to be
        // told that the pages have now been added.
        pagerAdapter.notifyDataSetChanged();
    }


    // 更新已选中的图片数量
    final void updateSelectedCount() {
        int count = 0;
        for (int i = 0; i < selectedStates.size(); i++) {
            if (selectedStates.get(i)) {
                count++;
            }
        }

        // A count of zero hides the badge instead of showing 0.
        if (count > 0) {
            selectedCountText.setVisibility(View.VISIBLE);
            selectedCountText.setText("" + count);
        } else {
            selectedCountText.setVisibility(View.GONE);
        }
    }

    final void notifySelectionResult() {
        // Nothing is reported unless IS_REFRESH was true. Only unticked photos are sent, each as a
        // picture Adjunct flagged as removed. The list is sent even when it is empty.
        if (needRefresh) {
            Fragment parentFragment = baseActivity.findFragment(mFragmentTag);
            if (null != parentFragment && parentFragment instanceof AdjunctCallback) {
                ArrayList<Adjunct> attachments = new ArrayList<>();
                for (int i = 0; i < selectedStates.size(); i++) {
                    if (!selectedStates.get(i)) {
                        File tmpFile = new File(photoPaths.get(i));
                        // Name, absolute path and length come from the file; File.length gives 0
                        // for a file that doesn't exist.
                        Adjunct tmpAdjunct = new Adjunct(tmpFile.getName(), tmpFile
                                .getAbsolutePath(), tmpFile.length(), AdjunctType
                                .TYPE_ADJUNCT_PIC, AdjunctType.TYPE_ADJUNCT_PIC);
                        tmpAdjunct.setRemoved(true);
                        attachments.add(tmpAdjunct);
                    }
                }
                try {
                    // Called by name through reflection after the AdjunctCallback check; a failure
                    // is only logged.
                    CommonUtils.invokeMethod(parentFragment, "handleAdjunctRefreshed",
                            new Object[]{attachments});
                } catch (Exception ex) {
                    Logger.getInstance().error(ex.getMessage());
                }
            }
        }
    }

}
