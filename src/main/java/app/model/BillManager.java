/*
 * Sends bill and expense-type requests through ProtocolUpLayer and converts their JSON responses.
 * Each public method checks its arguments first. If a check fails, it sends what=1 with an error
 * string straight to resultHandler. Otherwise it builds a bizParams JSONObject and sends it with
 * an ActionCode and a Handler wrapping one of the package's callback classes. That callback later
 * uses parseBill or expenseTypeCache and forwards one reply Message. Callers share one instance
 * through getInstance, so expenseTypeCache is common to all of them.
 */
package app.model;

import app.common.CachePaths;
import app.common.CommonUtils;
import app.common.TimedListCache;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.util.Logger;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BillManager {

                /**
                 * Cached expense categories. The field is package-visible so
                 * ExpenseTypeListCallback can store a freshly fetched list, which
                 * fetchExpenseTypes then serves while isValid() holds.
                 */
                TimedListCache expenseTypeCache = new TimedListCache();

                /**
                 * Maps one server bill object to a Bill, or returns null for null or empty input;
                 * the list, detail and modify callbacks all use it. A missing key leaves a string
                 * field null and a numeric field 0, through fastjson's getString, getLongValue and
                 * getDoubleValue.
                 */
                final Bill parseBill(JSONObject bill){
                    Bill item = null;
                    if(bill != null && !bill.isEmpty()) {

                    item = new Bill();
                    item.setUuid(bill.getString("uuid"));
                    item.setTitle(bill.getString("name"));
                    item.setCreatorId(bill.getString("creator_id"));
                    item.setSummary(bill.getString("summary"));//summary

                    // The category is rebuilt from three flat fields of the bill (expense_name,
                    // expense_type, expense_type_id), not from a nested object.
                    CardInfo category = new CardInfo();
                    category.setName(bill.getString("expense_name"));
                    category.setTypeFromString(bill.getString("expense_type"));
                    category.setUuid(bill.getString("expense_type_id"));
                    item.setCategory(category);

                    item.setExpenseDate(bill.getLongValue("expense_date"));

                    item.setCreateDate(bill.getLongValue("create_date"));
                    item.setLastUpdateDate(bill.getLongValue("last_up_date"));

                    item.setTotal(bill.getDoubleValue("total"));

                    // Without a non-empty rel object, adjuncts stay null rather than becoming an
                    // empty list.
                    JSONObject rels = bill.getJSONObject("rel");
                    if(rels != null && !rels.isEmpty()) {
                        JSONArray files = rels.getJSONArray("attach_file");

                        ArrayList<Adjunct> adjuncts = new ArrayList<>();

                        int size = files.size();

                        for(int i = 0; i < size; i++){
                            JSONObject adj = files.getJSONObject(i);
                            Adjunct adjunct = new Adjunct();
                            adjunct.setUuid(adj.getString("uuid"));
                            adjunct.setName(adj.getString("name"));
                            String url = adj.getString("url");
                            // Each attachment maps to a file in the user temp directory, named by
                            // CommonUtils.getFileNameFromUrl(url). If that file already exists,
                            // the adjunct is marked as not needing download.
                            String localPath = CachePaths.getUserTempDir() + CommonUtils.getFileNameFromUrl(url);
                            File download = new File(localPath);
                            if(download.exists()){
                                adjunct.setNeedDownload(false);
                            }
                            else{
                                adjunct.setNeedDownload(true);
                            }

                            adjunct.setUrl(url);
                            adjunct.setLocalPath(localPath);

                            adjunct.setSize(adj.getLongValue("size"));
                            // Every attachment is typed and displayed as a picture, whatever its
                            // file.
                            adjunct.setType(AdjunctType.TYPE_ADJUNCT_PIC);
                            adjunct.setDisplayType(AdjunctType.TYPE_ADJUNCT_PIC);
                            adjunct.setCreateDate(adj.getLongValue("create_date"));

                            adjuncts.add(adjunct);
                        }

                        item.setAdjuncts(adjuncts);
                    }
                }

                return item;
            }

            /**
             * Returns the instance held by BillManagerHolder, which is created once when that
             * holder class is initialized.
             */
            public static BillManager getInstance(){
                return BillManagerHolder.instance;
            }

            /**
             * 获取记一笔列表
             * @param startIndex
             * @param limitCount
             *      获取个数
             * @param resultHandler
             *      MSG.what = [1,undefine] msg.obj = String errorInfo
             *      MSG.what = [0] msg.obj = JSONObject {count=int, list=ArrayList<Bill>}
             *
             */
            public void fetchBillList(int startIndex, int limitCount, Handler resultHandler){
                // startIndex and limitCount are sent unchanged as start and limit, for example
                // start=20 and limit=20.
                JSONObject bizParams = new JSONObject();
                bizParams.put("start", startIndex);
                bizParams.put("limit", limitCount);

                // new Handler(callback) binds to the calling thread's Looper. This method must
                // therefore run on a thread that has one, and the reply is delivered on that
                // thread.
                ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_BILL_LIST_GET_REQ, bizParams, new Handler(new BillListCallback(this, resultHandler)));
            }

            /**
             * Checks run in a fixed order: null category, unknown type, negative total. The first
             * failure sends what=1 with its own message, and no request is made. A total of
             * exactly 0 passes.
             */
            public void createBill(CardInfo category, long expanseDate, double totalCount, String summary, ArrayList fileIds, Handler resultHandler){
                if(category == null){
                    Message reply = Message.obtain();
                    reply.what = 1;
                    reply.obj = "ExpenseCategory is Null";
                    if(resultHandler != null) {
                        resultHandler.sendMessage(reply);
                    }
                }
                else if(category.getType().getIntValue() == ExpenseType.TYPE_UNKNOWN.getIntValue()){
                    Message reply = Message.obtain();
                    reply.what = 1;
                    reply.obj = "Unknown EExpenseType";
                    if(resultHandler != null) {
                        resultHandler.sendMessage(reply);
                    }
                }
                else if(totalCount<0){
                    Message reply = Message.obtain();
                    reply.what = 1;
                    reply.obj = "Invalid TotalAmount";
                    if(resultHandler != null) {
                        resultHandler.sendMessage(reply);
                    }
                }
                else {
                    //构建业务数据
                    JSONObject bizParams = new JSONObject();
                    // expense_type is sent as the type's string value, such as "rent", not as its
                    // int code.
                    bizParams.put("expense_type", category.getType().getValue());
                    bizParams.put("expense_name", category.getName());
                    bizParams.put("expense_type_id", category.getUuid());
                    bizParams.put("expense_date", expanseDate);
                    bizParams.put("total", totalCount);
                    // summary is left out when null or empty rather than sent blank.
                    if(summary != null && !summary.isEmpty()) {
                        bizParams.put("summary", summary);
                    }
                    // A non-null but empty fileIds still sends an empty file_id array here.
                    // modifyBill instead omits the key when the list is empty.
                    if(fileIds != null){
                        JSONArray array = new JSONArray();
                        int size = fileIds.size();
                        for(int i = 0; i<size; i++){
                            array.add(fileIds.get(i));
                        }
                        bizParams.put("file_id", array);
                    }


                    Logger.getInstance().debug("create bill ="+bizParams.toJSONString());
                    // CreateBillCallback forwards only the result code, plus the server message on
                    // failure.
                    ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_BILL_MEMO_CREATE_REQ, bizParams, new Handler(new CreateBillCallback(this, resultHandler)));
                }
            }

            /**
             * Runs the same checks as createBill, with a uuid check inserted after the category
             * check. A null category is therefore reported before a missing uuid.
             */
            public void modifyBill(String uuid, CardInfo category, long expanseDate, double totalCount, String summary, ArrayList fileIds, Handler resultHandler){
                if(category == null){
                    Message reply = Message.obtain();
                    reply.what = 1;
                    reply.obj = "ExpenseCategory is Null";
                    if(resultHandler != null) {
                        resultHandler.sendMessage(reply);
                    }
                }
                else if(uuid == null || uuid.isEmpty()){
                    Message reply = Message.obtain();
                    reply.what = 1;
                    reply.obj = "uuid is null or empty";
                    if(resultHandler != null) {
                        resultHandler.sendMessage(reply);
                    }
                }
                else if(category.getType().getIntValue() == ExpenseType.TYPE_UNKNOWN.getIntValue()){
                    Message reply = Message.obtain();
                    reply.what = 1;
                    reply.obj = "Unknown EExpenseType";
                    if(resultHandler != null) {
                        resultHandler.sendMessage(reply);
                    }
                }
                else if(totalCount<0){
                    Message reply = Message.obtain();
                    reply.what = 1;
                    reply.obj = "Invalid TotalAmount";
                    if(resultHandler != null) {
                        resultHandler.sendMessage(reply);
                    }
                }
                else {
                    //构建业务数据
                    JSONObject bizParams = new JSONObject();
                    // uuid selects the record to change; the remaining keys follow the same rules
                    // as in createBill.
                    bizParams.put("uuid",uuid);
                    bizParams.put("expense_type", category.getType().getValue());
                    bizParams.put("expense_name", category.getName());
                    bizParams.put("expense_type_id", category.getUuid());
                    bizParams.put("expense_date", expanseDate);
                    bizParams.put("total", totalCount);
                    if(summary != null && !summary.isEmpty()) {
                        bizParams.put("summary", summary);
                    }
                    if (fileIds != null && !fileIds.isEmpty()) {
                        JSONArray array = new JSONArray();
                        for (int i = 0; i < fileIds.size(); i++) {
                            array.add(fileIds.get(i));
                        }
                        bizParams.put("file_id", array);
                    }

                    Logger.getInstance().debug("modify bill ="+bizParams.toJSONString());
                    // ModifyBillCallback replies with the updated Bill parsed from the response's
                    // bill_memo.
                    ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_BILL_MEMO_MODIFY_REQ, bizParams, new Handler(new ModifyBillCallback(this, resultHandler)));
                }
            }

            public void fetchBill(String uuid, Handler resultHandler){
                if(uuid == null || uuid.isEmpty()){
                    Message reply = Message.obtain();
                    reply.what = 1;
                    reply.obj = "uuid is null or empty";
                    if(resultHandler != null) {
                        resultHandler.sendMessage(reply);
                    }
                }
                else {
                    JSONObject bizParams = new JSONObject();
                    bizParams.put("uuid",uuid);

                    // FetchBillCallback delivers the parsed Bill. If the response lacks bill_memo,
                    // it replies with what=0 and a null obj.
                    ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_BILL_MEMO_DETAIL_REQ, bizParams, new Handler(new FetchBillCallback(this, resultHandler)));
                }
            }

            /**
             * A single delete reuses the batch request by wrapping the uuid in a one-element list,
             * so both paths share DeleteBillCallback.
             */
            public void deleteBill(String uuid, Handler resultHandler){
                if(uuid == null || uuid.isEmpty()){
                    Message reply = Message.obtain();
                    reply.what = 1;
                    reply.obj = "uuid is null or empty";
                    if(resultHandler != null) {
                        resultHandler.sendMessage(reply);
                    }
                }
                else {
                    ArrayList arithms = new ArrayList();
                    arithms.add(uuid);
                    deleteBills(arithms, resultHandler);
                }
            }

            /**
             * Rejects a null or empty list. Otherwise it copies each element, in order, with no
             * type check or de-duplication, into bill_ids.
             */
            public void deleteBills(ArrayList uuids, Handler resultHandler){
                if(uuids == null || uuids.isEmpty()){
                    Message reply = Message.obtain();
                    reply.what = 1;
                    reply.obj = "uuid array is null or empty";
                    if(resultHandler != null) {
                        resultHandler.sendMessage(reply);
                    }
                }
                else {
                    JSONObject bizParams = new JSONObject();
                    JSONArray array = new JSONArray();
                    int i = 0;
                    int size = uuids.size();
                    while(i<size){
                        array.add(uuids.get(i));
                        ++i;
                    }
                    bizParams.put("bill_ids", array);

                    ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_BILL_MEMO_DELETE_BATCH_REQ, bizParams, new Handler(new DeleteBillCallback(this, resultHandler)));
                }
            }

            /**
             * Serves categories from expenseTypeCache while it is valid, and requests them
             * otherwise. Both paths answer through resultHandler.sendMessage, so even a cache hit
             * arrives later on the handler's thread, not during this call.
             */
            public void fetchExpenseTypes(Handler resultHandler){
                if(expenseTypeCache.isValid()){
                    // 列表有效，直接返回列表对象
                    Message reply = Message.obtain();
                    List objCates = new ArrayList();
                    for(Object cate : expenseTypeCache.getItems()){
                        // Only CardInfo entries are copied into a new list, so callers never
                        // receive the cache's own list object.
                        if(cate instanceof CardInfo){
                            objCates.add((CardInfo)cate);
                        }
                    }

                    reply.what = 0;
                    reply.obj = objCates;

                    if(resultHandler != null) {
                        resultHandler.sendMessage(reply);
                    }
                }
                else{
                    //构建业务数据
                    JSONObject bizParams = new JSONObject();
                    // The request carries no parameters. ExpenseTypeListCallback refills the cache
                    // from the response.
                    ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_FINANCE_EXPENSE_TYPE_LIST_REQ, bizParams, new Handler(new ExpenseTypeListCallback(this, resultHandler)));
                }
            }
        }
