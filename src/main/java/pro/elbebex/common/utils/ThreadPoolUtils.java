/*
 * Runs tasks on one process-wide ThreadPoolExecutor created in the static block, with
 * fire-and-forget, single-future and blocking batch submission. CustomThreadFactory names the
 * worker threads from a prefix and a counter and puts them in a shared thread group.
 */
package pro.elbebex.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @see ArrayBlockingQueue
 * @see ExecutorService
 * @see Callable
 */
public class ThreadPoolUtils {
    static ExecutorService executorService;
    static ThreadGroup threadGroup;
    static {
        int corePoolSize = Runtime.getRuntime().availableProcessors();
        // Core size equals the CPU count and the maximum is four times that; extra threads start
        // only once the 1000-slot queue is full, and they end after five idle minutes. With 8 CPUs
        // there are 8 core threads and up to 32 in all. Once all 32 are busy and 1000 tasks are
        // queued, new tasks are rejected with RejectedExecutionException.
        executorService =new ThreadPoolExecutor(corePoolSize,corePoolSize*4,5,TimeUnit.MINUTES,
                new ArrayBlockingQueue<Runnable>(1000),new CustomThreadFactory("自定义线程池"));
        // Assigned after the executor is built; this works because worker threads are created
        // lazily, on the first submit.
        threadGroup =new ThreadGroup("thread-pools");
    }

    public static void submit(Runnable task){
        // A null task is silently ignored, while the Callable overload passes null on to submit,
        // which throws NullPointerException.
        if(task!=null)
        executorService.submit(task);
    }
    public static Executor getPool(){
        return executorService;
    }
    public static <T> Future<T> submit(Callable<T> callable){
        return executorService.submit(callable);
    }
    public static  <T> List<T> submitAll(Callable<T>... callables){
        return submitAll(Arrays.asList(callables));

    }
    /**
     * Blocks until all tasks finish. Results keep input order, and a failed or cancelled task
     * leaves null in its slot. If the caller is interrupted while waiting, the unfinished tasks are
     * cancelled, every slot is null and the interrupt status is kept.
     */
    public static <T> List<T> submitAll(Collection<? extends Callable<T>> list){
        List<Future<T>> futures = null;
        try {
            futures = executorService.invokeAll(list);
        } catch (InterruptedException e) {
            System.out.println("任务失败");
            Thread.currentThread().interrupt();
            return new ArrayList<>(Collections.nCopies(list.size(), null));
        }
        List<T> resps =new ArrayList<>(list.size());
        // invokeAll returns only after every task is done, so get does not wait here; it only
        // returns the result or rethrows the task's failure.
        for (Future<T> future : futures) {
            T resp =null;
            try {
                resp = future.get();
            } catch (ExecutionException e) {
                System.out.println("异常");
            } catch (CancellationException e) {
                System.out.println("超时");
            } catch (InterruptedException e) {
                System.out.println("中断");
            }catch (Exception e){
                System.out.println("未知错误");
                e.printStackTrace();
            }finally {
                // Adding in finally keeps one entry per task, so result positions stay aligned
                // with the input.
                resps.add(resp);
            }
        }
        return resps;
    }
    static class CustomThreadFactory implements ThreadFactory {
        int count =0;
        String prefix ="";
        public CustomThreadFactory(String prefix){
            this.prefix =prefix;
        }
        @Override
        public synchronized Thread newThread(Runnable r) {
            String name = prefix+count;
            count++;
            return new Thread(threadGroup,r,name);
        }
    }
}
