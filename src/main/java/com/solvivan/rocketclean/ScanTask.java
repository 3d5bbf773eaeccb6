package com.solvivan.rocketclean;

import android.os.AsyncTask;

/**
 * A scan step that runs on an executor and reports to its callback on the main thread: onStarted
 * before the work, onPartial for each published piece, then onResult, or onFailure with code 4
 * when the work threw.
 */
public abstract class ScanTask<Params, Result> extends AsyncTask<Params, Object, Result> {

    public interface Callback {
        void onStarted();

        void onPartial(Object partial);

        void onResult(Object result);

        void onFailure(int errorCode, Exception e);
    }

    private final Callback callback;
    private Exception error;

    protected ScanTask(Callback callback) {
        this.callback = callback;
    }

    /**
     * The work itself, on the executor's thread.
     */
    protected abstract Result scan(Params param) throws Exception;

    @Override
    protected final void onPreExecute() {
        if (callback != null) {
            callback.onStarted();
        }
    }

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return scan(params.length == 0 ? null : params[0]);
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        if (callback != null && values.length > 0) {
            callback.onPartial(values[0]);
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        if (callback == null) {
            return;
        }
        if (error != null) {
            callback.onFailure(4, error);
        } else {
            callback.onResult(result);
        }
    }
}
