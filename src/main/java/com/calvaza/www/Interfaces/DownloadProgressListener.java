/*
 * Listener for a download's stages: start, progress with title and description, finish, end of
 * file processing, and errors tagged with the download id.
 */
package com.calvaza.www.Interfaces;

public interface DownloadProgressListener {
    void onDownloadStart();

    void onDownloadProgress(int currentProgress, String title, String description);

    void onDownloadFinish();

    void onFilesProcessingFinish();

    void onDownloadError(long downloadId, Exception exception);
}
