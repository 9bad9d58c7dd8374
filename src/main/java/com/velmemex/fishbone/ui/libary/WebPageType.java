package com.velmemex.fishbone.ui.libary;

/**
 * WebViewBase 的模板页: 任务详情, 任务评论, 任务附件, 请假附件.
 */
public enum WebPageType {
    TASK_DETAIL_WEB,
    TASK_DETAIL_EXPANSION_WEB,
    TASK_COMMENT_WEB,
    TASK_FILES,
    LEAVE_FILES;
}
