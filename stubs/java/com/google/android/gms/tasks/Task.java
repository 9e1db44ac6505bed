// Stand-in for Google Play services' Task (this host has no Play services).
package com.google.android.gms.tasks;

/** A finished task: either a result or the exception it failed with. */
public class Task<T> {

    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The result; a failure of the given type is thrown as it is, any other one wrapped. */
    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exception == null) {
            return result;
        }
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        throw new IllegalStateException(exception);
    }
}
