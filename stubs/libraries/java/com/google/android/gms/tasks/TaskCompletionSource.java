// Stand-in for com.google.android.gms:play-services-tasks (TaskCompletionSource): how the other
// stand-ins complete the tasks they hand out.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {

    private final TaskImpl<TResult> task = new TaskImpl<>();

    @NonNull
    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    /**
     * Here a null exception completes the task as a success, while the library's setException
     * rejects null.
     */
    public void setException(@NonNull Exception e) {
        task.complete(null, e);
    }

    /** Completed once; each listener is posted to the main looper, also when added after completion. */
    private static final class TaskImpl<TResult> extends Task<TResult> {
        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        private final List<Runnable> pending = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        void complete(TResult result, Exception exception) {
            List<Runnable> toRun;
            synchronized (this) {
                if (complete) {
                    // The library reports a second completion with
                    // DuplicateTaskCompletionException, a subclass of IllegalStateException; this
                    // stub throws a plain IllegalStateException.
                    throw new IllegalStateException("Task is already complete");
                }
                complete = true;
                this.result = result;
                this.exception = exception;
                toRun = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable r : toRun) {
                MAIN.post(r);
            }
        }

        private Task<TResult> add(Runnable r) {
            synchronized (this) {
                if (!complete) {
                    pending.add(r);
                    return this;
                }
            }
            MAIN.post(r);
            return this;
        }

        @NonNull
        @Override
        public Task<TResult> addOnSuccessListener(@NonNull OnSuccessListener<? super TResult> listener) {
            return add(() -> {
                if (exception == null) {
                    listener.onSuccess(result);
                }
            });
        }

        @NonNull
        @Override
        public Task<TResult> addOnFailureListener(@NonNull OnFailureListener listener) {
            return add(() -> {
                if (exception != null) {
                    listener.onFailure(exception);
                }
            });
        }

        @NonNull
        @Override
        public Task<TResult> addOnCanceledListener(@NonNull OnCanceledListener listener) {
            // No stand-in task is ever cancelled (nothing passes a CancellationToken), so this never fires.
            return this;
        }
    }
}
