/*
 * Tests file helpers inside a JUnit temporary folder, which is created fresh for each test and
 * deleted after it. The tests cover stream copying and reading, writing text with a stack trace,
 * recursive listing and deletion, unzipping, and MD5 digests.
 */
package template

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class FilesTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Builds a zip with one entry for each name and text pair. Names are stored exactly as given,
     * so a test can use one that climbs out of the target directory.
     */
    private fun zip(name: String, vararg entries: Pair<String, String>): File {
        val file = folder.newFile(name)
        ZipOutputStream(FileOutputStream(file)).use { zos ->
            for ((name, text) in entries) {
                zos.putNextEntry(ZipEntry(name))
                zos.write(text.toByteArray())
                zos.closeEntry()
            }
        }
        return file
    }

    @Test
    fun filesAreCopiedReadWrittenListedAndDeleted() {
        val dir = folder.newFolder("data")
        val copy = File(dir, "sub/copy.txt")
        copy.parentFile.mkdirs()
        FileUtils.copyStreamToFile("a\nb".byteInputStream(), copy)
        // Reading back is expected to end every line with CRLF, the last line included, even
        // though the copy came from text with a bare LF and no trailing newline.
        assertEquals("a\r\nb\r\n", FileUtils.readStreamAsString(copy.inputStream()))

        val log = File(dir, "log.txt")
        assertTrue(FileUtils.writeTextWithStackTrace("boom:", IllegalStateException("bad"), log))
        assertTrue(log.readText().startsWith("boom:java.lang.IllegalStateException: bad"))

        // Listing descends into sub and returns only files, never the directories themselves.
        assertEquals(setOf(copy, log), FileUtils.listFilesRecursively(dir).toSet())
        FileUtils.deleteRecursively(dir)
        assertFalse(dir.exists())
    }

    @Test
    fun unzipWritesEntriesAndRefusesOneOutsideTheTarget() {
        val target = folder.newFolder("out")
        ZipUtils.unzipFile(zip("good.zip", "a/b.txt" to "hello"), target)
        assertEquals("hello", File(target, "a/b.txt").readText())

        try {
            // The entry ../evil.txt would land beside out2 in the temporary root. unzipFile must
            // throw IOException and leave no such file there.
            ZipUtils.unzipFile(zip("evil.zip", "../evil.txt" to "x"), folder.newFolder("out2"))
            fail("an entry outside the target was written")
        } catch (expected: IOException) {
            assertFalse(File(folder.root, "evil.txt").exists())
        }
    }

    @Test
    fun md5OfTextAndFile() {
        // The text and a file holding the same text are expected to give the same digest.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", HashUtils.md5Hex("123456"))
        val file = folder.newFile("f.txt").apply { writeText("123456") }
        assertEquals("e10adc3949ba59abbe56e057f20f883e", HashUtils.fileMd5(file))
    }
}
