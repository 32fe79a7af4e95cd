package template

import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils

import java.io.File
import java.io.FileOutputStream

/**
 * 数据库操作的帮助类
 */
object DatabaseFileHelper{
        private fun getDatabaseFile(dbName:String): File {
            return AppHolder.INSTANCE.getDatabasePath(dbName)
        }

        /**
         * 读取raw资源文件数据到databases目录下
         */
        private fun copyRawResourceToDatabase(dbName :String, rawResourceId:Int, dbDir:File?) {
            // Returns without doing anything when the directory is null, the raw id is not
            // positive, or the name is empty.
            if (dbDir == null || rawResourceId <= 0 || TextUtils.isEmpty(dbName)) {
                return
            }

            if (!dbDir.exists()) {
                dbDir.mkdirs()
            }

            val dbFile = File(dbDir, dbName)
            try {
                // Any existing file is removed, and openOrCreateDatabase creates a fresh one at
                // dbFile, closed again at once. The raw bytes then overwrite that file.
                if (dbFile.exists()) {
                    dbFile.delete()
                }
                SQLiteDatabase.openOrCreateDatabase(dbFile, null).close()

                // Both streams are closed when the copy ends or fails.
                AppHolder.INSTANCE.getResources().openRawResource(rawResourceId).use { inputStream ->
                    FileOutputStream(dbFile).use { fos ->
                        val buffer = ByteArray(1024)
                        var count = inputStream.read(buffer)
                        // The copy stops at the first read that returns zero or less; read returns
                        // -1 at end of stream.
                        while (count > 0) {
                            fos.write(buffer, 0, count)
                            count = inputStream.read(buffer)
                        }
                        fos.flush()
                    }
                }
            } catch (e: Exception) {
                // Failures are only printed, and the caller gets no result to check.
                e.printStackTrace()
            }

        }
    }
