/*
 * Runs Runnables on one process-wide ThreadPoolExecutor created on the first execute call, with as
 * many core threads as there are CPUs.
 */
package com.drametor.agro.utility;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    private static int poolSize;
    private static TaskExecutor instance;

    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private ThreadPoolExecutor executor;

    private TaskExecutor() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        poolSize = cpuCount * 2;
        // Because the queue is unbounded, tasks beyond the core threads wait in it and the pool
        // does not grow toward poolSize; threads above the core count would idle out after 10
        // seconds.
        executor = new ThreadPoolExecutor(cpuCount, poolSize, 10L, TimeUnit.SECONDS, queue);
    }

    public static synchronized void execute(Runnable r) {

        if (instance == null) {
            instance = new TaskExecutor();
        }

        instance.executor.execute(r);
    }

}
