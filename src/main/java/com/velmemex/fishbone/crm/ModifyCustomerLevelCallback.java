package com.velmemex.fishbone.crm;

import android.os.Handler;

/** UpdateCustomerCallback with its own failure text. */
class ModifyCustomerLevelCallback extends UpdateCustomerCallback {

    ModifyCustomerLevelCallback(CrmService crmService, Handler receiver) {
        super(crmService, receiver, "修改客户分级失败");
    }
}
