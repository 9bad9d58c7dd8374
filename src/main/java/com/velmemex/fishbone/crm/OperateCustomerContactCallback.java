package com.velmemex.fishbone.crm;

import android.os.Handler;

/** UpdateCustomerCallback with its own failure text. */
class OperateCustomerContactCallback extends UpdateCustomerCallback {

    OperateCustomerContactCallback(CrmService crmService, Handler receiver) {
        super(crmService, receiver, "关联联系人失败");
    }
}
