// Stand-in for Google Play services' OnCompleteListener (com.google.android.gms.tasks): a
// replacement interface told when a Task is complete.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
