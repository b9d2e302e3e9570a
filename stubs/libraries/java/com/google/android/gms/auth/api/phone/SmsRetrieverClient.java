// Stand-in for com.google.android.gms:play-services-auth-api-phone (SmsRetrieverClient): starting the
// retriever just succeeds; the message comes as the SMS_RETRIEVED_ACTION broadcast.
package com.google.android.gms.auth.api.phone;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class SmsRetrieverClient {

    SmsRetrieverClient() {
    }

    @NonNull
    public Task<Void> startSmsRetriever() {
        // Succeeds at once; the real call can fail.
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
