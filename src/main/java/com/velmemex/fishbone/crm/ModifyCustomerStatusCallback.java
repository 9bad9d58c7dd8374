package com.velmemex.fishbone.crm;

import android.os.Handler;

/** UpdateCustomerCallback with its own failure text. */
class ModifyCustomerStatusCallback extends UpdateCustomerCallback {

    ModifyCustomerStatusCallback(CrmService crmService, Handler receiver) {
        super(crmService, receiver, "修改客户状态失败");
    }
}
