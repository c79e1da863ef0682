/*
 * Gives empty cancel and finish handlers, so subclasses only need to implement onSuccess and
 * onError.
 */
package com.zenvanix.marry.util.http;

import org.xutils.common.Callback;

/**
 * xUtils 回调；onSuccess / onError 在主线程执行。
 */
public abstract class HttpCallBack<T> implements Callback.CommonCallback<T> {

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
