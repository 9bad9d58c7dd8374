package callback;

import android.os.Bundle;

import com.velmemex.fishbone.crm.CrmCustomer;

/**
 * A screen that receives the CRM customer picked in the customer selection. The picker finds it by tag and calls handleSelectCrmCustomer by name (CommonUtils.invokeMethod).
 */
public interface CustomerSelectCallback {
    void handleSelectCrmCustomer(CrmCustomer customer, Boolean isSingleSelect, Bundle bundle);
}
