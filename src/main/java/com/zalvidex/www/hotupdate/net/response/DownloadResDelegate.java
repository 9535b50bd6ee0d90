/*
 * Wraps an OkHttp response body so that every read through its source also reports a percentage to
 * an OnDownloadListener. The constructor adds the length of bytes already stored to the body's own
 * length to get the total. The forwarding source then adds each chunk to the running count before
 * computing the percentage.
 */
package com.zalvidex.www.hotupdate.net.response;

import android.util.Log;

import com.zalvidex.www.hotupdate.download.OnDownloadListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body and reports download progress, counting bytes already on disk.
 */
public class DownloadResDelegate extends ResponseBody {
    private ResponseBody delegate;
    private long currentLength;
    /**
     * Fixed at construction: 400 bytes already stored plus a 600-byte body gives 1000, so after
     * 100 more bytes are read the listener gets 500*100/1000 = 50.
     */
    private long sumLength;
    private BufferedSource bufferedSource;
    private OnDownloadListener onDownloadListener;

    public DownloadResDelegate(long currentLength, ResponseBody responseBody, OnDownloadListener onDownloadListener) {
        delegate = responseBody;
        this.currentLength = currentLength;
        sumLength = currentLength + delegate.contentLength();
        this.onDownloadListener = onDownloadListener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // Returns only the remaining body length, not sumLength.
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Created once and cached, so all callers read one counting buffer.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(delegate.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long readLength = super.read(sink, byteCount);
                if (readLength == -1) {
                    // Sent on every end-of-stream read, even when the total length was unknown.
                    onDownloadListener.onDownloading(100);
                } else {
                    currentLength += readLength;
                    //没有Content-Length（分块传输）时总长度未知，不计算进度
                    if (delegate.contentLength() != -1) {
                        onDownloadListener.onDownloading((int) (currentLength * 100 / sumLength));
                    }
                }
                Log.d("BQ","byteDoneCount:"+readLength);
                Log.d("BQ","currentLength:"+currentLength);
                return readLength;
            }
        };
    }
}
