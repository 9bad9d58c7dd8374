/*
 * Reacts to codes 0 and 1, the two codes ApplyWebActionListener posts after storing customSteps
 * and mWebViewHeight on the fragment. Code 0 builds a user scope holding only the current user,
 * shows loading and asks the fragment to create a custom process; ApplyCustomProcCallbackHandler
 * receives the result. Code 1 resizes the process web view and may reveal the custom process tip.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velmemex.fishbone.R;

import app.util.DisplayUtil;

import com.velmemex.fishbone.contact.ContactManager;

class ApplyCustomProcHandler implements Handler.Callback {

    ApplyCustomProcHandler(ApplyFragment fragment, int i) {
        applyFragment = fragment;
        procType = i;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // With no custom steps nothing is created, and submit is re-enabled so the form is not
            // left blocked.
            if (applyFragment.isCustomStepsEmpty()) {
                applyFragment.mApplySubmitLayout.setEnabled(true);
            } else {
                // The config list holds one entry of type obj_user_scope whose users array
                // contains just the current user's id and name.
                JSONArray configs = new JSONArray();
                JSONObject cfg = new JSONObject();
                JSONArray users = new JSONArray();
                JSONObject user = new JSONObject();
                user.put("id", ContactManager.getInstance().getCurrentUser().getUuid());
                user.put("name", ContactManager.getInstance().getCurrentUser().getName());
                users.add(user);
                cfg.put("users", users);
                cfg.put("name", "指定人员");
                cfg.put("type", "obj_user_scope");
                configs.add(cfg);
                applyFragment.openFishLoading(R.string.fill_custom_proc_loding_tip);
                // The result comes back through a new Handler wrapping
                // ApplyCustomProcCallbackHandler, which reaches applyFragment through this object.
                applyFragment.createCustomProc("自定义流程", "添加自定义流程", procType, applyFragment.customSteps, configs, 1, new Handler(new ApplyCustomProcCallbackHandler(this)));
            }
        } else if (msg.what == 1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) applyFragment.mProcessWebView.getLayoutParams();
            // The height has a floor of 150 dp: a reported 90 gives dip2px(150), and a reported
            // 300 gives dip2px(300).
            layoutParams.height = applyFragment.mWebViewHeight > 150 ? DisplayUtil.dip2px(applyFragment.mWebViewHeight) : DisplayUtil.dip2px(150.0F);
            applyFragment.mProcessWebView.setLayoutParams(layoutParams);
            // The tip appears only on a first application whose current process uuid equals the
            // custom process uuid.
            if (!applyFragment.isReApply() && applyFragment.customProcUUid.equals(applyFragment.mProcessUuid))
                applyFragment.mCustomProcTipLayout.setVisibility(View.VISIBLE);
        }
        return true;
    }

    final ApplyFragment applyFragment;
    final int procType;
}
