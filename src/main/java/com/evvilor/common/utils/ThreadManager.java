/*
 * Provides one process-wide thread pool: getInstance returns the ThreadPool held by
 * SingleInstance, which is created when that holder class is first initialized. The pool builds
 * its ThreadPoolExecutor lazily on the first execute call, sized from the CPU count. cancel can
 * only drop tasks still waiting in the queue.
 */
package com.evvilor.common.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

    public static ThreadPool getInstance() {
        return SingleInstance.INSTANCE;
    }

    public static class SingleInstance {
        private static ThreadPool INSTANCE = new ThreadPool();

        private SingleInstance() {
        }
    }

    public static class ThreadPool {
        private ThreadPoolExecutor mExecutor;//线程池执行者

        private int corePoolSize;//核心池的大小；
        private int maximumPoolSize;//线程池最大线程数；
        private long keepAliveTime;//表示线程没有任务时最多保持多久然后停止；

        private ThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        private ThreadPool() {
            //获取当前 cpu 核数
            int cpu = Runtime.getRuntime().availableProcessors();
            // With 4 processors, core is 8 and max is 9. keepAliveTime is later read as
            // milliseconds, which is about 24.8 days.
            corePoolSize = cpu * 2;
            maximumPoolSize = corePoolSize + 1;
            keepAliveTime = Integer.MAX_VALUE;

        }

        public synchronized void execute(final Runnable runnable){
            // A null runnable is dropped silently, and synchronized makes concurrent first calls
            // create only one executor.
            if (null == runnable){
                return;
            }

            if (mExecutor == null) {
                // The queue bound is Integer.MAX_VALUE, and the executor adds threads beyond
                // corePoolSize only when the queue refuses a task. In practice no more than
                // corePoolSize threads run, and a refused task throws RejectedExecutionException
                // through AbortPolicy.
                mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,TimeUnit.MILLISECONDS,
                        new LinkedBlockingDeque<Runnable>(Integer.MAX_VALUE),Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.AbortPolicy() {
                            @Override
                            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                                super.rejectedExecution(r, e);
                            }
                        });
            }

            mExecutor.execute(runnable);

        }

        public void cancel(Runnable run){
            if (mExecutor != null){
                // Removes a task only while it is still queued; a running or finished task is
                // unaffected, and before the first execute there is nothing to remove.
                mExecutor.getQueue().remove(run);
            }
        }

    }

}
