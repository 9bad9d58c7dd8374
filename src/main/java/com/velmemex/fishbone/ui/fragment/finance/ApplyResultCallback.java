/*
 * Handles the reply to submitting an approval application. It always clears the loading state and
 * re-enables the process layout first. On what 0 it toasts success, posts an event so approval
 * lists refresh, and pops the fragment; any other code shows msg.obj, cast to String, in a dialog.
 */
package com.velmemex.fishbone.ui.fragment.finance;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.finance.FinanceApproveChangeEvent;

import com.velmemex.fishbone.ui.fragment.hr.ApplyFragment;

import app.common.CommonUtils;
import app.util.ToastUtil;
import de.greenrobot.event.EventBus;

class ApplyResultCallback implements Handler.Callback {
	final ApplyFragment fragment;
	
	ApplyResultCallback(ApplyFragment fragment) {
		this.fragment=fragment;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		fragment.closeFishLoading();
		fragment.mApplyProcessLayout.setEnabled(true);
		if(msg.what==0){
			ToastUtil.showShortToast(R.string.submit_succes);
			//刷新审批列表
			EventBus.getDefault().post(new FinanceApproveChangeEvent());
			// Pops back to the stored tag when one is set, otherwise pops just this fragment.
			if(!TextUtils.isEmpty(fragment.mTag)){
				 fragment.popSelf(fragment.mTag);	
			}
			else {
				fragment.popSelf();
			}
		}
		else if(msg.what==1){
			CommonUtils.showMessageDialog((String)msg.obj, R.string.tip_info);
		}
		else {
			CommonUtils.showMessageDialog((String)msg.obj, R.string.tip_info);
		}
		
		return true;
	}

}
