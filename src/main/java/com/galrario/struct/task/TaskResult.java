package com.galrario.struct.task;

/**
 * code 0 = success (obj holds the reply), else an error code read by ExceptionHanlder.handleTaskResult.
 */
public class TaskResult {
    public int code;
    public Object obj;

    public TaskResult(int code, Object obj) {
        this.code = code;
        this.obj = obj;
    }
}
