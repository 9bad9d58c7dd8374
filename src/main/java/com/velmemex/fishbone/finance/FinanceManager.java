/*
 * Builds JSON requests for finance approval features and hands each to ProtocolUpLayer.sendRequest
 * with a new Handler wrapping a callback for that request. The features are application lists,
 * statistics, process lists, custom processes and creating or restarting travel, expense, payment,
 * borrow and purchase applications. Each callback turns the raw JSON response into a Message for
 * the caller's Handler, using what 0 for success. The class also parses response JSON into
 * workflow and application model objects, and FinanceApplyListCallback calls back into parseApply
 * for that. It declares no fields, so requests share no state through it.
 */
package com.velmemex.fishbone.finance;

import app.util.Logger;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.protocol.ApplyType;
import app.protocol.ApprovalStatus;
import app.protocol.UrgeLevel;
import app.protocol.UrgencyType;
import app.workflow.ProcessGroupKind;
import app.workflow.ProcessStepKind;
import app.workflow.WorkflowItem;
import app.workflow.WorkflowItemList;
import app.workflow.WorkflowState;
import app.workflow.WorkflowTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FinanceManager {

    public static FinanceManager getInstance() {
        return FinanceManagerHolder.instance;
    }

    /**
     * Maps each process-charge object to one WorkflowState, in array order; the array must be
     * non-null.
     */
    private ArrayList parseCharges(JSONArray jsonArray) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonItem = jsonArray.getJSONObject(i);
            WorkflowState item = new WorkflowState();
            item.setUuid(jsonItem.getString("uuid"));
            item.setCallback(ProcessStepKind.fromCode(jsonItem.getString("type")));
            item.setEnabled(jsonItem.getBoolean("process_must"));
            item.setVisible(jsonItem.getBoolean("process_notice"));
            // process_max and process_min arrive as strings and are applied only when non-empty; a
            // non-numeric value such as "3d" makes Integer.valueOf throw NumberFormatException and
            // aborts the whole parse.
            String timeout = jsonItem.getString("process_max");
            if (!TextUtils.isEmpty(timeout)) {
                item.setTimeout(Integer.valueOf(timeout));
            }
            String priority = jsonItem.getString("process_min");
            if (!TextUtils.isEmpty(priority)) {
                item.setPriority(Integer.valueOf(priority));
            }
            item.setName(jsonItem.getString("name"));
            item.setLabel(jsonItem.getString("user_id"));
            item.setStatus(jsonItem.getString("user_name"));
            result.add(item);
        }
        return result;
    }

    /**
     * A null or empty array gives an empty list; otherwise each entry becomes a WorkflowItem
     * carrying only id and name.
     */
    private ArrayList parseUsers(JSONArray jsonArray) {
        ArrayList result = new ArrayList();
        if (jsonArray != null && !jsonArray.isEmpty()) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                
                WorkflowItem item = new WorkflowItem();
                item.setCode(jsonItem.getString("id"));
                item.setName(jsonItem.getString("name"));
                result.add(item);
            }
        }
        return result;
    }

    // Returns null when the object is empty or its process type yields no item.
    final FinanceBaseItem parseApply(JSONObject jsonItem) {
        FinanceBaseItem result = null;
        if (jsonItem != null && !jsonItem.isEmpty()) {
            // When process_type is absent or empty, the process type is left unset and createItem
            // still decides from it whether any item is produced.
            ApplyProcessType processType = new ApplyProcessType();
            JSONObject jsonObject = jsonItem.getJSONObject("process_type");
            if (jsonObject != null && !jsonObject.isEmpty()) {
                processType.setId(jsonObject.getIntValue("id"));
                processType.setName(jsonObject.getString("name"));
            }
            FinanceBaseItem item = AdminPwdHandler.createItem(processType);
            if (item == null) {
                return result;
            }
            // The process type used to choose the item is also stored on it, so later code sees
            // the same id and name.
            item.setProcessType(processType);
            item.setUuid(jsonItem.getString("uuid"));
            item.setApplyUserId(jsonItem.getString("apply_user_id"));
            // create_date is read as epoch milliseconds; a missing value becomes 0 through
            // getLongValue, which is the epoch itself.
            item.setCreateDate(new Date(jsonItem.getLongValue("create_date")));
            item.setStatus(ApprovalStatus.fromCode(jsonItem.getString("status")));
            item.setUrgent(UrgencyType.fromValue(jsonItem.getIntValue("urgent")));
            item.setUrge(UrgeLevel.fromValue(jsonItem.getIntValue("urge")));
            // A missing expense_total_num reads as 0.0 rather than failing.
            item.setExpenseTotalNum(jsonItem.getDoubleValue("expense_total_num"));
            result = item;
        }
        return result;
    }

    /**
     * Builds one WorkflowItemList per group, with its items parsed by parseCharges from
     * process_charges; both the outer array and every process_charges array must be non-null.
     */
    public ArrayList parseChargeGroups(JSONArray jsonArray) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            WorkflowItemList itemList = new WorkflowItemList();
            itemList.setUuid(jsonObject.getString("uuid"));
            itemList.setItems(parseCharges(jsonObject.getJSONArray("process_charges")));
            list.add(itemList);
        }
        return list;
    }

    /**
     * Null or empty input gives an empty list; each group becomes a WorkflowTask with its users
     * from parseUsers and its kind from the type code.
     */
    public ArrayList parseProcessGroups(JSONArray jsonArray) {
        ArrayList list = new ArrayList();

        if (jsonArray != null && !jsonArray.isEmpty()) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                WorkflowTask task = new WorkflowTask();
                task.setName(jsonObject.getString("name"));
                
                task.setAttachments(parseUsers(jsonObject.getJSONArray("users")));
                task.setForm(ProcessGroupKind.fromCode(jsonObject.getString("type")));
                list.add(task);
            }
        }
        return list;
    }
    
    /**
     * flag 1 asks for applications in the user's charge and any other value for the user's own;
     * limit is sent only when positive, so a limit of 0 or -1 omits it.
     */
    public void fetchApplyList(int flag, int status, int start, int limit, Handler handler) {
        ActionCode actionCode;
        JSONObject jsonData = new JSONObject();
        jsonData.put("status", status);
        jsonData.put("start", start);
        if (limit > 0) {
            jsonData.put("limit", limit);
        }
        actionCode = ActionCode.ACT_FINANCE_APPLY_LIST_APPLY_BY_ME_GET_REQ;
        if (1 == flag) {
            actionCode = ActionCode.ACT_FINANCE_APPLY_LIST_CHARGE_BY_ME_GET_REQ;
        }
        // The Handler(Callback) constructor binds to the calling thread's Looper, so the callback
        // runs on that thread, and it throws if the thread has no Looper.
        ProtocolUpLayer.getInstance().sendRequest(actionCode, jsonData, new Handler(new FinanceApplyListCallback(this, handler)));
    }
    
    // Fetches the user's own applications first, then the ones in the user's charge.
    public void fetchAllApplyList(Handler handler) {
        FinanceManager manager = this;
        ArrayList arrayList = new ArrayList();
        // The same arrayList is shared by both chained callbacks, which fill it and finally send
        // it to handler; -1 means neither page request carries a limit.
        fetchMyApplyList(0, 0, -1, new Handler(new ApplyListPageCallback(manager, arrayList, handler)));
    }
    
    public void fetchAllCompanyAnalysis(ApplyType applyType, long startDate, long endDate, int start, int end, Handler handler) {
        fetchAnalysis("allCompUser", applyType, startDate, endDate, start, end, null, handler);
    }
    
    public void fetchProcessList(int apply, Handler handler) {
        JSONObject jsonData = new JSONObject();
        jsonData.put("proc_type_id", apply);
        
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_FINANCE_PROCESS_LIST_GET_REQ, jsonData, 
                new Handler(new ApplyProcListCallback(this, handler)));
    }
    
    public void fetchChargeApplyList(int status, int page, int limit, Handler handler) {
        fetchApplyList(1, status, page, limit, handler);
    }
    
    public void fetchMyApplyList(int status, int page, int limit, Handler handler) {
        fetchApplyList(0, status, page, limit, handler);
    }
    
    public void fetchSubordinateAnalysis(ApplyType applyType, long startDate, long endDate, int start, int end, Handler handler) {
        fetchAnalysis("subUser", applyType, startDate, endDate, start, end, null, handler);
    }

    /**
     * The scope wrappers above (allCompUser, subUser, myself, searchDept) all end here with no
     * status, so no status field is sent; only searchDept passes a userId.
     */
    public void fetchAnalysis(String scope, ApplyType applyType, long startDate, long endDate, int start,
            int end, String userId, Handler handler) {
        fetchFilteredAnalysis(scope, applyType, startDate,
            endDate, start, end, userId, null, handler);
    }
    
    public void fetchMyAnalysis(ApplyType applyType, long startDate, long endDate, int start, int end, Handler handler) {
        fetchAnalysis("myself", applyType, startDate, endDate, start, end, null, handler);
    }
    
    public void fetchDeptAnalysis(ApplyType apply, long startDate, long endDate, int start, int end, String userId, Handler handler) {
        fetchAnalysis("searchDept", apply, startDate, endDate, start, end, userId, handler);
    }
    
    public void fetchFilteredAnalysis(String scope, ApplyType applyType, long startDate, long endDate, int start,
            int end, String userId, ApprovalStatus status, Handler handler) {
        String statusType;
        JSONObject jsonData = new JSONObject();
        // A null applyType still sends proc_type, as -1, rather than leaving the field out.
        if (applyType == null) {
            jsonData.put("proc_type", -1);
        } else {
            jsonData.put("proc_type", applyType.getIntValue());
        }
        jsonData.put("scope", scope);
        jsonData.put("start_date", startDate);
        jsonData.put("end_date", endDate);
        jsonData.put("start", start);
        jsonData.put("end", end);
          
        // search_id is added only for a non-empty userId, so null and "" behave alike.
        if (userId != null && !userId.isEmpty()) {
            jsonData.put("search_id", userId);
        }
        if (status != null) {
            // Status integers 1, 2 and 3 map to the waiting, agreed and disagreed codes; e.g. a
            // status whose getInt() is 3 sends TYPE_DISAGREE's code.
            switch(status.getInt()) {
                case 1: 
                    statusType = ApprovalStatus.TYPE_WAITING.getCode();
                    break;
                case 2:
                    statusType = ApprovalStatus.TYPE_AGREE.getCode();
                    break;
                case 3:
                    statusType = ApprovalStatus.TYPE_DISAGREE.getCode();
                        break;
                default:
                    statusType = ApprovalStatus.TYPE_AGREE.getCode();;
            }
            jsonData.put("status", statusType);
        }

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_FINANCE_ANALYZE_REQ, jsonData, new Handler(new FinanceStatisticsCallback(this, handler)));
    }

    public void postTravelFinanceApply(boolean restart, String uuid, String token,
            ArrayList files, boolean urgent, String reason, JSONArray travelData,
            String destination, long startTime, long endTime,
            double businessTripNum, double trainFee, double preNum,
            double totalNum, double expenseTotalNum,
            Handler handler) {
        JSONObject jsonData = new JSONObject();
        
        // uuid is sent only when restarting with a non-empty uuid, and restart also switches the
        // action code below; the other post methods use the same pattern.
        if (restart) {
            if (uuid != null && !uuid.isEmpty()) {
                jsonData.put("uuid", uuid);
            }
        }
        jsonData.put("proc_id", token);
        jsonData.put("item_data", travelData);
        if (files != null && !files.isEmpty()) {
            JSONArray jsonFiles = new JSONArray();
            // Each element of files is cast to String, so a list holding any other type throws
            // ClassCastException while the request is being built.
            Iterator iter = files.iterator();
            while (iter.hasNext()) {
                jsonFiles.add((String)iter.next());
            }
            jsonData.put("file_id", jsonFiles);
        }
        // Booleans go over the wire as 1 or 0.
        jsonData.put("urgent", urgent ? 1: 0);
        if (reason != null && !reason.isEmpty()) {
            jsonData.put("summary", reason);
        }
        if (destination != null && !destination.isEmpty()) {
            jsonData.put("destination", destination);
        }
        
        // Dates and amounts are always sent, even when zero.
        jsonData.put("plan_start_date", startTime);
        jsonData.put("plan_end_date", endTime);
        jsonData.put("total_date", businessTripNum);
        jsonData.put("travel_allowance", trainFee);
        jsonData.put("pre_borrow", preNum);
        jsonData.put("total_num", totalNum);
        jsonData.put("total_expense", expenseTotalNum);
        
        ActionCode code = ActionCode.ACT_FINANCE_TRAVEL_APPLY_CREATE_REQ;
        if (restart) {
            code = ActionCode.ACT_FINANCE_TRAVEL_APPLY_RESTART_REQ;
        }
        ProtocolUpLayer.getInstance().sendRequest(code, jsonData, 
                new Handler(new TravelFinanceApplyCallback(this, restart, handler)));
    }

    public void postDailyFinanceApply(boolean restart, String uuid, String name, String token,
            ArrayList files, boolean urgent, String reason, JSONArray financeData,
            String password, String payWay, String accountName, String bank, String accountNum,
            Double totalNum, String totalNumForBig, Handler handler) {
        JSONObject jsonData = new JSONObject();
        
        if (restart) {
            if (uuid != null && !uuid.isEmpty()) {
                jsonData.put("uuid", uuid);
            }
        }
        jsonData.put("name", name);
        jsonData.put("dept_id", password);
        // payWay, accountName, bank, accountNum, totalNumForBig and reason are dereferenced
        // without a null check, so callers must pass empty strings rather than null; an empty
        // value just leaves its field out.
        if (!payWay.isEmpty()) {
            jsonData.put("pay_way", payWay);
        }
        if (!accountName.isEmpty()) {
            jsonData.put("ban_user_name", accountName);
        }
        if (!bank.isEmpty()) {
            jsonData.put("bank_name", bank);
        }
        if (!accountNum.isEmpty()) {
            jsonData.put("bank_card_no", accountNum);
        }
        // totalNum is a boxed Double and is put as given, so a null amount becomes a null value
        // under total_num.
        jsonData.put("total_num", totalNum);
        if (!totalNumForBig.isEmpty()) {
            jsonData.put("total_ch", totalNumForBig);
        }
        jsonData.put("proc_id", token);
        jsonData.put("item_data", financeData);
        if (files != null && !files.isEmpty()) {
            JSONArray jsonFiles = new JSONArray();
            Iterator iter = files.iterator();
            while (iter.hasNext()) {
                    jsonFiles.add((String)iter.next());
            }
            jsonData.put("file_id", jsonFiles);
        }
        jsonData.put("urgent", urgent ? 1: 0);
        if (!reason.isEmpty()) {
            jsonData.put("summary", reason);
        }
        ActionCode code = ActionCode.ACT_FINANCE_EXPENSE_APPLY_CREATE_REQ;
        if (restart) {
            code = ActionCode.ACT_FINANCE_EXPENSE_APPLY_RESTART_REQ;
        }
        Logger.getInstance().debug("postDailyFinanceApply =" + jsonData.toJSONString());
        ProtocolUpLayer.getInstance().sendRequest(code, jsonData, 
                new Handler(new DailyApplyCallback(this, restart, handler)));
    }

    public void postPaymentFinanceApply(boolean restart, String uuid,
            boolean urgent, String payWay, String payee,
            String account, String bank, Double amount,
            String reason, String taxNo, String address,
            String mobile, String token, JSONArray files, Handler handler) {
        
        JSONObject jsonData = new JSONObject();
        if (restart) {
            if (uuid != null && !uuid.isEmpty()) {
                jsonData.put("uuid", uuid);
            }
        }
        jsonData.put("urgent", urgent ? 1: 0);
        jsonData.put("total_num", amount);
        jsonData.put("proc_id", token);
        jsonData.put("pay_way", payWay);
        jsonData.put("pay_comp", payee);
        // account, bank, taxNo, address, mobile and reason must be non-null; an empty one leaves
        // its field out, while payWay and payee are always sent.
        if (!account.isEmpty()) {
            jsonData.put("bank_num", account);
        }
        if (!bank.isEmpty()) {
            jsonData.put("bank_name", bank);
        }
        if (!taxNo.isEmpty()) {
            jsonData.put("tax_num", taxNo);
        }
        if (!address.isEmpty()) {
            jsonData.put("address", address);
        }
        if (!mobile.isEmpty()) {
            jsonData.put("tel", mobile);
        }
        if (!reason.isEmpty()) {
            jsonData.put("reason", reason);
        }
        // files is already a JSONArray and is embedded as it is, unlike the String-list copy in
        // the travel and expense posts.
        if (files != null && !files.isEmpty()) {
            jsonData.put("file_id", files);
        }
        ActionCode code = ActionCode.ACT_FINANCE_PAYMENT_APPLY_CREATE_REQ;
        if (restart == true) {
            code = ActionCode.ACT_FINANCE_PAYMENT_APPLY_RESTART_REQ;
        }
        Logger.getInstance().debug("postPaymentFinanceApply =" + jsonData.toJSONString());
        ProtocolUpLayer.getInstance().sendRequest(code, jsonData, 
                new Handler(new PaymentApplyCallback(this, restart, handler)));
    }

    public void postBorrowFinanceApply(boolean restart, String uuid,
            boolean urgent, Double totalNum,
            String token, long endTime, String reason, JSONArray files, Handler handler) {
        JSONObject jsonData = new JSONObject();
        if (restart) {
            if (uuid != null && !uuid.isEmpty()) {
                jsonData.put("uuid", uuid);
            }
        }
        jsonData.put("urgent", urgent ? 1: 0);
        jsonData.put("total_num", totalNum);
        jsonData.put("proc_id", token);
        // -1 means no repayment date; any other value, including 0, is sent as payback_date.
        if (endTime != -1L) {
            jsonData.put("payback_date", endTime);
        }
        // reason must be non-null, and an empty reason is left out.
        if (!reason.isEmpty()) {
            jsonData.put("reason", reason);
        }
        if (files != null && !files.isEmpty()) {
            jsonData.put("file_id", files);
        }
        ActionCode code = ActionCode.ACT_FINANCE_BORROW_APPLY_CREATE_REQ;
        if (restart) {
            code = ActionCode.ACT_FINANCE_BORROW_APPLY_RESTART_REQ;
        }
        Logger.getInstance().debug("postBorrowFinanceApply =" + jsonData.toJSONString());
        ProtocolUpLayer.getInstance().sendRequest(code, jsonData, 
                new Handler(new BorrowApplyCallback(this, restart, handler)));
    }

    /**
     * Sends the given fields unchanged as a custom approval-process definition, and
     * AddCustomProcCallback handles the response.
     */
    public void createCustomProc(String name, String description, int recipient, JSONArray users,
            JSONArray steps, int typeId, Handler handler) {
        JSONObject jsonData = new JSONObject();
        jsonData.put("name", name);
        jsonData.put("desc", description);
        jsonData.put("type", recipient);
        jsonData.put("steps", users);
        jsonData.put("scopes", steps);
        jsonData.put("desc", description);
        jsonData.put("is_customs", typeId);
        
        Logger.getInstance().debug("addCustomProc: " + jsonData);
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_APPROVAL_PROCESS_CUSTOM_REQ,
                jsonData, new Handler(new AddCustomProcCallback(this, handler)));
    }

    public void createPurchaseApply(boolean flag, String uuid, String proc, PurchaseType type,
            String purchase, double num, boolean priority, List array, String reason, List purchases,
            Handler handler) {
        JSONObject json = new JSONObject();
        // flag works as the restart switch: it allows uuid here and picks the restart action code
        // below.
        if (flag && uuid != null && !uuid.isEmpty()) {
            
            json.put("uuid", uuid);
        }
        json.put("proc_id", proc);
        // type must be non-null because its code is read directly.
        json.put("purchase_type", type.getCode());
        json.put("purchase_name", purchase);
        json.put("total_num", num);
        json.put("urgent", priority ? 1 : 0);
        if (array != null && !array.isEmpty()) {
            JSONArray ids = new JSONArray();
            // File ids are copied without a cast, so any values that fastjson can serialise pass
            // through.
            for (int i = 0; i < array.size(); ++i) {
                ids.add(array.get(i));
            }
            json.put("file_id", ids);
        }
        if (reason != null && !reason.isEmpty()) {
            json.put("reason", reason);
        }
        if (purchases != null && !purchases.isEmpty()) {
            JSONArray items = new JSONArray();
            
            for (int i = 0; i < purchases.size(); ++i) {
               FinanceItem item = (FinanceItem) purchases.get(i);
                // Null entries in purchases are skipped; every other entry needs a non-null date,
                // or getTime throws.
                if (item != null) {
                    JSONObject purchaseItem = new JSONObject();
                    purchaseItem.put("name", item.getName());
                    purchaseItem.put("unit", item.getUnit());
                    purchaseItem.put("count", item.getCount());
                    purchaseItem.put("price", item.getPrice());
                    // pre_amount is computed here as count times price, e.g. 4 units at 25 give
                    // 100.
                    purchaseItem.put("pre_amount", item.getCount() * item.getPrice());
                    purchaseItem.put("require_date", item.getDate().getTime());
                    items.add(purchaseItem);
                }
            }
            
            json.put("item_data", items);
        }
        ActionCode code = ActionCode.ACT_FINANCE_PURCHASE_APPLY_CREATE_REQ;
        if (flag) {
            code = ActionCode.ACT_FINANCE_PURCHASE_APPLY_RESTART_REQ;
        }
        Logger.getInstance().debug("request:   " + json.toJSONString());
        ProtocolUpLayer.getInstance().sendRequest(code, json,
                new Handler(new PurchaseFinanceApplyCallback(this, flag, handler)));
    }    
}
