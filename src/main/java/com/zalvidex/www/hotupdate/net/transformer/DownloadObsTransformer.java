/*
 * Base for download transformers. It records a timestamp on subscription, and when the upstream
 * completes or fails it logs the elapsed milliseconds and the thread name. It then hands the
 * instrumented stream to the subclass's downloadApply.
 */
package com.zalvidex.www.hotupdate.net.transformer;

import com.zalvidex.www.hotupdate.util.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * 描述：下载文件耗时统计
 */
public abstract class DownloadObsTransformer<T, K> implements ObservableTransformer<T, K> {

    /**
     * There is one field per transformer instance, so the logged time is right only while a single
     * subscription runs through it at a time.
     */
    private long start;

    @Override
    public ObservableSource<K> apply(Observable<T> upstream) {
        return downloadApply(upstream.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                start = System.currentTimeMillis();
            }
        }).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                LogUtil.writeLog("下载用时" + (System.currentTimeMillis() - start) + "毫秒，在" + Thread.currentThread().getName() + "线程");
                LogUtil.writeLog("下载请求完成");
            }
        }));
    }

    abstract public ObservableSource<K> downloadApply(Observable<T> upstream);
}
