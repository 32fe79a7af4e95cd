/*
 * Produces lowercase hex MD5 digests: md5Hex hashes a string's UTF-8 bytes and fileMd5 reads a
 * file's bytes, both through Guava's Hashing.md5() via the private helpers hashString and
 * hashFile. bytesToMd5Hex builds the same kind of hex string by hand from a MessageDigest.
 */
package template

import com.google.common.hash.HashFunction
import com.google.common.hash.Hashing
import com.google.common.io.Files

import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * Not secure, to be calc file checksum.
 */
object HashUtils {

    /**
     * @return hex MD5
     */
    @Deprecated(message = "use @see HKChecksumUtil#genMD5Checksum(charSequence: CharSequence)")
    @JvmStatic
    private fun bytesToMd5Hex(buffer: ByteArray): String {
        val hexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
        var resultString = ""
        try {
            val md = MessageDigest.getInstance("MD5")
            md.update(buffer)
            val datas = md.digest()
            val str = CharArray(datas.size * 2)
            var k = 0
            for (b in datas) {
                // Byte.toInt sign-extends, so the mask is needed: byte 0xff becomes -1, ushr 4
                // gives 0x0fffffff, and masking with 0xf leaves 15, which maps to 'f'.
                str[k++] = hexDigits[b.toInt() ushr 4 and 0xf]// 取字节中高 4 位的数字转换
                str[k++] = hexDigits[b.toInt() and 0xf]// 取字节中低 4 位的数字转换
            }
            resultString = String(str)
        } catch (ignore: Exception) {
        }

        // Stays the empty string if getting or running the MD5 digest throws.
        return resultString
    }

    @JvmStatic
    fun md5Hex(charSequence: CharSequence): String {
        return hashString(charSequence, Hashing.md5())
    }

    @JvmStatic
    @Throws(IOException::class)
    fun fileMd5(file: File?): String? {
        return hashFile(file, Hashing.md5())
    }

    @JvmStatic
    @Throws(IOException::class)
    private fun hashString(charSequence: CharSequence, hashFunction: HashFunction): String {
        return hashFunction.newHasher().putString(charSequence, Charsets.UTF_8)
            .hash().toString()
    }

    @JvmStatic
    @Throws(IOException::class)
    private fun hashFile(file: File?, hashFunction: HashFunction): String? {
        // A null or nonexistent file yields null instead of an IOException.
        return if (file == null || !file.exists()) {
            null
        } else Files.asByteSource(file).hash(hashFunction).toString()
    }
}
