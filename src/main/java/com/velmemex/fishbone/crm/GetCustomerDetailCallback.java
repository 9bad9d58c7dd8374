package com.velmemex.fishbone.crm;

import android.os.Handler;

/** CreateCustomerCallback with its own failure text: forwards the customer's details. */
class GetCustomerDetailCallback extends CreateCustomerCallback {

    GetCustomerDetailCallback(CrmService crmService, Handler receiver) {
        super(crmService, receiver, "获取客户详情失败");
    }
}
