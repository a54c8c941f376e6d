/*
 * One-argument function that AsyncJob.flatMap calls to pick the next job.
 */
package com.sydelix.lcm.permission.async;

public interface Func<T, R> {
    R call(T t);
}
