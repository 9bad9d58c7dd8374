/*
 * Converts workflow form JSON into reduced objects: expense reports, travel, purchase, borrow and
 * payment forms, plus flow definitions, type references, apply forms and user lists. Most steps
 * pass a source object and two key lists of equal length and order to
 * JsonFieldMapper.mapFieldsByList. The filter*Workflow methods take the form part and the
 * 'workFlow' part of a workflow object. They send the form through its filter*Form method and the
 * process part through ProcessMapper, then store both back under the same keys. Form methods map
 * the header first and then add nested pieces, such as an attachment-only 'rel' and item arrays
 * run through per-item filters. Each filter* method turns a null or empty argument into an empty
 * object or array.
 */
package app.convert;

import app.util.JsonFieldMapper;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class WorkflowFormConverter {

    /**
     * Runs only for the expense_item array of filterExpenseForm. Each element goes through
     * filterBaseItem and its 12-name base-item lists. That is a lighter pass than
     * filterExpenseDetails, whose 19-name lists add tags, rel, comp_id and the expense keys.
     */
    private JSONArray filterExpenseItems(JSONArray expenseItems) {
        JSONArray result = new JSONArray();

        if (expenseItems != null && !expenseItems.isEmpty()) {
            int size = expenseItems.size();

            // Output keeps input order and length: a null element comes back from getJSONObject as
            // null and filterBaseItem turns it into an empty object, so index i of the result
            // corresponds to index i of the input.
            for (int i = 0; i < size; i++) {
                JSONObject item = expenseItems.getJSONObject(i);
                JSONObject filtered = filterBaseItem(item);
                result.add(filtered);
            }

        }
        return result;
    }

    /**
     * Used by buildExpenseReport; each element gets the full 19-name expense-item mapping from
     * filterExpenseItem, in the same index-for-index loop.
     */
    private JSONArray filterExpenseDetails(JSONArray expenseItems) {
        JSONArray result = new JSONArray();

        if (expenseItems != null && !expenseItems.isEmpty()) {
            int size = expenseItems.size();

            for (int i = 0; i < size; i++) {
                JSONObject item = expenseItems.getJSONObject(i);
                JSONObject filtered = filterExpenseItem(item);
                result.add(filtered);
            }

        }
        return result;
    }

    private JSONArray filterTravelItems(JSONArray travelItems) {
        JSONArray result = new JSONArray();

        if (travelItems != null && !travelItems.isEmpty()) {
            int size = travelItems.size();

            for (int i = 0; i < size; i++) {
                JSONObject item = travelItems.getJSONObject(i);
                JSONObject filtered = filterTravelItem(item);

                // travelItemFields has no 'rel', so the item's attachments are added here, after
                // filterTravelItem has supplied the result object. The rel is read from the
                // unfiltered item, and a missing rel still yields an empty 'rel' object from
                // convertAttachments.
                JSONObject rel = item.getJSONObject("rel");
                filtered.put("rel", convertAttachments(rel));

                result.add(filtered);
            }

        }
        return result;
    }

    private JSONObject filterFlowDefinition(JSONObject flowDefinition) {
        JSONObject result = new JSONObject();

        if (flowDefinition != null && !flowDefinition.isEmpty()) {
            // flowFields and expenseFlowFields hold the same 18 names in the same order. Both
            // repeat six of the base names: uuid, version, name, delete, create_date and
            // last_up_date.
            result = JsonFieldMapper.mapFieldsByList(flowDefinition, flowFields(), expenseFlowFields());
        }
        return result;
    }

    private JSONObject filterTypeRef(JSONObject typeRef) {
        JSONObject result = new JSONObject();

        if (typeRef != null && !typeRef.isEmpty()) {
            result = JsonFieldMapper.mapFieldsByList(typeRef, typeRefFields(), typeRefUuidFields());
        }
        return result;
    }

    private JSONObject filterIdName(JSONObject idName) {
        JSONObject result = new JSONObject();

        if (idName != null && !idName.isEmpty()) {
            // Both lists are just id and name, in the same order.
            result = JsonFieldMapper.mapFieldsByList(idName, idNameFields(), idNameCopyFields());
        }
        return result;
    }

    private JSONObject filterApplyForm(JSONObject applyForm) {
        JSONObject result = new JSONObject();

        if (applyForm != null && !applyForm.isEmpty()) {
            result = JsonFieldMapper.mapFieldsByList(applyForm, applyFields(), applyFormFields());

            // The nested proc_type is taken from the source, not from the mapped result, and
            // stored under process_type. This put must follow the mapping, since mapFieldsByList
            // hands back the object that becomes result; a put made earlier would be lost.
            JSONObject processType = applyForm.getJSONObject("proc_type");
            result.put("process_type", filterProcessType(processType));
        }
        return result;
    }

    /**
     * For non-empty input, nick_name and user_id are copied with getString. Each element of the
     * nested 'list' is mapped with procFields and processFields, which pair proc_type with
     * process_type and proc_name with process_name at the same positions, while total keeps its
     * name. The output then always has a 'list' key, empty when the source has none.
     */
    private JSONObject buildUserList(JSONObject userList) {
        JSONObject result = new JSONObject();

        if (userList != null && !userList.isEmpty()) {
            result.put("nick_name", userList.getString("nick_name"));
            result.put("user_id", userList.getString("user_id"));

            JSONArray list = userList.getJSONArray("list");
            JSONArray resultList = new JSONArray();

            if (list != null && !list.isEmpty()) {
                int size = list.size();

                for (int i = 0; i < size; i++) {
                    JSONObject listObj = new JSONObject();

                    JSONObject procObj = list.getJSONObject(i);
                    listObj = JsonFieldMapper.mapFieldsByList(procObj, procFields(), processFields());
                    resultList.add(listObj);
                }
            }
            result.put("list", resultList);
        }
        return result;
    }



    /**
     * Unlike the other filters, this picks its keys by hand, keeping total, expense_name and
     * expense_type from each entry of 'list'. total is read with getDoubleValue, so a missing or
     * null total is stored as 0.0 and a numeric string such as '12.5' becomes the double 12.5.
     */
    private JSONObject buildExpenseSummary(JSONObject source) {
        JSONObject result = new JSONObject();

        if (source != null && !source.isEmpty()) {
            JSONArray list = source.getJSONArray("list");
            JSONArray resultList = new JSONArray();

            if (list != null && !list.isEmpty()) {
                int size = list.size();

                for (int i = 0; i < size; i++) {
                    JSONObject last = new JSONObject();

                    JSONObject listObj = list.getJSONObject(i);
                    last.put("total", listObj.getDoubleValue("total"));
                    last.put("expense_name", listObj.getString("expense_name"));
                    last.put("expense_type", listObj.getString("expense_type"));

                    resultList.add(last);
                }
            }
            // nick_name and user_id are set even when 'list' is missing; in that case the summary
            // carries an empty list.
            result.put("nick_name", source.getString("nick_name"));
            result.put("user_id", source.getString("user_id"));
            result.put("list", resultList);
        }
        return result;
    }

    /**
     * Maps with the 47-name reimbursement lists; buildExpenseReport adds the nested rel,
     * expense_item, dept and process_type afterwards.
     */
    private JSONObject filterReimbursementHeader(JSONObject reimbursement) {
        JSONObject result = new JSONObject();

        if (reimbursement != null && !reimbursement.isEmpty()) {
            result = JsonFieldMapper.mapFieldsByList(reimbursement, reimbursementFields(), expenseReimbursementFields());
        }
        return result;
    }

    /**
     * processTypeRefFields and processRefFields are both id, type and name, so the two lists match
     * name for name.
     */
    private JSONObject filterProcessType(JSONObject processType) {
        JSONObject result = new JSONObject();

        if (processType != null && !processType.isEmpty()) {
            result = JsonFieldMapper.mapFieldsByList(processType, processTypeRefFields(), processRefFields());
        }
        return result;
    }

    /**
     * The two 19-name lists share their first 18 names and differ only in the last, is_import
     * against expense_is_import. Both start from baseItemFields.
     */
    private JSONObject filterExpenseItem(JSONObject item) {
        JSONObject result = new JSONObject();

        if (item != null && !item.isEmpty()) {
            result = JsonFieldMapper.mapFieldsByList(item, expenseItemFields(), expenseItemImportFields());
        }
        return result;
    }

    /**
     * The 11-name header lists differ only at index 5, total_num against expense_total_num.
     */
    private JSONObject filterTravelHeader(JSONObject travelHeader) {
        JSONObject result = new JSONObject();

        if (travelHeader != null && !travelHeader.isEmpty()) {
            result = JsonFieldMapper.mapFieldsByList(travelHeader, travelHeaderFields(), travelHeaderExpenseFields());
        }
        return result;
    }

    private JSONObject filterTravelItem(JSONObject travelItem) {
        JSONObject result = new JSONObject();

        if (travelItem != null && !travelItem.isEmpty()) {
            result = JsonFieldMapper.mapFieldsByList(travelItem, travelItemFields(), travelItemExpenseFields());
        }
        return result;
    }

    /**
     * The seven-name header lists differ only at index 5, total_num against expense_total_num.
     */
    private JSONObject filterPurchaseHeader(JSONObject purchase) {
        JSONObject result = new JSONObject();

        if (purchase != null && !purchase.isEmpty()) {
            result = JsonFieldMapper.mapFieldsByList(purchase, purchaseHeaderFields(), purchaseHeaderExpenseFields());
        }
        return result;
    }


    /**
     * purchaseItemFields and purchaseItemCopyFields are the same seven names in the same order.
     */
    private JSONObject filterPurchaseItem(JSONObject purchaseItem) {
        JSONObject result = new JSONObject();

        if (purchaseItem != null && !purchaseItem.isEmpty()) {
            result = JsonFieldMapper.mapFieldsByList(purchaseItem, purchaseItemFields(), purchaseItemCopyFields());
        }
        return result;
    }

    /**
     * baseItemFields and expenseBaseItemFields are the same 12 names in the same order.
     */
    private JSONObject filterBaseItem(JSONObject item) {
        JSONObject result = new JSONObject();

        if (item != null && !item.isEmpty()) {
            result = JsonFieldMapper.mapFieldsByList(item, baseItemFields(), expenseBaseItemFields());
        }
        return result;
    }

    /**
     * The result holds only 'attach_file', built by a new ResourceMapper2 from the rel's
     * attach_file array; other keys of rel are not carried over. A null or empty rel gives an
     * empty object, so every caller can put the result under 'rel' without checking.
     */
    private JSONObject convertAttachments(JSONObject rel) {
        JSONObject result = new JSONObject();

        if (rel != null && !rel.isEmpty()) {
            JSONArray attachFile = rel.getJSONArray("attach_file");
            ResourceMapper2 mapper = new ResourceMapper2();

            result.put("attach_file", mapper.toFileList(attachFile));
        }
        return result;
    }

    /**
     * Eight names that match applyFields in order except the last: expense_total_num here pairs
     * with total_num there.
     */
    private ArrayList<String> applyFormFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("nick_name");
        fields.add("create_date");
        fields.add("status");
        fields.add("urge");
        fields.add("urgent");

        fields.add("uuid");
        fields.add("apply_user_id");
        fields.add("expense_total_num");


        return fields;
    }

    private ArrayList<String> procFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("total");
        fields.add("proc_type");
        fields.add("proc_name");

        return fields;
    }

    private ArrayList<String> processFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("total");
        fields.add("process_type");
        fields.add("process_name");

        return fields;
    }

    /**
     * Builds 47 names: the 16 from payFields, then reimbursementExtraFields (which starts with
     * those same 16 before its 12 extras), then urge, urgent and status.
     * expenseReimbursementFields is built the same way from the expense lists, so both have the
     * same length and layout. They differ where pay names take an expense_ prefix, where id pairs
     * with dept_id, and where encrypted pairs with Encrypted.
     */
    private ArrayList<String> reimbursementFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(payFields());
        fields.addAll(reimbursementExtraFields());

        fields.add("urge");
        fields.add("urgent");
        fields.add("status");

        return fields;
    }

    private ArrayList<String> expenseReimbursementFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(expensePayFields());
        fields.addAll(expenseExtraFields());

        fields.add("urge");
        fields.add("urgent");
        fields.add("status");

        return fields;
    }

    private ArrayList<String> processTypeRefFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("id");
        fields.add("type");
        fields.add("name");

        return fields;
    }

    private ArrayList<String> processRefFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("id");
        fields.add("type");
        fields.add("name");

        return fields;
    }

    private ArrayList<String> expenseItemFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(baseItemFields());

        fields.add("tags");
        fields.add("rel");
        fields.add("comp_id");
        fields.add("expense_type");
        fields.add("expense_name");
        fields.add("expense_date");
        fields.add("is_import");

        return fields;
    }

    private ArrayList<String> expenseItemImportFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(baseItemFields());

        fields.add("tags");
        fields.add("rel");
        fields.add("comp_id");
        fields.add("expense_type");
        fields.add("expense_name");
        fields.add("expense_date");
        fields.add("expense_is_import");

        return fields;
    }

    private ArrayList<String> travelHeaderFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("uuid");
        fields.add("summary");
        fields.add("destination");
        fields.add("plan_start_date");
        fields.add("plan_end_date");
        fields.add("total_num");
        fields.add("total_expense");
        fields.add("travel_allowance");
        fields.add("pre_borrow");
        fields.add("total_date");
        fields.add("urgent");

        return fields;
    }

    private ArrayList<String> travelHeaderExpenseFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("uuid");
        fields.add("summary");
        fields.add("destination");
        fields.add("plan_start_date");
        fields.add("plan_end_date");
        fields.add("expense_total_num");
        fields.add("total_expense");
        fields.add("travel_allowance");
        fields.add("pre_borrow");
        fields.add("total_date");
        fields.add("urgent");

        return fields;
    }

    private ArrayList<String> travelItemFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("uuid");
        fields.add("summary");
        fields.add("total");
        fields.add("expense_type");
        fields.add("expense_type_id");
        fields.add("expense_name");
        fields.add("expense_date");

        return fields;
    }

    private ArrayList<String> travelItemExpenseFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("uuid");
        fields.add("summary");
        fields.add("total");
        fields.add("expense_type");
        fields.add("expense_type_id");
        fields.add("expense_name");
        fields.add("expense_date");

        return fields;
    }

    private ArrayList<String> purchaseHeaderFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("uuid");
        fields.add("reason");
        fields.add("purchase_no");
        fields.add("purchase_type");
        fields.add("purchase_name");
        fields.add("total_num");
        fields.add("urgent");

        return fields;
    }

    private ArrayList<String> purchaseHeaderExpenseFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("uuid");
        fields.add("reason");
        fields.add("purchase_no");
        fields.add("purchase_type");
        fields.add("purchase_name");
        fields.add("expense_total_num");
        fields.add("urgent");

        return fields;
    }

    private ArrayList<String> purchaseItemFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("uuid");
        fields.add("name");
        fields.add("count");
        fields.add("price");
        fields.add("unit");
        fields.add("pre_amount");
        fields.add("require_date");

        return fields;
    }

    private ArrayList<String> purchaseItemCopyFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("uuid");
        fields.add("name");
        fields.add("count");
        fields.add("price");
        fields.add("unit");
        fields.add("pre_amount");
        fields.add("require_date");

        return fields;
    }

    /**
     * Five names; borrowExpenseFields differs only at index 2, where total_num pairs with
     * expense_total_num.
     */
    private ArrayList<String> borrowFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("uuid");
        fields.add("urgent");
        fields.add("total_num");
        fields.add("reason");
        fields.add("payback_date");

        return fields;
    }

    private ArrayList<String> borrowExpenseFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("uuid");
        fields.add("urgent");
        fields.add("expense_total_num");
        fields.add("reason");
        fields.add("payback_date");

        return fields;
    }

    /**
     * reason appears twice, at index 4 and index 8, both here and in paymentExpenseFields, so the
     * two lists stay aligned. Their only difference is index 2, total_num against
     * expense_total_num.
     */
    private ArrayList<String> paymentFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("uuid");
        fields.add("urgent");
        fields.add("total_num");
        fields.add("tax_num");
        fields.add("reason");
        fields.add("payment_no");
        fields.add("pay_way");
        fields.add("pay_comp");
        fields.add("reason");
        fields.add("tel");
        fields.add("address");
        fields.add("bank_name");
        fields.add("bank_num");

        return fields;
    }

    private ArrayList<String> paymentExpenseFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("uuid");
        fields.add("urgent");
        fields.add("expense_total_num");
        fields.add("tax_num");
        fields.add("reason");
        fields.add("payment_no");
        fields.add("pay_way");
        fields.add("pay_comp");
        fields.add("reason");
        fields.add("tel");
        fields.add("address");
        fields.add("bank_name");
        fields.add("bank_num");

        return fields;
    }

    /**
     * Seven names that open payFields, baseItemFields and flowFields; expenseBaseFields is
     * identical. A change here shifts every later position in those lists, so it must be mirrored
     * in expenseBaseFields to keep each pair aligned.
     */
    private ArrayList<String> baseFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("uuid");
        fields.add("version");
        fields.add("name");
        fields.add("delete");
        fields.add("create_date");
        fields.add("last_up_date");
        fields.add("summary");
        return fields;
    }

    private ArrayList<String> expenseBaseFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("uuid");
        fields.add("version");
        fields.add("name");
        fields.add("delete");
        fields.add("create_date");
        fields.add("last_up_date");
        fields.add("summary");
        return fields;
    }

    /**
     * Starts with all 16 payFields names, then adds 12 extras, 28 in total. expenseExtraFields
     * mirrors it, with Encrypted in place of encrypted.
     */
    private ArrayList<String> reimbursementExtraFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(payFields());

        fields.add("encrypted");
        fields.add("tags");
        fields.add("res_type");
        fields.add("open_type");
        fields.add("member_size");
        fields.add("file_num");
        fields.add("fav_times");
        fields.add("comment_times");
        fields.add("show_times");
        fields.add("new_status");
        fields.add("new_comment");
        fields.add("child_num");

        return fields;
    }

    private ArrayList<String> expenseExtraFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(expensePayFields());

        fields.add("Encrypted");
        fields.add("tags");
        fields.add("res_type");
        fields.add("open_type");
        fields.add("member_size");
        fields.add("file_num");
        fields.add("fav_times");
        fields.add("comment_times");
        fields.add("show_times");
        fields.add("new_status");
        fields.add("new_comment");
        fields.add("child_num");

        return fields;
    }

    /**
     * 12 names: the seven baseFields plus total, order_num, file_id, expense_id and clazz.
     * expenseBaseItemFields lists the same 12.
     */
    private ArrayList<String> baseItemFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(baseFields());

        fields.add("total");
        fields.add("order_num");
        fields.add("file_id");
        fields.add("expense_id");
        fields.add("clazz");
        return fields;
    }

    private ArrayList<String> expenseBaseItemFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(expenseBaseFields());

        fields.add("total");
        fields.add("order_num");
        fields.add("file_id");
        fields.add("expense_id");
        fields.add("clazz");
        return fields;
    }

    /**
     * 16 names: the seven baseFields, then eight payment keys, then id. Position by position,
     * expensePayFields differs in pay_way, total_num, bank_user_name, bank_name and bank_card_no,
     * which take the expense_ prefix, and in id, which pairs with dept_id.
     */
    private ArrayList<String> payFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(baseFields());
        fields.add("pay_way");
        fields.add("total_num");
        fields.add("total_ch");
        fields.add("proc_ins_id");
        fields.add("comp_id");
        fields.add("bank_user_name");
        fields.add("bank_name");
        fields.add("bank_card_no");
        fields.add("id");

        return fields;
    }

    private ArrayList<String> expensePayFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(expenseBaseFields());
        fields.add("expense_pay_way");
        fields.add("expense_total_num");
        fields.add("total_ch");
        fields.add("proc_ins_id");
        fields.add("comp_id");
        fields.add("expense_bank_user_name");
        fields.add("expense_bank_name");
        fields.add("expense_bank_card_no");
        fields.add("dept_id");

        return fields;
    }

    private ArrayList<String> flowFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(baseFields());

        fields.add("comp_id");
        fields.add("type");
        fields.add("clazz");
        fields.add("def");
        fields.add("uuid");
        fields.add("rel");

        fields.add("version");
        fields.add("name");
        fields.add("delete");
        fields.add("create_date");
        fields.add("last_up_date");

        return fields;
    }

    private ArrayList<String> expenseFlowFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.addAll(expenseBaseFields());

        fields.add("comp_id");
        fields.add("type");
        fields.add("clazz");
        fields.add("def");
        fields.add("uuid");
        fields.add("rel");

        fields.add("version");
        fields.add("name");
        fields.add("delete");
        fields.add("create_date");
        fields.add("last_up_date");

        return fields;
    }

    /**
     * Same four names as typeRefUuidFields, in the same order.
     */
    private ArrayList<String> typeRefFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("id");
        fields.add("uuid");
        fields.add("type");
        fields.add("name");

        return fields;
    }

    private ArrayList<String> typeRefUuidFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("id");
        fields.add("uuid");
        fields.add("type");
        fields.add("name");

        return fields;
    }

    private ArrayList<String> idNameFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("id");
        fields.add("name");

        return fields;
    }

    private ArrayList<String> idNameCopyFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("id");
        fields.add("name");

        return fields;
    }

    private ArrayList<String> applyFields() {
        ArrayList<String> fields = new ArrayList<>();
        fields.add("nick_name");
        fields.add("create_date");
        fields.add("status");
        fields.add("urge");
        fields.add("urgent");

        fields.add("uuid");
        fields.add("apply_user_id");
        fields.add("total_num");

        return fields;
    }


    /**
     * Maps every flow definition in order. A null element becomes an empty object rather than
     * being dropped, so the output has as many elements as the input.
     */
    public JSONArray filterFlowDefinitions(JSONArray list) {
        JSONArray result = new JSONArray();

        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = list.getJSONObject(i);
                JSONObject filtered = filterFlowDefinition(item);
                result.add(filtered);
            }
        }
        return result;
    }


    /**
     * Same per-element loop as filterFlowDefinitions, using the four-name type-reference lists.
     */
    public JSONArray filterTypeRefs(JSONArray list) {
        JSONArray result = new JSONArray();

        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = list.getJSONObject(i);
                JSONObject filtered = filterTypeRef(item);
                result.add(filtered);
            }
        }
        return result;
    }


    /**
     * Per-element loop over filterIdName; output length equals input length.
     */
    public JSONArray filterIdNames(JSONArray list) {
        JSONArray result = new JSONArray();

        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = list.getJSONObject(i);
                JSONObject filtered = filterIdName(item);
                result.add(filtered);
            }
        }
        return result;
    }

    /**
     * Each apply form gets its header mapping plus the nested process_type built by
     * filterApplyForm.
     */
    public JSONArray filterApplyForms(JSONArray list) {
        JSONArray result = new JSONArray();

        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = list.getJSONObject(i);
                JSONObject filtered = filterApplyForm(item);
                result.add(filtered);
            }
        }
        return result;
    }

    /**
     * Each element is rebuilt by buildUserList, including its nested list.
     */
    public JSONArray filterUserLists(JSONArray list) {
        JSONArray result = new JSONArray();

        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = list.getJSONObject(i);
                JSONObject filtered = buildUserList(item);
                result.add(filtered);
            }
        }
        return result;
    }



    /**
     * Each element is reduced by buildExpenseSummary to nick_name, user_id and a list of three-key
     * entries.
     */
    public JSONArray filterExpenseSummaries(JSONArray list) {
        JSONArray result = new JSONArray();

        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = list.getJSONObject(i);
                JSONObject filtered = buildExpenseSummary(item);
                result.add(filtered);
            }
        }
        return result;
    }


    /**
     * Public entry for purchase items, also used by filterPurchaseForm for its purchase_item
     * array.
     */
    public JSONArray filterPurchaseItems(JSONArray items) {
        JSONArray result = new JSONArray();

        if (items != null && !items.isEmpty()) {
            int size = items.size();

            for (int i = 0; i < size; i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject filtered = filterPurchaseItem(item);
                result.add(filtered);
            }

        }
        return result;
    }

    /**
     * Maps the header with the 16-name payFields and expensePayFields, then attaches expense_item
     * through filterExpenseItems. The put comes after the mapping because the mapping supplies
     * result. A missing expense_item array still yields an empty array under expense_item.
     */
    public JSONObject filterExpenseForm(JSONObject reimbursement) {
        JSONObject result = new JSONObject();

        if (reimbursement != null && !reimbursement.isEmpty()) {
            result = JsonFieldMapper.mapFieldsByList(reimbursement, payFields(), expensePayFields());

            result.put("expense_item", filterExpenseItems(reimbursement.getJSONArray("expense_item")));
        }
        return result;
    }


    public JSONObject buildExpenseReport(JSONObject reimbursement) {
        // Builds the header from the 47-name lists, then adds rel, expense_item, dept and
        // process_type on top of it. Each put must come after this line, because this call
        // supplies the object that is returned.
        JSONObject result = filterReimbursementHeader(reimbursement);

        JSONObject rel = reimbursement.getJSONObject("rel");
        // creators starts as an empty array, so the output rel has a 'creator' key even when the
        // source rel is missing or empty.
        JSONArray creators = new JSONArray();
        if (rel != null && !rel.isEmpty()) {
            JSONArray creator = rel.getJSONArray("creator");

            UserConverter converter = new UserConverter();
            creators = converter.mapUserArray(creator);
        }

        // The output rel is built fresh and holds only creator; other keys of the source rel are
        // not copied.
        JSONObject rel_A = new JSONObject();
        rel_A.put("creator", creators);
        result.put("rel", rel_A);

        result.put("expense_item", filterExpenseDetails(reimbursement.getJSONArray("expense_item")));

        JSONObject dept = new ProcessMapper().toProcessUser(reimbursement.getJSONObject("dept"));
        result.put("dept", dept);

        // proc_type from the source is stored under process_type, the same renaming that
        // filterApplyForm uses.
        JSONObject procType = filterProcessType(reimbursement.getJSONObject("proc_type"));
        result.put("process_type", procType);

        return result;
    }

    /**
     * Maps the 11-name header, then adds rel (attachments only) and travel_item, whose elements
     * are mapped and given their own attachment rel. A missing travel_item array yields an empty
     * array and a missing rel yields an empty object.
     */
    public JSONObject filterTravelForm(JSONObject travel) {
        JSONObject result = new JSONObject();

        if (travel != null && !travel.isEmpty()) {
            result = filterTravelHeader(travel);

            JSONArray expense = filterTravelItems(travel.getJSONArray("travel_item"));
            JSONObject rel = convertAttachments(travel.getJSONObject("rel"));
            result.put("rel", rel);
            result.put("travel_item", expense);
        }
        return result;
    }

    /**
     * Reads 'travel' and 'workFlow' (with that exact casing) and writes them back under the same
     * keys. A workflow without 'travel' still gets an empty 'travel' object from filterTravelForm,
     * and the workFlow part goes to ProcessMapper.toProcessAltTwo.
     */
    public JSONObject filterTravelWorkflow(JSONObject workflow) {
        JSONObject result = new JSONObject();

        if (workflow != null && !workflow.isEmpty()) {
            JSONObject travel = workflow.getJSONObject("travel");
            travel = filterTravelForm(travel);

            JSONObject workFlow = workflow.getJSONObject("workFlow");
            ProcessMapper mapper = new ProcessMapper();
            workFlow = mapper.toProcessAltTwo(workFlow);

            result.put("travel", travel);
            result.put("workFlow", workFlow);
        }
        return result;
    }


    /**
     * Maps the seven-name header, then adds the attachment-only rel and the purchase_item array.
     * Both puts come after the mapping for the same reason as in filterTravelForm.
     */
    public JSONObject filterPurchaseForm(JSONObject purchase) {
        JSONObject result = new JSONObject();

        if (purchase != null && !purchase.isEmpty()) {
            result = filterPurchaseHeader(purchase);

            JSONObject rel = convertAttachments(purchase.getJSONObject("rel"));
            result.put("rel", rel);

            JSONArray items = filterPurchaseItems(purchase.getJSONArray("purchase_item"));
            result.put("purchase_item", items);
        }
        return result;
    }


    /**
     * Same split as filterTravelWorkflow, with the form under 'purchase'.
     */
    public JSONObject filterPurchaseWorkflow(JSONObject workflow) {
        JSONObject result = new JSONObject();

        if (workflow != null && !workflow.isEmpty()) {
            JSONObject purchase = workflow.getJSONObject("purchase");
            purchase = filterPurchaseForm(purchase);

            JSONObject workFlow = workflow.getJSONObject("workFlow");
            ProcessMapper mapper = new ProcessMapper();
            workFlow = mapper.toProcessAltTwo(workFlow);

            result.put("purchase", purchase);
            result.put("workFlow", workFlow);
        }
        return result;
    }


    /**
     * Only rel is added after the five-name mapping; a borrow form gets no item array here.
     */
    public JSONObject filterBorrowForm(JSONObject borrow) {
        JSONObject result = new JSONObject();

        if (borrow != null && !borrow.isEmpty()) {
            result = JsonFieldMapper.mapFieldsByList(borrow, borrowFields(), borrowExpenseFields());

            JSONObject rel = convertAttachments(borrow.getJSONObject("rel"));
            result.put("rel", rel);
        }
        return result;
    }

    /**
     * Same split as filterTravelWorkflow, with the form under 'borrow'.
     */
    public JSONObject filterBorrowWorkflow(JSONObject workflow) {
        JSONObject result = new JSONObject();

        if (workflow != null && !workflow.isEmpty()) {
            JSONObject borrow = workflow.getJSONObject("borrow");
            borrow = filterBorrowForm(borrow);

            JSONObject workFlow = workflow.getJSONObject("workFlow");
            ProcessMapper mapper = new ProcessMapper();
            workFlow = mapper.toProcessAltTwo(workFlow);

            result.put("borrow", borrow);
            result.put("workFlow", workFlow);
        }
        return result;
    }

    /**
     * Maps with the 13-name payment lists and adds the attachment-only rel afterwards.
     */
    public JSONObject filterPaymentForm(JSONObject payment) {
        JSONObject result = new JSONObject();

        if (payment != null && !payment.isEmpty()) {
            result = JsonFieldMapper.mapFieldsByList(payment, paymentFields(), paymentExpenseFields());

            JSONObject rel = convertAttachments(payment.getJSONObject("rel"));
            result.put("rel", rel);
        }
        return result;
    }

    /**
     * Same split as filterTravelWorkflow, with the form under 'payment'.
     */
    public JSONObject filterPaymentWorkflow(JSONObject workflow) {
        JSONObject result = new JSONObject();

        if (workflow != null && !workflow.isEmpty()) {
            JSONObject payment = workflow.getJSONObject("payment");
            payment = filterPaymentForm(payment);

            JSONObject workFlow = workflow.getJSONObject("workFlow");
            ProcessMapper mapper = new ProcessMapper();
            workFlow = mapper.toProcessAltTwo(workFlow);

            result.put("payment", payment);
            result.put("workFlow", workFlow);
        }
        return result;
    }
}
