package com.velmemex.fishbone.crm;

import android.os.Handler;

/** UpdateCustomerCallback with its own failure text. */
class ModifyCustomerPartnerCallback extends UpdateCustomerCallback {

    ModifyCustomerPartnerCallback(CrmService crmService, Handler receiver) {
        super(crmService, receiver, "修改协作人失败");
    }
}
