package com.ck.sdk.utils.files;

import java.io.Closeable;
import java.io.IOException;

/**
 * Quiet close for finally blocks.
 */
public class CloseUtils {

    /**
     * Closes c; null is allowed and an IOException is ignored.
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
