/*
 * Runs the app's account actions from one lazily built singleton. Account requests such as
 * profile, password, department and binding changes build a JSON body and send it through
 * ProtocolUpLayer with an action code. The reply goes either straight to the caller's Handler or
 * through a callback class wrapped in a new Handler. Requests that need the current user answer
 * the caller with result 1 when ContactManager has none. Notification settings live in one
 * PackedFlags value that the setters change, send to the server when a push token exists, and save
 * to a cache file that the constructor reads back.
 */
package app.account;

import app.common.CacheFiles;
import app.common.CachePaths;
import app.common.CommonUtils;
import app.database.DatabaseManager;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.protocol.DeviceType;
import app.protocol.Gender;
import app.util.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.file.FileTransferManager;
import com.velmemex.fishbone.file.FileUploader;
import com.velmemex.fishbone.group.GroupManager;
import com.velmemex.fishbone.im.ChatMessageManager;
import com.velmemex.fishbone.im.IMSyncManager;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.LoginState;
import com.velmemex.fishbone.organization.Department;
import com.velmemex.fishbone.organization.OrganizationManager;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.LoginActivity;
import com.velmemex.fishbone.vit.VitManager;
import com.velmemex.fishbone.push.NotificationStore;

import java.util.ArrayList;

public class AccountManager {
	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully built instance;
	 * clearInstance sets it back to null.
	 */
	private static volatile AccountManager instance = null;

	/**
	 * Notification flags shared by every setter below; read it through getSettings, which replaces
	 * a null value with a default PackedFlags.
	 */
	private PackedFlags settings;
	
	/**
	 * Private so instances come only from getInstance; each new instance reloads the flags from
	 * the settings cache file.
	 */
	private AccountManager(){
		loadSettings();
	}
	
	/**
	 * Returns the device push token; syncNoticeSettings treats an empty one as no token and sends
	 * nothing.
	 */
	private String getPushToken(){
		String pushToken = CommonUtils.getDeviceToken();	
		return pushToken;
	}
	
	/**
	 * Checks once without the lock and again inside it, so two threads racing on a null instance
	 * build only one.
	 */
	public static AccountManager getInstance() {
		if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
		return instance;
	}

	/**
	 * Setting the package limits delivery of the actionChangeAccount broadcast to receivers inside
	 * this app.
	 */
	private void sendLogoutBroadcast(){
		Context context = BaseApplication.getInstance();
		Intent intent = new Intent();
		String packageName = context.getPackageName();
		intent.setPackage(packageName);
		intent.setAction(BaseActivity.actionChangeAccount);
		context.sendBroadcast(intent);
	}
	
    /**
     * Order matters: the login state is set to unknown and the user id and token are emptied. The
     * logout request goes out with no body or reply handler before clearCallbacks runs. Each
     * manager is then cleared, the database closed, the login screen opened and the broadcast
     * sent. clearInstance comes last, so the next getInstance builds a new manager that rereads
     * its settings.
     */
    public void logout(Context context){
		BaseApplication.getInstance().onLogout();
		
		IMSyncManager.getInstance().destroy();
		LoginManager.setLoginState(LoginState.LOGIN_UNKNOWN);
		CommonUtils.setUserId("");
		CommonUtils.setToken("");

		ProtocolUpLayer.getInstance().sendRequest(ActionCode.VIT_LOGOUT_REQ, null, null);
		ProtocolUpLayer.getInstance().clearCallbacks();
		
		// clean up code from here on
		LoginManager.clear();
		FileTransferManager.getInstance().clear();
		TaskManager.getInstance().clearAllTasks();
		ChatMessageManager.getInstance().release();
		ContactManager.getInstance().clear();
		GroupManager.getInstance().reset();
		OrganizationManager.getInstance().clear();
		DatabaseManager.getInstance().close();
		VitManager.getInstance().clear();
		NotificationStore.getInstance().close();
		
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
		sendLogoutBroadcast();
		clearInstance();		
	}
    
    /**
     * Sends the given path as ico_url and passes the reply straight to the caller's handler;
     * package-private, so only code in app.account can call it.
     */
    final void updateUserIcon(String photoPath,Handler handler) {
    	ActionCode code = ActionCode.ACT_UPDATE_USER_ICO_REQ;
    	JSONObject body = new JSONObject();
		body.put("ico_url", photoPath);
		ProtocolUpLayer.getInstance().sendRequest(code,body,handler);
    }
    
	/**
	 * Only the name, gender, department and manager come from the arguments. Birthday, phone, job
	 * name and hire date are copied from the cached contact of userId, so the request repeats
	 * their current values. Birthday and hire date go out as their getTime() value and are left
	 * out when null. ModifyUserInfoHandler receives the reply together with the caller's handler.
	 */
	public void modifyUserInfo(String userId,String userDisplayName, Gender userGender,
			String managerUserId, String deptId, Handler handler){
		ActionCode code = ActionCode.ACT_ADMIN_MODIFY_USER_INFO_REQ;
		
		Contact contact = ContactManager.getInstance().getUserPerson(userId).getContact();
		
		JSONObject body = new JSONObject();
		body.put("uuid", userId);
		body.put("nick_name",userDisplayName);
		body.put("sex",userGender.getInt());		
		if (contact.getBirthday() != null) {
			body.put("birthday",contact.getBirthday().getTime());
		}
		body.put("phone",contact.getPhone());
		body.put("job_name", contact.getJobName());
		
		if (contact.getHireDate() != null) {
			body.put("hire_date",contact.getHireDate().getTime());
		}
		body.put("dept_id", deptId);
		body.put("manager_id", managerUserId);
	                
		ProtocolUpLayer.getInstance().sendRequest(code, body, new Handler(new ModifyUserInfoHandler(this, handler)));
	}
	
    /**
     * PasswordChangeCallback keeps the new password so that, on a result of 0, it can store it in
     * the local user database before answering the handler.
     */
    public void changePassword(String oldPassword,String newPassword,Handler handler){
		ActionCode code = ActionCode.ACT_SET_USER_PASSWORD_REQ;
		JSONObject body = new JSONObject();
		body.put("old_password", oldPassword);
		body.put("new_password", newPassword);
        PasswordChangeCallback passCallback = new PasswordChangeCallback(this,newPassword,handler);               
		ProtocolUpLayer.getInstance().sendRequest(code, body, new Handler(passCallback));
	}
    /**
     * Sends tel together with the current nick_name and sex, so those fields go out unchanged.
     * With no current user nothing is sent. The handler then gets a Message whose obj is a
     * JSONObject with result 1 and a fixed failure text, and whose what stays at its default of 0.
     */
    public void updateTel(String phone,Handler handler){
    	Contact contact =ContactManager.getInstance().getCurrentUser();
    	if (contact==null) {
			Logger.getInstance().error("curuser =null");
			Message msg = Message.obtain();
			JSONObject obj = new JSONObject();
			obj.put("result", 1);
			obj.put("msg","修改失败");
			msg.obj = obj;
			handler.sendMessage(msg);
			return;
		}
		ActionCode code = ActionCode.ACT_UPDATE_USER_INFO_REQ;
		JSONObject body = new JSONObject();
	    body.put("tel", phone);
	    body.put("nick_name", contact.getNickName());
	    body.put("sex", contact.getGender().getInt());
	    
	    ProtocolUpLayer up = ProtocolUpLayer.getInstance();
        up.sendRequest(code, body, new Handler(new ModifyPhoneHandler(this,phone,handler)));
    }
    /**
     * Same flow as updateTel, but the new value goes out as signature and ModifySignatureHandler
     * receives the reply.
     */
    public void updateSignature(String newName,Handler handler){
    	Contact contact =ContactManager.getInstance().getCurrentUser();
    	if (contact==null) {
			Logger.getInstance().error("curuser =null");
			Message msg = Message.obtain();
			JSONObject obj = new JSONObject();
			obj.put("result", 1);
			obj.put("msg","修改失败");
			msg.obj = obj;
			handler.sendMessage(msg);
			return;
		}
		ActionCode code = ActionCode.ACT_UPDATE_USER_INFO_REQ;
		JSONObject body = new JSONObject();
	    body.put("signature", newName);
	    body.put("nick_name", contact.getNickName());
	    body.put("sex", contact.getGender().getInt());
	    
	    ProtocolUpLayer up = ProtocolUpLayer.getInstance();
        up.sendRequest(code, body, new Handler(new ModifySignatureHandler(this,newName,handler)));
    }
    
   /**
    * ico, email and contact always go out as empty strings; every other field, including
    * parent_uuid, comes from dept.
    */
   public void createDepartment(Department dept, Handler handler){
	        JSONObject body = new JSONObject();
			body.put("name", dept.getName());
			body.put("ico", "");
			body.put("tel", dept.getTel());
			body.put("fax", dept.getFax());
			body.put("email", "");	
			body.put("address", dept.getAddress());
			body.put("website", dept.getWebsite());
			body.put("summary", dept.getSummary());
			body.put("contact", "");
			body.put("parent_uuid", dept.getParentUuid());
	
			ActionCode code = ActionCode.ACT_DEPT_CREATE_REQ;
			ProtocolUpLayer.getInstance().sendRequest(code, body, new Handler(new CreateDeptHandler(this,handler)));
    }
   
   /**
    * Builds the same body as createDepartment plus the department's uuid, and sends it with the
    * update action code.
    */
   public void updateDepartment(Department dept, Handler handler){
	        JSONObject body = new JSONObject();
	        body.put("uuid", dept.getUuid());
			body.put("name", dept.getName());
			body.put("ico", "");
			body.put("tel", dept.getTel());
			body.put("fax", dept.getFax());
			body.put("email", "");	
			body.put("address", dept.getAddress());
			body.put("website", dept.getWebsite());
			body.put("summary", dept.getSummary());
			body.put("contact", "");
			body.put("parent_uuid", dept.getParentUuid());
	
			ActionCode code = ActionCode.ACT_DEPT_UPDATE_REQ;
			ProtocolUpLayer.getInstance().sendRequest(code, body, new Handler(new CreateDeptResultHandler(this,handler)));
   }
   
   /**
    * Only the department id is sent; DeleteDeptHandler also receives it along with the caller's
    * handler.
    */
   public void deleteDepartment(String deptId,Handler handler){
      JSONObject body = new JSONObject();
		body.put("uuid", deptId);
     ActionCode code = ActionCode.ACT_DEPT_DELETE_REQ;
     ProtocolUpLayer.getInstance().sendRequest(code, body, new Handler(new DeleteDeptHandler(this,deptId,handler)));
   }
	
	/**
	 * Drops the singleton so the next getInstance builds a new AccountManager that reloads
	 * settings from the cache file; holders of the old reference keep using it.
	 */
	public void clearInstance() {
		instance = null;
	}
	
	/**
	 * verifyBindCode and verifyBindCodeWithRetry send the same request with code and bind_data.
	 * They differ only in the reply callback: BindEmailHandler here and BindMobileHandler in the
	 * other.
	 */
	public void verifyBindCode(String bindData, String verifyCode,Handler handler){
		ActionCode code = ActionCode.ACT_BIND_CHECK_VERIFY_CODE_REQ;
	    JSONObject body = new JSONObject();
	    body.put("code", verifyCode);
	    body.put("bind_data", bindData);
	    ProtocolUpLayer.getInstance().sendRequest(code, body, new Handler(new BindEmailHandler(this,bindData,handler)));
	}
	
	public void verifyBindCodeWithRetry(String bindData, String verifyCode,Handler handler){
		ActionCode code = ActionCode.ACT_BIND_CHECK_VERIFY_CODE_REQ;
	    JSONObject body = new JSONObject();
	    body.put("code", verifyCode);
	    body.put("bind_data", bindData);
	    ProtocolUpLayer.getInstance().sendRequest(code, body, new Handler(new BindMobileHandler(this,bindData,handler)));
	}
	
	/**
	 * Sets four packed fields in one call, then follows the same sync-then-save order as the
	 * single-flag setters.
	 */
	public void updateFlags(int infsapp,int pushwd,int pushset,int setinfs){
		PackedFlags packFlag =getSettings();
		packFlag.setFieldValues(infsapp,pushwd,pushset,setinfs);
		
		syncNoticeSettings();
		saveSettings();
	}
	
	/**
	 * Each setter below changes one flag and sends the whole flag set to the server when a push
	 * token exists. It then writes the flags to the cache file right away, without depending on
	 * the server reply.
	 */
	public void setOnlineStatusEnabled(boolean b){
		PackedFlags packFlags = getSettings();
		packFlags.setBit1(b);
		
		syncNoticeSettings();
		saveSettings();
	}
		
	public void setDetailPreviewEnabled(boolean b){
		PackedFlags packFlags = getSettings();
		packFlags.setBit2(b);
		
		syncNoticeSettings();
		saveSettings();
	}
	
	public void setPreviewEnabled(boolean b){
		PackedFlags packFlags = getSettings();
		packFlags.setBit32(b);
		
		syncNoticeSettings();
		saveSettings();
	}
	
	public void setVibrateEnabled(boolean b){
		PackedFlags packFlags = getSettings();
		packFlags.setBit4(b);
		
		syncNoticeSettings();
		saveSettings();
	}
	
	public void setSoundEnabled(boolean b){
		PackedFlags packFlags = getSettings();
		packFlags.setBit8(b);
		
		syncNoticeSettings();
		saveSettings();
	}
	
	public void setNotifyEnabled(boolean b ){
		PackedFlags packFlags = getSettings();
		packFlags.setBit16(b);
		
		syncNoticeSettings();
		saveSettings();
	}
	
    /**
     * Never returns null: a missing value is logged and replaced with a default PackedFlags, which
     * is kept in the field.
     */
    public PackedFlags getSettings(){
    	if (settings==null) {
			Logger.getInstance().error("setting is null");
			settings = new PackedFlags();
		}
    	
    	return settings;
    }
    
    /**
     * Reads the cached list and applies each LongValueHolder's value through setFlags.
     * saveSettings writes a one-element list, so normally a single value is applied; an empty list
     * leaves the defaults.
     */
    public void loadSettings(){
    	ArrayList  tmp = (ArrayList) CacheFiles.loadList(CachePaths.getSettingFile());
		for (int i = 0; i < tmp.size(); i++) {
			LongValueHolder code = (LongValueHolder)tmp.get(i);
			getSettings().setFlags(code.getValue());			
		}
    }
    
    /**
     * Wraps the packed value from getFlags in a LongValueHolder and writes it as a one-element
     * list, the form loadSettings reads back. A failed write is only logged as ret=false.
     */
    public void saveSettings(){
        ArrayList codes = new ArrayList();
		PackedFlags packFlags = getSettings();
		LongValueHolder code =new LongValueHolder();
		code.setValue(packFlags.getFlags());
		
		codes.add(code);
		
		boolean ret =CacheFiles.saveList(CachePaths.getSettingFile(),codes);       		
		Logger.getInstance().info("ret =" + ret);
    }
    
	public void syncNoticeSettings(){
		String token = getPushToken();  
	      if(!TextUtils.isEmpty(token)){
			ActionCode code = ActionCode.VIT_NOTICE_SETTINGS_CHANGE_REQ;
			JSONObject body = new JSONObject();
			body.put("DToken", token);
			body.put("DTokenType", CommonUtils.getDeviceTokenType());
			body.put("dtp", DeviceType.TYPE_ANDROID);
			// setinfs carries the value from dumpFlags, not the getFlags value that saveSettings
			// stores.
			body.put("setinfs", getSettings().dumpFlags());
			
			ProtocolUpLayer.getInstance().sendRequest(code, body, new Handler(new PushSettingHandler(this)));
		}
	}
	
	/**
	 * Requests a phone verification code for the current user, and the reply goes to the caller's
	 * handler directly. With no current user it answers at once with result 1 and a fixed failure
	 * text.
	 */
	public void sendPhoneVerifyCode(String phone,Handler handler){
		Contact contact =ContactManager.getInstance().getCurrentUser();
    	if (contact==null) {
			Logger.getInstance().error("curuser =null");
			Message msg = Message.obtain();
			JSONObject obj = new JSONObject();
			obj.put("result", 1);
			obj.put("msg","获取验证码失败");
			msg.obj = obj;
			handler.sendMessage(msg);
			return;
		}
		ActionCode code = ActionCode.ACT_BIND_PHONE_VERIFY_CODE_REQ;
		JSONObject body = new JSONObject();
	    body.put("mobile", phone);
	    body.put("user_id", contact.getUuid());
	    	    
	    ProtocolUpLayer up = ProtocolUpLayer.getInstance();
        up.sendRequest(code, body, handler);
	} 
	
	/**
	 * Email counterpart of sendPhoneVerifyCode: it sends email and user_id with the email action
	 * code.
	 */
	public void sendEmailVerifyCode(String email,Handler handler){
    	Contact contact =ContactManager.getInstance().getCurrentUser();
    	if (contact==null) {
			Logger.getInstance().error("curuser =null");
			Message msg = Message.obtain();
			JSONObject obj = new JSONObject();
			obj.put("result", 1);
			obj.put("msg","获取验证码失败");
			msg.obj = obj;
			handler.sendMessage(msg);
			return;
		}
		ActionCode code = ActionCode.ACT_BIND_EMAIL_VERIFY_CODE_REQ;
		JSONObject body = new JSONObject();
	    body.put("email", email);
	    body.put("user_id", contact.getUuid());
	    	    
	    ProtocolUpLayer up = ProtocolUpLayer.getInstance();
        up.sendRequest(code, body, handler);
	}
	
	/**
	 * Uploads the file at iconPath; IconUploadCallback receives the path and the caller's handler
	 * so it can act on the upload's outcome.
	 */
	public void uploadIcon(String iconPath,Handler handler){
		new FileUploader().upload(iconPath,new IconUploadCallback(this ,iconPath ,handler));		
	}
}
