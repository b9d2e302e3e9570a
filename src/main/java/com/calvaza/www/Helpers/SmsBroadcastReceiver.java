package com.calvaza.www.Helpers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever broadcast and hands the whole message text to the listener, which
 * picks the code out of it; a retriever timeout is reported as onOTPTimeOut.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    private OTPReceiveListener otpReceiveListener;

    /**
     * A receiver declared in the manifest is created through a public no-argument constructor, so
     * the listener comes later through init.
     */
    public SmsBroadcastReceiver() {
    }

    /**
     * Replaces any earlier listener. Passing null means later broadcasts are dropped.
     */
    public void init(OTPReceiveListener otpReceiveListener) {
        this.otpReceiveListener = otpReceiveListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored, as are those without extras or a status.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras == null) return;
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            if (status == null) return;

            // Status codes other than SUCCESS and TIMEOUT fall through and are ignored.
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // The callers register before init, so a broadcast may arrive with no listener yet.
                    String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                    if (otpReceiveListener != null) {
                        otpReceiveListener.onOTPReceived(message);
                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    if (otpReceiveListener != null) {
                        otpReceiveListener.onOTPTimeOut();
                    }
                    break;
            }
        }
    }

    public interface OTPReceiveListener {
        void onOTPReceived(String message);

        void onOTPTimeOut();
    }
}
