package com.velmemex.fishbone.ui.fragment.report;

/**
 * 汇报列表的审阅筛选: all, reviewed, not yet reviewed.
 */
enum ReportType {
    TYPE_ALL,
    TYPE_REVIEWED,
    TYPE_UNREVIEWED
}
