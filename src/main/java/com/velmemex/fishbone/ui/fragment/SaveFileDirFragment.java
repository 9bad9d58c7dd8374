package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.util.FileUtils;
import com.velmemex.fishbone.util.Logger;
import com.velmemex.fishbone.util.ToastUtil;

import java.io.File;

/**
 * Directory browser for a save target. The file to copy arrives as "full_name" in the arguments.
 */
public class SaveFileDirFragment extends FileListFragment {
    private String savePath;
    private String parentFragmentName;

    /**
     * Picking a file does nothing; only onPathSelected starts the copy.
     */
    @Override
    public void onFileChosen(File file) {

    }

    /**
     * The fragment closes only after a successful copy. After a failure it stays open, so another
     * directory can be chosen.
     */
    private void saveFileToDir(String directory){
        // 对目录进行保存操作
        boolean saveResult = FileUtils.copyFile(this.savePath, directory);
        if (saveResult) {
            ToastUtil.showToast(R.string.action_save_success);
            finishFragment();
        } else {
            ToastUtil.showToast(R.string.action_save_fail);
        }
    }

    @Override
    public void onPathSelected(String path) {
        saveFileToDir(path);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.setTitleText(this.getString(R.string.save_file_to));

        Bundle bundle = this.getArguments();

        if(null!=bundle) {
            if (bundle.containsKey("fragment_name")) {
                this.parentFragmentName = bundle.getString("fragment_name");
            }
            if (bundle.containsKey("full_name")) {
                this.savePath = bundle.getString("full_name");
            }
        }

        Logger.getInstance().i(this.savePath);
    }
}
