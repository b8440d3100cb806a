// Stand-in for CoreProgress's ProgressHelper: wraps an okhttp3 RequestBody so the bytes written are
// counted and reported to a ProgressUIListener on the main thread (start, changes at most every
// 100 ms plus the last one, finish).
package io.github.lizhangqu.coreprogress;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressHelper {

    private ProgressHelper() {
    }

    public static RequestBody withProgress(final RequestBody requestBody, final ProgressUIListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return requestBody.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long totalBytes = contentLength();
                final long startTime = SystemClock.elapsedRealtime();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUIProgressStart(totalBytes);
                    }
                });
                BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
                    private long written;
                    private long lastReport;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        long now = SystemClock.elapsedRealtime();
                        if (now - lastReport >= 100 || written == totalBytes) {
                            lastReport = now;
                            final long numBytes = written;
                            final float percent = totalBytes > 0 ? (float) numBytes / totalBytes : 0f;
                            final float speed = numBytes * 1000f / Math.max(now - startTime, 1);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onUIProgressChanged(numBytes, totalBytes, percent, speed);
                                }
                            });
                        }
                    }
                });
                requestBody.writeTo(countingSink);
                countingSink.flush();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUIProgressFinish();
                    }
                });
            }
        };
    }
}
