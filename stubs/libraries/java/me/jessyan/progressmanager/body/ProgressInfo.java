// Stand-in for me.jessyan:progressmanager (body.ProgressInfo).
package me.jessyan.progressmanager.body;

public class ProgressInfo {

    private final long id;
    private long currentBytes;
    private long contentLength;
    private long eachBytes;
    private long intervalTime;
    private boolean finish;

    ProgressInfo(long id) {
        this.id = id;
    }

    /** Set when the body is created; a later download of the same URL has a larger id. */
    public long getId() {
        return id;
    }

    public int getPercent() {
        if (currentBytes <= 0 || contentLength <= 0) {
            return 0;
        }
        return (int) ((100 * currentBytes) / contentLength);
    }

    /** Bytes per second over the last reporting interval. */
    public long getSpeed() {
        if (eachBytes <= 0 || intervalTime <= 0) {
            return 0;
        }
        return eachBytes * 1000 / intervalTime;
    }

    public boolean isFinish() {
        return finish;
    }

    void update(long currentBytes, long contentLength, long eachBytes, long intervalTime, boolean finish) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.eachBytes = eachBytes;
        this.intervalTime = intervalTime;
        this.finish = finish;
    }

    @Override
    public String toString() {
        return "ProgressInfo{id=" + id + ", contentLength=" + contentLength + ", currentBytes=" + currentBytes
                + ", eachBytes=" + eachBytes + ", intervalTime=" + intervalTime + ", finish=" + finish + '}';
    }
}
