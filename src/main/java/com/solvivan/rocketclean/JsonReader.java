package com.solvivan.rocketclean;

import org.json.JSONTokener;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads JSON values from a Reader. The text is read in full on first use.
 */
public final class JsonReader {
    /**
     * Kept for callers that copy Gson's setting; org.json parsing always accepts lenient input.
     */
    public boolean lenient;
    private final Reader in;
    private JSONTokener tokener;

    public JsonReader(Reader in) {
        this.in = in;
    }

    final JSONTokener tokener() throws IOException {
        if (tokener == null) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
            tokener = new JSONTokener(text.toString());
        }
        return tokener;
    }
}
