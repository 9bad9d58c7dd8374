/*
 * Switches the file list between storage roots when a radio button is checked. The internal memory
 * button loads the first root path, and the sdcard button loads the second.
 */
package com.velmemex.fishbone.ui.fragment.misc;

import android.widget.RadioGroup;

import com.velmemex.fishbone.R;

class FileListRadioCheckListener implements RadioGroup.OnCheckedChangeListener
{
    final FileListFragment fragment;

    FileListRadioCheckListener(FileListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {

            case R.id.button_internal_memory : {
                fragment.setData((String) fragment.rootPaths.get(0));
            } break;

            case R.id.button_sdcard_memory : {
                // The root list needs a second entry here, or get throws
                // IndexOutOfBoundsException. Other ids are ignored.
                fragment.setData((String) fragment.rootPaths.get(1));
            } break;

            default:
                break;
        }
    }
}
