/*
 * Holds the status code and decoded text body of one HTTP reply as built by the POST helper; both
 * are fixed at construction.
 */
package com.galdetor.core.network;

public class Response {
    private final int statusCode;
    private final String body;

    public Response(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
