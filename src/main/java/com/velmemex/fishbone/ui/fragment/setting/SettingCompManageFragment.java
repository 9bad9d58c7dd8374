/*
 * Company management page: it shows the company account and full name from OrganizationManager,
 * three rows that open the edit, person-relation and org-structure fragments, and a WebView with
 * the admin help page. The WebView's cache mode and the no-network layout depend on connectivity
 * at setup. A reload button reloads the help page with a loading indicator. A JavaScript interface
 * and a WebViewClient are both built with this fragment. EventBus events rebind the company data
 * on COMPANY_INFO_UPDATE and pop the page when the company-manage right is lost.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ApiUrls;
import app.common.CommonUtils;
import app.util.NetworkUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.organization.OrgUpdateEvent;
import com.velmemex.fishbone.organization.OrganizationManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.userauthority.UserAuthorithChangeEvent;

import de.greenrobot.event.EventBus;

public class SettingCompManageFragment extends BaseFragment
				implements View.OnClickListener {

        private TextView mBack;
		private RelativeLayout editInfoLayout;
		private RelativeLayout personRelLayout;
		private RelativeLayout orgStructureLayout;
		/**
		 * Shows the admin help page; it is hidden while the no-network layout is shown.
		 */
		private WebView webView;
		/** 显示企业账号 */
		private TextView accountText;
		/** 企业名称 */
		private TextView companyNameText;
		/** 无网络时显示的Layout */
		private LinearLayout mNoNetLayout;
		private TextView mReloadBtn;
		
		/**
		 * The no-network layout and the WebView swap, so exactly one of them is visible.
		 */
		private void setNoNetworkVisible(boolean visible) {
				this.mNoNetLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
				this.webView.setVisibility(visible ? View.GONE : View.VISIBLE);
		}
		
		private void setCompanyNameText(String name) {
				this.companyNameText.setText(name);
		}
		
		private void setAccountText(String account) {
				// Puts a fixed label before the account number for display.
				this.accountText.setText("企业账号：" + account);
		}
		
		/**
		 * Loads the error page URL from ApiUrls. The method is final and package-visible, so other
		 * classes in this package can call it.
		 */
		final void loadCompanyPage() {
				this.webView.loadUrl(ApiUrls.errorPageUrl());
		}

		/**
		 * Calls setNoNetworkVisible, so mNoNetLayout must already be assigned. When online,
		 * LOAD_NO_CACHE always fetches fresh pages; when offline, LOAD_CACHE_ELSE_NETWORK allows
		 * cached content, even expired, and the no-network layout is shown.
		 */
		private void initWebView(View currentView) {
				this.webView = (WebView)currentView.findViewById(R.id.company_help_webview);
				WebSettings webSetting = this.webView.getSettings();
				if (NetworkUtil.isNetworkConnected(this.baseActivity)) {
					webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
						setNoNetworkVisible(false);
				}
				else {
						webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
						setNoNetworkVisible(true);
				}
				// JavaScript must be enabled for page scripts to reach the iydbridge interface
				// added in setWebViewData.
				webSetting.setJavaScriptEnabled(true);
				webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
				webSetting.setDomStorageEnabled(true);
				webSetting.setUseWideViewPort(true);
				webSetting.setBuiltInZoomControls(true);
				webSetting.setSupportZoom(true);
				webSetting.setDisplayZoomControls(false);
				// setSaveEnabled(false) keeps the WebView out of view state saving and restoring.
				this.webView.setSaveEnabled(false);
		}

        /**
         * All lookups, including mNoNetLayout, run before initWebView, which depends on them.
         */
        private void initView(View currentView) {
			//headView
            this.mBack = (TextView)currentView.findViewById(R.id.common_back);
			TextView title = (TextView)currentView.findViewById(R.id.fragment_title);
			title.setVisibility(View.VISIBLE);
			title.setText(R.string.setting_company_manage);
			
			this.editInfoLayout = (RelativeLayout)currentView.findViewById(R.id.setting_unit_edit_company_info);
			this.personRelLayout = (RelativeLayout)currentView.findViewById(R.id.setting_unit_person_rel);
			this.orgStructureLayout = (RelativeLayout)currentView.findViewById(R.id.setting_unit_org_structure_manage);
			this.companyNameText = (TextView)currentView.findViewById(R.id.setting_company_culture_wish_company_name_text);
			this.accountText = (TextView)currentView.findViewById(R.id.setting_company_manage_account_text);
			this.mReloadBtn = (TextView)currentView.findViewById(R.id.btn_error_reload);
			this.mNoNetLayout = (LinearLayout)currentView.findViewById(R.id.no_net_layout);
			
			initWebView(currentView);
        }
        
		private void setData() {
				// Reads the company from OrganizationManager on each call, so it also serves as
				// the refresh on COMPANY_INFO_UPDATE. It also reruns setWebViewData, which reloads
				// the help page.
				String account = OrganizationManager.getInstance().getCompany().getSimpleId();
				String companyName = OrganizationManager.getInstance().getCompany().getFullName();
				setAccountText(account);
				setCompanyNameText(companyName);
				
				setWebViewData();
		}
		
		private void setListener() {
                this.mBack.setOnClickListener(this);
				this.editInfoLayout.setOnClickListener(this);
				this.personRelLayout.setOnClickListener(this);
				this.orgStructureLayout.setOnClickListener(this);
				this.mBack.setOnClickListener(this);
				this.mReloadBtn.setOnClickListener(this);
		}
		
		private void setWebViewData() {
				// The interface is added before loadUrl because WebView exposes added interfaces
				// to pages from the next load on.
				this.webView.addJavascriptInterface(new CompManageJsInterface(this), "iydbridge");
				this.webView.loadUrl(ApiUrls.adminHelpPageUrl());
				this.webView.setWebViewClient(new CompanyWebViewClient(this));
		}
		
		private void registerEventBus() {
				EventBus.getDefault().register(this);
		}
		
		/**
		 * Returns the displayed name, which onClick passes to the edit fragment under the name
		 * key.
		 */
		private String getCompanyName() {
				return this.companyNameText.getText().toString();
		}
		
		/** 在当前界面，用户权限发生变化后没有企业管理权限则关闭界面回退 */
		private void checkAuthorityOrExit() {
				// Pops by this fragment's tag when the current user no longer holds the
				// company-manage right.
				String userId = ContactManager.getInstance().getCurrentUser().getUserId();
				boolean hasPermission = CommonUtils.hasCompManageRight(userId);
				if (!hasPermission)
					this.popSelf(getTag());
		}
		
		final void reloadWebPage() {
				// This is the reload button's action: it shows the loading indicator, then reloads
				// the help page.
				showLoadingOnImageView(R.id.common_reflash);
				this.webView.loadUrl(ApiUrls.adminHelpPageUrl());
		}

		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.common_back:
					popSelf();
					break;
				case R.id.setting_unit_edit_company_info:
						// Opens the edit fragment with the displayed company name and type 1 as
						// arguments.
						Bundle bundle = new Bundle();
						bundle.putString("name", getCompanyName());
						bundle.putInt("type", 1);
						this.baseActivity.showFragment(SettingCenterEditFragment.class, "SETTING_CENTER_EDIT", true, bundle);
						break;
				case R.id.setting_unit_person_rel:
						this.baseActivity.showFragment(SettingPersonRelManageFragment.class, "SETTING_PERSON_REL_MANAGE", true, null);
						break;
				case R.id.setting_unit_org_structure_manage:
						this.baseActivity.showFragment(SettingOrgStructureManageFragment.class, "SETTING_ORGSTRUCTURE_MANAGE", true, null);
						break;
				case R.id.btn_error_reload:
						reloadWebPage();
						break;
				default:
						break;
				}
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_setting_company_manage, container, false);
		}
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			initView(view);
			setListener();
			setData();
			registerEventBus();
		}
		
		@Override
	    public void onDestroy() {
	    		// Undoes the registration made in onViewCreated.
	    		EventBus.getDefault().unregister(this);
	    		super.onDestroy();
	    }
		
		
		/** 企业信息修改后重新加载企业信息 */
		public void onEventMainThread(OrgUpdateEvent event) {
			// Only COMPANY_INFO_UPDATE rebinds the page; a null event and any other update id are
			// ignored.
			if (event != null) {
				switch (event.id()) {
					case COMPANY_INFO_UPDATE:
						setData();
						break;
					default: break;
				}
			}
		}

		/** 用户权限变化后没有企业管理权限则关闭界面回退 */
    	public void onEventMainThread(UserAuthorithChangeEvent event) {
    		checkAuthorityOrExit();
    	}

}
