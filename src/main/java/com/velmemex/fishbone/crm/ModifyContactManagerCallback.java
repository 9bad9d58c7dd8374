package com.velmemex.fishbone.crm;

import android.os.Handler;

/** UpdateCustomerCallback with its own failure text. */
class ModifyContactManagerCallback extends UpdateCustomerCallback {

    ModifyContactManagerCallback(CrmService crmService, Handler receiver) {
        super(crmService, receiver, "转移负责人失败");
    }
}
