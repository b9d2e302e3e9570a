// Stand-in for com.google.android.gms:play-services-auth-api-phone (SmsRetriever): Google Play services
// does not exist here; the message arrives as an SMS_RETRIEVED_ACTION broadcast sent by whoever delivers
// it, with EXTRA_STATUS (a Status) and EXTRA_SMS_MESSAGE (the text).
package com.google.android.gms.auth.api.phone;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

public final class SmsRetriever {

    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";

    private SmsRetriever() {
    }

    @NonNull
    public static SmsRetrieverClient getClient(@NonNull Activity activity) {
        return new SmsRetrieverClient();
    }

    @NonNull
    public static SmsRetrieverClient getClient(@NonNull Context context) {
        return new SmsRetrieverClient();
    }
}
