/*
 * Result callback that passes the boolean straight to the fragment's showRecordResult.
 */
package com.velmemex.fishbone.ui.fragment.zenvovia;

import app.util.ResultCallback;

class DocDLRecordLoadListener implements ResultCallback {
    final DocDLRcordFragment docRecord;

    DocDLRecordLoadListener(DocDLRcordFragment docDLRcordFragment) {
        super();
        docRecord = docDLRcordFragment;
    }

    @Override
    public void onResult(boolean result) {
        docRecord.showRecordResult(result);
    }
}
