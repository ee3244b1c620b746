package com.sylarix.yuwan.util.download;

import android.util.Log;

import org.xutils.common.Callback;

/**
 * Callback of an xUtils request whose outcomes are only logged; callers override what they need.
 */
public class MyCallBack<ResultType> implements Callback.CommonCallback<ResultType> {

    @Override
    public void onSuccess(ResultType result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.w("MyCallBack", "request failed", ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
