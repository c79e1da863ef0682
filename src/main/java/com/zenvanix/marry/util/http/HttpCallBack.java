package com.zenvanix.marry.util.http;

import org.xutils.common.Callback;

/**
 * xUtils 回调；onSuccess / onError 在主线程执行。
 */
public abstract class HttpCallBack<T> implements Callback.CommonCallback<T> {

    @Override
    public abstract void onSuccess(T result);

    @Override
    public abstract void onError(Throwable ex, boolean isOnCallback);

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
