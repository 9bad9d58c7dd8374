/*
 * Shows the task lists of one subordinate, whose uuid and source fragment tag arrive in the
 * fragment arguments. onCreate reads those arguments and builds the title, and initView later
 * applies the title and the two header buttons. Each page request goes through requestTasks with
 * the subordinate's uuid in place of the current user. refreshLoginState, run by the base class on
 * every resume, sets the title text for the login state and starts the subordinate analysis while
 * login is still in progress.
 */
package com.velmemex.fishbone.ui.fragment.task;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.velmemex.fishbone.R;
import com.velmemex.fishbone.contact.ContactManager;
import com.velmemex.fishbone.login.LoginManager;
import com.velmemex.fishbone.task.TaskManager;
import com.velmemex.fishbone.task.TaskType2;

import app.util.NetworkUtil;

public class SubordinateTaskFragment extends TaskBaseFragment {

    private String taskTitle;

    @Override
    protected void requestTasks(TaskType2 type, int skipCount, int maxResultCount, Handler handler) {
        // The subordinate's taskUuid is the target of the query. The page type is mapped to a
        // protocol action by toRequestType, and paging values pass through unchanged.
        TaskManager.getInstance().requestTaskListWithCallback(taskUuid, skipCount, maxResultCount,
                toRequestType(type), handler);
    }

    @Override
    protected void clickFinishBtn() {
        // With no source tag there is no known fragment to return to, so the button does nothing.
        if (!TextUtils.isEmpty(mFromFragmentTagName)) {
            popSelf(mFromFragmentTagName);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // onCreate runs before the view is created, so taskTitle is already built here whenever a
        // "uuid" argument was supplied.
        titleView.setText(taskTitle);

        Drawable d = getResources().getDrawable(R.drawable.back);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // icon would not show.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        mBack.setCompoundDrawables(d, null, null, null);
        mBack.setCompoundDrawablePadding(0);
        mBack.setText("我的下属");
        mBack.setTextSize(13);
        mBack.setVisibility(View.VISIBLE);

        mFinishRight.setVisibility(View.VISIBLE);
        mFinishRight.setText("我的任务");
        mFinishRight.setTextSize(13);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys match those written by SubordinateTaskListFragment.openSubordinateTask.
        if (bundle != null) {
            if (bundle.containsKey("fragment_name")) {
                mFromFragmentTagName = bundle.getString("fragment_name");
            }

            if (bundle.containsKey("uuid")) {
                this.taskUuid = bundle.getString("uuid");

                // The title is the contact's display name with a fixed suffix.
                taskTitle = (ContactManager.getInstance().getOrCreatePerson(taskUuid).getName() + "的任务");
            }
        }
    }

    @Override
    protected void refreshLoginState() {
        super.refreshLoginState();

        switch (LoginManager.getLoginState()) {
            case LOGIN_UNKNOWN:
                setTitleRes(R.string.state_wait_for_net);
                closeLoadingOnImageView(R.id.loading_image);
                break;
            case LOGIN_FAIL:
                // A failed login still shows the real title when the network is up; only a missing
                // network falls back to the waiting message.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    setTitleText(taskTitle);
                } else {
                    setTitleRes(R.string.state_wait_for_net);
                }
                closeLoadingOnImageView(R.id.loading_image);
                break;
            case LOGIN_ONGOING:
                setTitleRes(R.string.state_connecting);
                showLoadingOnImageView(R.id.loading_image);
                // Only the in-progress state requests data, alongside the loading spinner.
                loadData();
                break;
            case LOGIN_SUCCESS:
                setTitleText(taskTitle);
                closeLoadingOnImageView(R.id.loading_image);
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData() {
        // Results come back through a Handler wrapping SubordinateTaskCallback, which is bound to
        // this fragment.
        TaskManager.getInstance().analyzeTaskForSub((taskUuid), new Handler(new SubordinateTaskCallback(this)));
    }
}
