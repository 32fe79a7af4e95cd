/*
 * Reads one ID-keyed entry from an APK's signing block and returns it as UTF-8 text. readString
 * asks readBlock for a fixed ID. readBlock gets the full ID-to-buffer map from readBlocks, which
 * opens the file read-only and passes its channel to ApkBlockUtil to find and split the block. A
 * failed open, an I/O error or an absent ID each yield null, so callers get either a string or
 * null.
 */
package template;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/**
 * APK 签名信息读取类
 *
 */
public final class ApkBlockReader {

    private ApkBlockReader() {}

    /**
     * 读取 APK 文件签名分块中指定 ID 的区块，并返回字符串内容或 null。
     */
    public static String readString(File apkFile) {
        byte[] data = readBlock(apkFile, 1903654775);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取 APK 文件签名分块中指定 ID 的区块，返回字节数组或 null。
     */
    private static byte[] readBlock(File apkFile, int blockId) {
        final Map<Integer, ByteBuffer> blocks = readBlocks(apkFile);
        if (blocks == null) {
            return null;
        }
        ByteBuffer source = blocks.get(blockId);
        if (source == null) {
            return null;
        }
        return copyBuffer(source);
    }

    /**
     * Copies only the bytes between position and limit, shifted by arrayOffset into the backing
     * array. Example: offset 8, position 2 and limit 10 copy array[10..18), which is 8 bytes.
     */
    private static byte[] copyBuffer(ByteBuffer source) {
        int arrayOffset = source.arrayOffset();
        return Arrays.copyOfRange(source.array(), arrayOffset + source.position(), arrayOffset + source.limit());
    }

    /** 读取 APK 文件签名分块，返回所有分块 ID 和内容的映射表，出错返回 null。 */
    private static Map<Integer, ByteBuffer> readBlocks(File apkFile) {
        RandomAccessFile raf = null;
        FileChannel fc = null;
        try {
            raf = new RandomAccessFile(apkFile, "r");
            fc = raf.getChannel();
            return ApkBlockUtil.readIdValues(ApkBlockUtil.findBlock(fc).first);
        } catch (IOException ignored) {

        } finally {
            // The channel and the file are closed one after the other, and each close error is
            // swallowed, so the value already returned from the try stands.
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException ignored) {
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

}
