// Stand-in for me.jessyan:progressmanager (ProgressListener).
package me.jessyan.progressmanager;

import me.jessyan.progressmanager.body.ProgressInfo;

public interface ProgressListener {
    void onProgress(ProgressInfo progressInfo);

    void onError(long id, Exception e);
}
