/*
 * Groups the client's CRM operations behind one lazily created shared instance. Each request
 * method copies its arguments into a fastjson JSONObject, leaving out optional fields that are
 * empty or negative, and passes it to ProtocolUpLayer.sendRequest with an ActionCode and a Handler
 * that wraps a per-operation callback given this service and the caller's Handler. Server JSON is
 * turned into CrmContact, CrmCustomer, SignRecord and FilterNode objects by the parse methods, and
 * parseContact and parseCustomer call each other for nested records. Labels and industries can be
 * answered from local caches instead, in which case the caller's Handler gets a what=0 message
 * before the method returns.
 */
package com.velmemex.fishbone.crm;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.file.Adjunct;
import com.velmemex.fishbone.file.AdjunctType;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.common.CacheFiles;
import app.common.CachePaths;
import app.common.CommonUtils;
import app.common.TimedListCache;
import app.util.Logger;
import app.location.LocationData;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.protocol.Gender;

/**
 * The only instance field is dataCache, so apart from the label cache every call is independent
 * and every result arrives asynchronously through a Handler.
 */
public class CrmService {
    /**
     * Read by loadLabels only when isValid() reports it usable; its items are filtered by type
     * there, so it may hold objects other than CrmItem.
     */
    TimedListCache dataCache = new TimedListCache();
    
    /**
     * volatile is what makes the double-checked locking in getInstance correct: a thread that sees
     * a non-null value also sees the fully constructed object.
     */
    private static volatile CrmService instance = null;
    
    /**
     * Private so that getInstance is the only way to get a CrmService.
     */
    private CrmService(){
        
    }
    
    /**
     * The outer check skips locking once the instance exists; the inner check, made while holding
     * the class lock, stops two threads that both saw null from creating two instances.
     */
    public static CrmService getInstance(){
        if(instance == null){
            synchronized(CrmService.class){
                if(instance == null){
                    instance = new CrmService();
                }
            }
        }
        return instance;
    }

    // Lets the response callbacks reach the private sign record parser.
    static SignRecord callParseSignRecord(CrmService service, JSONObject jsonRecord){
        return service.parseSignRecord(jsonRecord);
    }
    
    /**
     * Takes one of two paths. If dataCache is valid, the reply is posted to the handler straight
     * away, with the CrmItem entries in an ArrayList as msg.obj. Otherwise a single request asks
     * for both label modules, and the server's answer goes to LoadLabelsCallback. A null handler
     * gets no cached reply, and nothing tells the caller.
     */
    public void loadLabels(final Handler handler){
        if(dataCache.isValid()){
            Message msg = Message.obtain();
            ArrayList<CrmItem> items = new ArrayList<>();

            // getItems yields plain Objects; any entry that is not a CrmItem is dropped, so the
            // list can be shorter than the cache.
            for (Object item : dataCache.getItems()) {
                if(item instanceof CrmItem){
                    items.add((CrmItem) item);
                }
            }

            msg.what = 0;
            msg.obj = items;
            // With a null handler the message is built but never sent, and it is not returned to
            // the pool.
            if(handler != null){
                handler.sendMessage(msg);
            }
        }else{
            JSONObject jsonContent = new JSONObject();
            JSONArray array = new JSONArray();

            // Both module names are sent in one array, so one round trip fetches level and status
            // labels together.
            array.add("CUSTOMER_LEVEL");
            array.add("CUSTOMER_STATUS");

            jsonContent.put("module", array);
            // new Handler(callback) binds to the calling thread's Looper, so this branch must run
            // on a thread that has one (usually the main thread); the callback then runs on that
            // same thread.
            ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CUSTOMER_LABEL_REQ, jsonContent,
                    new Handler(new LoadLabelsCallback(this, handler)));
        }

    }
    
    /**
     * recordType must be non-null because its int value is read unconditionally. keyword is sent
     * as "scope" even when null. customerId is sent only when CommonUtils accepts it, and
     * wont_contain_sex is sent under "key" whenever it is non-null. Paging uses negative numbers
     * to mean "not given": start 0 with limit 20 sends both, while start -1 with limit 20 sends
     * only limit.
     */
    public void listContacts(String keyword, int start, int limit, CrmRecordType recordType, String customerId,
                      String wont_contain_sex, final Handler handler){
        JSONObject jsonContent = new JSONObject();

        jsonContent.put("scope", keyword);
        if(CommonUtils.isStringValid(customerId)){
            jsonContent.put("customer_id", customerId);
        }
        // Only null is filtered here, so an empty string is still sent, unlike customerId above.
        if(wont_contain_sex != null){
            jsonContent.put("key", wont_contain_sex);
        }
        
        jsonContent.put("is_rel_customer", recordType.getIntValue());
        
        if (start >= 0) {
            jsonContent.put("start", start);
        }
        if (limit >= 0) {
            jsonContent.put("limit", limit);
        }

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CONTACT_LIST_REQ, jsonContent,
                new Handler(new ContactListHandler(this, handler)));
    }
    
    /**
     * Fixes the record type to TYPE_ALL and sends no customer filter. Note that wont_contain_sex
     * is the second parameter here but the sixth in listContacts, so the order matters when
     * switching between them.
     */
    public void listAllContacts(String keyword, String wont_contain_sex, int start, int limit, final Handler handler){
        listContacts(keyword, start, limit, CrmRecordType.TYPE_ALL, null, wont_contain_sex, handler);
    }
    
    /**
     * Returns null for a null or empty object, otherwise a contact. uuid and name are read
     * unconditionally, while every other scalar is set only when its key exists, so missing keys
     * leave the CrmContact defaults alone. Creator and manager come from the first element of
     * their arrays under "rel" and are resolved by uuid through ContactManager.getOrCreatePerson.
     * A nested "customer" object goes through parseCustomer, which can itself parse contacts, so
     * the two methods recurse through each other for nested records.
     */
    public CrmContact parseContact(JSONObject jsonUser){
        CrmContact member = null;
        if (jsonUser != null && !jsonUser.isEmpty()) {
            member = new CrmContact();
            member.setUuid(jsonUser.getString("uuid"));
            member.setName(jsonUser.getString("name"));

            if (jsonUser.containsKey("mobile")) {
                member.setMobile(jsonUser.getString("mobile"));
            }

            if (jsonUser.containsKey("address")) {
                member.setAddress(jsonUser.getString("address"));
            }

            if (jsonUser.containsKey("tel")) {
                member.setTel(jsonUser.getString("tel"));
            }

            if (jsonUser.containsKey("email")) {
                member.setEmail(jsonUser.getString("email"));
            }

            if (jsonUser.containsKey("job_name")) {
                member.setJobName(jsonUser.getString("job_name"));
            }

            if (jsonUser.containsKey("fax")) {
                member.setFax(jsonUser.getString("fax"));
            }

            if (jsonUser.containsKey("qq")) {
                member.setQq(jsonUser.getString("qq"));
            }

            if (jsonUser.containsKey("wechat")) {
                member.setWechat(jsonUser.getString("wechat"));
            }

            // fastjson's getLongValue yields 0 when the key is present but null, so such a value
            // becomes a birthday of 0 rather than being skipped.
            if(jsonUser.containsKey("user_birth")){
                member.setBirthday(jsonUser.getLongValue("user_birth"));
            }

            if(jsonUser.containsKey("fax")){
                member.setFax(jsonUser.getString("fax"));

            }
            if(jsonUser.containsKey("job_name")){
                member.setJobName(jsonUser.getString("job_name"));
            }

            // Like user_birth, a present but null value is stored as 0.
            if(jsonUser.containsKey("last_up_date")){
                member.setLastUpDate(jsonUser.getLongValue("last_up_date"));
            }

            if(jsonUser.containsKey("last_comment")){
                member.setLastComment(jsonUser.getString("last_comment"));
            }

            if (jsonUser.containsKey("rel")) {
                JSONObject jsonRel = jsonUser.getJSONObject("rel");
                if (jsonRel.containsKey("creator")) {
                    JSONArray jsonCreators = jsonRel.getJSONArray("creator");
                    // Only the first creator is used, so the array must hold at least one entry;
                    // getJSONObject(0) on an empty array throws.
                    JSONObject jsonCreator = jsonCreators.getJSONObject(0);

                    String creatorId = jsonCreator.getString("uuid");
                    member.setCreator(ContactManager.getInstance().getOrCreatePerson(creatorId));
                }

                if (jsonRel.containsKey("manager")) {
                    JSONArray jsonManagers = jsonRel.getJSONArray("manager");
                    // Same rule as for creator: the first manager entry wins, and the array must
                    // not be empty.
                    JSONObject jsonManager = jsonManagers.getJSONObject(0);

                    String managerId = jsonManager.getString("uuid");
                    member.setManager(ContactManager.getInstance().getOrCreatePerson(managerId));
                }
            }

            if (jsonUser.containsKey("customer")) {
                JSONObject jsonCustomer = jsonUser.getJSONObject("customer");
                // parseCustomer returns null for an empty object, and the null check keeps that
                // from replacing the contact's customer.
                CrmCustomer customer = parseCustomer(jsonCustomer);
                if (customer != null) {
                    member.setCustomer(customer);
                }
            }
        }

        return member;
    }

    /**
     * A contact id that CommonUtils rejects sends nothing, so the handler never receives a
     * message.
     */
    public void getContactDetail(String contactId, final Handler handler){
        if(CommonUtils.isStringValid(contactId)){
            JSONObject jsonContent = new JSONObject();
            jsonContent.put("contact_id", contactId);
            ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CONTACT_DETAIL_REQ,
                    jsonContent, new Handler(new ContactDetailHandler(this, handler)));
        }
    }

    /**
     * The uuid is not checked, so null or empty values reach the server as given.
     */
    public void getSignDetail(String uuid, final Handler handler) {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("uuid", uuid);

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_SIGN_DETAIL_REQ,
                jsonRequest, new Handler(new GetSignDetailCallback(this, handler)));
    }

    /**
     * Fields are mapped without presence checks, except for contacts, customer and rel.
     * create_date must be present, because getLong returns null for a missing key and longValue
     * would then throw. Coordinates and address go into a new LocationData. When "rel" exists,
     * both its creator array and its attach_file array must be there. Of the attachments, only
     * those whose "expand" value CommonUtils treats as an image extension end up in the record.
     */
    private SignRecord parseSignRecord(JSONObject jsonRecord){
        SignRecord record = new SignRecord();
        record.setUuid(jsonRecord.getString("uuid"));
        record.setSummary(jsonRecord.getString("summary"));
        // Holds epoch milliseconds; Date takes the raw number, so a value of 1000 becomes one
        // second after the epoch.
        record.setCreateDate(new Date(jsonRecord.getLong("create_date").longValue()));

        LocationData locationData = new LocationData();
        locationData.setLongitude(jsonRecord.getDouble("longitude"));
        locationData.setLatitude(jsonRecord.getDouble("latitude"));
        locationData.setArea(jsonRecord.getString("address"));
        record.setLocation(locationData);

        if(jsonRecord.containsKey("contacts")){
            // Each entry goes through parseContact; an empty object there yields null, and that
            // null is still added to the list.
            JSONArray jsonContacts = jsonRecord.getJSONArray("contacts");
            List contacts = new ArrayList<>();
            for(int i = 0;i < jsonContacts.size();i ++){
                contacts.add(parseContact(jsonContacts.getJSONObject(i)));
            }
            record.setContacts(contacts);
        }

        if(jsonRecord.containsKey("customer")){
            record.setCustomer(parseCustomer(jsonRecord.getJSONObject("customer")));
        }

        if(jsonRecord.containsKey("rel")){
            JSONObject jsonRel = jsonRecord.getJSONObject("rel");
            // Only the first creator is used, and both "creator" and "attach_file" must exist
            // whenever "rel" is present.
            JSONObject jsonCreator = jsonRel.getJSONArray("creator").getJSONObject(0);
            record.setCreator(ContactManager.getInstance().getOrCreatePerson(jsonCreator.getString("uuid")));

            JSONArray jsonFiles = jsonRel.getJSONArray("attach_file");
            List adjuncts = new ArrayList<>();
            for(int i = 0;i < jsonFiles.size();i ++){
                JSONObject jsonFile = (JSONObject) jsonFiles.get(i);
                String url = jsonFile.getString("url");
                String fileId = jsonFile.getString("uuid");
                // The cache path is built from the file directory plus a name derived from the
                // URL, so the same URL always maps to the same local file.
                String localPath = CachePaths.getFileDir() + CommonUtils.urlToFileName(url);
                Adjunct adjunct = new Adjunct();
                String expand = jsonFile.getString("expand");
                adjunct.setLocalPath(localPath);
                // Marked as remote because at this point only the URL is known; the local path
                // points to where a download would be cached.
                adjunct.setRemote(true);
                adjunct.setUrl(url);
                adjunct.setUuid(fileId);
                adjunct.setName(jsonFile.getString("name"));
                adjunct.setSize(jsonFile.getLongValue("size"));
                // only picture attachments are kept
                if(CommonUtils.isImageExtension(expand)){
                    adjunct.setType(AdjunctType.TYPE_ADJUNCT_PIC);
                    adjunct.setDisplayType(AdjunctType.TYPE_ADJUNCT_PIC);
                    adjuncts.add(adjunct);
                }
            }
            record.setAdjuncts(adjuncts);
        }

        return record;
    }
    
    /**
     * Builds one cache file name per parent id so each level of the tree is cached separately. For
     * s = "12" the result is the cache dir + "industry-12.json". For null or any value CommonUtils
     * rejects, it is the cache dir + "industry.json", which is the top-level list.
     */
    final String industryFileName(String s){
        String fileName = CachePaths.getCacheDir() + "industry";
        if(CommonUtils.isStringValid(s)){
            fileName = String.format("%s-%s.json", fileName, s);
        }else{
            fileName = String.format("%s.json", fileName);
        }
        return fileName;
    }
    
    /**
     * If the cache file for pid is fresh, the stored JSON is parsed on the calling thread and sent
     * at once as what=0, with a one-element list holding the tree root. Otherwise the request
     * includes "pid" only when it is non-empty, and pid is handed to LoadIndustriesCallback along
     * with the caller's handler. As in loadLabels, a null handler drops the cached reply.
     */
    public void loadIndustries(String pid, final Handler handler){
        final String fileName = industryFileName(pid);
        if(CacheFiles.isCacheFresh(fileName)){
            JSONObject jsonContent = CacheFiles.loadJson(fileName);
            Message msg = Message.obtain();

            msg.obj = parseIndustryTree(jsonContent);
            msg.what = 0;
            if(handler != null){
                handler.sendMessage(msg);
            }
        }else {
            JSONObject jsonContent = new JSONObject();
            if (!TextUtils.isEmpty(pid)) {
                jsonContent.put("pid", pid);
            }

            ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CUSTOMER_INDUSTRY_LIST_GET_REQ, jsonContent,
                    new Handler(new LoadIndustriesCallback(this, pid, handler)));
        }
    }
    
    /**
     * jsonData must contain a "list" array. Each item becomes a FilterNode, and tree links follow
     * the "id" and "pid" fields, not "uuid". The method returns a list whose only element is the
     * synthetic root, and the real industries hang below it.
     */
    final List parseIndustryTree(JSONObject jsonData){
        JSONArray array = jsonData.getJSONArray("list");
        List industries = new ArrayList<>();

        int nCount = array.size();
        for (int i = 0; i < nCount; i++) {
            JSONObject jsonItem = array.getJSONObject(i);
            FilterNode item = new FilterNode();
            item.setUuid(jsonItem.getString("uuid"));
            item.setName(jsonItem.getString("name"));
            item.setParentId(jsonItem.getString("pid"));
            item.setId(jsonItem.getString("id"));
            industries.add(item);
        }

        // Build the tree breadth-first under a root node with id "0".
        FilterNode node = new FilterNode();
        node.setId("0");

        List<FilterNode> nodeQueue = new ArrayList<>();
        nodeQueue.add(node);
        
        // Each step takes the front node of the queue and moves every remaining item whose parent
        // id equals the node's id (ignoring case) under it. Example: A(id 1, pid 0), B(id 2, pid
        // 1) and C(id 3, pid 9) give root → A → B. C never matches a queued id, so it is left out
        // of the tree.
        while(nodeQueue.size() > 0){
            FilterNode parent = nodeQueue.get(0);
            // Removing index 0 makes the ArrayList behave as a FIFO queue, which gives the
            // breadth-first order.
            nodeQueue.remove(0);
            String pid = parent.getId();
            Iterator<FilterNode> itor = industries.iterator();
            while(itor.hasNext()){
                FilterNode child = itor.next();
                if(child.getParentId().equalsIgnoreCase(pid)){
                    parent.addChild(child);
                    nodeQueue.add(child);
                    // Removing through the iterator is the safe way to change the list while
                    // looping over it. It also makes sure each item is attached at most once, and
                    // it shrinks the later scans.
                    itor.remove();
                }
            }
        }

        List nodes = new ArrayList<>();
        nodes.add(node);
        
        return nodes;
    }
    
    /**
     * Returns null for a null or empty object. The display name comes from "simple_name". Creator
     * and manager use the first entry of their arrays, while every partner is added. followed
     * becomes true only if a follower uuid equals the current user's uuid, ignoring case;
     * otherwise the flag is left as it was. Each contact is parsed with parseContact, and an empty
     * contact object adds null. A location is attached in every case.
     */
    final CrmCustomer parseCustomer(JSONObject jsonCustomer){
        CrmCustomer customer = null;
        if(jsonCustomer != null && !jsonCustomer.isEmpty()){
            customer = new CrmCustomer();
            customer.setUuid(jsonCustomer.getString("uuid"));
            customer.setName(jsonCustomer.getString("simple_name"));

            if(jsonCustomer.containsKey("full_name")){
                customer.setFullName(jsonCustomer.getString("full_name"));
            }

            if(jsonCustomer.containsKey("create_date")){
                customer.setCreateDate(jsonCustomer.getLongValue("create_date"));
            }

            if(jsonCustomer.containsKey("rel")){
                JSONObject jsonRel = jsonCustomer.getJSONObject("rel");

                if(jsonRel.containsKey("creator")){
                    JSONArray jsonCreators = jsonRel.getJSONArray("creator");
                    JSONObject jsonCreator = jsonCreators.getJSONObject(0);

                    String creatorId = jsonCreator.getString("uuid");
                    customer.setCreator(ContactManager.getInstance().getOrCreatePerson(creatorId));
                }

                if(jsonRel.containsKey("manager")){
                    JSONArray jsonManagers = jsonRel.getJSONArray("manager");
                    JSONObject jsonManager = jsonManagers.getJSONObject(0);
                    String managerId = jsonManager.getString("uuid");
                    customer.setManager(ContactManager.getInstance().getOrCreatePerson(managerId));
                }

                if(jsonRel.containsKey("partner")){
                    JSONArray jsonPartners = jsonRel.getJSONArray("partner");
                    int nCount = jsonPartners.size();
                    for(int i = 0;i < nCount;i ++) {
                        JSONObject jsonPartner = jsonPartners.getJSONObject(i);
                        String partnerId = jsonPartner.getString("uuid");
                        customer.addPartner(ContactManager.getInstance().getOrCreatePerson(partnerId));
                    }
                }

                if(jsonRel.containsKey("follower")){
                    JSONArray jsonFollowers = jsonRel.getJSONArray("follower");
                    // The current user must be non-null here. Its uuid is read before the loop,
                    // even when the follower array is empty.
                    String userUuid = ContactManager.getInstance().getCurrentUser().getUuid();
                    int nCount = jsonFollowers.size();
                    for(int i = 0;i < nCount;i ++){
                        JSONObject jsonFollower = jsonFollowers.getJSONObject(i);
                        String followerId = jsonFollower.getString("uuid");
                        // The loop breaks at the first match, since one match is enough to mark
                        // the customer as followed.
                        if(userUuid.equalsIgnoreCase(followerId)){
                            customer.setFollowed(true);
                            break;
                        }
                    }
                }
            }

            if(jsonCustomer.containsKey("contacts")){
                JSONArray contacts = jsonCustomer.getJSONArray("contacts");
                int nCount = contacts.size();
                for(int i = 0;i < nCount;i ++){
                    JSONObject jsonContact = contacts.getJSONObject(i);
                    CrmContact contact = parseContact(jsonContact);
                    customer.addContact(contact);
                }
            }

            // Created even when no coordinate or address keys exist, so a parsed customer never
            // has a null location; missing fields keep the LocationData defaults.
            LocationData locationData = new LocationData();
            if(jsonCustomer.containsKey("latitude")){
                locationData.setLatitude(jsonCustomer.getDouble("latitude"));
            }

            if(jsonCustomer.containsKey("longitude")){
                locationData.setLongitude(jsonCustomer.getDouble("longitude"));
            }

            if(jsonCustomer.containsKey("address")){
                locationData.setArea(jsonCustomer.getString("address"));
            }

            customer.setLocation(locationData);

            if(jsonCustomer.containsKey("last_up_date")){
                customer.setLastUpDate(jsonCustomer.getLongValue("last_up_date"));
            }

            if(jsonCustomer.containsKey("last_comment")){
                customer.setLastComment(jsonCustomer.getString("last_comment"));
            }

            if(jsonCustomer.containsKey("last_visit_date")){
                customer.setLastVisitDate(jsonCustomer.getLongValue("last_visit_date"));
            }

            if(jsonCustomer.containsKey("visit_times")){
                customer.setVisitTimes(jsonCustomer.getIntValue("visit_times"));
            }

            if(jsonCustomer.containsKey("status_name")){
                customer.setStatusName(jsonCustomer.getString("status_name"));
            }

            if(jsonCustomer.containsKey("status_id")){
                customer.setStatusId(jsonCustomer.getString("status_id"));
            }

            if(jsonCustomer.containsKey("level_name")){
                customer.setLevelName(jsonCustomer.getString("level_name"));
            }

            if(jsonCustomer.containsKey("level_id")){
                customer.setLevelId(jsonCustomer.getString("level_id"));
            }
        }

        return customer;
    }
    
    /**
     * customerId is not checked, so null or empty ids are sent as given.
     */
    public void getCustomerDetail(String customerId, final Handler handler){
        JSONObject jsonContent = new JSONObject();
        jsonContent.put("customer_id", customerId);

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CUSTOMER_DETAIL_REQ,
                jsonContent, new Handler(new GetCustomerDetailCallback(this, handler)));
    }
    
    /**
     * Wraps the single contact id in an array and reuses the batch method. An invalid manager or
     * contact id sends nothing.
     */
    public void setContactManager(String managerId, String contactId, final Handler handler){
        if(CommonUtils.isStringValid(managerId) && CommonUtils.isStringValid(contactId)){
            JSONArray jsonContacts = new JSONArray();
            jsonContacts.add(contactId);
            
            modifyContactManager(managerId, jsonContacts, handler);
        }
    }
    
    /**
     * Same single-item wrapping, delegating to modifyCustomerManager. Nothing is sent unless both
     * ids pass CommonUtils.isStringValid.
     */
    public void setCustomerManager(String managerId, String customerId, final Handler handler){
        if(CommonUtils.isStringValid(managerId) && CommonUtils.isStringValid(customerId)){
            JSONArray jsonCustomers = new JSONArray();
            jsonCustomers.add(customerId);

            modifyCustomerManager(managerId, jsonCustomers, handler);
        }
    }
    
    /**
     * Only a null contacts array is rejected; an empty array is still sent, unlike
     * modifyCustomerManager, which refuses empty arrays.
     */
    public void modifyContactManager(String managerId, JSONArray contacts, final Handler handler){
        if(CommonUtils.isStringValid(managerId) && contacts != null){
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("manager_id", managerId);
            jsonRequest.put("contact_id", contacts);

            ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CONTACT_MODIFY_MANAGER_REQ, 
                    jsonRequest, new Handler(new ModifyContactManagerCallback(this, handler)));
        }
    }
    
    /**
     * The level id travels under the key "uuid", next to "customer_id".
     */
    public void modifyCustomerLevel(String customerId, String level, final Handler handler){
        if(CommonUtils.isStringValid(customerId) && CommonUtils.isStringValid(level)){
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("customer_id", customerId);
            jsonRequest.put("uuid", level);

            ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CUSTOMER_MODIFY_LEVEL_REQ, 
                    jsonRequest, new Handler(new ModifyCustomerLevelCallback(this, handler)));
        }
    }
    
    /**
     * As with modifyContactManager, an empty partner array passes the null check and is sent.
     */
    public void modifyCustomerPartner(String customerId, JSONArray partnerIds, final Handler handler){
        if(CommonUtils.isStringValid(customerId) && partnerIds != null){
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("customer_id", customerId);
            jsonRequest.put("partner_id", partnerIds);

            ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CUSTOMER_MODIFY_PARTNER_REQ, 
                    jsonRequest, new Handler(new ModifyCustomerPartnerCallback(this, handler)));
        }
    }
    
    /**
     * range is sent as "scope" even when null. A non-empty level becomes "search_id". A non-empty
     * searchRange must hold at least two values, a start and an end: [1000, 2000] is sent as
     * date_scope [1000, 2000], and a one-element list throws. A non-empty boundary must likewise
     * hold a start and then a limit.
     */
    public void listSignRecords(String range, String level, ArrayList<Long> searchRange, ArrayList<Integer> boundary, final Handler handler){
        JSONObject jsonContent = new JSONObject();
        jsonContent.put("scope", range);

        if(!TextUtils.isEmpty(level)){
            jsonContent.put("search_id", level);
        }

        if(searchRange != null && !searchRange.isEmpty()){
            JSONArray array = new JSONArray();
            array.add(searchRange.get(0));
            array.add(searchRange.get(1));

            jsonContent.put("date_scope", array);
        }

        if (boundary != null && !boundary.isEmpty()){
            jsonContent.put("start", boundary.get(0));
            jsonContent.put("limit", boundary.get(1));
        }

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_SIGN_RECORD_REQ, jsonContent,
                new Handler(new FetchSignRecordHandler(this, handler)));
    }
    
    /**
     * location must be non-null because its fields are read directly. Every key is put even when
     * its value is null. The full request, including coordinates, is written to the debug log
     * before sending.
     */
    public void createSignRecord(LocationData location, String customerId, JSONArray contacts, String descr, JSONArray resIds, final Handler handler){
        JSONObject jsonContent = new JSONObject();
        jsonContent.put("summary", descr);
        jsonContent.put("customer_id", customerId);
        jsonContent.put("res_id", resIds);
        jsonContent.put("contact_id", contacts);

        jsonContent.put("address", location.getArea());
        jsonContent.put("longitude", location.getLongitude());
        jsonContent.put("latitude",  location.getLatitude());

        Logger.getInstance().debug("crmSignRequest: " + jsonContent.toJSONString());

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_SIGN_REQ, jsonContent,
                new Handler(new CreateSignRecordCallback(this, handler)));
    }

    /**
     * is_follow is sent as "operation" and is also given to ChangeFollowCallback, so the callback
     * knows which action it is answering.
     */
    public void changeCustomerFollow(JSONArray customerId, String is_follow, final Handler handler){
        if(customerId != null && CommonUtils.isStringValid(is_follow)){
            JSONObject jsonContent = new JSONObject();
            jsonContent.put("customer_id", customerId);
            jsonContent.put("operation", is_follow);
            
            ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CUSTOMER_CHANGE_FOLLOW_REQ,
                    jsonContent, new Handler(new ChangeFollowCallback(this, is_follow, handler)));
        }
    }

    /**
     * Sends an empty request body; the action code alone selects the analysis.
     */
    public void analyzeCustomers(final Handler handler){
        JSONObject jsonRequest = new JSONObject();
        
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CUSTOMER_ANALYZE_REQ,
                jsonRequest, new Handler(new AnalyzeCustomersCallback(this, handler)));
    }

    /**
     * Optional filters are left out when null, empty or rejected by CommonUtils. Paging treats
     * only -1 as "not given", unlike listContacts, which skips every negative value: here offset
     * -5 is still sent as start -5.
     */
    public void listCustomers(String keyword, JSONArray statusIds, JSONArray levelIds, String key, int offset, int limit, final Handler handler) {
        JSONObject jsonContent = new JSONObject();

        if(CommonUtils.isStringValid(keyword)){
            jsonContent.put("scope", keyword);
        }
        if(statusIds != null && !statusIds.isEmpty()){
            jsonContent.put("status_id", statusIds);
        }
        if(levelIds != null && !levelIds.isEmpty()){
            jsonContent.put("level_id", levelIds);
        }
        if(CommonUtils.isStringValid(key)){
            jsonContent.put("key", key);
        }
        if(offset != -1){
            jsonContent.put("start", offset);
        }
        if(limit != -1){
            jsonContent.put("limit", limit);
        }
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CUSTOMER_LIST_GET_REQ, jsonContent,
                new Handler(new ListCustomersCallback(this, handler)));
    }
    
    /**
     * The status id travels under the key "uuid", the same shape as modifyCustomerLevel.
     */
    public void modifyCustomerStatus(String customerId, String status, final Handler handler){
        if(CommonUtils.isStringValid(customerId) && CommonUtils.isStringValid(status)){
            JSONObject jsonContent = new JSONObject();
            jsonContent.put("customer_id", customerId);
            jsonContent.put("uuid", status);
            
            ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CUSTOMER_MODIFY_STATUS_REQ,
                    jsonContent, new Handler(new ModifyCustomerStatusCallback(this, handler)));
        }
    }
    
    /**
     * Guard clause: an invalid manager id, or a null or empty customer array, returns without
     * sending anything and without notifying the handler.
     */
    public void modifyCustomerManager(String managerId, JSONArray customerId, final Handler handler){
        if(CommonUtils.isStringValid(managerId) == false ||
                customerId == null || customerId.isEmpty()){
            return;
        }

        JSONObject jsonContent = new JSONObject();
        jsonContent.put("manager_id", managerId);
        jsonContent.put("customer_id", customerId);

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CUSTOMER_MODIFY_MANAGER_REQ, 
                jsonContent, new Handler(new ModifyCustomerManagerCallback(this, handler)));
    }
    
    public void operateCustomerContact(String customerId, String operation, JSONArray contactIds, final Handler handler){
        // All three inputs must be present. The meaning of operation is left to the server, which
        // receives it unchanged.
        if(CommonUtils.isStringValid(customerId) && CommonUtils.isStringValid(operation) && contactIds != null){
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("customer_id", customerId);
            jsonRequest.put("operation", operation);
            jsonRequest.put("contact_id", contactIds);
            
            ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CUSTOMER_OPERATE_CONTACT_REQ,
                    jsonRequest, new Handler(new OperateCustomerContactCallback(this, handler)));
        }
    }
    
    /**
     * Only the two arrays are checked. operation is sent as given, even if null, and is also
     * passed to OperateContactShareCallback.
     */
    public void operateContactShare(String operation, JSONArray partnerIds, JSONArray contactIds, final Handler handler){
        if(partnerIds != null && contactIds != null){
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("partner_id", partnerIds);
            jsonRequest.put("contact_id", contactIds);
            jsonRequest.put("operation", operation);

            ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CONTACT_OPERATE_SHARE_REQ,
                    jsonRequest, new Handler(new OperateContactShareCallback(this, operation, handler)));
        }
    }
    
    /**
     * start and limit are sent only when they are 0 or more, the same rule as listContacts. An
     * invalid contact id sends nothing.
     */
    public void listContactShares(String contactId, int start, int limit, final Handler handler){
        if(CommonUtils.isStringValid(contactId)){
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("contact_id", contactId);
            if(start > -1){
                jsonRequest.put("start", start);
            }
            if(limit > -1){
                jsonRequest.put("limit", limit);
            }

            ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CONTACT_SHARE_LIST_REQ,
                    jsonRequest, new Handler(new ShareListHandler(this, handler)));
        }
    }
    
    /**
     * contactId is passed through, so buildContactJson puts "contact_id" when it is valid. The
     * request uses the update action code and UpdateContactCallback.
     */
    public void updateContact(String name, String mobile, String contactId, String customerId,
            String customerName, String jobName, String deptName, String tel, String email, 
            String fax, String qq, String wechat, String address, Date birthDate, Gender sex,
            String province, String hobby, String summary, final Handler handler){

        JSONObject jsonContent = buildContactJson(name, mobile, contactId, customerId, customerName, jobName, deptName, tel, email, fax,
                qq, wechat, address, birthDate, sex, province, hobby, summary);

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CONTACT_UPDATE_REQ, jsonContent,
                new Handler(new UpdateContactCallback(this, handler)));
    }

    /**
     * Shared by update and create. name and mobile are put unconditionally, even when null. Every
     * other string is added only when CommonUtils.isStringValid accepts it. birthDate is sent as
     * epoch milliseconds and sex as Gender.getInt(). No keys are put for the remaining empty
     * arguments.
     */
    private JSONObject buildContactJson(String name, String mobile, String contactId, String customerId, String customerName, String jobName,
                                        String deptName, String tel, String email, String fax, String qq, String wechat, String address,
                                        Date birthDate, Gender sex, String province, String hobby, String summary) {
        JSONObject jsonContent = new JSONObject();

        jsonContent.put("name",name);
        jsonContent.put("mobile", mobile);

        if(CommonUtils.isStringValid(contactId)){
            jsonContent.put("contact_id", contactId);
        }
        if(CommonUtils.isStringValid(customerId)){
            jsonContent.put("customer_id", customerId);
        }
        if(CommonUtils.isStringValid(customerName)){
            jsonContent.put("customer_name", customerName);
        }
        if(CommonUtils.isStringValid(jobName)){
            jsonContent.put("job_name", jobName);
        }
        if(CommonUtils.isStringValid(deptName)){
            jsonContent.put("dept_name", deptName);
        }
        if(CommonUtils.isStringValid(tel)){
            jsonContent.put("tel", tel);
        }
        if(CommonUtils.isStringValid(email)){
            jsonContent.put("email", email);
        }
        if(CommonUtils.isStringValid(fax)){
            jsonContent.put("fax", fax);
        }
        if(CommonUtils.isStringValid(qq)){
            jsonContent.put("qq", qq);
        }
        if(CommonUtils.isStringValid(wechat)){
            jsonContent.put("wechat", wechat);
        }
        if(CommonUtils.isStringValid(address)){
            jsonContent.put("address", address);
        }

        if(birthDate != null){
            jsonContent.put("birthday", birthDate.getTime());
        }

        if(sex != null){
            jsonContent.put("sex", sex.getInt());
        }
        if(CommonUtils.isStringValid(province)){
            jsonContent.put("province", province);
        }
        if(CommonUtils.isStringValid(hobby)){
            jsonContent.put("hobby", hobby);
        }
        if(CommonUtils.isStringValid(summary)){
            jsonContent.put("summary", summary);
        }
        return jsonContent;
    }

    /**
     * Passes null for contactId so the request has no "contact_id", then sends it through
     * submitContact.
     */
    public void createContact(String name, String mobile, String customerId,
                                     String customerName, String jobName, String deptName, String tel, String email,
                                     String fax, String qq, String wechat, String address, Date birthDate, Gender sex,
                                     String province, String hobby, String summary, final Handler handler){

        JSONObject jsonContent = buildContactJson(name, mobile, null, customerId, customerName, jobName,
                deptName, tel, email, fax, qq, wechat, address, birthDate, sex, province, hobby, summary);

        submitContact(jsonContent, handler);
    }

    /**
     * Public so callers can send a body they built themselves with the create action code, without
     * going through buildContactJson.
     */
    public void submitContact(JSONObject jsonContent, final Handler handler){
        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CONTACT_CREATE_REQ, jsonContent,
                new Handler(new SubmitContactCallback(this, handler)));
    }
    
    /**
     * customer_id and simple_name are always put. The location's area goes under "address", while
     * the address argument goes under "full_address". Several arguments travel under keys with
     * other names: branch → "code", owaner → "designer", orgId → "website", bigIndustry →
     * "big_ind", industry → "bit_ind". Other optional values are left out when null or empty.
     */
    public void updateCustomer(String customerId, String name, String fullName,
            LocationData location, String address, String level, String status, JSONArray partnerId,
            String summary, String branch, String owaner, String orgId, String bigIndustry, String industry, final Handler handler){
        
        JSONObject jsonContent = new JSONObject();

        jsonContent.put("customer_id", customerId);
        jsonContent.put("simple_name", name);
        if(fullName != null && !fullName.isEmpty()){
            jsonContent.put("full_name", fullName);
        }

        if(location != null){
            jsonContent.put("latitude", location.getLatitude());
            jsonContent.put("longitude", location.getLongitude());
            jsonContent.put("address", location.getArea());
        }

        if(address != null && !address.isEmpty()){
            jsonContent.put("full_address", address);
        }

        if(level != null && !level.isEmpty()){
            jsonContent.put("level_id", level);
        }

        if(status != null && !status.isEmpty()){
            jsonContent.put("status_id", status);
        }

        if(partnerId != null && !partnerId.isEmpty()){
            jsonContent.put("partner_id", partnerId);
        }

        if(summary != null && !summary.isEmpty()){
            jsonContent.put("summary", summary);
        }

        if(branch != null && !branch.isEmpty()){
            jsonContent.put("code", branch);
        }

        if(owaner != null && !owaner.isEmpty()){
            jsonContent.put("designer", owaner);
        }

        if(!TextUtils.isEmpty(orgId)){
            jsonContent.put("website", orgId);
        }

        if(bigIndustry != null && !bigIndustry.isEmpty()){
            jsonContent.put("big_ind", bigIndustry);
        }

        if(industry != null && !industry.isEmpty()){
            jsonContent.put("bit_ind", industry);
        }

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CUSTOMER_UPDATE_REQ, jsonContent, 
                new Handler(new UpdateCustomerCallback(this, handler)));
    }

    /**
     * Builds the same keys as updateCustomer, without customer_id, and adds contacts under
     * "contact" and contactId under "contact_id". The same key mapping is used, so a change to one
     * method's keys needs the same change in the other.
     */
    public void createCustomer(String name, String fullName,
                                      LocationData location, String address, String level, String status, JSONArray contacts,
                                      JSONArray contactId, JSONArray partnerId, String summary,
                                      String branch, String owaner, String orgId, String bigIndustryId, String industryId, final Handler handler){

        JSONObject jsonContent = new JSONObject();
        jsonContent.put("simple_name", name);
        if(fullName != null && !fullName.isEmpty()){
            jsonContent.put("full_name", fullName);
        }

        if(location != null){
            jsonContent.put("latitude", location.getLatitude());
            jsonContent.put("longitude", location.getLongitude());
            jsonContent.put("address", location.getArea());
        }

        if(address != null && !address.isEmpty()){
            jsonContent.put("full_address", address);
        }

        if(level != null && !level.isEmpty()){
            jsonContent.put("level_id", level);
        }

        if(status != null && !status.isEmpty()){
            jsonContent.put("status_id", status);
        }

        if(contacts != null && !contacts.isEmpty()){
            jsonContent.put("contact", contacts);
        }

        if(contactId != null && !contactId.isEmpty()){
            jsonContent.put("contact_id", contactId);
        }

        if(partnerId != null && !partnerId.isEmpty()){
            jsonContent.put("partner_id", partnerId);
        }

        if(summary != null && !summary.isEmpty()){
            jsonContent.put("summary", summary);
        }

        if(branch != null && !branch.isEmpty()){
            jsonContent.put("code", branch);
        }

        if(owaner != null && !owaner.isEmpty()){
            jsonContent.put("designer", owaner);
        }

        if(!TextUtils.isEmpty(orgId)){
            jsonContent.put("website", orgId);
        }

        if(bigIndustryId != null && !bigIndustryId.isEmpty()){
            jsonContent.put("big_ind", bigIndustryId);
        }

        if(industryId != null && !industryId.isEmpty()){
            jsonContent.put("bit_ind", industryId);
        }

        ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_CRM_CUSTOMER_CREATE_REQ, jsonContent, 
                new Handler(new CreateCustomerCallback(this, handler)));
    }

}
