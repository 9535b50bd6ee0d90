/*
 * Writes a downloaded bundle body to a fixed path after clearing whatever is there, emitting true
 * once the write finishes.
 */
package com.zalvidex.www.hotupdate.net.transformer;

import com.zalvidex.www.hotupdate.util.file.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.File;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

/**
 * 描述：下载bundle
 */
public class DownloadBundleObsTransformer extends DownloadObsTransformer<ResponseBody, Boolean> {

    private String mFilePath;

    public DownloadBundleObsTransformer(String filePath) {
        mFilePath = filePath;
    }

    @Override
    public ObservableSource<Boolean> downloadApply(Observable<ResponseBody> upstream) {
        return upstream.map(new Function<ResponseBody, Boolean>() {
            @Override
            public Boolean apply(ResponseBody responseBody) throws Exception {
                File file = new File(mFilePath);
                // The path is first ensured to exist and then deleted; the fresh write goes ahead
                // only if the delete succeeds.
                FileUtil.createOrExistsFile(file);
                if (file.delete()) {
                    BufferedSink buffer = Okio.buffer(Okio.sink(new File(mFilePath)));
                    try {
                        buffer.writeAll(responseBody.source());
                        buffer.flush();
                    } finally {
                        buffer.close();
                        responseBody.close();
                    }
                    // True means only that all bytes were written; no checksum is compared here.
                    return true;
                }
                // When the delete fails, the body is closed unread and false is emitted instead of
                // an error.
                responseBody.close();
                return false;
            }
        });
    }
}
