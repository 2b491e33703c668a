package com.galrario.struct.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread and reports to the listener on the main thread, whatever
 * thread execute is called from. The task name at execute is restored before onPostExecute, so a
 * reply is routed as the request it answers even if the screen has sent another since.
 */
public abstract class GenericTask {

    public static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "task");
        t.setDaemon(true);
        return t;
    });

    protected abstract TaskResult doInBackground();

    public void execute(final TaskListener listener) {
        final String name = listener.getTaskName();
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onPreExecute(this));
        POOL.execute(() -> {
            final TaskResult result = doInBackground();
            main.post(() -> {
                listener.setTaskName(name);
                listener.onPostExecute(this, result);
            });
        });
    }
}
