package template;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 磁盘缓存
 *
 */
final class DiskCache {

    private DiskCache() {}

    /**
     * 缓存目录的统计：各文件的最近使用时间、总大小和文件数。
     */
    static final class Manager {
        final File cacheDir;
        /** Written by the scan on its own thread, so access is synchronized. */
        final Map<File, Long> lastUsageDates = Collections.synchronizedMap(new HashMap<File, Long>());
        final AtomicLong cacheSize = new AtomicLong();
        final AtomicInteger cacheCount = new AtomicInteger();

        /**
         * Starts a FileScanTask for cacheDir on a background thread; the stats stay at zero
         * until it has run.
         */
        Manager(File cacheDir) {
            this.cacheDir = cacheDir;
            new Thread(new FileScanTask(this)).start();
        }
    }
}
