/*
 * Estimates speed in bytes per second from cumulative byte counts: start fixes a baseline, update
 * divides the bytes added since the baseline by whole elapsed seconds, and getSpeed reports 0 once
 * no update has arrived for 5000 ms.
 */
package app.download;

public class SpeedTracker {
    public long startTime;
    public long currentBytes;
    public long baseBytes;
    public long lastSampleTime;
    public long speed = 0;
    public long bytesAtReset = 0;
    public long timeAtReset = 0;

    /**
     * 获取当前速度
     */
    public long getSpeed() {
        long now = android.os.SystemClock.elapsedRealtime();
        // 如果超过 5 秒没有采样更新，说明已停止，速度归零
        if (now - lastSampleTime >= 5000) {
            speed = 0;
        }
        return speed;
    }

    /**
     * 重置速度统计
     */
    public void reset() {
        start(0);
    }

    public void start(long downloadedBytes) {
        currentBytes = downloadedBytes;
        baseBytes = currentBytes;
        bytesAtReset = 0;
        timeAtReset = 0;
        startTime = android.os.SystemClock.elapsedRealtime();
        lastSampleTime = startTime;
    }

    /**
     * 根据已下载的字节数更新速度
     */
    public void update(long bytes) {
        long now = android.os.SystemClock.elapsedRealtime();
        currentBytes = bytes;
        // Whole seconds only: updates less than a second after the baseline leave speed unchanged;
        // from two seconds on the baseline moves to now, e.g. 2,000,000 bytes over 2 s gives
        // 1,000,000 B/s.
        long deltaTime = (now - startTime) / 1000;
        if (deltaTime >= 1) {
            long deltaBytes = currentBytes - baseBytes;
            // 每秒字节数（Bytes/s）
            speed = deltaBytes / deltaTime;
            if (deltaTime >= 2) {
                baseBytes = currentBytes;
                startTime = now;
            }
        }
        lastSampleTime = now;
    }
}
