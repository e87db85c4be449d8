/*
 * Static access to one shared cached thread pool, which grows threads as needed. execute is
 * unawaited. executeWithTimeout waits a bounded time and only logs a timeout or failure, while the
 * task keeps running. callAndWait blocks until the result and falls back to defResult on any
 * exception.
 */
package com.galdetor.core.runtime;

import com.galdetor.core.util.AppLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor
{
    public final static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();

    public static ExecutorService createSingleThreadExecutor(String name)
    {
        return Executors.newSingleThreadExecutor();
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void executeWithTimeout(Runnable runnable, long timeoutMillis)
    {
        final Future<?> handler = executor.submit(runnable);
        try {
            handler.get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public static boolean callAndWait(Callable<Boolean> callable, boolean defResult)
    {
        final Future<Boolean> handler = executor.submit(callable);
        try {
            // A null result fails when unboxed; that exception is caught, so defResult is
            // returned.
            return handler.get();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return defResult;
    }
}
