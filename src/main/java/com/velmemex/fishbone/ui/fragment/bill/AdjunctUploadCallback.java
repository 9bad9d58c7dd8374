/*
 * Receives the result of uploading one selected attachment. Failure, success and cancel all close
 * the loading animation and clear the fragment's upload reference, so another upload can start
 * afterwards.
 */
package com.velmemex.fishbone.ui.fragment.bill;

import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.FileSelectCallback;
import com.velmemex.fishbone.file.AdjunctItem;

import java.util.Collection;
import java.util.Map;

class AdjunctUploadCallback implements FileSelectCallback {

    final BillEditFragment editFragment;
    final Adjunct adjunct;

    AdjunctUploadCallback(BillEditFragment editFragment, Adjunct adjunct) {
        this.editFragment = editFragment;
        this.adjunct = adjunct;
    }

    @Override
    public void onUploadFailed(String errorMsg) {
        editFragment.closeFishLoading();
        editFragment.mMultiFileUpload = null;
    }

    @Override
    public void onUploadSucceeded(Map items) {
        editFragment.closeFishLoading();
        // For each uploaded item, its file id is recorded in fileIds and set on the attachment
        // before the attachment is added to the adapter.
        for (AdjunctItem item : (Collection<AdjunctItem>) items.values()) {
            editFragment.fileIds.add(item.getFileId());
            adjunct.setFileId(item.getFileId());
            editFragment.mAdjunctAdapter.addAdjunct(adjunct);
        }
        // The list height is updated once, after all items have been added.
        editFragment.updateListViewHeight();
        editFragment.mMultiFileUpload = null;
    }

    @Override
    public void onCancel() {
        editFragment.closeFishLoading();
        editFragment.mMultiFileUpload = null;
    }
}
