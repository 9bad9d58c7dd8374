/*
 * Result callback that first closes the fragment's loading state and only then hands the boolean
 * to showRecordResult.
 */
package com.velmemex.fishbone.ui.fragment.zenvovia;

import app.util.ResultCallback;

class DocDLRecordLoadListenerWithClose implements ResultCallback {
    final DocDLRcordFragment docRecord;

    DocDLRecordLoadListenerWithClose(DocDLRcordFragment docDLRcordFragment) {
        super();
        docRecord = docDLRcordFragment;
    }

    @Override
    public void onResult(boolean result) {
        docRecord.closeLoadingOperate();
        docRecord.showRecordResult(result);
    }
}
