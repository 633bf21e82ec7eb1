/*
 * Copies an image source into a caller-supplied stream and returns the time at which the cached
 * copy should expire. downloadToStream() accepts an absolute file path, an assets/ path, or a URL
 * opened with URLConnection, and each branch sets its own expiry. It checks the task for
 * cancellation or a lost target container before and during the copy, and reports progress after
 * each chunk. Cancellation or an error returns -1.
 */
package com.sylavex.sec.component.core.xutils.bitmap.download;

import com.sylavex.sec.AppContext;
import com.sylavex.sec.common.constant.HttpConstants;
import com.sylavex.sec.component.core.xutils.BitmapUtils;
import com.sylavex.sec.component.core.xutils.util.IOUtils;
import com.sylavex.sec.component.core.xutils.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DefaultDownloader extends Downloader {

    @Override
    public long downloadToStream(String urlString, OutputStream outputStream, BitmapUtils.BitmapLoadTask<?> task) {
        // Without a task, or once the task has no view to fill, nothing is read, and -1 tells the
        // caller that no data was written.
        if (task == null || task.isCancelled() || task.getTargetContainer() == null) {
            return -1;
        }

        long result = -1;
        BufferedInputStream input = null;

        try {
            long fileLen = 0;
            long currCount = 0;
            if (urlString.startsWith("/")) {
                FileInputStream fileInputStream = new FileInputStream(urlString);
                // The file's available() byte count is used as the total for progress reporting.
                fileLen = fileInputStream.available();
                input = new BufferedInputStream(fileInputStream);
                result = System.currentTimeMillis() + getDefaultExpiry();
            } else if (urlString.startsWith("assets/")) {
                InputStream fileInStream = getContext().getAssets().open(
                        urlString.substring(7, urlString.length()));
                fileLen = fileInStream.available();
                input = new BufferedInputStream(fileInStream);
                // assets never expire
                result = Long.MAX_VALUE;
            } else {
                URL url = new URL(urlString);
                URLConnection urlConnection = url.openConnection();
                urlConnection.setConnectTimeout(getDefaultConnectTimeout());
                // The user's credential goes only to the app's own server, not to other hosts.
                if (HttpConstants.SERVER_HOST.equals(url.getHost())) {
                    urlConnection.setRequestProperty("Authorization", AppContext.getContext().getAuthorization());
                }
                urlConnection.setRequestProperty("User-Agent", AppContext.getContext().getUser_agent());
                urlConnection.setReadTimeout(getDefaultReadTimeout());
                input = new BufferedInputStream(urlConnection.getInputStream());
                // getExpiration() returns 0 when the response has no Expires header. Since 0 is
                // below the current time, such responses get the current time plus the default
                // expiry, just like already expired ones.
                result = urlConnection.getExpiration();
                if (result < System.currentTimeMillis()) {
                    result = System.currentTimeMillis() + getDefaultExpiry();
                }
                // getContentLength() returns -1 when the length is unknown, and that value is
                // passed to updateProgress unchanged.
                fileLen = urlConnection.getContentLength();
            }

            // Cancellation is checked again after the source is opened, before any byte is copied.
            // The finally block still closes the input.
            if (task.isCancelled() || task.getTargetContainer() == null) {
                return -1;
            }

            byte[] buffer = new byte[4096];
            int len = 0;
            // The wrapper is flushed but never closed, so the caller's outputStream is still open
            // after this method returns.
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            while ((len = input.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
                currCount += len;
                if (task.isCancelled() || task.getTargetContainer() == null) {
                    return -1;
                }
                task.updateProgress(fileLen, currCount);
            }
            bos.flush();
        } catch (Throwable e) {
            result = -1;
            LogUtils.e(e.getMessage(), e);
        } finally {
            IOUtils.closeQuietly(input);
        }
        return result;
    }
}
