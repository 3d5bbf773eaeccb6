/*
 * Builds a typeface from fonts exposed through a content provider. It picks the closest font for
 * the requested style and opens its URI read-only. When the descriptor resolves to a readable
 * regular file, it loads the font from that path; otherwise it reads the descriptor as a stream.
 */
package com.solvivan.rocketclean;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class TypefaceLoader extends TypefaceProvider {
    private static File getFileFromDescriptor(ParcelFileDescriptor fd) {
        try {
            // The /proc/self/fd link gives the path the descriptor points at; a pipe or socket is
            // not a regular file and yields null.
            String path = android.system.Os.readlink("/proc/self/fd/" + fd.getFd());
            if (OsConstants.S_ISREG(android.system.Os.stat(path).st_mode)) {
                return new File(path);
            }
            return null;
        } catch (ErrnoException e) {
            return null;
        }
    }

    @Override
    public Typeface createTypeface(Context context, FontFetcher.FontFile[] files, int style) {
        Typeface typeface = null;
        if (files.length > 0) {
            FontFetcher.FontFile requestFile = findBestFont(files, style);
            ContentResolver resolver = context.getContentResolver();
            try (ParcelFileDescriptor parcelFileDescriptor = resolver.openFileDescriptor(requestFile.uri, "r", null)) {
                File tmpFile = getFileFromDescriptor(parcelFileDescriptor);
                if (tmpFile != null && tmpFile.canRead()) {
                    return Typeface.createFromFile(tmpFile);
                }
                try (FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
                    return createFromInputStream(context, fileInputStream);
                }
            } catch (IOException e) {
            }
        }
        return typeface;
    }
}
