/*
 * Callbacks for an upload's lifecycle: start, progress with a file path, finish, and an error
 * carrying an id and an exception.
 */
package com.calvaza.www.Interfaces;

public interface UploadProgressListener {
    void onUploadProgress(int progress, String filePath, String t);
    void onUploadStart();
    void onUploadFinish();
    void onUploadError(final long fid, final Exception ex);
}
