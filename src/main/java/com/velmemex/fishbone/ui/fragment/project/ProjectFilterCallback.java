package com.velmemex.fishbone.ui.fragment.project;

import com.velmemex.fishbone.ui.pop.FilterSelectListener;

/**
 * 项目状态在筛选菜单的选择回调
 */
class ProjectFilterCallback implements FilterSelectListener{
    final ProjectRecordFragment fragment;
    ProjectFilterCallback(ProjectRecordFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onSelect(int status) {
        // Sets the status filter to 2, shown as "全部", and closes the popup before reloading, so
        // the list is fetched with all projects.
        fragment.statusFilterLabel.setText("全部");
        fragment.projectStatus = 2;
        fragment.dismissFilterPop();
        fragment.loadRecordList();
    }
}
