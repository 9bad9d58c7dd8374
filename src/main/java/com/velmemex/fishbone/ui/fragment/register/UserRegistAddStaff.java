/*
 * Screen for inviting colleagues into the current company or, in company mode, recommending the
 * app itself. onCreate reads the mode from the arguments and creates the WeChat and QQ clients.
 * onViewCreated finds the views, wires the clicks, then shows or hides rows by mode and admin
 * flag. In company mode, a WeChat or QQ tap shares the fixed home URL at once. Otherwise it builds
 * an invite URL, asks the server for a short link, and hands the reply to ShortUrlResponseHandler
 * along with the platform number.
 */
package com.velmemex.fishbone.ui.fragment.register;

import app.util.Logger;
import app.util.ToastUtil;
import api.ApiUrls;
import app.common.CommonUtils;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.velmemex.fishbone.BaseApplication;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.organization.OrganizationManager;
import com.velmemex.fishbone.ui.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 添加同事
 */
public class UserRegistAddStaff extends BaseFragment implements View.OnClickListener {

	/**
	 * Argument key read in onCreate; a true value switches the screen to company mode.
	 */
	public static String SHARE_FRIENDS_KEY = "share_friends";
	
	private TextView mBack, mTitle;
	private RelativeLayout contactsRow, manualAddRow, wechatShareRow, smsRow,qqShareRow;
	private TextView primaryLabel,secondaryLabel,tipText;
	private LinearLayout staffPanel ,addContactsPanel,tipPanel;
	/**
	 * False unless the arguments set it. It picks the recommend texts and the home URL over invite
	 * texts and short links.
	 */
	private boolean isCompanyMode;

	private IWXAPI wxApi;
	private Tencent tencentApi;

	/**
	 * Builds the QQ share bundle with req_type set to 1, the given title, summary and target URL,
	 * a fixed image and the app name. Nothing is sent while tencentApi is null, and
	 * QqShareListener receives the outcome.
	 */
	private void shareToQq(String title, String summary, String targetUrl) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", targetUrl);
		params.putString("imageUrl", "http://files.example/M00/03/4E/Kj4gtFW5h_SATyb1AAAOJ4_m3BI933/logo.png");
		params.putString("appName", "青柠");
		if ( tencentApi != null ) {
			tencentApi.shareToQQ(baseActivity, params, new QqShareListener(this));
		}
	}

	/**
	 * Checks first that WeChat is installed and then that it supports the API, showing a toast for
	 * the first check that fails. Only then does it send the text to a chat (WXSceneSession).
	 * wxApi must already be created by initWeChatApi in onCreate.
	 */
	private void sendWeChatText(String text) {
		if ( !wxApi.isWXAppInstalled() ) {
			ToastUtil.showShortToast(R.string.not_install_wechat_info);
		} else if ( !wxApi.isWXAppSupportAPI() ) {
			ToastUtil.showShortToast(R.string.not_supported_wechat_invite);
		} else {
			WXTextObject textObject = new WXTextObject();
			textObject.text = text;
			WXMediaMessage mediaMessage = new WXMediaMessage();
			mediaMessage.mediaObject = textObject;
			mediaMessage.description = text;
			SendMessageToWX.Req request = new SendMessageToWX.Req();
			// The transaction id is "text" followed by the current millisecond clock.
			request.transaction = buildTransaction("text");
			request.message = mediaMessage;
			request.scene = SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(request);
		}
	}

	private void openSmsCompose(){
		// smsto: with no number opens a message composer with no recipient and no text.
		Uri uri = Uri.parse("smsto:");
		Intent i = new Intent(Intent.ACTION_SENDTO, uri);
		startActivity(i);
	}

	/**
	 * The title and text builders both begin with the current user's name. Recommend versions name
	 * the app; invite versions name the current organization's company.
	 */
	private String buildRecommendTitle(){
		return ContactManager.getInstance().getCurrentUser().getUserName()  +"推荐您使用[青柠]";
	}
	private String buildRecommendText(String url){
		return ContactManager.getInstance().getCurrentUser().getUserName()  +"推荐您使用高效办公APP[青柠],点击查看" + url;
	}
	private String buildInviteTitle(){
		return ContactManager.getInstance().getCurrentUser().getUserName()  +"邀请您加入" +OrganizationManager.getInstance().getCurrentOrganization().getCompanyName();
	}
	private String buildInviteText(String url){
		String companyName = OrganizationManager.getInstance().getCurrentOrganization().getCompanyName();
		return ContactManager.getInstance().getCurrentUser().getUserName()
				+"正在使用高效办公APP[青柠]，邀请您加入" + companyName + "，点击加入" + url;
	}

	private String buildTransaction(final String type) {
		// A null type yields only the millisecond clock as a string.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private void showTip(String tipStr){
		// A null or empty tip hides the whole tip panel.
		if ( TextUtils.isEmpty(tipStr) ) {
			tipPanel.setVisibility(View.GONE);
		} else {
			tipPanel.setVisibility(View.VISIBLE);
			tipText.setText(tipStr);
		}

	}
	
	private void initView(View rootView) {
		mBack = (TextView) rootView.findViewById(R.id.regist_staff_new_title_im_back_layout);
		mTitle = (TextView) rootView.findViewById(R.id.regist_staff_new_title_tv_back_title);

		contactsRow = (RelativeLayout) rootView.findViewById(R.id.staff_new_via_contacts);
		manualAddRow = (RelativeLayout) rootView.findViewById(R.id.staff_new_manual_add);
		wechatShareRow = (RelativeLayout) rootView.findViewById(R.id.staff_new_share_wechat);
		qqShareRow = (RelativeLayout) rootView.findViewById(R.id.staff_new_share_qq);
		smsRow = (RelativeLayout) rootView.findViewById(R.id.staff_new_share_sms);
		secondaryLabel = (TextView)rootView.findViewById(R.id.staff_new_share_secondary_label);
		primaryLabel= (TextView)rootView.findViewById(R.id.staff_new_share_primary_label);
		tipText= (TextView)rootView.findViewById(R.id.staff_new_msg_tip);
		tipPanel= (LinearLayout) rootView.findViewById(R.id.staff_new_msg_layout);
		addContactsPanel = (LinearLayout) rootView.findViewById(R.id.staff_new_share_add_node);
		staffPanel = (LinearLayout) rootView.findViewById(R.id.staff_new_share_list_node);

	}

	private void setData() {

		// The tip shown to non-admins is the current company's number.
		String msg = OrganizationManager.getInstance().getCurrentOrganization().getCompanyId();
		// Company mode hides contact adding, manual adding and the staff panel, and uses the
		// app-invite labels.
		if ( isCompanyMode ) {
			mTitle.setText(R.string.string_registration_key55);
			contactsRow.setVisibility(View.GONE);
			manualAddRow.setVisibility(View.GONE);
			staffPanel.setVisibility(View.GONE);
			addContactsPanel.setVisibility(View.GONE);
			secondaryLabel.setText(R.string.string_invite_diff_staff);
			primaryLabel.setText(R.string.string_invite_diff_staff_tip);
		} else {
			// Admins can add by contacts or by hand; non-admins lose those rows and see the
			// company number tip instead.
			if ( CommonUtils.isFlagSet(ContactManager.getInstance().getCurrentUser().getAdminFlag()) ) {
				contactsRow.setVisibility(View.VISIBLE);
				manualAddRow.setVisibility(View.VISIBLE);
				addContactsPanel.setVisibility(View.VISIBLE);

			} else {
				contactsRow.setVisibility(View.GONE);
				manualAddRow.setVisibility(View.GONE);
				addContactsPanel.setVisibility(View.GONE);
				showTip(msg);
			}
			mTitle.setText(R.string.string_registration_key29);
			secondaryLabel.setText(R.string.string_share_diff_staff);
			primaryLabel.setText(R.string.string_share_add_diff_staff_tip);
		}

	}

	private void setListener() {

		// All views must already be found by initView, since a null entry would throw
		// NullPointerException here; onViewCreated keeps that order.
		View[] items = {mBack, contactsRow, manualAddRow, wechatShareRow, qqShareRow, smsRow};
		for (int i = 0; i < items.length; i++) {
			items[i].setOnClickListener(this);
		}
	}

	private void initWeChatApi() {
		// Creates the WeChat client and registers the same app id string with it.
		wxApi = WXAPIFactory.createWXAPI(baseActivity, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	private void initTencentApi(){
		// The QQ instance is built on the application context rather than the activity.
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID",BaseApplication.getContext());
	}

	private String getAppHomeUrl() {
		return "http://office-app.example/m/";
	}

	/**
	 * Builds the invite page URL. cid is inserted raw, while the company and user names are turned
	 * into UTF-8 bytes, Base64 without line breaks, then URL encoding, because Base64 can contain
	 * +, / and =. Example: "Ab" gives bytes 41 62, then "QWI=", then "QWI%3D". If encoding throws,
	 * both names stay empty strings and the URL is still built.
	 */
	private String buildShareUrl() {
		String cId = OrganizationManager.getInstance().getCurrentOrganization().getCompanyId();
		String cName = OrganizationManager.getInstance().getCurrentOrganization().getCompanyName();
		String uName = ContactManager.getInstance().getCurrentUser().getUserName();

		String encodedCName = "";
		String encodedUName = "";

		try {
			//company name
			encodedCName = URLEncoder.encode(Base64.encodeToString(cName.getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");

			//user name
			encodedUName = URLEncoder.encode(Base64.encodeToString(uName.getBytes("UTF-8"),Base64.NO_WRAP), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}


		return ApiUrls.invitedPageUrl()+"?cid="+cId+"&uname="+encodedUName+"&cname="+encodedCName;

	}

	private void requestShortUrl(final int platform, final String longUrl) {

		// Shows a loading indicator, then posts the long URL under the key "url" to the short-URL
		// action. The platform number (0 for WeChat, 1 for QQ, as marked in onClick) travels with
		// the handler so the reply can be routed.
		showLoadingOperate(R.string.get_invite_link);
		JSONObject body = new JSONObject();
		body.put("url", longUrl);
		ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_APP_SHORT_URL_POST_REQ, body, new Handler(new ShortUrlResponseHandler(this, platform)));

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.staff_new_share_wechat:
			if ( isCompanyMode ) {
				shareWeChatInvite(getAppHomeUrl());
			} else {
				// 0: 微信
				requestShortUrl(0, buildShareUrl());
			}
			break;
		case R.id.staff_new_share_qq:
			if ( isCompanyMode ) {
				shareQqInvite(getAppHomeUrl());
			} else {
				// 1: QQ
				requestShortUrl(1, buildShareUrl());
			}
			break;
		case R.id.regist_staff_new_title_im_back_layout:
			popSelf();
			break;
		case R.id.staff_new_share_sms:
			openSmsCompose();
			break;
		// Each case builds its own bundle inside braces and passes this fragment's tag as
		// fragment_name.
		case R.id.staff_new_via_contacts: {
			Bundle extra = new Bundle();
			extra.putString("fragment_name", getTag());
			baseActivity.startFragment(UserRegistContactsFragment.class, "USER_REGIST_CONTACTS", true, extra);
		}
			break;
		case R.id.staff_new_manual_add: {
			Bundle extra = new Bundle();
			extra.putString("fragment_name", getTag());
			baseActivity.startFragment(UserRegistManualAddContactFragment.class, "USER_REGIST_MANUAL_ADD_CONTACT", true, extra);
		}
			break;
		default:
			break;
		}
		
	}

	/**
	 * Only the text, with the URL at its end, is sent. It is the recommend text in company mode
	 * and the invite text otherwise.
	 */
	final void shareWeChatInvite(String url){
		if ( isCompanyMode ) {
			sendWeChatText(buildRecommendText(url));
		} else {
			sendWeChatText(buildInviteText(url));
		}
	}

	/**
	 * The title follows the same mode choice, while the summary is the same in both modes.
	 */
	final void shareQqInvite(String url){
		String title = "";
		if ( isCompanyMode ) {
			title = buildRecommendTitle();
		} else {
			title = buildInviteTitle();
		}
		Logger.getInstance().debug("targetUrl "+ url);
		shareToQq(title,"青柠是高效办公APP，更聪明地工作！",url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments, isCompanyMode keeps its false default.
		if ( bundle != null ) {
			isCompanyMode = bundle.getBoolean(SHARE_FRIENDS_KEY, false);
		}
		initWeChatApi();
		initTencentApi();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.user_regist_add_staff, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Views must be found before listeners are set and data is shown, because both use the
		// fields initView fills.
		initView(view);
		setListener();
		setData();
	}

}
