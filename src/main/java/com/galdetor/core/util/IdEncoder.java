/*
 * Makes random identifiers from UUIDs and Base64-encodes strings.
 */
package com.galdetor.core.util;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

public class IdEncoder {

    // 16 raw UUID bytes as URL-safe Base64, cut to 22 characters
    public static String generateId() {
        final UUID uuid = UUID.randomUUID();

        final byte[] buff = new byte[16];
        final ByteBuffer bb = ByteBuffer.wrap(buff);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());

        // 16 bytes encode to 24 characters ending in two padding characters, plus a newline
        // because NO_WRAP is not set; the first 22 characters already carry all 128 bits.
        return Base64.encodeToString(bb.array(), Base64.URL_SAFE).substring(0, 22);
    }

    public static String encodeBase64(String data){
        return Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
    }
}
