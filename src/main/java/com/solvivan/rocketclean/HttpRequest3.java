package com.solvivan.rocketclean;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP exchange over HttpURLConnection, run on the calling thread by execute. A 2xx answer is
 * SUCCESS; any other answer or an I/O error is FAILURE, described by errorDetail.
 */
public class HttpRequest3 {

    public enum ResponseStatus {
        NONE,
        SUCCESS,
        FAILURE
    }

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    protected final String url;
    protected final HttpConstants2.HttpMethod method;
    /**
     * Appended to the url as its query string.
     */
    protected final Map<String, String> queryParams = new LinkedHashMap<>();
    private String contentType;
    private byte[] requestBody;
    private File downloadFile;

    public int responseCode;
    /**
     * The reason phrase of the answer, e.g. "OK".
     */
    public String statusMessage = "";
    /**
     * Why the request failed; "" after a success.
     */
    public String errorDetail = "";
    /**
     * Set when no answer arrived (bad url, I/O error, cancel).
     */
    protected IOException ioError;
    private byte[] responseBody = new byte[0];
    private long responseDate;
    private ResponseStatus status = ResponseStatus.NONE;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public HttpRequest3(String url, HttpConstants2.HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    protected final void setBody(String contentType, byte[] body) {
        this.contentType = contentType;
        this.requestBody = body;
    }

    /**
     * Streams the body of a successful answer into this file instead of keeping it in memory.
     */
    public final void setDownloadFile(File file) {
        this.downloadFile = file;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The url with the query parameters appended.
     */
    protected final String buildUrl() {
        if (url == null || queryParams.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : queryParams.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    /**
     * Blocks until the answer is read.
     */
    public void execute() {
        HttpURLConnection conn = null;
        try {
            if (cancelled) {
                throw new IOException("cancelled");
            }
            conn = (HttpURLConnection) new URL(buildUrl()).openConnection();
            connection = conn;
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setRequestMethod(method == HttpConstants2.HttpMethod.POST ? "POST" : "GET");
            if (method == HttpConstants2.HttpMethod.POST && requestBody != null) {
                conn.setDoOutput(true);
                if (contentType != null) {
                    conn.setRequestProperty("Content-Type", contentType);
                }
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(requestBody);
                } finally {
                    out.close();
                }
            }
            responseCode = conn.getResponseCode();
            statusMessage = conn.getResponseMessage() == null ? "" : conn.getResponseMessage();
            responseDate = conn.getDate();
            boolean ok = responseCode >= 200 && responseCode < 300;
            InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
            if (ok && downloadFile != null) {
                copy(in, new FileOutputStream(downloadFile));
            } else if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(in, bytes);
                responseBody = bytes.toByteArray();
            }
            if (ok) {
                status = ResponseStatus.SUCCESS;
                errorDetail = "";
            } else {
                status = ResponseStatus.FAILURE;
                errorDetail = "HTTP " + responseCode + " " + statusMessage;
            }
        } catch (IOException | RuntimeException e) {
            status = ResponseStatus.FAILURE;
            ioError = e instanceof IOException ? (IOException) e : new IOException(e);
            errorDetail = cancelled ? "cancelled" : String.valueOf(e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Stops a running exchange; it then ends as FAILURE.
     */
    public void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final ResponseStatus getStatus() {
        return status;
    }

    public final boolean isSuccessful() {
        return status == ResponseStatus.SUCCESS;
    }

    /**
     * The answer body as UTF-8 text; "" when there was none or it went to the download file.
     */
    public final String getBody() {
        return new String(responseBody, StandardCharsets.UTF_8);
    }

    /**
     * The Date header of the answer in epoch ms, or 0 when absent.
     */
    public final long getResponseDate() {
        return responseDate;
    }
}
