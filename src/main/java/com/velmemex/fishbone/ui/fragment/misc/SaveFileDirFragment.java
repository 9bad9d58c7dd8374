/*
 * Reuses the file list browser as a folder picker for saving a copy of one file. onViewCreated
 * reads the source path from the "full_name" argument. Choosing a directory copies the file there
 * through FileUtils. On success it shows a toast and closes itself; on failure it shows a toast
 * and stays open so another folder can be picked.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.R;

import app.util.FileUtils;
import app.util.Logger;
import app.util.ToastUtil;

import java.io.File;

public class SaveFileDirFragment extends FileListFragment {
    private String savePath;
    private String parentFragmentName;

    /**
     * Picking a file does nothing; only onDirectoryChosen starts the copy.
     */
    @Override
    public void onFileChosen(File file) {

    }

    /**
     * popSelf runs only after a successful copy.
     */
    private void saveFileToDir(String directory){
        // 对目录进行保存操作
        boolean saveResult = FileUtils.copyFileToDir(this.savePath, directory);
        if (saveResult) {
            ToastUtil.showShortToast(R.string.action_save_success);
            popSelf();
        } else {
            ToastUtil.showShortToast(R.string.action_save_fail);
        }
    }

    @Override
    public void onDirectoryChosen(String path) {
        saveFileToDir(path);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.setPathText(this.getString(R.string.save_file_to));

        Bundle bundle = this.getArguments();

        // Each key is read only when present, so a missing key leaves its field null.
        if(null!=bundle) {
            if (bundle.containsKey("fragment_name")) {
                this.parentFragmentName = bundle.getString("fragment_name");
            }
            if (bundle.containsKey("full_name")) {
                this.savePath = bundle.getString("full_name");
            }
        }

        Logger.getInstance().info(this.savePath);
    }
}
