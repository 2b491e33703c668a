package com.galrario.struct.task;

/**
 * Callbacks of a GenericTask, all on the main thread. taskName tells a screen's requests apart.
 */
public abstract class TaskListener {

    public String taskName = "";

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }

    public abstract String getName();

    public abstract void onPreExecute(GenericTask task);

    public abstract void onProgressUpdate(GenericTask task, Object param);

    public abstract void onPostExecute(GenericTask task, TaskResult result);

    public abstract void onCancelled(GenericTask task);
}
