/*
 * Runs HTTP uploads and downloads over HttpURLConnection and reports through RequestCallBack. send
 * and download each build a Callable and hand it to execute, which runs it on a new thread and
 * posts the callbacks to the main looper. Inside a job, open applies timeouts and headers,
 * checkStatus rejects error statuses, writeMultipart streams file parts, and copy moves bytes
 * while posting onLoading.
 */
package com.sylavex.sec.component.core.xutils;

import android.os.Handler;
import android.os.Looper;

import com.sylavex.sec.component.core.xutils.exception.HttpException;
import com.sylavex.sec.component.core.xutils.http.RequestParams;
import com.sylavex.sec.component.core.xutils.http.ResponseInfo;
import com.sylavex.sec.component.core.xutils.http.callback.RequestCallBack;
import com.sylavex.sec.component.core.xutils.http.client.HttpRequest;
import com.sylavex.sec.component.core.xutils.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * HttpURLConnection上的请求和下载. 每个请求在自己的线程里执行, 回调都投递到主线程.
 */
public class HttpUtils {

    private static final int TIMEOUT = 15000;

    /**
     * Posts from one worker thread run in order, so onStart comes before every onLoading, and
     * these come before onSuccess or onFailure.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * 发送请求; 有文件参数时以multipart/form-data上传. 成功时result为服务器返回的文本.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
            final RequestCallBack<T> callBack) {
        execute(callBack, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // The method and any body must be set before checkStatus calls getResponseCode,
                // which connects; HttpURLConnection rejects setRequestMethod once connected.
                HttpURLConnection conn = open(url, params);
                conn.setRequestMethod(method.name());
                if (!params.getFileParams().isEmpty()) {
                    writeMultipart(conn, params.getFileParams(), callBack);
                }
                // Any status of 300 or above throws here, before the body is read.
                checkStatus(conn);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InputStream in = conn.getInputStream();
                try {
                    // getContentLength is -1 when the length is unknown, and onLoading then
                    // receives -1 as total.
                    copy(in, out, conn.getContentLength(), 0, callBack, false);
                } finally {
                    IOUtils.closeQuietly(in);
                }
                return out.toString("UTF-8");
            }
        });
    }

    /**
     * 下载到target. autoResume时已有的部分用Range续传(服务器回206才追加, 否则重写).
     */
    public void download(final String url, final String target, final RequestParams params,
            final boolean autoResume, boolean autoRename, final RequestCallBack<File> callBack) {
        execute(callBack, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                File file = new File(target);
                // Example: autoResume with 1000 bytes already on disk gives have = 1000 and the
                // header Range: bytes=1000-.
                long have = autoResume && file.exists() ? file.length() : 0;
                HttpURLConnection conn = open(url, params);
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                checkStatus(conn);
                // Only a 206 keeps the offset; on a 200 the full body arrives, so have drops to 0
                // and the file below is overwritten, not appended.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    have = 0;
                }
                InputStream in = conn.getInputStream();
                OutputStream out;
                try {
                    out = new FileOutputStream(file, have > 0);
                } catch (IOException e) {
                    IOUtils.closeQuietly(in);
                    conn.disconnect();
                    throw e;
                }
                try {
                    // Progress spans the whole file: 1000 bytes on disk plus 4000 sent gives total
                    // 5000, starting at 1000.
                    copy(in, out, have + conn.getContentLength(), have, callBack, false);
                } finally {
                    IOUtils.closeQuietly(in);
                    IOUtils.closeQuietly(out);
                }
                return file;
            }
        });
    }

    /**
     * The job's result is cast unchecked to T: send yields a String and download a File, and a
     * callback of another type fails only where it uses result.
     */
    private <T> void execute(final RequestCallBack<T> callBack, final Callable<Object> job) {
        new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onStart();
                    }
                });
                try {
                    final ResponseInfo<T> info = new ResponseInfo<T>((T) job.call());
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (Exception e) {
                    // Other failures are wrapped, leaving exceptionCode at 0; their message is
                    // then the cause's toString().
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(error, error.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private HttpURLConnection open(String url, RequestParams params) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        return conn;
    }

    private void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        // 206 passes; 304 and 404 throw. A -1 from an unreadable status line also passes.
        if (code >= 300) {
            throw new HttpException(code, conn.getResponseMessage());
        }
    }

    private void writeMultipart(HttpURLConnection conn, Map<String, File> files, RequestCallBack<?> callBack)
            throws IOException {
        String boundary = "----xutils" + System.currentTimeMillis();
        byte[] lineEnd = "\r\n".getBytes("UTF-8");
        byte[] end = ("--" + boundary + "--\r\n").getBytes("UTF-8");
        byte[][] heads = new byte[files.size()][];
        // Each part adds its header, the file bytes and CRLF, plus the closing boundary once.
        // Example: a 100-byte file, 120-byte header and 40-byte end give 262.
        long total = end.length;
        int i = 0;
        for (Map.Entry<String, File> part : files.entrySet()) {
            heads[i] = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                    + "\"; filename=\"" + part.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
            total += heads[i++].length + part.getValue().length() + lineEnd.length;
        }
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The body is streamed at this exact length, so the files must keep their size between
        // measuring and writing.
        conn.setFixedLengthStreamingMode(total);
        OutputStream out = conn.getOutputStream();
        try {
            long current = 0;
            i = 0;
            // This walks the same map as the header loop, so heads[i] stays paired with its file.
            for (File file : files.values()) {
                out.write(heads[i]);
                current += heads[i++].length;
                InputStream in = new FileInputStream(file);
                try {
                    // current carries on across files, so upload progress rises over the whole
                    // body.
                    current = copy(in, out, total, current, callBack, true);
                } finally {
                    IOUtils.closeQuietly(in);
                }
                out.write(lineEnd);
                current += lineEnd.length;
            }
            out.write(end);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * 复制并在主线程报告进度, 返回已传输的字节数
     */
    private long copy(InputStream in, OutputStream out, final long total, long current,
            final RequestCallBack<?> callBack, final boolean isUploading) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            current += len;
            // A final copy is needed because current keeps changing after the post; each read
            // posts one onLoading.
            final long progress = current;
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(total, progress, isUploading);
                }
            });
        }
        return current;
    }
}
