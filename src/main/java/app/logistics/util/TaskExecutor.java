/*
 * Keeps one process-wide thread pool: getInstance creates it lazily under double-checked locking
 * on the volatile instance field, and execute hands tasks to it.
 */
package app.logistics.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 *
 */
public class TaskExecutor {

    public static volatile TaskExecutor instance = null;

    public BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    public ExecutorService executor = null;

    public TaskExecutor() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // Core size equals the CPU count. Because the queue is an unbounded LinkedBlockingQueue it
        // never fills, so no threads beyond core size start, and rejection happens only after
        // shutdown.
        executor = new ThreadPoolExecutor(cpuCount,
                cpuCount * 2,
                1,
                TimeUnit.SECONDS,
                taskQueue,
                new ThreadPoolExecutor.AbortPolicy());
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    /**
     * 给线程池提供任务
     */
    public final void execute(Runnable task) {
        if (executor != null) {
            executor.execute(task);
        }
    }
}
