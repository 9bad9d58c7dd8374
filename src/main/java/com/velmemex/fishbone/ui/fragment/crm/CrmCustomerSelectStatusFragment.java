/*
 * Customer-status picker built on ListItemSelectFragment, with the title set after the base view
 * setup. setData starts a label load through CrmService, and the reply goes to
 * CustomerStatusLoadCallback. filterCustomerStatus keeps only the items of type CUSTOMER_STATUS
 * and marks the item whose uuid equals selectedId as selected on the adapter.
 */
package com.velmemex.fishbone.ui.fragment.crm;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.crm.CrmItem;
import com.velmemex.fishbone.crm.CrmService;
import com.velmemex.fishbone.ui.fragment.misc.ListItemSelectFragment;

import java.util.ArrayList;
import java.util.List;

public class CrmCustomerSelectStatusFragment extends ListItemSelectFragment {

    /**
     * Items with a null type are skipped, because the constant is the receiver of equals. A null
     * or empty input returns an empty list, and the selection mark is set before the item is
     * added.
     */
    final ArrayList filterCustomerStatus(List<CrmItem> labels) {
        ArrayList list = new ArrayList();
        if (labels != null && !labels.isEmpty()) {
            for (CrmItem item : labels) {
                String type = item.getType();
                if ("CUSTOMER_STATUS".equals(type)) {

                    if (!TextUtils.isEmpty(selectedId)
                            && selectedId.equals(item.getUuid())) {
                        adapter.setSelectedItem(item);
                    }
                    list.add(item);
                }
            }
        }
        return list;
    }

    @Override
    protected void setData() {
        super.setData();

        showLoadingOnImageView(R.id.fish_iv_loading);
        CrmService.getInstance().loadLabels(new Handler(new CustomerStatusLoadCallback(this)));
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTitle.setText("客户状态");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
