/*
 * Uses the file browser to pick one attachment and hand it to the fragment that opened the picker.
 * onCreate reads that fragment's tag from the fragment_name argument before the base onCreate
 * runs. Choosing a file turns it into an Adjunct, and reflection passes it in a one-item list to
 * the caller's handleAdjunctSelected. Choosing a directory and choosing a file both close this
 * fragment.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import callback.AdjunctCallback;
import app.common.CommonUtils;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;

import java.io.File;
import java.util.ArrayList;

import app.util.Logger;
import app.util.ToastUtil;

/**
 * 文件列表
 */
public class FileListSubFragment extends FileListFragment {

    private String mFragmentTag;

    private void notifyAdjunctSelected(Adjunct adjunct) {
        Fragment parentFragment = baseActivity.findFragment(mFragmentTag);
        if (parentFragment != null && parentFragment instanceof AdjunctCallback) {
            try {
                ArrayList<Adjunct> attachs = new ArrayList<>();
                attachs.add(adjunct);
                // invokeMethod calls by name, so the instanceof AdjunctCallback check is what
                // guards the target type. Any exception is only logged, and onFileChosen still
                // pops the picker.
                CommonUtils.invokeMethod(parentFragment, "handleAdjunctSelected", new Object[]{attachs});
            } catch (Exception ex) {
                Logger.getInstance().error(ex.getMessage());
            }
        }
    }

    private void handleFile(File file) {
        // A file over 40 MB (41,943,040 bytes) only shows a toast and nothing is sent. A null file
        // skips this check and is sent as an Adjunct with no fields set.
        if (null != file && file.length() > 40 * 1024 * 1024) {
            ToastUtil.showShortToast(R.string.common_adjunct_err_too_large);
        } else {
            Adjunct adjunct = new Adjunct();
            if (null != file) {
                adjunct.setName(file.getName());
                adjunct.setPath(file.getAbsolutePath());
                adjunct.setSize(file.length());
                if (CommonUtils.isImageFile(file.getAbsolutePath())) {
                    adjunct.setFileType(AdjunctType.TYPE_ADJUNCT_PIC);
                } else {
                    adjunct.setFileType(AdjunctType.TYPE_ADJUNCT_FILE);
                }

                adjunct.setAdjunctType(AdjunctType.TYPE_ADJUNCT_FILE);
            }
            notifyAdjunctSelected(adjunct);
        }
    }

    @Override
    public void onDirectoryChosen(String path) {
        popSelf();
    }

    @Override
    public void onFileChosen(File file) {
        handleFile(file);
        popSelf();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mFragmentTag = args.getString("fragment_name");
        }
        super.onCreate(savedInstanceState);
    }
}
