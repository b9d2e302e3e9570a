/*
 * Callback that receives the DialogInterface that was closed, so listeners can react to it.
 */
package com.calvaza.www.Interfaces;

import android.content.DialogInterface;

public interface DialogCloseListener {
    void handleDialogClose(DialogInterface dialog);
}
