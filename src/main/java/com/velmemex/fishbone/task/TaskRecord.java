/*
 * Declares a task record type that adds no members to TaskRecordBase.
 */
package com.velmemex.fishbone.task;

public class TaskRecord extends TaskRecordBase {
}
