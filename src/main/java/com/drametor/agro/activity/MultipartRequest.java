/*
 * Builds one multipart/form-data body: first a text part for each entry of getParams(), then a
 * file part for each entry of getByteData(), and finally a closing delimiter. getBodyContentType()
 * and getBody() read the same boundary field, so the header names exactly the delimiter that
 * splits the body. The response is passed on unchanged, with a cache entry built from its headers,
 * to the listener given at construction. Subclasses override getParams() and getByteData() to
 * supply the content before the request is queued.
 */
package com.drametor.agro.activity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Volley request that sends the form fields of getParams() and the files of getByteData() as one
 * multipart/form-data body. The listener gets the raw NetworkResponse.
 */
public class MultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed once per instance: the word "boundary" followed by the current time in milliseconds.
     */
    private final String boundary = "boundary" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public MultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /**
     * Callers override this with the files to send, keyed by form field name.
     */
    protected Map<String, DataPart> getByteData() {
        // Null means no file parts, and getBody() then skips the file loop.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // A text part is a delimiter line, its Content-Disposition header, a blank
                    // line, the value and CRLF; key "name" with value "x" gives
                    // "--B\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nx\r\n" for
                    // boundary B.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                            + "\"\r\n\r\n" + param.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> files = getByteData();
            if (files != null) {
                for (Map.Entry<String, DataPart> file : files.entrySet()) {
                    // Every file part is labelled application/octet-stream, whatever the file
                    // holds.
                    write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                            + "\"; filename=\"" + file.getValue().fileName
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // The file bytes go in as they are, with no encoding, between the part header
                    // and the CRLF that ends the part.
                    body.write(file.getValue().content);
                    write(body, "\r\n");
                }
            }
            // The delimiter with two trailing dashes marks the end of the last part.
            write(body, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // On an IOException, whatever was written so far is still returned as the body.
            e.printStackTrace();
        }
        return body.toByteArray();
    }

    private void write(ByteArrayOutputStream body, String text) throws IOException {
        body.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The response needs no parsing because the listener receives the raw NetworkResponse
        // itself.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }

    /**
     * One file part: the file name sent to the server and the file's bytes.
     */
    public static class DataPart {
        /**
         * Sent as the filename attribute of the part's Content-Disposition header.
         */
        private final String fileName;
        private final byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }
}
