/*
 * A request that parses the executor's response body into a JsonMap and hands it to listener.
 * Failures are forwarded to the listener's onFailure. It parses the body again on its own,
 * separately from ConfigRequest2's handler.
 */
package com.solvivan.rocketclean;

import android.content.Context;

import org.json.JSONObject;

public final class JsonMapRequest extends BaseRequest {
    private RequestTag tag;

    public ResponseListener listener;

    public JsonMapRequest(final Context context, final String url, final HttpConstants2.HttpMethod method,
                       final JSONObject requestData) {
        super(new ConfigRequest2(context, url, method, requestData));
    }

    @Override
    protected final void deliverResult() {
        super.deliverResult();
        try {
            if (listener != null) {
                // This cast holds because the constructor always passes a ConfigRequest2 to super.
                RequestExecutor httpRequest = ((ConfigRequest2) request).request;
                JsonParser jsonParser = new JsonParser();
                AutopilotJsonElement rootEle = JsonParser.parse(httpRequest.getBody());
                JsonMap rootJsonMap = rootEle.getAsJsonMap();
                listener.onSuccess(rootJsonMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ResponseListener {
        void onSuccess(JsonMap json);

        void onFailure(ErrorInfo errorInfo);
    }

    @Override
    public final void reset() {
        super.reset();
        // Clearing the listener makes any later delivery or failure for this request silent.
        listener = null;
        this.tag = null;
    }

    public interface RequestTag {
    }

    @Override
    protected final void onFailure(ErrorInfo errorInfo) {
        // The base class handles the failure before the listener is told.
        super.onFailure(errorInfo);
        if (listener != null) {
            listener.onFailure(errorInfo);
        }
    }
}
