package com.norrovel.dating.lib.utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

    /** Closes the stream, if any, ignoring a failure to close. */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
