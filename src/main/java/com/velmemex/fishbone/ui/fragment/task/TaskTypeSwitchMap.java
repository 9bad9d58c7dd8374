/*
 * Lookup table from each TaskType2 ordinal to a case number from 1 to 5, in the order charge by
 * me, submit by me, concern, star, finished; any ordinal not set stays 0.
 */
package com.velmemex.fishbone.ui.fragment.task;

import com.velmemex.fishbone.task.TaskType2;

class TaskTypeSwitchMap {
	static final int[] types = new int[TaskType2.values().length];
	static {
		// Each entry has its own guard, so a constant missing at run time leaves only its own slot
		// at 0.
		try {
			types[TaskType2.TASK_TYPE_CHARGE_BY_ME.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		try {
			types[TaskType2.TASK_TYPE_SUBMIT_BY_ME.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		try {
			types[TaskType2.TASK_TYPE_CONCERN.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		try {
			types[TaskType2.TASK_TYPE_STAR.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
		try {
			types[TaskType2.TASK_TYPE_FINISHED.ordinal()] = 5;
		} catch (NoSuchFieldError ex) {
		}
	}
}
