package com.sydelix.lcm.permission.async;

/**
 * A value that is delivered to a Callback when the job is started; jobs chain with flatMap.
 */
public abstract class AsyncJob<T> {

    public abstract void start(Callback<T> callback);

    /**
     * A job that starts this one, hands its value to func and runs the job func returns. An
     * exception thrown by func, or an error of either job, reaches the callback's onError.
     */
    public <R> AsyncJob<R> flatMap(final Func<T, AsyncJob<R>> func) {
        final AsyncJob<T> source = this;
        return new AsyncJob<R>() {
            @Override
            public void start(final Callback<R> callback) {
                source.start(new Callback<T>() {
                    @Override
                    public void onResult(T result) {
                        AsyncJob<R> next;
                        try {
                            next = func.call(result);
                        } catch (Exception e) {
                            callback.onError(e);
                            return;
                        }
                        next.start(callback);
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.onError(e);
                    }
                });
            }
        };
    }

    /**
     * A job that delivers the value as it is.
     */
    public static <T> AsyncJob<T> wrapper(final T value) {
        return new AsyncJob<T>() {
            @Override
            public void start(Callback<T> callback) {
                callback.onResult(value);
            }
        };
    }
}
