/*
 * Builds small APK-like zip files with an APK signing block and checks that ApkBlockReader and
 * ApkChannelReader read a JSON value from it. The block sits between the zip entries and the
 * central directory. Its layout is a uint64 size, ID-value pairs each led by a uint64 length, the
 * size again and a 16-byte magic, all little-endian. The tests cover a block holding the value, a
 * block without it, a file that is not a zip, and JSON without a channel.
 */
package template

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ApkChannelTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** A zip with an APK signing block (ID-value pairs) put in front of its central directory. */
    private fun apk(vararg pairs: Pair<Int, String>): File {
        val zip = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("classes.dex")); it.write(ByteArray(100)); it.closeEntry() }
        }.toByteArray()
        // The end-of-central-directory record is 22 bytes when the zip has no comment, and the one
        // ZipOutputStream writes here has none.
        val eocd = zip.size - 22
        val le = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN)
        // Offset 16 of that record holds where the central directory starts.
        val centralDirectory = le.getInt(eocd + 16)

        val values = pairs.map { it.first to it.second.toByteArray() }
        // Each pair adds 12 bytes for its length and ID. For "signature" (9 bytes) and the 40-byte
        // JSON below, that gives 21 + 52 = 73.
        val pairsSize = values.sumOf { 12 + it.second.size }
        val block = ByteBuffer.allocate(8 + pairsSize + 8 + 16).order(ByteOrder.LITTLE_ENDIAN)
        // The size counts everything after this field: 73 + 8 + 16 = 97 in that example, for a
        // block 105 bytes long.
        block.putLong((pairsSize + 8 + 16).toLong())
        for ((id, value) in values) {
            block.putLong((4 + value.size).toLong()).putInt(id).put(value)
        }
        block.putLong((pairsSize + 8 + 16).toLong()).put("APK Sig Block 42".toByteArray())

        val result = ByteArrayOutputStream()
        result.write(zip, 0, centralDirectory)
        result.write(block.array())
        result.write(zip, centralDirectory, zip.size - centralDirectory)
        val bytes = result.toByteArray()
        // The central directory moved forward by the block's length, and so did the end record.
        // Its offset field is rewritten in place, in the same array, through the wrapping buffer.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putInt(eocd + block.capacity() + 16, centralDirectory + block.capacity())
        return folder.newFile().apply { writeBytes(bytes) }
    }

    @Test
    fun channelIsReadFromTheSigningBlock() {
        val json = "{\"channel\":\"official\",\"city\":\"shanghai\"}"
        val file = apk(0x7109871a to "signature", 1903654775 to json)
        assertEquals(json, ApkBlockReader.readString(file))

        val context = RuntimeEnvironment.getApplication()
        context.applicationInfo.sourceDir = file.path
        // The reader finds the APK through applicationInfo.sourceDir and takes the channel field
        // from the JSON.
        assertEquals("official", ApkChannelReader.getChannel(context))
    }

    @Test
    fun apkWithoutTheBlockOrChannelGivesNull() {
        assertNull(ApkBlockReader.readString(apk(0x7109871a to "signature")))
        val plain = folder.newFile().apply { writeBytes(ByteArray(64)) }
        assertNull(ApkBlockReader.readString(plain))

        val context = RuntimeEnvironment.getApplication()
        context.applicationInfo.sourceDir = apk(1903654775 to "{\"city\":\"shanghai\"}").path
        // JSON with no channel field gives null rather than an empty string.
        assertNull(ApkChannelReader.getChannel(context))
    }
}
