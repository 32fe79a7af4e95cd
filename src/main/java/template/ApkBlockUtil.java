package template;

import android.util.Pair;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * APK 签名分块(APK Signing Block)的查找和解析。
 * <p>
 * The block sits right before the ZIP central directory, whose offset the End of Central
 * Directory record gives. All numbers are little-endian. Layout: uint64 size (of what follows),
 * then the ID-value pairs, each a uint64 length, a uint32 ID and length - 4 value bytes, then the
 * same uint64 size again and the 16-byte magic "APK Sig Block 42".
 */
final class ApkBlockUtil {

    private static final int EOCD_MIN_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int MAX_COMMENT_SIZE = 0xffff;
    private static final byte[] MAGIC = {
            'A', 'P', 'K', ' ', 'S', 'i', 'g', ' ', 'B', 'l', 'o', 'c', 'k', ' ', '4', '2'};
    /** The size field and the magic at the end of the block. */
    private static final int FOOTER_SIZE = 8 + 16;

    private ApkBlockUtil() {}

    /**
     * 找到 APK 签名分块。
     *
     * @return first: the whole block (from its leading size field to the end of the magic), a
     *         little-endian heap buffer; second: its offset in the file.
     * @throws IOException when the file has no End of Central Directory record or no signing
     *         block, or cannot be read.
     */
    static Pair<ByteBuffer, Long> findBlock(FileChannel channel) throws IOException {
        long centralDirOffset = findCentralDirOffset(channel);
        if (centralDirOffset < FOOTER_SIZE + 8) {
            throw new IOException("No APK Signing Block before the central directory");
        }
        ByteBuffer footer = read(channel, centralDirOffset - FOOTER_SIZE, FOOTER_SIZE);
        long sizeInFooter = footer.getLong(0);
        for (int i = 0; i < MAGIC.length; i++) {
            if (footer.get(8 + i) != MAGIC[i]) {
                throw new IOException("No APK Signing Block before the central directory");
            }
        }
        if (sizeInFooter < FOOTER_SIZE || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new IOException("APK Signing Block size out of range: " + sizeInFooter);
        }
        long blockOffset = centralDirOffset - (sizeInFooter + 8);
        if (blockOffset < 0) {
            throw new IOException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = read(channel, blockOffset, (int) (sizeInFooter + 8));
        if (block.getLong(0) != sizeInFooter) {
            throw new IOException("APK Signing Block sizes in header and footer do not match");
        }
        return Pair.create(block, blockOffset);
    }

    /**
     * 读取签名分块中的全部 ID-值对。
     *
     * @param block the whole block as findBlock returns it.
     * @return each ID with its value, in block order; every value is a heap buffer over its own
     *         bytes (position to limit).
     * @throws IOException when a pair's length does not fit the block.
     */
    static Map<Integer, ByteBuffer> readIdValues(ByteBuffer block) throws IOException {
        if (block.capacity() < FOOTER_SIZE + 8) {
            throw new IOException("APK Signing Block too small: " + block.capacity());
        }
        ByteBuffer pairs = block.duplicate();
        pairs.order(ByteOrder.LITTLE_ENDIAN);
        pairs.limit(block.capacity() - FOOTER_SIZE);
        pairs.position(8);

        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<Integer, ByteBuffer>();
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new IOException("Truncated ID-value pair length");
            }
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                throw new IOException("ID-value pair length out of range: " + length);
            }
            int end = pairs.position() + (int) length;
            int id = pairs.getInt();
            ByteBuffer value = pairs.duplicate();
            value.position(pairs.position());
            value.limit(end);
            idValues.put(id, value.slice());
            pairs.position(end);
        }
        return idValues;
    }

    /**
     * The End of Central Directory record ends the file, after a comment of up to 65535 bytes;
     * it is found by its signature and a comment length that reaches exactly to the end.
     */
    private static long findCentralDirOffset(FileChannel channel) throws IOException {
        long fileSize = channel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new IOException("Not a ZIP file: too small");
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + MAX_COMMENT_SIZE);
        ByteBuffer tail = read(channel, fileSize - tailSize, tailSize);
        for (int commentSize = 0; commentSize <= tailSize - EOCD_MIN_SIZE; commentSize++) {
            int eocd = tailSize - EOCD_MIN_SIZE - commentSize;
            if (tail.getInt(eocd) == EOCD_SIGNATURE
                    && (tail.getShort(eocd + 20) & 0xffff) == commentSize) {
                return tail.getInt(eocd + 16) & 0xffffffffL;
            }
        }
        throw new IOException("Not a ZIP file: no End of Central Directory record");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("Unexpected end of file");
            }
        }
        buffer.flip();
        return buffer;
    }
}
