package com.galdetor.core.network;

import java.util.Map;

public class Request {

    public static class Post {
        final byte[] body;
        final boolean gzipped;
        final Map<String, String> headers;

        /**
         * gzipped marks a body that is already gzip-compressed; it is sent with
         * Content-Encoding: gzip.
         */
        public Post(byte[] body, boolean gzipped, Map<String, String> headers) {
            this.body = body;
            this.gzipped = gzipped;
            this.headers = headers;
        }
    }
}
