// Stand-in for Huawei Mobile Services, written for this project; no real service behind it.
package com.huawei.hmf.tasks;

/** An already finished result: successful when it carries no exception. */
public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
