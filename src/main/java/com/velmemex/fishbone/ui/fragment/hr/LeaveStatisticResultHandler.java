/*
 * Turns a leave statistics response in msg.obj into grouped rows for the fragment's statistic
 * adapter. Each entry in list becomes a CategoryGroup carrying total, nick name and creator id,
 * plus one ExpenseItem per leave type field named by LeaveConverter.leaveTypeFields. Result 0
 * shows either the list or the no-data layout. Any other result toasts msg and shows a no-network
 * layout whose reload view retries through LeaveStatisticRetryClickListener. A null object toasts
 * a fixed failure text, and the refresh spinner is closed in every case.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.convert.LeaveConverter;
import app.expense.CategoryGroup;
import app.expense.ExpenseItem;
import app.expense.ItemAdapter;
import app.util.Logger;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class LeaveStatisticResultHandler implements Handler.Callback {

    LeaveStatisticResultHandler(LeaveStaticFragment fragment) {
        leaveStaticFragment = fragment;
    }

    @Override
    public boolean handleMessage(Message msg) {
        ItemAdapter itemAdapter = new ItemAdapter(leaveStaticFragment.baseActivity);

        JSONObject json = (JSONObject) msg.obj;
        if (json != null) {
            Logger.getInstance().debug("getLeaveStatisticListByUser ret = " + json.toJSONString());
            // getIntValue returns 0 when result is absent, so a response without that key takes
            // the success path.
            int result = json.getIntValue("result");
            if (result == 0) {
                JSONArray statistics = json.getJSONArray("list");
                List<CategoryGroup> groups = new ArrayList<>();
                for (int i = 0; i < statistics.size(); i++) {
                    List<ExpenseItem> expenseItems = new ArrayList<>();
                    CategoryGroup group = new CategoryGroup(Objects.requireNonNull(leaveStaticFragment.mStatisticAdapter));
                    JSONObject obj = statistics.getJSONObject(i);
                    // The field list decides which keys of each entry are read as leave types.
                    LeaveConverter converter = new LeaveConverter();
                    ArrayList<String> fields = converter.leaveTypeFields();
                    Double total = obj.getDouble("total");
                    group.setTotal(total);
                    String nickName = obj.getString("nick_name");
                    group.setName(nickName);
                    String userId = obj.getString("creator_id");
                    group.setUuid(userId);
                    // every "leave_" field except the summary columns is one leave type
                    for (int index = 0, fieldSize = fields.size(); index < fieldSize; index++) {
                        if (!fields.get(index).equals("creator_id") && !fields.get(index).equals("nick_name") && !fields.get(index).equals("total") && fields.get(index).startsWith("leave_")) {
                            ExpenseItem expenseItem = new ExpenseItem(Objects.requireNonNull(itemAdapter));
                            String field = fields.get(index);
                            // The label is the field name with its prefix removed, so leave_annual
                            // becomes annual, and the amount is read under the full key.
                            expenseItem.setPersonName(field.replace("leave_", ""));
                            // getDouble returns null for a missing key, so a leave type absent
                            // from an entry is stored with a null amount.
                            Double typeTotal = obj.getDouble(field);
                            expenseItem.setAmount(typeTotal);
                            expenseItems.add(expenseItem);
                        }
                    }
                    group.setItems(expenseItems);
                    groups.add(group);
                }
                // An empty list gives the no-data layout. Otherwise the list view is shown and the
                // adapter receives all groups at once.
                if (groups.size() == 0) {
                    leaveStaticFragment.showNoDataLayout();
                } else if (groups.size() > 0) {
                    leaveStaticFragment.showListView();
                    leaveStaticFragment.mStatisticAdapter.setCategories(groups);
                }
            } else {
                ToastUtil.showShortToast(json.getString("msg"));
                leaveStaticFragment.showNoNetLayout();
                // The retry listener reaches the fragment through this handler's field.
                leaveStaticFragment.mReloadView.setOnClickListener(new LeaveStatisticRetryClickListener(this));
            }
        } else {
            ToastUtil.showShortToast("获取请假统计失败");
        }
        leaveStaticFragment.closeLoadingOnImageView(R.id.title_refresh);
        return true;
    }

    final LeaveStaticFragment leaveStaticFragment;
}
