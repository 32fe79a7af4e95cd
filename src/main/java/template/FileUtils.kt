/*
 * Groups file and stream helpers: copying files and streams, reading and writing text, saving
 * bitmaps as PNG, deleting folder trees, and listing or sizing folders. All text goes through the
 * UTF-8 ENCODING value. Most methods catch their own exceptions, print the stack trace and report
 * failure as a false, empty or partial result. The stream-copy chain of copyStreamToPath,
 * copyStreamToFileWithProgress and copyStream instead throws IOException to its caller.
 * deleteRecursively leans on deleteFile and removes the children before each folder.
 */
package template

import android.graphics.Bitmap
import android.text.TextUtils

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.nio.channels.FileChannel

/**
 * 文件读取的工具类
 */
 object FileUtils{
    /**
     * Log tag passed to Logger when listing a folder throws a SecurityException.
     */
    private val TAG = "lr"

    /**
     * Copies the whole source through FileChannel.transferTo, from offset 0 over the source size.
     * FileOutputStream creates or truncates destFile first. Errors are printed and not rethrown.
     */
    private fun copyFile(sourceFile: File, destFile: File) {
        var fi: FileInputStream? = null
        var fo: FileOutputStream? = null
        var ic: FileChannel? = null
        var oc: FileChannel? = null
        try {
            fi = FileInputStream(sourceFile)
            fo = FileOutputStream(destFile)
            ic = fi.channel
            oc = fo.channel
            ic!!.transferTo(0, ic.size(), oc)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closes each stream and channel that did get opened, so a failure halfway through the
            // opening still releases the earlier ones.
            try {
                if (fi != null)
                    fi.close()

                if (ic != null)
                    ic.close()

                if (fo != null)
                    fo.close()

                if (oc != null)
                    oc.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Same copy as below with no progress callback, so the caller's input stream is closed here
     * too.
     */
    @Throws(FileNotFoundException::class, IOException::class)
    fun copyStreamToFile(inputStream: InputStream?, file: File?) {
        copyStreamToFileWithProgress(inputStream, file, null)
    }

     /**
      * Creates missing parent folders and the file before opening it, and the opening truncates
      * any old content. The finally block closes the input stream the caller passed in as well as
      * the output, so the caller cannot read from it afterwards.
      */
     @Throws(FileNotFoundException::class, IOException::class)
     private fun copyStreamToFileWithProgress(inputStream: InputStream?, file: File?, totalReceivingHandler: ((Long, Long) -> Unit)?) {
        var outputStream: OutputStream? = null
        try {
            if (file != null && !file.exists()) {
                file.parentFile.mkdirs()
                file.createNewFile()
            }
            outputStream = FileOutputStream(file)
            copyStream(inputStream, outputStream, totalReceivingHandler)
        } finally {
            inputStream?.close()
            outputStream?.close()
        }
    }

     @Throws(FileNotFoundException::class, IOException::class)
     private fun copyStreamToPath(inputStream: InputStream?, filePath: String?, totalReceivingHandler: ((Long, Long) -> Unit)? = null) {
        // Wraps the path in a File and hands it on; the progress callback defaults to null.
        val file = File(filePath)
        copyStreamToFileWithProgress(inputStream, file, totalReceivingHandler)
    }


    /**
     * Copies all [InputStream] bytes and calls the [onProgress] with current and max bytes
     */
    @Throws(IOException::class)
    private fun copyStream(from: InputStream?, to: OutputStream?, onProgress: ((Long, Long) -> Unit)? = null): Long {
        var bytes: Long = 0
        checkNotNull(from)
        checkNotNull(to)

        // The total given to onProgress is what available() reports before the first read and
        // stays fixed during the copy.
        val totalBytes = from.available().toLong()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        while (true) {
            val byteCount = from.read(buffer)
            // -1 marks end of stream, and the running count is returned. For example, a 10000-byte
            // file stream with the 8192-byte default buffer usually reports (8192, total) and then
            // (10000, total).
            if (byteCount == -1) {
                return bytes
            }
            to.write(buffer, 0, byteCount)
            bytes += byteCount
            if (onProgress != null) { onProgress.invoke(bytes, totalBytes) }
        }
    }


    /**
     * 删除filePath目录下的所有文件,包括文件和文件夹
     */
    private fun deletePathRecursively(filePath: String?) {
        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(filePath)) {
            deleteRecursively(File(filePath))
        }
    }

    /**
     * 重要，递归删除文件目录
     */
    fun deleteRecursively(dir: File?) {
        if (dir != null) {
            var isDir = false
            var subFiles: Array<File>? = null
            try {
                // If listing throws a SecurityException, isDir stays false, so only dir itself is
                // tried below.
                subFiles = dir.listFiles()
                isDir = dir.isDirectory
            } catch (e: SecurityException) {
                Logger.log(TAG, "")
            }

            // Children go first because File.delete does not remove a non-empty folder. For
            // a/b/c.txt the order is c.txt, then b, then a.
            if (isDir && subFiles != null && subFiles.isNotEmpty()) {
                for (f in subFiles.indices) {
                    deleteRecursively(subFiles[f])
                }
            }
            deleteFile(dir)
        }
    }

    /**
     * 删除单个文件
     */
    private fun deleteFilePath(filePath: String?) {
        if (!TextUtils.isEmpty(filePath)) {
            deleteFile(File(filePath))
        }
    }

    /**
     * 删除单个文件
     */
    fun deleteFile(file: File?) {
        // A null file is ignored, and the Boolean from delete is dropped.
        file?.delete()
    }

    /**
     * Sums file lengths through all subdirectories. A path that does not exist, a plain file or a
     * folder that cannot be read gives 0.
     */
    private fun getDirectorySize(d: File): Long {
        var size: Long = 0
        if (d.exists()) {
            for (f in d.listFiles().orEmpty()) {
                size += if (f.isDirectory) {
                    getDirectorySize(f)
                } else {
                    f.length()
                }
            }
        }
        return size
    }

   fun readStreamAsString(inputStream: InputStream): String {
        var outScript = ""
        try {
            // Every line, the last one included, gets "\r\n" appended, so "a\nb" comes back as
            // "a\r\nb\r\n". On a read error the text read so far is returned. use closes the
            // reader and with it the passed stream.
            BufferedReader(InputStreamReader(inputStream, ENCODING)).use { reader ->
                var line: String? = reader.readLine()
                while (line != null) {
                    outScript += line + "\r\n"
                    line = reader.readLine()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return outScript
    }

    private  fun readFileAsString(file: File): String {
        var outScript = ""
        try {
            // Same line handling as readStreamAsString. A missing file throws inside the try and
            // gives "".
            BufferedReader(InputStreamReader(FileInputStream(file), ENCODING)).use { reader ->
                var line: String? = reader.readLine()
                while (line != null) {
                    outScript += line + "\r\n"
                    line = reader.readLine()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return outScript
    }

    private fun readFileLines(file: File): MutableList<String> {
        val lines = ArrayList<String>()
        try {
            // Lines come back without terminators. A failure returns the lines read up to that
            // point.
            BufferedReader(InputStreamReader(FileInputStream(file), ENCODING)).use { reader ->
                var line: String? = reader.readLine()
                while (line != null) {
                    lines.add(line)
                    line = reader.readLine()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return lines
    }

    private fun appendLines(contentList: List<String>, file: File): Boolean {
        var result = false
        try {
            // Opens in append mode. println puts the platform line separator after each entry.
            val fileWriter = FileOutputStream(file, true)
            val writer = OutputStreamWriter(fileWriter, ENCODING)
            val outWriter = PrintWriter(writer, true)
            for (str in contentList) {
                outWriter.println(str)
            }
            outWriter.flush()
            outWriter.close()

            // PrintWriter keeps write errors to itself until asked
            result = !outWriter.checkError()
        } catch (e: IOException) {
            // Only IOException is caught here, and any other exception reaches the caller.
            result = false
            e.printStackTrace()
        }

        return result
    }

    private  fun writeStringToFile(content: String, file: File): Boolean {
        return writeTextWithStackTrace(content, null, file)
    }

     /**
      * Opens with append false, so the file is overwritten. The content comes first, then the
      * stack trace of e if one is given.
      */
     fun writeTextWithStackTrace(content: String, e: Throwable?, file: File): Boolean {
        var result = false
        try {
            val fileWriter = FileOutputStream(file, false)
            val writer = OutputStreamWriter(fileWriter, ENCODING)
            val outWriter = PrintWriter(writer, true)
            outWriter.print(content)

            if (e != null) {
                e.printStackTrace(outWriter)
            }
            outWriter.flush()
            outWriter.close()
            // PrintWriter keeps write errors to itself until asked
            result = !outWriter.checkError()
        } catch (e1: Exception) {
            result = false
            e1.printStackTrace()
        }

        return result
    }

    private fun saveBitmapAsPng(bitmap: Bitmap, file: File): Boolean {
        var result = false
        try {
            // Overwrites the file with the bitmap encoded as PNG; Android ignores the quality
            // value for PNG.
            FileOutputStream(file).use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream)
                fileOutputStream.flush()
            }
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
            result = false
        }

        return result
    }

    private fun saveBitmapAsPngReplacing(bitmap: Bitmap, file: File): Boolean {
        var result = false

        // Removes any old file and recreates it. If createNewFile fails, the error is only printed
        // and the write is still attempted.
        if (file.exists()) {
            file.delete()
        }
        try {
            file.createNewFile()
        } catch (e1: IOException) {
            e1.printStackTrace()
        }

        try {
            FileOutputStream(file).use { fileOutputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream)
                fileOutputStream.flush()
            }
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
            result = false
        }

        return result
    }

    /**
     * Appends oneLine exactly as given, with no line break added. FileOutputStream creates the
     * file if it is missing.
     */
    private fun appendLineToFile(filePath: String, oneLine: String): Boolean {
        var result = false
        var fileWriter: OutputStreamWriter? = null
        var outWriter: PrintWriter? = null
        try {
            fileWriter = OutputStreamWriter(FileOutputStream(filePath, true), ENCODING)
            outWriter = PrintWriter(fileWriter, true)
            outWriter.print(oneLine)
            outWriter.flush()
            outWriter.close()
            result = !outWriter.checkError()
        } catch (e: Exception) {
            result = false
            e.printStackTrace()
        } finally {
            // Covers the case where an exception skipped the close calls inside the try.
            try {
                if (fileWriter != null) {
                    fileWriter.close()
                }
                if (outWriter != null) {
                    outWriter.close()
                }
            } catch (e2: Exception) {
                e2.printStackTrace()
            }

        }

        return result
    }

    private  fun listFilesByPath(dirPath :String): List<File> {
        val dir = File(dirPath)
        return listFilesRecursively(dir)
    }

    fun listFilesRecursively(dir: File): List<File> {
        // walkTopDown visits dir and everything below it, and only plain files are kept. A
        // plain-file dir yields just itself, and a missing path yields an empty list.
        return dir.walkTopDown()
                .filter { it.isFile }
                .toList()
    }

    /**
     * Charset used by every reader and writer in this object.
     */
    private val ENCODING = "UTF-8"
}
