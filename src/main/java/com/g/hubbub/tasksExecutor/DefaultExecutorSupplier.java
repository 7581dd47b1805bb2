/*
 * A lazily built singleton wrapping one fixed-size ThreadPoolExecutor, handed out as a plain
 * Executor whose only operation is execute.
 */
package com.g.hubbub.tasksExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared pool for work that must stay off the main thread.
 */
public class DefaultExecutorSupplier {

    private static DefaultExecutorSupplier instance;

    private final ThreadPoolExecutor backgroundTasks;

    private DefaultExecutorSupplier() {
        // At least two threads, otherwise one per processor: a 1-core device gets 2, an 8-core
        // device 8.
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        backgroundTasks = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Idle threads, core ones included, end after 60 seconds, so an unused pool holds no
        // threads.
        backgroundTasks.allowCoreThreadTimeOut(true);
    }

    public static synchronized DefaultExecutorSupplier getInstance() {
        if (instance == null) {
            instance = new DefaultExecutorSupplier();
        }
        return instance;
    }

    public Executor forBackgroundTasks() {
        return backgroundTasks;
    }
}
