package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Task (Google sign-in, not rebuilt): an already finished result or failure.
 */
public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exception != null) {
            if (exceptionType.isInstance(exception)) throw exceptionType.cast(exception);
            // Real Tasks wrap other failures in RuntimeExecutionException, not
            // IllegalStateException.
            throw new IllegalStateException(exception);
        }
        return result;
    }
}
