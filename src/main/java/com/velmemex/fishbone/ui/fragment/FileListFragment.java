/*
 * Lets the user browse directories under the device's storage roots and pick a file, leaving what
 * happens to the chosen file or path to subclasses through onFileChosen and onPathSelected. Roots
 * are collected once in initRoots. setData loads a directory into FileListAdapter, updating
 * currentPath, the path label and the empty view. The title, back, item and root-change listener
 * classes are each handed this fragment.
 */
package com.velmemex.fishbone.ui.fragment;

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
import com.velmemex.fishbone.util.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class FileListFragment extends BaseFragment {

    private LinearLayout backButton;

    private RadioGroup rootSwitcher;
    private ListView fileList;
    private TextView emptyView;
    /**
     * Storage roots in order: the internal sdcard path when it is mounted, then the external SD
     * path when present; setData compares against these to show the root label.
     */
    ArrayList<String> rootPaths;
    private TextView rootLabel, pathText, titleView;
    FileListAdapter fileAdapter;

    /**
     * Directory currently listed; setData sets it only after confirming the directory exists.
     */
    String currentPath;

    // ------------------------ Abstracts ---------------------------//
    public abstract void onFileChosen(File file);

    public abstract void onPathSelected(String path);

    // ------------------------ Inners ---------------------------//
    protected void setTitleText(String text) {
        titleView.setText(text);
    }

    // ------------------------ Methods ---------------------------//
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cmpnt_select_files, container, false);
    }

    /**
     * With ignoreHidden true, names starting with '.' are dropped and the input order is kept.
     * Example: [.git, a.txt, b] gives [a.txt, b].
     */
    private List<File> filterFiles(boolean ignoreHidden, File[] files) {
        List<File> list = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            if (ignoreHidden) {
                if (files[i].getName().charAt(0) != '.') {
                    list.add(files[i]);
                }
            } else {
                list.add(files[i]);
            }
        }
        return list;
    }

    private void bindViews(View parentView) {
        fileList = (ListView) parentView.findViewById(R.id.lst_files);
        pathText = (TextView) parentView.findViewById(R.id.txt_path);
        backButton = (LinearLayout) parentView.findViewById(R.id.ll_cur_titlebar_back);
        titleView = (TextView) parentView.findViewById(R.id.txt_files_title);
        rootSwitcher = (RadioGroup) parentView.findViewById(R.id.rg_roots);
        rootLabel = (TextView) parentView.findViewById(R.id.txt_root_path);
        emptyView = (TextView) parentView.findViewById(R.id.txt_empty_list);
        // The adapter starts with no files and is created here so setData can fill it.
        fileAdapter = new FileListAdapter(this, fragmentHandler, null);
        fileList.setAdapter(fileAdapter);
    }

    private void setListeners() {
        titleView.setOnClickListener(new FileListTitleClickListener(this));
        backButton.setOnClickListener(new FileListBackClickListener(this));
        fileList.setOnItemClickListener(new FileListItemClickListener(this));
    }

    /**
     * One root shows the plain root label, and two show the radio group and bind its listener;
     * with zero roots neither is shown.
     */
    private void initRoots() {
        rootPaths = new ArrayList<String>();
        String sdcardPath = StorageUtil.getSdcardPath();
        if (StorageUtil.isSdcardMounted()) {
            rootPaths.add(sdcardPath);
        }

        String externalSDPath = StorageUtil.getExternalSdPath();
        if (null != externalSDPath) {
            rootPaths.add(externalSDPath);
        }
        int rootCount = rootPaths.size();
        if (rootCount == 1) {
            rootLabel.setVisibility(View.VISIBLE);
        } else if (rootCount == 2) {
            rootSwitcher.setVisibility(View.VISIBLE);
            bindRootSwitch();
        }
    }

    private void bindRootSwitch() {
        rootSwitcher.setOnCheckedChangeListener(new FileListRootChangeListener(this));
    }

    /**
     * A directory that does not exist returns without change, leaving the previous listing and
     * currentPath in place. Example: a non-root /sdcard/Download shows the path prefix followed by
     * Download.
     */
    final void setData(String dir) {
        File f = new File(dir);
        if (null == f || !f.exists()) {
            return;
        }
        this.currentPath = dir;
        if (rootPaths.contains(currentPath)) {
            pathText.setText(R.string.file_root_path);
        } else {
            pathText.setText(getString(R.string.txt_path_prefix) + f.getName());
        }
        // A null listing shows the empty view and clears the adapter's files.
        File[] files = f.listFiles();
        if (null != files) {
            List<File> filesList = filterFiles(true, files);
            if (filesList.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            fileAdapter.setFiles(filesList);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            fileAdapter.setFiles(new ArrayList<File>());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setListeners();
        // initRoots must run before setData, which reads rootPaths.
        initRoots();
        // With no roots there is nothing to show.
        if (!rootPaths.isEmpty()) {
            setData(rootPaths.get(0));
        }
    }
}
