/*
 * Zips a single file or a whole directory tree into one archive, and extracts an archive into a
 * target directory. To zip, a ZipOutputStream is opened on the target path. A plain file becomes
 * one entry named by its last path segment. A directory is walked recursively by zipDirectory, and
 * each file's entry name is its path with the root directory's path cut off the front. To extract,
 * unzipFile walks the entries, checks that each one resolves inside the target directory, creates
 * parent directories and copies the bytes in 2 KB chunks.
 */
package template

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipException
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * 压缩/解压文件工具类
 */
object ZipUtils {
    /**
     * Only wraps the path in a File and passes it on; the path is not checked here.
     */
    @Throws(NullPointerException::class, FileNotFoundException::class, IOException::class)
    private fun zipPath(sourcePath: String, targetFilePath: String) {
        val sourceFile = File(sourcePath)
        zipFile(sourceFile, targetFilePath)
    }

    /**
     * 压缩文件或文件夹
     *
     * @param sourceFile 要压缩的文件或文件夹
     * @param targetFilePath 压缩文件路径
     * @throws IOException 异常
     */
    @Throws(NullPointerException::class, FileNotFoundException::class, IOException::class)
    private fun zipFile(sourceFile: File, targetFilePath: String) {
        var zos: ZipOutputStream? = null
        var bis: BufferedInputStream? = null
        try {
            zos = ZipOutputStream(BufferedOutputStream(FileOutputStream(targetFilePath)))

            // The root's path length is passed down so entry names become relative, e.g. root
            // "/a/b" (length 4) and file "/a/b/c/d.txt" give the entry "/c/d.txt", which keeps its
            // leading separator.
            if (sourceFile.isDirectory) {
                zipDirectory(zos, sourceFile,
                    sourceFile.path.length)
            } else {
                val bufferSize = 2 * 1024
                val buffer = ByteArray(bufferSize)
                bis = BufferedInputStream(FileInputStream(sourceFile), bufferSize)

                // A single file is stored under its bare name, so the archive holds no directory
                // part for it.
                zos.putNextEntry(ZipEntry(getFileName(sourceFile.path)))

                // read returns -1 at end of stream, and only count bytes are written because the
                // last read may fill the buffer only in part.
                var count = bis.read(buffer, 0, bufferSize)
                while (count != -1) {
                    zos.write(buffer, 0, count)
                    count = bis.read(buffer, 0, bufferSize)
                }
            }
        } finally {
            // Both streams are closed even when copying throws; closing zos also finishes the
            // archive.
            if (bis != null) {
                bis.close()
            }
            if (zos != null) {
                zos.close()
            }
        }
    }

    /**
     * 递归将文件夹下所有文件压缩
     *
     * @param zos 供文件写入
     * @param sourceFile 要压缩的文件夹路径
     * @param zipAbsoluteFilePathLength 文件夹路径长度
     * @throws IOException 异常
     */
    @Throws(IOException::class)
    private fun zipDirectory(zos: ZipOutputStream, sourceFile: File,
                             zipAbsoluteFilePathLength: Int) {
        // Entries are added only for files, so an empty subdirectory leaves no trace in the
        // archive.
        val fileList = sourceFile.listFiles()

        for (file in fileList) {
            if (file.isDirectory) {
                zipDirectory(zos, file, zipAbsoluteFilePathLength)
            } else {
                var bis: BufferedInputStream? = null
                try {
                    val bufferSize = 2 * 1024
                    val buffer = ByteArray(bufferSize)
                    bis = BufferedInputStream(FileInputStream(file.path), bufferSize)
                    zos.putNextEntry(ZipEntry(file.path.substring(zipAbsoluteFilePathLength)))

                    var count = bis.read(buffer, 0, bufferSize)
                    while (count != -1) {
                        zos.write(buffer, 0, count)
                        count = bis.read(buffer, 0, bufferSize)
                    }
                } finally {
                    // Each file's stream is closed before the loop moves on, even if writing it
                    // failed.
                    if (bis != null) {
                        bis.close()
                    }
                }
            }
        }
    }

    /**
     * 取路径按分隔符切分后的最后一段作为文件名
     */
    private fun getFileName(filePath: String): String {
        // Splits on the separator and drops trailing empty segments, so "a/b/" yields "b"; a path
        // made only of separators, such as "/", leaves nothing and returns "".
        if (filePath.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().isEmpty()) {
            return ""
        }
        return filePath.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[filePath.split(File.separator.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().size - 1]
    }

    /**
     * 解压文件或文件夹
     *
     * @param zipFilePath 压缩文件路径
     * @param targetDirPath 解压后的文件路径
     */
    @Throws(ZipException::class, IOException::class)
    private fun unzip(zipFilePath: String, targetDirPath: String) {
        // Private path-based wrapper around unzipFile.
        val zipFile = File(zipFilePath)
        val targetDir = File(targetDirPath)
        unzipFile(zipFile, targetDir)
    }
    /**
     * 解压文件或文件夹
     *
     * @param zipFile 压缩文件
     * @param targetDir 解压目标目录
     * @throws IOException 异常
     */
    @JvmStatic
    @Throws(ZipException::class, IOException::class, FileNotFoundException::class)
    fun unzipFile(zipFile: File, targetDir: File?) {
        var targetDir = targetDir
        // The directory is rebuilt from its absolute path and created first, so that its canonical
        // path can be taken for the containment check.
        val basePath = targetDir?.absolutePath
        targetDir = File(basePath)
        targetDir.mkdirs()
        val canonicalDir = targetDir.canonicalPath
        // The zip file and each entry's streams are closed when this returns or throws.
        ZipFile(zipFile).use { zip ->
            val entries = zip.entries()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement()
                val filename = entry.name
                val file = File(targetDir, filename)
                // 防止条目名中的 ".." 把文件写到目标目录之外
                val canonicalFile = file.canonicalPath
                // An entry must be the target itself or lie below it. Appending the separator
                // stops "/out2" from passing as inside "/out", and "../x" under "/out" resolves to
                // "/x" and throws, which halts extraction and leaves earlier files in place.
                if (canonicalFile != canonicalDir && !canonicalFile.startsWith(canonicalDir + File.separator)) {
                    throw IOException("Entry is outside of the target dir: $filename")
                }
                // Only the parent is created, so a directory entry yields its folder only once a
                // file inside it is written.
                file.parentFile.mkdirs()
                if (!entry.isDirectory) {
                    val bis = BufferedInputStream(zip.getInputStream(entry))
                    val bufferSize = 2 * 1024
                    val buffer = ByteArray(bufferSize)
                    bis.use {
                        // FileOutputStream replaces any existing file at this path.
                        val bos = BufferedOutputStream(FileOutputStream(file), bufferSize)
                        bos.use {
                            var count = bis.read(buffer, 0, bufferSize)
                            while (count != -1) {
                                bos.write(buffer, 0, count)
                                count = bis.read(buffer, 0, bufferSize)
                            }
                            bos.flush()
                        }
                    }
                }
            }
        }
    }
}
