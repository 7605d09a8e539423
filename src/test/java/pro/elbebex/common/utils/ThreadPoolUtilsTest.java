/*
 * Tests the shared pool of ThreadPoolUtils: single Runnable and Callable submissions, direct
 * execute via getPool, and submitAll, which waits for all tasks and returns results in argument
 * order.
 */
package pro.elbebex.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ThreadPoolUtilsTest {

    @Test
    void runsTasksOnNamedPoolThreads() throws Exception {
        CompletableFuture<Thread> ran = new CompletableFuture<>();
        // The test only requires that a null Runnable is accepted without throwing.
        ThreadPoolUtils.submit((Runnable) null);
        ThreadPoolUtils.submit(() -> {
            ran.complete(Thread.currentThread());
        });
        Thread thread = ran.get(5, TimeUnit.SECONDS);
        // Pool threads are expected to carry a fixed name prefix and belong to a group named
        // thread-pools.
        assertTrue(thread.getName().startsWith("自定义线程池"), thread.getName());
        assertEquals("thread-pools", thread.getThreadGroup().getName());

        assertEquals(42, ThreadPoolUtils.submit(() -> 42).get(5, TimeUnit.SECONDS));

        CompletableFuture<Boolean> executed = new CompletableFuture<>();
        ThreadPoolUtils.getPool().execute(() -> executed.complete(true));
        assertTrue(executed.get(5, TimeUnit.SECONDS));
    }

    @Test
    void submitAllKeepsOrderAndNullsFailures() {
        Callable<String> slow = () -> {
            Thread.sleep(200);
            return "slow";
        };
        Callable<String> failing = () -> {
            throw new IllegalStateException("boom");
        };
        Callable<String> fast = () -> "fast";
        // Order follows the arguments, not completion: slow comes first though it ends last, and
        // the failing task's slot is null.
        assertEquals(Arrays.asList("slow", null, "fast"), ThreadPoolUtils.submitAll(slow, failing, fast));
        assertEquals(Arrays.asList("fast", "slow"), ThreadPoolUtils.submitAll(List.of(fast, slow)));

        // Interrupted while waiting: the unfinished task is cancelled and the caller stays interrupted.
        Thread.currentThread().interrupt();
        assertEquals(Arrays.asList((String) null), ThreadPoolUtils.submitAll(slow));
        // Thread.interrupted checks and clears the flag, so later tests on this thread start
        // uninterrupted.
        assertTrue(Thread.interrupted());
    }
}
