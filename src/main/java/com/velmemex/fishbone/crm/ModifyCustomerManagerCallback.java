package com.velmemex.fishbone.crm;

import android.os.Handler;

/** UpdateCustomerCallback with its own failure text. */
class ModifyCustomerManagerCallback extends UpdateCustomerCallback {

    ModifyCustomerManagerCallback(CrmService crmService, Handler receiver) {
        super(crmService, receiver, "修改负责人失败");
    }
}
