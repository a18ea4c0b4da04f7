/*
 * Wraps one HttpURLConnection per request and turns each IOException into the unchecked
 * HttpRequestException. post() opens the connection and sets the method. The timeout and header
 * calls configure it and return this for chaining, so they must come before send(). send() opens
 * the output stream and writes the body, and body() then reads the reply.
 */
package com.sankuai.xm.protobase.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A small fluent HTTP client for the IM SDK's HTTP service:
 * HttpRequest.post(url).connectTimeout(..).readTimeout(..).header(..).send(body).body().
 * Failures throw HttpRequestException (unchecked).
 */
public class HttpRequest {
    private final HttpURLConnection mConnection;

    public static class HttpRequestException extends RuntimeException {
        public HttpRequestException(IOException cause) {
            super(cause);
        }
    }

    private HttpRequest(String url, String method) {
        try {
            mConnection = (HttpURLConnection) new URL(url).openConnection();
            mConnection.setRequestMethod(method);
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    /**
     * This sets the process-wide http.keepAlive system property, so it affects every
     * HttpURLConnection, not only this request.
     */
    public static void keepAlive(boolean keepAlive) {
        System.setProperty("http.keepAlive", Boolean.toString(keepAlive));
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url, "POST");
    }

    public HttpRequest connectTimeout(int timeout) {
        mConnection.setConnectTimeout(timeout);
        return this;
    }

    public HttpRequest readTimeout(int timeout) {
        mConnection.setReadTimeout(timeout);
        return this;
    }

    public HttpRequest header(String name, String value) {
        mConnection.setRequestProperty(name, value);
        return this;
    }

    public HttpRequest header(String name, Number value) {
        // A null number is passed on as a null header value.
        return header(name, value == null ? null : value.toString());
    }

    /** Writes the request body (UTF-8). */
    public HttpRequest send(String body) {
        try {
            // getOutputStream() requires doOutput to be set, so it is enabled before opening the
            // stream.
            mConnection.setDoOutput(true);
            OutputStream out = mConnection.getOutputStream();
            try {
                out.write(body.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
        return this;
    }

    /** The response body as UTF-8 text, whatever the status code. */
    public String body() {
        try {
            // Status 400 and above is read from the error stream, so a 404 still yields its error
            // page text. If getErrorStream() returns null, the result is an empty string.
            InputStream in = mConnection.getResponseCode() < 400 ? mConnection.getInputStream() : mConnection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                try {
                    byte[] buf = new byte[8192];
                    // Reads 8192-byte chunks until read() returns -1 at end of stream.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }
}
