// Stand-in for com.google.android.gms:play-services-basement (CommonStatusCodes): the codes an
// SMS_RETRIEVED_ACTION broadcast carries.
package com.google.android.gms.common.api;

public class CommonStatusCodes {

    public static final int SUCCESS = 0;
    public static final int TIMEOUT = 15;

    protected CommonStatusCodes() {
    }
}
