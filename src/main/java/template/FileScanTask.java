/*
 * Scans the manager's cache directory once, adds up the file lengths and counts the files, then
 * stores both totals on the manager. It also records each file's last-modified time in
 * lastUsageDates. If listFiles returns null, nothing is changed.
 */
package template;

import java.io.File;

final class FileScanTask implements Runnable {
    final DiskCache.Manager manager;

    FileScanTask(DiskCache.Manager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        File[] files = this.manager.cacheDir.listFiles();
        if (files != null) {
            long size = 0;
            int fileCount = 0;
            for (File file : files) {
                size += file.length();
                fileCount++;
                this.manager.lastUsageDates.put(file, file.lastModified());
            }
            this.manager.cacheSize.set(size);
            this.manager.cacheCount.set(fileCount);
        }
    }
}
