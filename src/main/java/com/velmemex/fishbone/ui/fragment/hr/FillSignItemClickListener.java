/*
 * Opens FillSignAddTypeFragment to edit a tapped fill-sign record. The record is passed as a JSON
 * object together with this fragment's tag under fragment_name.
 */
package com.velmemex.fishbone.ui.fragment.hr;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;

import app.filter.model.AdjunctFilter;

class FillSignItemClickListener implements AdapterView.OnItemClickListener {

    FillSignItemClickListener(FillSignApplyFragment fragment) {
        fillSignApplyFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdjunctFilter filter = (AdjunctFilter) parent.getAdapter().getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("fragment_name", fillSignApplyFragment.getTag());
        JSONObject obj = new JSONObject();
        // AdjunctFilter fields are repacked under other keys: hint becomes type, label becomes
        // date, value becomes time and adjuncts becomes attach_file.
        obj.put("uuid", filter.getUuid());
        obj.put("type", filter.getHint());
        obj.put("date", filter.getLabel());
        obj.put("time", filter.getValue());
        obj.put("attach_file", filter.getAdjuncts());
        bundle.putSerializable("fillSignObj", obj);
        fillSignApplyFragment.baseActivity.addFragment(FillSignAddTypeFragment.class, "FRAGMENT_FILL_SIGN_APPLY_2_FILL_SIGN_ADD_TYPE", true, bundle);
    }

    final FillSignApplyFragment fillSignApplyFragment;
}
