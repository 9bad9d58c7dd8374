/*
 * Shows the settings hub: the current user's head icon, name and department, plus rows that each
 * open a settings fragment through the host activity. onViewCreated binds the views, attaches one
 * click handler to every row, fills the profile and sets row visibility from the user's rights,
 * then registers with EventBus. Later events on the main thread refresh the head icon, the
 * profile, the title by login state, or the rows that depend on rights. onResume also refreshes
 * the title, and onDestroy unregisters from EventBus.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.CommonUtils;
import app.util.NetworkUtil;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.Contact;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.contact.Person;
import com.velmemex.fishbone.contact.PersonHeadIconDLEvent;
import com.velmemex.fishbone.contact.PersonInfoChangeEvent;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.login.ReLoginEvent;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.ui.fragment.register.UserRegistAddStaff;
import com.velmemex.fishbone.ui.libary.CircleImageView;
import com.velmemex.fishbone.userauthority.UserAuthorithChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * 设置中心界面
 */
public class SettingCenterFragment extends BaseFragment implements
                View.OnClickListener {

		/**
		 * The eight row layouts below are the click targets registered in setListener, and onClick
		 * tells them apart by view id.
		 */
		private RelativeLayout infoLayout;
		private RelativeLayout compManageLayout;
		private RelativeLayout cultureWishLayout;
		private RelativeLayout userLayout;
		private RelativeLayout aboutLayout;
		private RelativeLayout feedbackLayout;
		private RelativeLayout staffLayout;
		private RelativeLayout settingLayout;
		/**
		 * Bar under the company-manage and culture-wish rows; it is visible when at least one of
		 * those rows is visible.
		 */
		private LinearLayout bottomLayout;
        private TextView mBack;
        private TextView mTitle;
        /**
         * Separator between the company-manage and culture-wish rows, shown only when both rows
         * are visible.
         */
        private View divider;
		/**
		 * signatureText shows the user's department, not a signature.
		 */
		private TextView nameText, signatureText;
		private CircleImageView headIcon;

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
        }

		/**
		 * These visibility helpers use GONE rather than INVISIBLE, so hidden rows take no layout
		 * space.
		 */
		private void setBottomBarVisible(boolean visible) {
			this.bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		
		private void setCompManageVisible(boolean visible) {
			this.compManageLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		
		private void setCultureWishVisible(boolean visible) {
			this.cultureWishLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	
    	/**
    	 * Looks up every view field and sets the title; it must run before setListener and
    	 * setData, which dereference these fields. The back button is hidden on this screen.
    	 */
    	private void initView(View currentView) {
				this.mTitle = (TextView)currentView.findViewById(R.id.fragment_title);
                this.mBack = (TextView)currentView.findViewById(R.id.common_back);
                this.infoLayout = (RelativeLayout)currentView.findViewById(R.id.setting_unit_personal_info);
                this.compManageLayout = (RelativeLayout)currentView.findViewById(R.id.setting_unit_company_manage);
                this.cultureWishLayout = (RelativeLayout)currentView.findViewById(R.id.setting_unit_culture_expectation);
                this.userLayout = (RelativeLayout)currentView.findViewById(R.id.setting_unit_general);
                this.aboutLayout = (RelativeLayout)currentView.findViewById(R.id.setting_unit_about);
                this.feedbackLayout = (RelativeLayout)currentView.findViewById(R.id.setting_unit_feedback);
                this.staffLayout = (RelativeLayout)currentView.findViewById(R.id.setting_unit_add_staff);
                this.settingLayout = (RelativeLayout)currentView.findViewById(R.id.setting_unit_setting);
				this.nameText = (TextView)currentView.findViewById(R.id.setting_user_profile_name_text);
				this.signatureText = (TextView)currentView.findViewById(R.id.setting_user_profile_signature_text);
				this.bottomLayout = (LinearLayout)currentView.findViewById(R.id.setting_unit_company_manage_bottom_bar);
				this.headIcon = (CircleImageView)currentView.findViewById(R.id.setting_user_profile_header_icon_im);
				this.divider = currentView.findViewById(R.id.setting_unit_culture_expectation_bottom_bar);
				mBack.setVisibility(View.GONE);
				this.mTitle.setVisibility(View.VISIBLE);
				this.mTitle.setText(R.string.setting_center);
        }
        
		private void setData() {
			bindUserProfile();
			refreshPermissionViews();
		}
        
        /**
         * Every row gets this fragment as its listener, so one onClick switch on view id routes
         * all taps. A row added here also needs a case in onClick, or its taps fall to the default
         * and do nothing.
         */
        private void setListener() {
        		View[] views = new View[] {
        				infoLayout, compManageLayout, cultureWishLayout,
        				userLayout, aboutLayout, feedbackLayout, staffLayout, settingLayout,
        		};
        		
        		for (int i = 0; i < views.length; i++) {
        				View view = views[i];
        				view.setOnClickListener(this);
        		}
        }

    	/**
    	 * Called on resume and on each ReLoginEvent. FAIL shows the settings title only when the
    	 * network is connected and main_tab_fish otherwise; ONGOING shows the connecting text and
    	 * starts the loading indicator on common_reflash; the other states stop it. Example: a
    	 * failed login while offline gives main_tab_fish and no indicator.
    	 */
    	private void updateTitleByLoginState() {
    			switch (LoginManager.getLoginState()) {
    			case LOGIN_FAIL:
    					if (NetworkUtil.isNetworkConnected(getActivity()))
    							mTitle.setText(R.string.setting_center);
    					else
    							mTitle.setText(R.string.main_tab_fish);
    					closeLoadingOnImageView(R.id.common_reflash);
    					break;
    			case LOGIN_ONGOING:
    					mTitle.setText(R.string.status_down_connecting);
    					showLoadingOnImageView(R.id.common_reflash);
    					break;
    			case LOGIN_SUCCESS:
    					mTitle.setText(R.string.setting_center);
    					closeLoadingOnImageView(R.id.common_reflash);
    					break;
    			case LOGIN_UNKNOWN:
    					mTitle.setText(R.string.main_tab_fish);
    					closeLoadingOnImageView(R.id.common_reflash);
    					break;
    			default:
    					break;
    			}
    	}

		/** 加载当前用户头像、部门、姓名 */
		private void bindUserProfile() {
				// Reads the current user again on each call, so the same method also serves as the
				// refresh after PersonInfoChangeEvent.
				Contact user = ContactManager.getInstance().getCurrentUser().getContact();
				CommonUtils.loadHeadIcon(this.headIcon, user);
				// TextUtils.isEmpty treats null and an empty string alike, so either one shows the
				// no-department placeholder.
				if (TextUtils.isEmpty(user.getDepartment())) {
						this.signatureText.setText(getString(R.string.title_no_department));
				}
				else {
						this.signatureText.setText(user.getDepartment());
				}
				
				this.nameText.setText(user.getName());
		}

		/** 根据权限设置企业管理和企业文化期望的可见性 */
		private void refreshPermissionViews() {
				// Rights are looked up by user id on each call; no result is cached here.
				String userId = ContactManager.getInstance().getCurrentUser().getUserId();
				boolean hasCompManagePermission = CommonUtils.hasCompManageRight(userId);
				setCompManageVisible(hasCompManagePermission);
				
				// The divider and bottom bar below are derived from both flags. Example:
				// company-manage true and culture-wish false give a visible company row, a hidden
				// culture row, a hidden divider and a visible bottom bar. With both false, all
				// four are hidden.
				boolean hasCultureWishPermission = CommonUtils.hasCultureWishRight(userId);
				setCultureWishVisible(hasCultureWishPermission);

				// 企业管理和企业文化期望都有显示的情况分割线才显示
				if (this.compManageLayout.getVisibility() == View.VISIBLE
								&& this.cultureWishLayout.getVisibility() == View.VISIBLE)
						this.divider.setVisibility(View.VISIBLE);
				else
						this.divider.setVisibility(View.GONE);
				
				// 如果有企业管理或企业文化期望就显示按钮栏，否则隐藏
				if (!hasCultureWishPermission && !hasCompManagePermission) {
						// Reached only when the user holds neither right.
						setBottomBarVisible(false);
				}
				else
						setBottomBarVisible(true);
		}
		
		private void registerEventBus() {
			EventBus.getDefault().register(this);
		}
        
        /**
         * The order matters: initView binds the fields that setListener and setData use. EventBus
         * registration comes last, after the views the handlers update are bound, and it pairs
         * with the unregister in onDestroy.
         */
        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                initView(view);
                setListener();
                setData();
                registerEventBus();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
                // attachToRoot is false because the fragment manager adds the returned view to the
                // container itself.
                return inflater.inflate(R.layout.fragment_setting_center, container, false);
        }
        
        
        @Override
		public void onClick(View v) {
				// Each entry opens its fragment through baseActivity.showFragment with a fixed
				// string tag. Only add-staff passes arguments, setting SHARE_FRIENDS_KEY to true.
				switch (v.getId()) {
				case R.id.setting_unit_add_staff:
						Bundle bundle = new Bundle();
						bundle.putBoolean(UserRegistAddStaff.SHARE_FRIENDS_KEY, true);
						this.baseActivity.showFragment(UserRegistAddStaff.class, "USER_REGIST_ADD_STAFF", true, bundle);
						break;
				case R.id.setting_unit_setting:
						this.baseActivity.showFragment(SettingFragment.class, "SETTING_FRAGMENT", true, null);
						break;
				case R.id.setting_unit_personal_info:
						this.baseActivity.showFragment(SettingInfoFragment.class, "SETTING_INOF_FRAGMENT", true, null);
						break;
				case R.id.setting_unit_company_manage:
						this.baseActivity.showFragment(SettingCompManageFragment.class, "SETTING_COMP_MANAG", true, null);
						break;
				case R.id.setting_unit_general:
						this.baseActivity.showFragment(SettingUserFragment.class, "SETTING_USER_FRAGMENT", true, null);
						break;
				case R.id.setting_unit_about:
						this.baseActivity.showFragment(SettingAboutFragment.class, "SETTING_ABOUT_FRAGMENT", true, null);
						break;
				case R.id.setting_unit_feedback:
						this.baseActivity.showFragment(SettingFeedbackFragment.class, "SETTING_FEEDBACK_FRAGMENT", true, null);
						break;
				case R.id.setting_unit_culture_expectation:
						this.baseActivity.showFragment(SettingCompCultureWishFragment.class, "SETTING_COMP_CULTURE_WISH", true, null);
						break;
				default:
						break;
				}
		}
		
		@Override
	    public void onDestroy() {
	    		// Pairs with the registration in onViewCreated; EventBus keeps a reference to a
	    		// registered subscriber until it is unregistered.
	    		EventBus.getDefault().unregister(this);
	    		super.onDestroy();
	    }
		
		/** 更新用户头像 */
		public void onEventMainThread(PersonHeadIconDLEvent event) {
				// greenrobot EventBus calls onEventMainThread handlers on the main thread, so they
				// can touch views. The uuid comparison ignores case, and the icon reloads only
				// when the downloaded icon belongs to the current user.
				Contact user = ContactManager.getInstance().getCurrentUser();
				if (user.getUserId().equalsIgnoreCase(event.getUuid()))
						CommonUtils.loadHeadIcon(this.headIcon, user);
		}
		
		/** 当前用户资料变化后重新加载 */
		public void onEventMainThread(PersonInfoChangeEvent event) {
				Person person = ContactManager.getInstance().getCurrentUser();
				// Checks for a null current user before comparing ids, and rebinds the profile
				// only when the change is to the current user.
				if (person != null && person.getUserId().equalsIgnoreCase(event.getUuid()))
						bindUserProfile();
		}
		
		public void onEventMainThread(ReLoginEvent event) {
			updateTitleByLoginState();
		}
		
		/** 用户权限变化后刷新界面显示情况 */
		public void onEventMainThread(UserAuthorithChangeEvent event) {
				// Reapplies the visibility of the rows, the divider and the bottom bar from the
				// current rights.
				refreshPermissionViews();
		}
		
		@Override
	    public void onResume() {
	    		super.onResume();
	    		// The title reflects the login state each time the fragment resumes, not only when
	    		// a ReLoginEvent arrives.
	    		updateTitleByLoginState();
	    }

}
