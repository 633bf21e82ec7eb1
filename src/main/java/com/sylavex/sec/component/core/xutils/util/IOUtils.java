/*
 * Closes a Closeable, skipping null and swallowing any Throwable from close.
 */
package com.sylavex.sec.component.core.xutils.util;

import java.io.Closeable;

public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }
}
