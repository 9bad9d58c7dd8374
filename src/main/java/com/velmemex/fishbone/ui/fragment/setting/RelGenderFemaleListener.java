/*
 * Pop-up choice of female on the person relation screen: index is ignored, gender is set to
 * Gender.FEMALE before updateGenderView so the view reads the new value, and the pop is then
 * dismissed.
 */
package com.velmemex.fishbone.ui.fragment.setting;

import com.velmemex.fishbone.ui.pop.OperateListPop;

import app.protocol.Gender;
import com.velmemex.fishbone.ui.pop.FilterSelectListener;

class RelGenderFemaleListener implements FilterSelectListener {

    final SettingPersonRelManageInfoFragment relFragment;

    final OperateListPop pop;

    RelGenderFemaleListener(SettingPersonRelManageInfoFragment relFragment, OperateListPop pop) {
        this.relFragment = relFragment;
        this.pop = pop;
    }

    @Override
    public void onSelect(int index) {
        //选择女
        relFragment.gender = Gender.FEMALE;
        //设置性别字段
        relFragment.updateGenderView();
        //关闭Pop
        pop.dismiss();
    }
}
