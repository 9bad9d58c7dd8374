/*
 * Group states, each carrying an integer code from 0 to 3 that getInt returns. fromCode maps those
 * codes back, and fromLegacyCode reads a second numbering in which 2 means existing. Both fall
 * back to STATE_NO_EXIST for any unmatched value.
 */
package com.velmemex.fishbone.group;

/**
 * 群组状态
 */
public enum GroupState {
    STATE_EXIST(0),
    STATE_NO_EXIST(1),
    STATE_HISTORY(2),
    /**
     * 群组不可访问
     */
    STATE_NO_ACCESS(3);

    private int value;

    GroupState(int value) {
        this.value = value;
    }

    /**
     * 1 对应不存在，2 对应存在，3 对应历史，其余按不存在处理
     */
    public static GroupState fromLegacyCode(int code) {
        // Example: legacy code 0 or 4 matches no case and returns STATE_NO_EXIST; no legacy code
        // yields STATE_NO_ACCESS.
        GroupState state = GroupState.STATE_NO_EXIST;
        switch (code) {
            case 1:
                state = GroupState.STATE_NO_EXIST;
                break;
            case 2:
                state = GroupState.STATE_EXIST;
                break;
            case 3:
                state = GroupState.STATE_HISTORY;
                break;
        }
        return state;
    }

    /**
     * 按状态值查找，未知值按不存在处理
     */
    public static GroupState fromCode(int code) {
        // Inverse of getInt for all four states, e.g. fromCode(3) gives STATE_NO_ACCESS, while -1
        // or 7 give STATE_NO_EXIST.
        GroupState state = GroupState.STATE_NO_EXIST;
        switch (code) {
            case 0:
                state = GroupState.STATE_EXIST;
                break;
            case 1:
                state = GroupState.STATE_NO_EXIST;
                break;
            case 2:
                state = GroupState.STATE_HISTORY;
                break;
            case 3:
                state = GroupState.STATE_NO_ACCESS;
                break;
        }
        return state;
    }

    /**
     * Returns the code given in the constructor, which fromCode accepts back.
     */
    public int getInt() {
        return value;
    }
}
