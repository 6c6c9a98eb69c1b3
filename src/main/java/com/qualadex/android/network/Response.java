package com.qualadex.android.network;

/**
 * The result of a request: the HTTP status (999 when there is no connection) and the body.
 */
public class Response {

    public int status;
    public String content;

    public Response(int status, String content) {
        this.status = status;
        this.content = content;
    }
}
