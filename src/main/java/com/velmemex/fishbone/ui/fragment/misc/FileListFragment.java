/*
 * Base for a file picker that browses device storage one directory at a time. onViewCreated binds
 * the views and listeners, collects the storage roots and opens the first root through setData.
 * setData updates the title, lists the directory without hidden entries and hands the result to
 * FileListAdapter. setData uses currentPath and rootPaths to tell a root from a subdirectory; both
 * are package-visible. Subclasses decide what a choice means through onDirectoryChosen and
 * onFileChosen.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.ui.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.StorageUtil;

public abstract class FileListFragment extends BaseFragment {
    private LinearLayout parentButton;
    private TextView pathText; // 路径文本
    private TextView titleText; // 标题文本
    private TextView singleRootText; // 只有一个根目录时显示的文本
    private TextView emptyView; // 空view
    private RadioGroup rootRadioGroup; // 有两个根目录时的切换布局
    private ListView listView; // 文件列表
    FileListAdapter fileAdapter; // 文件列表适配器
    String currentPath;
    /**
     * Holds zero, one or two entries. The external storage path comes first, added only when
     * storage is mounted; the internal path follows, added only when it is non-null.
     */
    ArrayList rootPaths;

    /**
     * 过滤文件
     *
     * @param ignoreHidden 是否忽略隐藏文件
     * @param files        文件列表
     */
    private List filterFiles(boolean ignoreHidden, File[] files) {
        // Only the first character of each name is checked, so any name starting with a dot counts
        // as hidden. charAt(0) needs every name to have at least one character.
        List file = new ArrayList();
        for (int i = 0; i < files.length; i++) {
            if (ignoreHidden) {
                Character firstChar = Character.valueOf(files[i].getName().charAt(0));
                if (firstChar.charValue() != '.') {
                    file.add(files[i]);
                }
            } else {
                file.add(files[i]);
            }
        }
        return file;
    }

    private void initView(View view) {
        listView = (ListView) view.findViewById(R.id.file_list_listv);
        titleText = (TextView) view.findViewById(R.id.file_list_tv_title);
        parentButton = (LinearLayout) view.findViewById(R.id.file_list_ll_title_selected);
        pathText = (TextView) view.findViewById(R.id.file_list_tv_title_path);
        rootRadioGroup = (RadioGroup) view.findViewById(R.id.home_rg_root);
        singleRootText = (TextView) view.findViewById(R.id.home_tv_root);
        emptyView = (TextView) view.findViewById(R.id.file_list_tv_empty);
        // 设置文件列表的适配器
        fileAdapter = new FileListAdapter(this, baseActivity, null);
        listView.setAdapter(fileAdapter);

    }

    /**
     * 设置界面中的路径和文件集合
     */
    final void setData(String newDirectory) {
        File dir = new File(newDirectory);
        // A path that doesn't exist leaves currentPath, the title and the list unchanged.
        if (dir == null || !dir.exists()) {
            return;
        }
        // The root check that follows is an exact string match against rootPaths. The same
        // directory reached by a path spelled another way, such as one with a trailing slash, gets
        // the back title instead of home.
        this.currentPath = newDirectory;
        // 设置顶部的标记
        if (rootPaths.contains(this.currentPath)) {
            this.titleText.setText(R.string.file_list_home);
        } else {
            // Outside a root, the title is the back text followed by the directory name. For
            // /sdcard/Download, that is the back text plus "Download".
            titleText.setText(getString(R.string.common_back) + dir.getName());
        }

        // 设置文件列表
        File[] files = dir.listFiles();
        // listFiles gives null when the path can't be listed. Then the empty view shows and the
        // adapter is cleared.
        if (files != null) {
            List list = filterFiles(true, files);
            // A directory that holds only hidden entries also counts as empty, because filtering
            // runs first.
            if (list.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            fileAdapter.updateFiles(list);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            fileAdapter.updateFiles(new ArrayList());
        }
    }

    private void setListener() {
        pathText.setOnClickListener(new FileListRefreshClickListener(this));
        parentButton.setOnClickListener(new FileListParentClickListener(this));
        listView.setOnItemClickListener(new FileListItemClickListener(this));
    }

    // 设置rootRadioGroup的选中监听事件
    private void setRootCheckListener() {
        rootRadioGroup.setOnCheckedChangeListener(new FileListRadioCheckListener(this));
    }

    /**
     * 设置文件根目录路径
     */
    private void initRootPaths() {
        rootPaths = new ArrayList<String>();
        String externalStoragePath = StorageUtil.getExternalStoragePath();
        boolean externalStorageExists = StorageUtil.isExternalStorageMounted();
        if (externalStorageExists) {
            rootPaths.add(externalStoragePath);
        }
        String internalStoragePath = StorageUtil.getInternalStoragePath();
        if (internalStoragePath != null) {
            rootPaths.add(internalStoragePath);
        }
        // 根据根目录个数显示对应的控件
        int rootPathSize = rootPaths.size();
        // With one root only the plain label shows. With two roots the radio group shows and gets
        // its listener. With none, neither shows.
        if (rootPathSize == 1) {
            singleRootText.setVisibility(View.VISIBLE);
        } else if (rootPathSize == 2) {
            rootRadioGroup.setVisibility(View.VISIBLE);
            setRootCheckListener();
        }
    }

    protected void setPathText(String path) {
        pathText.setText(path);
    }

    /**
     * 选中目录时调用
     *
     * @param path 路径
     */
    public abstract void onDirectoryChosen(String path);

    /**
     * 选中文件时调用
     */
    public abstract void onFileChosen(File file);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        return inflater.inflate(R.layout.fragment_file_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        setListener();
        initRootPaths();
        // The first root opened is external storage when it is mounted, otherwise internal
        // storage. This follows the order set in initRootPaths. get(0) needs at least one root to
        // have been found. initRootPaths must run after initView, because it shows views bound
        // there.
        setData((String) rootPaths.get(0));
    }
}
