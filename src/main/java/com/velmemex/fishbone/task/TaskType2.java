/*
 * Enumerates task list categories, each with a fixed int code from 0 to 5, and converts between
 * codes and constants.
 */
package com.velmemex.fishbone.task;

public enum  TaskType2{
    TASK_TYPE_CHARGE_BY_ME(0),
    TASK_TYPE_SUBMIT_BY_ME(1),
    TASK_TYPE_CONCERN(2),
    TASK_TYPE_STAR(3),
    TASK_TYPE_FINISHED(4),
    TASK_TYPE_DEFAULT(5);
    private final  int value;
    TaskType2(int value){
        this.value = value;
    }
    /**
     * Maps 0 through 4 to their constants and every other value, negative or above 4, to
     * TASK_TYPE_DEFAULT. Because that constant's code is 5, fromInt(t.getInt()) returns t for
     * every constant.
     */
    public static TaskType2 fromInt(int value){
        TaskType2 state ;
        switch (value){
            case 0:
                state = TASK_TYPE_CHARGE_BY_ME;
                break;
            case 1:
                state = TASK_TYPE_SUBMIT_BY_ME;
                break;
            case 2:
                state  = TASK_TYPE_CONCERN;
                break;
            case 3:
                state = TASK_TYPE_STAR;
                break;
            case 4:
                state = TASK_TYPE_FINISHED;
                break;
            default:
                state = TASK_TYPE_DEFAULT;
                break;
        }
        return  state;
    }
    public int getInt(){
        return  this.value;
    }
}
