package com.velmemex.fishbone.crm;

import android.os.Handler;

/** UpdateCustomerCallback with its own failure text. */
class UpdateContactCallback extends UpdateCustomerCallback {

    UpdateContactCallback(CrmService crmService, Handler receiver) {
        super(crmService, receiver, "更新联系人失败");
    }
}
