/*
 * Stand-in for the nUtils library's request callback (no registry serves it): the tasks call
 * TaskStart on the main thread before the request, then doStuffWithResult with the parsed model
 * when its result is 0, else doError.
 */
package com.nUtils.tasks;

public interface TasksCallBack {
    void TaskStart(String toask, boolean ProgressControl);

    void doStuffWithResult(Object dos);

    void doError(String error, Object map, boolean isShowToas);
}
