/*
 * Keeps an in-memory cache of people, keyed by uuid, for the logged-in user, and keeps it in step
 * with the org database and the server. Single lookups go through getOrCreatePerson, which caches
 * a placeholder and starts a PersonFetchThread; PersonFetchCallback then writes that reply into
 * the database and the cache. Org-wide changes go through requestOrgInfo, which sends the stored
 * section hashes; OrgInfoCallback saves the changed sections and then calls refreshPersonsFromDb.
 * The persons map and pendingUuids are shared with those callbacks and threads, and the load and
 * refresh methods need the current user to be set first.
 */
package com.velmemex.fishbone.contact;

import app.common.CommonUtils;
import app.database.DatabaseManager;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.protocol.Gender;
import app.util.Logger;
import app.util.OrgOperation;
import app.util.TypeUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.organization.OrgChangeType;
import com.velmemex.fishbone.organization.OrgUpdateEvent;
import com.velmemex.fishbone.organization.OrganizationManager;
import com.velmemex.fishbone.ui.BaseActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**********************************************************************************************
 * 组织结构管理器
 ***********************************************************************************************/
public class ContactManager {
	/**
	 * Maps a uuid to a Person or a Contact, and setCurrentUser also stores the current user here.
	 * getOrCreatePerson, addPerson and forceAddPerson lock on this map.
	 */
	private Map persons = new HashMap();
	private ArrayList changedPersons = new ArrayList();
	/**
	 * Uuids with a fetch in flight. fetchPerson adds them and PersonFetchDoneCallback removes
	 * them, both under a lock on this list, so each uuid has at most one PersonFetchThread at a
	 * time.
	 */
	List pendingUuids = new ArrayList();
	
	/**
	 * Set true by loadPersons and loadPersonsWithIcon. Nothing here sets it back to false, clear
	 * included.
	 */
	private boolean initialized = false;
	
	private Contact currentUser;
	private static volatile ContactManager instance = null;

	/**
	 * With no logged-in uuid the current user stays null. The load and refresh methods read
	 * currentUser.getUuid(), so setCurrentUser must be called before them.
	 */
	private ContactManager() {
		final String userId = CommonUtils.getLoginUserUuid();
		if (StringUtils.isEmpty(userId)) {
			return;
		}

		final Contact person = new Contact();
		person.setUuid(userId);

		setCurrentUser(person);
	}

	/************************************************************************
	 * 获取实例
	 ***********************************************************************/
	public static ContactManager getInstance() {
		// Double-checked locking; because the field is volatile, other threads see a fully built
		// instance.
		if (instance == null) {
			synchronized (ContactManager.class) {
				if (instance == null) {
				    
					instance = new ContactManager();
				}
			}
		}
		return instance;
	}

	/*****************************************************************************
	 * 设置当前用户
	 * ***************************************************************************/
	public void setCurrentUser(Contact muser) {
		this.currentUser = muser;
		// The current user is also cached as a person, so a lookup by its uuid finds this same
		// object.
		persons.put(muser.getUuid(), muser);

	}

	/*****************************************************************************
	 * 获取当前用户
	 * ***************************************************************************/
	public Contact getCurrentUser() {
		return currentUser;
	}

	/*********************************************************************************
	 * 查询联系人列表
	 * **********************************************************************************/
	public final ArrayList getPersonsExcluding(String userId) {
	    //组织内用户
		ArrayList personsList = getActivePersons();
		
		//去掉指定用户
		ArrayList persons = new ArrayList();
		final int size = personsList.size();
		for (int i = 0; i < size; i++) {
			Contact contact = (Contact) personsList.get(i);
			// A null userId skips every contact, so the result is empty rather than the full list.
			if(userId == null){
				continue;
			}
			if (!userId.equals(contact.getUuid()) ) {
				persons.add(contact);
			}
		}
		
		//排序
		Collections.sort(persons, new PersonComparator());
				
		return persons;
	}
	/*****************************************************************************
	 * 搜索联系人
	 * * ****************************************************************************/
	public final ArrayList searchPersons(String key) {
		ArrayList personsList = getActivePersons();
		ArrayList persons = new ArrayList();
		final int size = personsList.size();
		for (int i = 0; i < size; i++) {
			Contact person = (Contact) personsList.get(i);
			// Matches on the display name or the search key. An empty key matches every contact
			// with a non-null name, and a null key matches none, because containsIgnoreCase
			// returns false for a null argument.
			if (StringUtils.containsIgnoreCase(person.getName(), key)|| StringUtils.containsIgnoreCase(person.getSearchName(), key)) {
				persons.add(person);
			}
		}
		
		//排序
		Collections.sort(persons, new PersonComparator());
		return persons;
	}
	
	/******************************************************************************
	 * 搜索联系人
	 * * *****************************************************************************/
	public final ArrayList searchPersonsExcluding(String key, String userId) {
		ArrayList personsList = getActivePersons();
		ArrayList persons = new ArrayList();
		final int size = personsList.size();
		for (int i = 0; i < size; i++) {
			Contact person = (Contact) personsList.get(i);
			if (StringUtils.containsIgnoreCase(person.getName(), key)|| StringUtils.containsIgnoreCase(person.getSearchName(), key)) {
				// Same as searchPersons, except that a null userId drops every match, as in
				// getPersonsExcluding.
				if(userId != null && !userId.equals(person.getUuid())) {
					persons.add(person);
				}
			}
		}
		
		//排序
		Collections.sort(persons, new PersonComparator());
		
		return persons;
	}
	
	/**
	 * Returns a new map that holds only the Contact entries, so plain Person entries are left out;
	 * the Contact objects themselves are shared with the cache.
	 */
	public Map getUserPersons(){
		final Map userPersons = new HashMap();
		Iterator kvs = persons.entrySet().iterator();
		while(kvs.hasNext()) {
			Map.Entry kv = (Map.Entry)kvs.next();
			if(kv.getValue() instanceof Contact) {
				userPersons.put(kv.getKey(), (Contact) kv.getValue());
			}
		}
	
		return userPersons;
	}
	/**
	 * 获取Person
	 * @param uuid
	 * @return
	 */
	public Person getOrCreatePerson(String uuid){
		// A null or empty uuid gets a detached Person that is never cached or fetched.
		if(uuid == null || uuid.isEmpty()){
			Logger.getInstance().error("uuid is null");
			return new Person();
		}
		Person person = null;
		// Locking persons makes the check and the insert one step, so two callers asking for the
		// same new uuid get the same placeholder.
		synchronized (persons) {
			if (persons.containsKey(uuid)) {
				person = (Person)persons.get(uuid);
				// An entry whose active flag is still true has no server data yet, because
				// PersonFetchCallback clears the flag. The fetch is retried, and fetchPerson
				// ignores it if one is already pending.
				if (person.isActive()) {
					fetchPerson(person.getUuid());
				}
			}else {
				// New entries start as Contact placeholders with active true. addPerson takes the
				// same lock again, which Java allows because monitors are reentrant.
				person = new Contact();
				person.setUuid(uuid);
				person.setActive(true);
				addPerson(person);
				
				fetchPerson(uuid);
			}
		}
		return person;
		
	}
	
	/*****************************************************************************
	 * 获取用户对象
	 * @param uuid
	 * @return
	 * ***************************************************************************/
	public Contact getUserPerson(String uuid){
		Person person = getOrCreatePerson(uuid);
		// Returns null only when the cached entry is a plain Person rather than a Contact.
		return person instanceof Contact ? (Contact)person : null;
	}
	
	/***********************************************************************
	 * 异步获取用户信息
	 * @param uuid
	 **********************************************************************/
	private void fetchPerson(String uuid) {
		if (uuid == null || uuid.isEmpty()) {
			return;
		}

		// Checking and adding under one lock stops two callers from both starting a thread: two
		// calls for uuid "a" start one PersonFetchThread, and the second call returns here.
		synchronized (pendingUuids) {
			if (pendingUuids.contains(uuid)) {
				return;
			}

			pendingUuids.add(uuid);
		}

		// The thread runs its own Looper, so the reply handler built in requestPerson delivers
		// there and not on the caller's thread.
		PersonFetchThread thread = new PersonFetchThread(this,uuid);
		thread.start();
	}
	
	/*************************************************************************
	 * 获取app 信息
	 * 有可能从数据册获取
	 *************************************************************************/
	public AppInfo getAppInfo(String uuid){
		if (uuid == null || uuid.isEmpty()) {
			// A missing uuid gets a fresh random uuid on each call, so two such results never
			// match by uuid.
			return new AppInfo(UUID.randomUUID().toString(),"默认");
		}
		// A uuid equal to the current user's, as OrganizationManager knows it, is shown as the app
		// notification sender without a database lookup.
		if (uuid.equalsIgnoreCase(OrganizationManager.getInstance().getCurrentUser().getUuid())) {
			return new AppInfo(uuid,"应用通知");
		}
		JSONObject parameter = new JSONObject();
		parameter.put("uuid", uuid);
		// Looks the app up among the rows saved by AppEntityCallback. With no row, the uuid keeps
		// the default name and no icon.
		JSONObject data = DatabaseManager.getInstance().getOrgDb().load(OrgOperation.OrgOperaApp, parameter);
		if(data == null || data.isEmpty()){
			return new AppInfo(uuid,"默认");
		}
		AppInfo appInfo = new AppInfo();
		appInfo.setUuid(uuid);
		appInfo.setName(data.getString("name"));
		appInfo.setIconUrl(data.getString("ico"));
		return appInfo;
	}
	
	
	
	/**
	 * person 对象添加到联系人
	 * @param person
	 */
	public void addPerson(Person person){
		// Never replaces an existing entry; forceAddPerson overwrites instead. containsPerson
		// takes the same lock, but the check and the put are two separate locked steps.
		if(person == null || containsPerson(person)){
			//person 已存在
			return;
		}
		
		synchronized (persons) {
			persons.put(person.getUuid(), person);
		}
	}

	/**
	 * person 对象强制添加到联系人，已存在则覆盖
	 * @param person
	 */
	public void forceAddPerson(Person person){
		// Overwrites any entry that has the same uuid; PersonFetchCallback uses this to store the
		// updated object.
		if(person == null || person.getUuid().isEmpty()){
			Logger.getInstance().error("forceAddPeronToContact person exception");
			return;
		}
		
		synchronized (persons) {
			persons.put(person.getUuid(), person);
		}
	}

	/**
	 * 用户发生改变
	 * 
	 * @param operaType: 操作类型，ADD增加，UPDATE修改，UPDATE_DEPT，UPDATE_MANAGER
	 * @param userId: 操作用户UUID
	 * @param myCompanyId
	 */
	public void onContactChanged(String operaType, String userId, int myCompanyId) {
	    
	    //参数校验
		if(TextUtils.isEmpty(userId) || TextUtils.isEmpty(operaType)){
			return;
		}

		/**
		 * 人员信息修改
		 */
		if("UPDATE".equals(operaType)){
			// Only when myCompanyId is 1 and the update is to the logged-in user is the leave
			// broadcast sent instead of a refetch.
			if(myCompanyId == 1 && userId.equals(getCurrentUser().getUuid())){
				Context mContext = BaseApplication.getAppContext();
				Intent intent = new Intent();
				intent.setPackage(mContext.getPackageName()); //广播与包名验证
				intent.setAction(BaseActivity.actionUserLeave);
				mContext.sendBroadcast(intent);
				
			}
			else
			{
				fetchPerson(userId);
			}
		
			return;
		}
		/**
		 * 增加用户
		 */
		if("ADD".equals(operaType)){
			
			// ADD and UPDATE_MANAGER both resync the whole org with no uuids to refresh one by
			// one. Any other operation type falls through and does nothing.
			requestOrgInfo(null);
			
			return;
		}
		
		/**
		 * 用户所在部门更新通知
		 */
		if("UPDATE_DEPT".equals(operaType)){
			// The changed user is passed on so that OrgInfoCallback calls refreshPerson for it
			// after the sync.
			ArrayList uuids = new ArrayList();
			uuids.add(userId);
			requestOrgInfo(uuids);
			
			
			return;
		}
		
		
		if("UPDATE_MANAGER".equals(operaType)){
			requestOrgInfo(null);
			
			return ;
		}	
	}
	
	/**
	 * 公司组织架构发生变更
	 */
	public void handleOrgUpdate(String type, ArrayList uuids) {
	    
		// Only type UPDATE starts a resync; the equals check already rejects empty and null types.
		if(!TextUtils.isEmpty(type) && "UPDATE".equals(type)){
			requestOrgInfo(uuids);
		}	
	}
	
	/************************************************************************
	 * 组织架构发生了变更
	 * @param uuids
	 ************************************************************************/
	private void requestOrgInfo(ArrayList uuids){
		final ActionCode actionCode = ActionCode.ACT_GET_ORG_REQ;
		// The Handler binds to the calling thread's Looper, so OrgInfoCallback runs on that thread
		// when the reply arrives.
		final Handler handler = new Handler(new OrgInfoCallback(this,uuids));
		
		JSONObject json = DatabaseManager.getInstance().getOrgDb().load(OrgOperation.OrgOperaOrgMd5, null);
		final JSONObject data = new JSONObject();
		//如果数据库中没有保存MD5值,相当于第一次拉取组织架构
		if(json == null || json.isEmpty()){
			data.put("comp_user_rel_md5","");
			data.put("depts_md5", "");
			data.put("dept_user_rel_md5", "");
			data.put("users_md5", "");
			data.put("user_rel_md5", "");
		}else {    //提交服务器比对
			// The stored hashes let OrgInfoCallback save only the sections whose hash has changed.
			data.put("comp_user_rel_md5", json.get("comp_user_rel_md5"));
			data.put("depts_md5", json.get("depts_md5"));
			data.put("dept_user_rel_md5", json.get("dept_user_rel_md5"));
			data.put("users_md5", json.get("users_md5"));
			data.put("user_rel_md5", json.get("user_rel_md5"));
		}
		
		Logger.getInstance().debug(data.toJSONString());
		
		ProtocolUpLayer.getInstance().sendRequest(actionCode, data, handler);
	    
	}
	
	/************************************************************************
	 * 强制拉去所有联系人 接口
	 ************************************************************************/
	public void requestOrgSync(){
		requestOrgInfo(null);
	}
	
	/************************************************************************
	 * 拣选出来某个用户
	 ************************************************************************/
	public void requestPerson(final String uuid,final Handler handler){
		// An empty uuid is reported at once with what -1, so handler must not be null on this
		// path. PersonFetchDoneCallback then posts nothing and quits its looper.
		if(TextUtils.isEmpty(uuid)){
			Logger.getInstance().error("getOnePersonFromServer userid is null");
			Message msg = Message.obtain();
			msg.what = -1;
			handler.sendMessage(msg);
			return;
		}
		
		JSONObject param = new JSONObject();
		param.put("uuid", uuid);
		
		final PersonFetchCallback personFetchCallback = new PersonFetchCallback(this,uuid,handler);
		// PersonFetchCallback runs on the Looper of the calling thread, which is the
		// PersonFetchThread when this is reached through fetchPerson.
		final Handler  replyHandler = new Handler(personFetchCallback);
		
		ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_GET_USER_INFO_REQ, param, replyHandler);
	}
	
	/***********************************************************************
	 * 获取应用实体信息
	 ***********************************************************************/
	public void fetchAppEntities(){
		// With no handler the entities are still saved, but no one is told.
		fetchAppEntities((Handler)null);
	}
	
	public void fetchAppEntities(final Handler handler){
	    
	    JSONObject jsonObject = new JSONObject();
	    
		final Handler msgHandler = new Handler(new AppEntityCallback(this,handler));
	    ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_APP_ENTITY_LIST_REQ, jsonObject, msgHandler);
	}
	
	/**
	 * 加载内存联系人数据
	 */
	public void loadPersons(){
		// Set before the query, so it reads true even if the load below fails.
		initialized = true;	
		
		List jsonObjects = DatabaseManager.getInstance().getOrgDb().query(OrgOperation.OrgOperaPerson);
		
		Logger.getInstance().info("initAllPersons " + jsonObjects.size());
		for(int i = 0;i < jsonObjects.size();i++){
			JSONObject data = (JSONObject) jsonObjects.get(i);
			Contact person = new Contact();
			person.setName(data.getString("name"));
			person.setUuid(data.getString("uuid"));
			person.setSimpleId(data.getString("id"));
			person.setIconUrl(data.getString("ico"));
			// A user_sex of 1 gives FEMALE and any other parsed value gives MALE; a status of 0
			// marks the person as active in the organization.
			person.setGender(TypeUtil.stringToInt(data.getString("user_sex")) == 1 ? Gender.FEMALE : Gender.MALE);
			
			person.setStatusActive(data.getIntValue("status") == 0);
			// A row whose uuid is already cached replaces the cached object, so references held
			// elsewhere keep the old instance.
			persons.put(person.getUuid(), person);
		}
		
		//设置当前用户
		currentUser = (Contact)persons.get(currentUser.getUuid());
	}
	
	/**
	 * Same load as loadPersons; only the order of the setters differs.
	 */
	public void loadPersonsWithIcon(){
		initialized = true;	
		List jsonObjects = DatabaseManager.getInstance().getOrgDb().query(OrgOperation.OrgOperaPerson);
		
		Logger.getInstance().info("initAllPersons " + jsonObjects.size());
		for(int i = 0;i < jsonObjects.size();i++){
			JSONObject data = (JSONObject) jsonObjects.get(i);
			Contact person = new Contact();
			person.setName(data.getString("name"));
			person.setUuid(data.getString("uuid"));
			person.setSimpleId(data.getString("id"));
			person.setGender(TypeUtil.stringToInt(data.getString("user_sex")) == 1 ? Gender.FEMALE : Gender.MALE);
			person.setStatusActive(data.getIntValue("status") == 0);//人员激活状态
			person.setIconUrl(data.getString("ico"));
			persons.put(person.getUuid(), person);
		}
		
		//设置当前用户
		currentUser = (Contact)persons.get(currentUser.getUuid());
	}
	
	/**
	 * 数据库异动后 刷新内存联系人信息
	 */
	public void refreshPersonsFromDb(){
		List jsonObjects = DatabaseManager.getInstance().getOrgDb().query(OrgOperation.OrgOperaPerson);
		
		for(int i = 0;i < jsonObjects.size();i++){
			JSONObject data = (JSONObject) jsonObjects.get(i);
			String uuid = data.getString("uuid");
			// Existing Contacts are updated in place, so references held elsewhere see the new
			// data. Their active flag is cleared because the database row now fills them.
			Contact old = persons.get(uuid) instanceof Contact ? (Contact)persons.get(uuid) : null;
			if(old != null){
				old.setName(data.getString("name"));
				old.setGender(TypeUtil.stringToInt(data.getString("user_sex")) == 1 ? Gender.FEMALE : Gender.MALE);
				old.setStatusActive(data.getIntValue("status") == 0);
				old.setIconUrl(data.getString("ico"));
				old.setActive(false);
			}else {
				Contact person = new Contact();
				person.setName(data.getString("name"));
				person.setUuid(uuid);
				person.setSimpleId(data.getString("id"));
				person.setGender(TypeUtil.stringToInt(data.getString("user_sex")) == 1 ? Gender.FEMALE : Gender.MALE);
				person.setStatusActive(data.getIntValue("status") == 0);
				person.setIconUrl(data.getString("ico"));
				persons.put(person.getUuid(), person);
			}	
		}
		
		// Swaps currentUser for the cached object with the same uuid, which is null if that uuid
		// is not in the map.
		currentUser = (Contact)persons.get(currentUser.getUuid());
		
		// Listeners get a single reload event after all rows are applied, not one event per
		// person.
		EventBus.getDefault().post(new OrgUpdateEvent(OrgChangeType.PERSONS_RELOAD, null));
	}
	
	/**
	 * 刷新某个用户
	 * @param uuid
	 */
	final void refreshPerson(String uuid){
		// Uuids missing from the map, or cached as a plain Person, are skipped.
		Person person = (Person) persons.get(uuid);
		if(person instanceof Contact){
			((Contact) person).reloadInfo();
		}
	}
	
	
	/**
	 * userInfor有变动 发出通知
	 */
	public void postPersonInfoChanged(String uuid){
		EventBus.getDefault().post(new PersonInfoChangeEvent(uuid));
	}
	
	
	/**
	 * 获取active personlist
	 * @return
	 */
	public final ArrayList getActivePersons(){
		ArrayList activePersons = new ArrayList();
		for(Object object : persons.values()){
			if(object instanceof Contact){
				boolean isUser = false;
				Contact contact = (Contact)object;
				// Keeps Contacts that are in the organization and whose active flag is false, so
				// placeholders from getOrCreatePerson are left out until they are filled. The list
				// comes back unsorted.
				isUser = contact.isInOrganization() && !contact.isActive();
				if(isUser){
					activePersons.add(contact);
				}	
			}
		}
		return activePersons;
	}
	
	/**
	 * 获取结构化排序的用户列表
	 * @return
	 */
	public final ArrayList getActivePersonsSorted(){
		
		ArrayList personsList = getActivePersons();
		// Copies into a new list before sorting, giving the same result as getPersonsExcluding
		// without the exclusion.
		ArrayList persons = new ArrayList();
		
		final int size = personsList.size();
		for (int i = 0; i < size; i++) {
			persons.add((Contact) personsList.get(i));
		}
		
		Collections.sort(persons, new PersonComparator());
		
		return persons;
	}
	
	/**
	 * 部门成员变更通知
	 * @param operType
	 * @param userUuid
	 */
	public void onDeptChange(String operType,String userUuid){
		if(TextUtils.isEmpty(operType)){
			return;
		}
		if("UPDATE".equals(operType)){ //修改
			JSONObject param = new JSONObject();
			param.put("uuid",userUuid);
			
			ArrayList uuids = new ArrayList();
			// Loads the department-member rows for userUuid and collects each user_id, so every
			// member of that department is refreshed after the sync. With no rows the list stays
			// empty and only the full reload runs.
			JSONObject data = DatabaseManager.getInstance().getOrgDb().load(OrgOperation.OrgOperaDeptMem, param);
			if(data != null && !data.isEmpty()){
				JSONArray users = data.getJSONArray("list");
				if(users != null){
					for(int i = 0 ; i < users.size() ; i++){
						JSONObject user = users.getJSONObject(i);
						uuids.add(user.getString("user_id"));
					}
				}
			}
			
			requestOrgInfo(uuids);
			
			return;
		}
		
		
		// ADD and DEL resync everything with no per-person refresh; other types do nothing.
		if("ADD".equals(operType)){
			requestOrgInfo(null);
			return;
		}
		
		if ("DEL".equals(operType)) {
			requestOrgInfo(null);
		}
	}
	
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * The person must not be null; addPerson checks for null before calling this.
	 */
	public boolean containsPerson(Person person) {
		synchronized (persons) {
			return persons.containsKey(person.getUuid());
		}
	}
	
	/**
	 * Once this runs, getCurrentUser returns null, so OrgInfoCallback drops late replies.
	 * pendingUuids and initialized are not reset.
	 */
	public void clear() {
		this.currentUser = null;
		this.persons.clear();
		this.changedPersons.clear();
	}
	
}
