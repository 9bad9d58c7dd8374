/*
 * Handles taps on one cell of the reminder grid. The holder keeps a reference to its row adapter,
 * maps its bound position to that adapter's item, and opens the screen for the item's type through
 * the adapter's activity. For several types it then calls setReminderState on the adapter, so the
 * reminder state is kept in the row adapter and not in the holder.
 */
package com.velmemex.fishbone.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.MediaCapture;
import app.zenvovia.ZenvoViaManager;
import app.zenvovia.DocFileType;
import app.util.Logger;

import com.velmemex.fishbone.appreminder.AppReminderItem;
import com.velmemex.fishbone.appreminder.AppReminderType;
import com.velmemex.fishbone.ui.ItemViewHolder;
import com.velmemex.fishbone.ui.fragment.bill.BillCreateFragment;
import com.velmemex.fishbone.ui.fragment.crm.CrmContactListFragment;
import com.velmemex.fishbone.ui.fragment.crm.CrmCustomerFragment;
import com.velmemex.fishbone.ui.fragment.crm.CrmSignFragment;
import com.velmemex.fishbone.ui.fragment.finance.FinanceApproveManageFragment;
import com.velmemex.fishbone.ui.fragment.hr.HrApproveManageFragment;
import com.velmemex.fishbone.ui.fragment.post.PostBarFragment;
import com.velmemex.fishbone.ui.fragment.project.ProjectRecordFragment;
import com.velmemex.fishbone.ui.fragment.report.ReportFragment;
import com.velmemex.fishbone.ui.fragment.sign.SignFragment;

class AppReminderViewHolder extends ItemViewHolder {
	/**
	 * The constructor leaves these view fields unset, and onClick reads none of them.
	 */
	ImageView iconView;
	TextView titleView;
	ImageView arrowView;

	/**
	 * Row adapter that owns the items; its activity launches each screen, and
	 * setReminderState(type, false) clears the flag for a type.
	 */
	final AppReminderRowAdapter adapter;

	public AppReminderViewHolder(AppReminderRowAdapter rowAdapter, View itemView) {
		super(itemView);
		this.adapter = rowAdapter;
	}

	@Override
	public void onClick(View v) {
		// Only the item's type decides what happens, so two cells with the same type behave alike.
		AppReminderItem item = adapter.getItemAt(getPosition());
		AppReminderType type = item.getType();
		// HR, finance, project, report, document centre, CRM customer and CRM contact clear their
		// reminder flag after opening. The other types leave the flag unchanged.
		switch (type) {
		case TYPE_HR:
			adapter.activity.startFragment(HrApproveManageFragment.class, "FRAGMENT_APP_TO_HR", true, null);
			adapter.setReminderState(AppReminderType.TYPE_HR, false);
			break;
		case TYPE_FINANCE:
			adapter.activity.startFragment(FinanceApproveManageFragment.class, "FRAGMENT_APP_TO_FINANCEAPPROVEMANAGE", true, null);
			adapter.setReminderState(AppReminderType.TYPE_FINANCE, false);
			break;
		case TYPE_PROJECT:
			adapter.activity.startFragment(ProjectRecordFragment.class, "FRAGMENT_APP_TO_PROJECTRECORD", true, null);
			adapter.setReminderState(AppReminderType.TYPE_PROJECT, false);
			break;
		case TYPE_REPORT:
			adapter.activity.startFragment(ReportFragment.class, "REPORT_FRAGMENT", true, null);
			adapter.setReminderState(AppReminderType.TYPE_REPORT, false);
			break;
		// The document centre is opened through the document manager instead of startFragment,
		// passing empty id and name strings and the UNKONW file type.
		case TYPE_DOC_CENTER:
			ZenvoViaManager.getInstance().openZenvoVia(adapter.activity, "", "", DocFileType.UNKONW);
			adapter.setReminderState(AppReminderType.TYPE_DOC_CENTER, false);
			break;
		case TYPE_ACCOUNT:
			adapter.activity.startFragment(BillCreateFragment.class, "FRAGMENT_APP_TO_BILLCREATE", true, null);
			break;
		case TYPE_MAIL:
			Logger.getInstance().error("Error !!! 简邮还没有做");
			break;
		case TYPE_SIGN:
			adapter.activity.startFragment(SignFragment.class, "FRAGMENT_APP_TO_SIGN", true, null);
			break;
		case TYPE_POST_BAR:
			adapter.activity.startFragment(PostBarFragment.class, "POST_BAR", true, null);
			break;
		case TYPE_CRM_V_CARD:
            // Capture is started from the apps tab's fragment, whose onActivityResult opens the
            // card screen; the top fragment may be another tab's once that tab has been opened.
            MediaCapture.startCaptureFor(adapter.activity, "APP_FRAGMENT");
			break;
		case TYPE_CRM_SIGN:
			adapter.activity.startFragment(CrmSignFragment.class, "FRAGMENT_APP_TO_CRM_SIGN", true, null);
			break;
		case TYPE_CRM_CUSTOMER:
			adapter.activity.startFragment(CrmCustomerFragment.class, "APP_2_CRM_CUSTOMER", true, null);
			adapter.setReminderState(AppReminderType.TYPE_CRM_CUSTOMER, false);
			break;
		case TYPE_CRM_CONTACT:
			adapter.activity.startFragment(CrmContactListFragment.class, "APP_2_CRM_CONTACT", true, null);
			adapter.setReminderState(AppReminderType.TYPE_CRM_CONTACT, false);
			break;
		// Any AppReminderType value without a case above is ignored.
		default:
			break;
		}
	}
}
