/*
 * Concatenates part sources into one output in order, keeping bytes done, the total and speed in
 * volatile fields so another thread can read progress while join runs.
 */
package app.transfer.service.common;

import java.util.List;
import java.util.Locale;

public final class Joiner {
    public volatile long done;
    public volatile long total;
    private volatile long start;
    private volatile double speed;

    public int join(List<Source> parts, Source output) {
        start = System.nanoTime();
        // Resetting first lets a reused Joiner start its progress from zero.
        done = total = 0;
        for (Source part : parts) {
            total += part.length();
        }
        for (Source part : parts) {
            // An empty read marks the end of a part; each part is copied in chunks of at most 8192
            // bytes and closed before the next begins.
            for (byte[] bytes = part.read(8192); bytes.length > 0; bytes = part.read(8192)) {
                output.write(bytes, bytes.length);
                done += bytes.length;
            }
            part.close();
        }
        output.close();
        updateSpeed();
        // Returns the number of parts, the count JoinerService reports on success.
        return parts.size();
    }

    public void updateSpeed() {
        // Bytes per second since join began, with max(…, 1) avoiding division by zero: 1048576
        // bytes in 0.5 s gives 2097152.
        speed = done * 1e9 / Math.max(System.nanoTime() - start, 1);
    }

    public String formatSpeed(int decimals) {
        double value = speed;
        int unit = 0;
        // Divides by 1024 until below that or GB is reached: 1536 with one decimal gives "1.5
        // KB/s".
        while (value >= 1024 && unit < 3) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%." + decimals + "f %s/s", value, new String[] {"B", "KB", "MB", "GB"}[unit]);
    }
}
