/*
 * Feeds download progress broadcasts into the DownloadRecordAdapter at index 0 of the fragment's
 * pages. Broadcasts for another user, or arriving with no current user, are ignored.
 */
package com.velmemex.fishbone.ui.fragment.zenvovia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.ui.adapter.DownloadRecordAdapter;

class DocDLRecordDownloadReceiver extends BroadcastReceiver {
        final DocDLRcordFragment docRecord;

        DocDLRecordDownloadReceiver(DocDLRcordFragment docDLRcordFragment) {
            super();
            docRecord = docDLRcordFragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to -1 when the extra is missing, which never matches type 2 below.
            int type = intent.getIntExtra("restype", -1);

            String uuid = intent.getStringExtra("userid");
            if (ContactManager.getInstance().getCurrentUser() == null ||
                    !uuid.equals(ContactManager.getInstance().getCurrentUser().getUuid())) {
                return;
            }
            long size = intent.getLongExtra("size", 0);
            String fuuid = intent.getStringExtra("fuuid");

            // Only type 2 updates progress, by file uuid and size; size defaults to 0 when absent.
            if (2 == type) {
                DownloadRecordAdapter adapter = (DownloadRecordAdapter) docRecord.pages.get(0);
                adapter.updateProgress(fuuid, size);
            }
        }
    }
