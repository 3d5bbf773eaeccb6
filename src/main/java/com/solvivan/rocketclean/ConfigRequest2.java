/*
 * Wraps a RequestExecutor as a config request. The constructor adds a parameter that depends on
 * the build type and installs the response handlers. Those handlers turn the HTTP outcome into
 * notifySucceeded or notifyFailed calls on the base class. Success needs both a successful HTTP
 * call and a body whose meta.code equals 200. doRequest starts the executor, or fails at once with
 * 404 when the url is empty. cancel stops both the base request and the executor.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONObject;

final class ConfigRequest2 extends BaseConfigRequest {
    protected final Context context;
    protected final String url;
    protected final RequestExecutor request;

    /**
     * The url is read from the executor once, here. doRequest then uses that copy both for logging
     * and for its empty-URL check.
     */
    private ConfigRequest2(final Context context, final RequestExecutor request) {
        this.context = context;
        this.request = request;
        this.url = request.getUrl();

        // The added parameter's value is "1" for debug builds and "2" otherwise. It is added to
        // every request made by this instance.
        if (AppUtils.isDebugBuild(this.context)) {
            this.request.putParam("x5UJ~fb}3_Dma>l B]YB/?'1As[\"E<I!", "1");
        } else {
            this.request.putParam("%LSz=X+W=?NLS!2z{$]jlyXNdNqX(Ki5", "2");
        }
        // The observers list is copied and then walked with an empty loop body, so this handler
        // has no effect beyond making the copy.
        request.setCompletionHandler(new AsyncHttpRequest.CompletionHandler() {
            @Override
            public final void onComplete() {
                // Takes a snapshot of the observers; nothing is done with them here
                for (Object observer : new ArrayList<>(ConfigRequest2.this.observers)) {
                }
            }
        });
        request.setResponseHandler(new AsyncHttpRequest.ResponseHandler() {
            @Override
            public final void onFinished(AsyncHttpRequest request) {
                // completed is set before any parsing, so it is already true when parsing throws
                // or the response reports a failure.
                ConfigRequest2.this.completed = true;
                int httpResponseCode = request.responseCode;
                try {
                    if (request.isSuccessful()) {
                        String jsonData = request.getBody();
                        JsonParser jsonParser = new JsonParser();
                        AutopilotJsonElement root = JsonParser.parse(jsonData);
                        JsonMap rootJson = root.getAsJsonMap();
                        JsonMap data = rootJson.getJsonMap("data");
                        // The server timestamp is stored before meta.code is checked, so a
                        // response with a non-200 code still updates the stored offset.
                        if (data != null && data.has("timestamp")) {
                            // Store the server timestamp
                            AutoPilotPrefs.setServerTimeOffset(context,
                                    data.get("timestamp").getAsLong());
                        }
                        JsonMap meta = rootJson.getJsonMap("meta");
                        // If meta is missing, or it has no code, neither notify method is called.
                        // The request then ends with completed true and no notification at all.
                        if (meta != null) {
                            if (meta.has("code")) {
                                int code = meta.get("code").getAsInt();
                                if (code == 200) {
                                    ConfigRequest2.this.notifySucceeded();
                                } else {
                                    // The error carries the HTTP status, not meta.code, and the
                                    // whole meta object as a string for its detail.
                                    ConfigRequest2.this.notifyFailed(new ErrorInfo(httpResponseCode,
                                            meta.toString()));
                                }
                            }
                        }
                    } else {
                        ConfigRequest2.this.notifyFailed(new ErrorInfo(httpResponseCode,
                                request.errorDetail));
                    }
                } catch (Exception e) {
                    ConfigRequest2.this.notifyFailed(
                            new ErrorInfo(httpResponseCode, e.getMessage()));
                }
            }

            @Override
            public final void onFailed(ErrorInfo errorInfo) {
                // Transport-level failures are passed through unchanged.
                ConfigRequest2.this.notifyFailed(errorInfo);
            }
        });
    }

    ConfigRequest2(final Context context, final String url, final HttpConstants2.HttpMethod method,
                  final JSONObject requestData) {
        this(context, new RequestExecutor(url, method, requestData));
    }

    @Override
    protected final void cancel() {
        // The base request is cancelled before the executor is.
        super.cancel();
        this.request.cancel();
    }

    @Override
    protected final void doRequest() {
        // The url is logged before the empty check, so an empty url is logged too.
        AnalyticsLogger.log(this.url);
        if (TextUtils.isEmpty(this.url)) {
            // A null or empty url fails with a 404 error and no network call is made.
            notifyFailed(new ErrorInfo(404, "url empty"));
        } else {
            this.request.start();
        }
    }
}
