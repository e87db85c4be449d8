/*
 * Converts byte arrays to and from the gzip format entirely in memory.
 */
package com.galdetor.core.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static byte[] compress(byte[] bytes) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzipOut = new GZIPOutputStream(baos);
        BufferedOutputStream stream = new BufferedOutputStream(gzipOut);
        stream.write(bytes);
        stream.flush();
        // Closing the buffered stream also closes the gzip stream, which writes the gzip trailer;
        // the bytes are taken only after that, and a closed ByteArrayOutputStream still returns
        // its contents.
        stream.close();
        gzipOut.close();
        baos.close();
        return baos.toByteArray();
    }

    public static byte[] decompress(byte[] bytes) throws IOException {
        // A null input yields null rather than an exception.
        if (bytes != null) {
            GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(bytes));
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int read;
                // Copies in 1024-byte chunks until read reports the end of the stream.
                while ((read = gis.read(buff)) > 0) {
                    baos.write(buff, 0, read);
                }
                baos.flush();
                baos.close();
                gis.close();
                return baos.toByteArray();
            } finally {
                gis.close();
            }
        } else {
            return null;
        }
    }
}
