/*
 * Lists pending join requests and lets the viewer approve or reject each one. onViewCreated builds
 * the list with a MemberAdapter and calls loadMembers, whose reply fills the adapter with one
 * NORMAL-status item per request. passMember and refuseMember share review, which sends the
 * decision for a single user id. On success review updates that user's row in the adapter in place
 * instead of reloading the whole list.
 */
package com.velmemex.fishbone.ui.fragment.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.common.CommonUtils;
import app.net.ProtocolUpLayer;
import app.protocol.ActionCode;
import app.register.adapter.MemberAdapter;
import app.register.adapter.MemberItem;
import app.register.adapter.MemberStatus;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;
import com.velmemex.fishbone.organization.OrganizationManager;
import com.velmemex.fishbone.ui.BaseFragment;
import com.velmemex.fishbone.userregister.UserRegisterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批加入公司的申请: 列出待审批的人, 每人可通过或拒绝.
 */
public class UserRegisterCheckMemFragment extends BaseFragment implements View.OnClickListener {

	private TextView mBack, mTitle;
	private TextView emptyText;
	private ListView memberList;
	private MemberAdapter adapter;

	private void initView(View view) {
		mBack = (TextView) view.findViewById(R.id.common_back_title);
		mTitle = (TextView) view.findViewById(R.id.common_center_title);
		memberList = (ListView) view.findViewById(R.id.check_member_list);
		emptyText = (TextView) view.findViewById(R.id.empty_text_view);
		mTitle.setText(R.string.register_check_member);
		adapter = new MemberAdapter(baseActivity);
		memberList.setAdapter(adapter);
	}

	private void loadMembers() {
		JSONObject params = new JSONObject();
		// Only requests with status 0 are asked for; the value is fixed.
		params.put("status", 0);
		ProtocolUpLayer.getInstance().sendRequest(ActionCode.ACT_USER_REGISTER_INVITED_LIST_GET_REQ, params,
				new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						JSONObject ret = (JSONObject) msg.obj;
						// A failed load hides the empty-list text, so no "empty" message stands in
						// for an error; the adapter keeps whatever it already held.
						if (ret == null || ret.getIntValue("result") != 0) {
							CommonUtils.showErrorToast(ret == null ? null : ret.getString("msg"), R.string.register_failed);
							emptyText.setVisibility(View.GONE);
							return true;
						}
						List items = new ArrayList();
						JSONArray list = ret == null ? null : ret.getJSONArray("list");
						// A missing list array counts as zero entries, which ends up showing the
						// empty text.
						for (int i = 0; list != null && i < list.size(); i++) {
							JSONObject apply = list.getJSONObject(i);
							JSONObject user = apply.getJSONObject("user");
							MemberItem item = new MemberItem(adapter);
							item.setUuid(apply.getString("user_id"));
							// A request without a nested user object gets an empty name; the user
							// id and mobile are read from the request itself.
							item.setName(user == null ? "" : user.getString("nick_name"));
							item.setSubtitle(apply.getString("mobile"));
							item.setStatus(MemberStatus.NORMAL);
							items.add(item);
						}
						adapter.setMembers(items);
						// The empty text shows only when the reply held no entries.
						emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
						return true;
					}
				}));
	}

	/** 通过申请 */
	public void passMember(String userId) {
		review(ActionCode.ACT_USER_REGISTER_INVITE_AGREED_REQ, userId, MemberStatus.PASSED);
	}

	/** 拒绝申请 */
	public void refuseMember(String userId) {
		review(ActionCode.ACT_USER_REGISTER_INVITE_DISAGREED_REQ, userId, MemberStatus.REFUSED);
	}

	private void review(ActionCode code, final String userId, final MemberStatus status) {
		// The reply callback below closes this loading dialog whatever the result.
		showLoadingOperate(R.string.tk_submitting);
		JSONObject params = new JSONObject();
		params.put("user_id", userId);
		ProtocolUpLayer.getInstance().sendRequest(code, params, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				closeLoadingOperate();
				JSONObject ret = (JSONObject) msg.obj;
				// On success only this user's row changes, to PASSED or REFUSED, and the shared
				// pending-approval count is refreshed; a failure leaves the row as it was.
				if (ret != null && ret.getIntValue("result") == 0) {
					adapter.updateStatus(userId, status);
					UserRegisterManager.refreshPendingApprovalCount();
					// Only an approval requests an organization sync; a rejection does not.
					if (status == MemberStatus.PASSED) {
						OrganizationManager.getInstance().requestOrgSync();
					}
				} else {
					CommonUtils.showErrorToast(ret == null ? null : ret.getString("msg"), R.string.register_failed);
				}
				return true;
			}
		}));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_back_title) {
			popSelf();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_regist_check_member_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		mBack.setOnClickListener(this);
		// Runs after initView, so the adapter and the empty text exist before the reply arrives.
		loadMembers();
	}
}
