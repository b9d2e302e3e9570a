/*
 * Callback invoked when a support chat message is received.
 */
package com.calvaza.www.Interfaces;

public interface SupportChatReceived {
    void onSupportChatReceived();
}
