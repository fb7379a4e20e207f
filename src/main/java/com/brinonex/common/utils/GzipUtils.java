/*
 * Compresses and decompresses whole byte arrays in the gzip format in memory, with no state kept
 * between calls. compress runs raw bytes through a GZIPOutputStream into a growing buffer, and
 * decompress reads a GZIPInputStream in 1024-byte chunks until it ends.
 */
package com.brinonex.common.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * <p>
 *     Gzip工具
 * </p>
 * */
public class GzipUtils {

    /**
     * Gzip 压缩
     * @param rawData 需要压缩的二进制数据
     */
    public static byte[] compress(byte[] rawData) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try{
            gzip.write(rawData);
            // finish writes the remaining deflated data and the gzip trailer into out, so
            // toByteArray must come after it or the result is cut short.
            gzip.finish();
            return out.toByteArray();
        }finally {
            // The finally block runs after the return value has already been taken from out.
            gzip.close();
            out.close();
        }
    }

    /**
     * 解压Gzip
     * @param gzipData gzip二进制数据
     * */
    public static byte[] decompress(byte[] gzipData) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(gzipData);
        // The GZIPInputStream constructor reads and checks the gzip header at once, so input that
        // is not gzip throws here.
        GZIPInputStream gzipIn = new GZIPInputStream(in);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try{
            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 only at the end of the gzip data, and count may be smaller than
            // 1024, so only count bytes are copied each pass.
            while ((count = gzipIn.read(buffer, 0, buffer.length))!=-1) {
                out.write(buffer, 0 , count);
            }
            byte[] rawData = out.toByteArray();
            out.flush();
            return rawData;
        }finally {
            gzipIn.close();
            in.close();
            out.close();
        }
    }
}
