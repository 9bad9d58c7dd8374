package com.velmemex.fishbone.ui.fragment.finance;

/**
 * Whose applications FinanceAnalyzeFragment sums up.
 */
enum AnalyzeScope {
    TYPE_UNKNOWN,
    TYPE_MYSELF,
    TYPE_SUBORDINATES,
    TYPE_DEPARTMENT,
    TYPE_ALL_COMPANY
}
