// Stand-in for Google Play services' Task (com.google.android.gms.tasks): a replacement for the
// result of an asynchronous call, with only the members the app uses.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    /** The result; throws if the task failed. */
    public abstract TResult getResult();

    /** Why the task failed, or null. */
    public abstract Exception getException();

    /** Calls the listener on the main thread once the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
