/*
 * Wraps a task so that the given semaphore is released right after the task's run returns, which
 * lets a thread waiting on that semaphore continue.
 */
package jp.co.gu3.devicekit;

import java.util.concurrent.Semaphore;

final class ReleasingRunnable implements Runnable {
   
    final Runnable task;
    final Semaphore semaphore;
    
    ReleasingRunnable( Runnable task, Semaphore semaphore ) {
        this.task = task;
        this.semaphore = semaphore;
    }

    public final void run() {
        this.task.run();
        this.semaphore.release();
    }
}
