package com.velmemex.fishbone.task;

import android.os.Bundle;

import com.velmemex.fishbone.ui.BaseActivity;
import com.velmemex.fishbone.ui.fragment.task.TaskCmmtListFragment;
import com.velmemex.fishbone.ui.fragment.task.TaskInfoFragment;

/**
 * Opens the task screens. Task detail screens can stack (detail, tree, a child's detail ...), so
 * each gets its own tag from the number of details open (activeCount, kept by TaskInfoFragment);
 * the tree opened from a detail carries the same number (taskTreeSuffix).
 */
public class TaskNavigator {
    public static int activeCount = 0;
    public static String taskTreeSuffix = "";

    private static void openInfo(BaseActivity activity, String key, String value) {
        Bundle args = new Bundle();
        args.putString(key, value);
        taskTreeSuffix = String.valueOf(activeCount + 1);
        activity.startFragment(TaskInfoFragment.class, "TASK_INFO_FRAGMENT" + taskTreeSuffix, true, args);
    }

    public static void openTaskDetail(BaseActivity activity, String uuid) {
        openInfo(activity, "uuid", uuid);
    }

    public static void openTaskByShowId(BaseActivity activity, String showId) {
        openInfo(activity, "show_id", showId);
    }

    public static void openTaskComment(BaseActivity activity, String uuid) {
        Bundle args = new Bundle();
        args.putString("uuid", uuid);
        activity.startFragment(TaskCmmtListFragment.class, "TASK_CMMT_LIST_FRAGMENT", true, args);
    }
}
