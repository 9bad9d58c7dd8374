/*
 * Picks a file for another screen. The chosen file is turned into an Adjunct and handed to the
 * fragment named in the arguments, with the FROM_WHICH code selecting which method receives it,
 * and then this fragment closes; choosing a path just closes it.
 */
package com.velmemex.fishbone.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.common.StringUtil;
import com.velmemex.fishbone.ui.adapter.AdjunctAdapter.Adjunct;
import com.velmemex.fishbone.util.ToastUtil;

import java.io.File;

public class FileListSubFragment extends FileListFragment {

    private String fragmentName;
    /**
     * Caller code read from FROM_WHICH; it is 0 when absent, which matches no case in
     * dispatchFile, so nothing is handed over.
     */
    private int fromWhich;

    /**
     * A file over 41943040 bytes only shows the size toast. Otherwise the Adjunct gets the name,
     * absolute path, size, file type 11 for images or 12 for others, and status 12; code 21
     * receives the raw File instead of the Adjunct.
     */
    private void dispatchFile(File file) {
        if (file != null && file.length() > 41943040) {
            ToastUtil.showToast(R.string.doc_upload_max);
        } else {
            Adjunct adjunct = new Adjunct();
            if (null != file) {
                adjunct.name = file.getName();
                adjunct.localPath = file.getAbsolutePath();
                adjunct.size = file.length();
                adjunct.fileType = StringUtil.isImageFile(file.getAbsolutePath()) ? 11 : 12;
                adjunct.status = 12;
            }
            switch (fromWhich) {
                case 21:
                    attachToTaskAddFragment(file);
                    break;
                case 20:
                    attachToTaskInfoFragment(adjunct);
                    break;
                case 25:
                    attachToCommentFragment(adjunct);
                    break;
                case 37:
                    attachToPostCreateFragment(adjunct);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each attach method looks up its target by fragmentName and hands over only if it has the
     * expected type, so a missing or different fragment receives nothing.
     */
    private void attachToTaskAddFragment(File file) {
        Fragment fragment = fragmentHandler.findFragmentByName(fragmentName);
        if (fragment != null && fragment instanceof TaskAddFragment) {
            ((TaskAddFragment) fragment).addFile(file);
        }
    }

    private void attachToTaskInfoFragment(Adjunct adjunct) {
        Fragment fragment = fragmentHandler.findFragmentByName(fragmentName);
        if (fragment != null && fragment instanceof TaskInfoFragment) {
            ((TaskInfoFragment) fragment).addAdjunct(adjunct);
        }
    }

    private void attachToCommentFragment(Adjunct adjunct) {
        Fragment fragment = fragmentHandler.findFragmentByName(fragmentName);
        if (fragment != null && fragment instanceof TaskCmmtListFragment) {
            ((TaskCmmtListFragment) fragment).addAdjunct(adjunct);
        }
    }

    private void attachToPostCreateFragment(Adjunct adjunct) {
        Fragment fragment = fragmentHandler.findFragmentByName(fragmentName);
        if (fragment != null && fragment instanceof PostCreateFragment) {
            ((PostCreateFragment) fragment).addAdjunct(adjunct);
        }
    }

    @Override
    public void onPathSelected(String path) {
        closeFragment();
    }

    @Override
    public void onFileChosen(File file) {
        // Closes after dispatch even when the size check rejected the file.
        dispatchFile(file);
        closeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so fragmentName and fromWhich are set before
        // the base setup runs.
        Bundle bundle = getArguments();
        if (null != bundle) {
            fragmentName = bundle.getString("fragment_name");
            fromWhich = bundle.getInt("FROM_WHICH", 0);
        }
        super.onCreate(savedInstanceState);
    }
}
