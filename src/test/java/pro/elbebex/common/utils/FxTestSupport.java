/*
 * Starts the JavaFX platform at most once per JVM, runs work on the FX thread and waits for its
 * result, and polls for conditions that change asynchronously.
 */
package pro.elbebex.common.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;

/**
 * Starts JavaFX once for the whole test run (Monocle headless, set in the pom) and runs work on
 * its thread.
 */
final class FxTestSupport {
    private static boolean started;

    private FxTestSupport() {
    }

    /**
     * Synchronized with the flag because Platform.startup throws if the platform is already
     * running; implicit exit is off so closing a test's last window does not stop the platform for
     * later tests.
     */
    static synchronized void start() {
        if (!started) {
            Platform.startup(() -> {
            });
            Platform.setImplicitExit(false);
            started = true;
        }
    }

    static <T> T onFx(Callable<T> work) throws Exception {
        start();
        FutureTask<T> task = new FutureTask<>(work);
        Platform.runLater(task);
        // Waits at most ten seconds; an exception thrown by work comes back wrapped in
        // ExecutionException.
        return task.get(10, TimeUnit.SECONDS);
    }

    /** Polls until the condition holds, or returns false after the timeout. */
    static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }
}
