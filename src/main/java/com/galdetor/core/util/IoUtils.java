/*
 * Writes strings or bytes to a caller's stream and closes streams while logging, rather than
 * throwing, close failures.
 */
package com.galdetor.core.util;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class IoUtils {

    /**
     * Null is ignored, and any exception from close goes to AppLogger.logException.
     */
    public static void closeQuietly(Closeable stream){
        if (stream != null){
            try {
                stream.close();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
        }
    }

    public static void writeString(OutputStream stream, String data) throws IOException {
        DataOutputStream dos = null;
        OutputStreamWriter osw = null;
        BufferedWriter writer = null;

        try {
            dos = new DataOutputStream(stream);
            osw = new OutputStreamWriter(dos, "UTF-8");
            writer = new BufferedWriter(osw);
            writer.write(data);
            writer.flush();
        } finally {
            IoUtils.closeQuietly(writer);
            IoUtils.closeQuietly(osw);
            IoUtils.closeQuietly(dos);
        }
    }

    public static void writeBytes(OutputStream os, byte[] data) throws IOException {
        DataOutputStream dos = null;
        BufferedOutputStream bos = null;

        try {
            dos = new DataOutputStream(os);
            bos = new BufferedOutputStream(dos);
            bos.write(data);
            bos.flush();
        } finally {
            // As in writeString, the caller's stream is closed when this returns.
            IoUtils.closeQuietly(bos);
            IoUtils.closeQuietly(dos);
        }
    }
}
