package com.velmemex.fishbone.hr;

/**
 * 人事申请有变化（提交、再次申请、审批）：审批列表和记录收到后刷新。
 */
public class HrChangeEvent {
}
